/*
 * Adapts company records to a ListView using Android's built-in simple_list_item_1 row, which
 * shows each record's cname.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvibex.communityexpress.bean.CompanyBean;

import java.util.List;

/**
 * The companies to register with, by name. The list may still be null (not yet loaded): then it
 * shows no rows.
 */
public class LvCompanyAdapter extends BaseAdapter {
    private final List<CompanyBean> list;
    private final LayoutInflater inflater;

    public LvCompanyAdapter(Context context, List<CompanyBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView asks for no items or views; every other
        // method assumes a list is present.
        return list == null ? 0 : list.size();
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
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getCname());
        return convertView;
    }
}
