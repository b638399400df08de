/*
 * Fills the wallet detail list with one row per ExpenseBean, showing its description, time,
 * balance and amount. getCount treats a null list as empty, and each row reuses a recycled
 * item_mydetails view through a ViewHolder kept on its tag.
 */
package com.selvibex.communityexpress.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.ExpenseBean;

import java.util.List;

/**
 * 我的钱包列表Adapter
 */
public class MyMoneyAdapter extends BaseAdapter {
    /**
     * Held by reference and may be null; only getCount checks for null, and a count of 0 means the
     * ListView never asks getItem or getView for a row.
     */
    private final List<ExpenseBean> mList;

    public MyMoneyAdapter(List<ExpenseBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 给item填充对应每一条的数据
     *
     * @param position    item的当前位置（第几条）
     * @param convertView ListView 缓存的可复用view
     * @param parent      父容器
     * @return 返回view 显示在页面上
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            //第一次加载，动态新建view
            convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydetails, parent, false);
            vh = new ViewHolder();
            vh.tvAction = (TextView) convertView.findViewById(R.id.tv_action);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            vh.tvMoney2 = (TextView) convertView.findViewById(R.id.tv_money2);
            //把控件对象缓存起来
            convertView.setTag(vh);
        } else {
            //复用缓存的view
            vh = (ViewHolder) convertView.getTag();
        }
        //设置内容
        vh.tvAction.setText(mList.get(position).getDcontent());
        vh.tvTime.setText(mList.get(position).getDtime());
        // tvMoney takes getBalance() and tvMoney2 takes getDmoney(), so the two money views must
        // stay matched to those fields in item_mydetails.
        vh.tvMoney.setText(mList.get(position).getBalance());
        vh.tvMoney2.setText(mList.get(position).getDmoney());
        return convertView;
    }

    /**
     * 新建几个控件对象，用做临时存放
     * Item 对应的每一行 都会对应一个ViewHolder(内部静态类）
     */
    static class ViewHolder {
        TextView tvAction;
        TextView tvTime;
        TextView tvMoney;
        TextView tvMoney2;
    }
}
