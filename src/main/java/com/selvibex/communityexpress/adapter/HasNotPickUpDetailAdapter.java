/*
 * Shows a read-only list of Express items, one row each with a 1-based number and labelled
 * consignee, phone, waybill number and freight. Rows reuse inflated views through a holder stored
 * in the view's tag, so findViewById runs only when a new view is inflated.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.Express;

import java.util.ArrayList;

public class HasNotPickUpDetailAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so changes to it show after the caller notifies the
     * adapter.
     */
    private ArrayList<Express> ExpressList;
    private LayoutInflater inflater;
    private Context mContext;

    public HasNotPickUpDetailAdapter(Context mContext, ArrayList<Express> List) {
        this.mContext = mContext;
        this.ExpressList = List;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return ExpressList.size();
    }

    @Override
    public Object getItem(int position) {
        return ExpressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DetailViewHolder detailViewHolder;

        // A null convertView means no view is free for reuse, so one is inflated and its holder
        // stored as the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_hasnotpickupdetail, parent, false);
            detailViewHolder = new DetailViewHolder();
            detailViewHolder.tv_pickUpDetail_position = (TextView) view.findViewById(R.id.tv_pickUpDetail_position);
            detailViewHolder.tv_pickUpDetail_name = (TextView) view.findViewById(R.id.tv_pickUpDetail_name);
            detailViewHolder.tv_pickUpDetail_phoneNum = (TextView) view.findViewById(R.id.tv_pickUpDetail_phoneNum);
            detailViewHolder.tv_pickUpDetail_packageNum = (TextView) view.findViewById(R.id.tv_pickUpDetail_packageNum);
            detailViewHolder.tv_pickUpDetail_price = (TextView) view.findViewById(R.id.tv_pickUpDetail_price);
            view.setTag(detailViewHolder);
        } else {
            view = convertView;
            detailViewHolder = (DetailViewHolder) view.getTag();
        }

        // Position is zero-based, so the first row shows "1".
        detailViewHolder.tv_pickUpDetail_position.setText((position+1)+"");
        detailViewHolder.tv_pickUpDetail_name.setText("姓名：" + ExpressList.get(position).getConsignee());
        detailViewHolder.tv_pickUpDetail_phoneNum.setText("手机："  + ExpressList.get(position).getTel());
        detailViewHolder.tv_pickUpDetail_packageNum.setText("运单号："  + ExpressList.get(position).getExpressnumber());
        detailViewHolder.tv_pickUpDetail_price.setText("运费："  + ExpressList.get(position).getTotalprice());

        return view;
    }
    class DetailViewHolder {
        public TextView tv_pickUpDetail_position;
        public TextView tv_pickUpDetail_name;
        public TextView tv_pickUpDetail_phoneNum;
        public TextView tv_pickUpDetail_packageNum;
        public TextView tv_pickUpDetail_price;
    }


}
