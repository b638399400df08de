/*
 * Adapts phone number strings to a ListView, writing each one, numbered from 1, into
 * tv_phone_number of the given layout. It keeps the caller's list reference rather than a copy, so
 * the caller changes that list and then notifies the adapter.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvibex.communityexpress.R;

import java.util.List;

/**
 * The recipient numbers entered for a delivery. The delete icon in each row is wired by
 * HomeFragment when the row is tapped.
 */
public class DeliveryPhoneNumberListAdapter extends BaseAdapter {
    private final List<String> list;
    private final LayoutInflater inflater;
    private final int layoutId;

    public DeliveryPhoneNumberListAdapter(Context context, List<String> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_phone_number)).setText((position + 1) + ".  " + list.get(position));
        return convertView;
    }
}
