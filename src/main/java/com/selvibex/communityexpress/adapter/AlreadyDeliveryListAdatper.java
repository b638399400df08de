/*
 * Adapts per-day delivery records to a ListView, one row per day. Each row is inflated from the
 * layout id given to the constructor, or reused when the list passes one back. A row shows the
 * day, 共N件 with its count, and all of that day's parcels joined into one text, one parcel per
 * line.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.AlreadyDeliveryBean;
import com.selvibex.communityexpress.bean.AlreadyDeliveryExpressBean;

import java.util.List;

/**
 * The delivered list: one row per day with its count and a line per parcel (agent, recipient's
 * phone, time).
 */
public class AlreadyDeliveryListAdatper extends BaseAdapter {
    private final List<AlreadyDeliveryBean> list;
    private final LayoutInflater inflater;
    private final int layoutId;

    public AlreadyDeliveryListAdatper(Context context, List<AlreadyDeliveryBean> list, int layoutId) {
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
            // A row is inflated only when there is none to recycle; every field is set again
            // below, so a reused row shows no stale text.
            convertView = inflater.inflate(layoutId, parent, false);
        }
        AlreadyDeliveryBean day = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(day.getTime());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("共" + day.getCount() + "件");
        StringBuilder express = new StringBuilder();
        for (AlreadyDeliveryExpressBean parcel : day.getExpress()) {
            // A newline goes before every parcel except the first, so the text has no leading or
            // trailing blank line; two parcels give "A  p1  t1\nB  p2  t2".
            if (express.length() > 0) {
                express.append('\n');
            }
            express.append(parcel.getaName()).append("  ").append(parcel.getPhone()).append("  ").append(parcel.getxTime());
        }
        ((TextView) convertView.findViewById(R.id.tv_express)).setText(express);
        return convertView;
    }
}
