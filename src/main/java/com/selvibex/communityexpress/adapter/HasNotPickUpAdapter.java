/*
 * Adapts a list of pending-pickup groups to rows with name, item count, total freight, time, an
 * unread marker and a checkbox. getView looks up each row's read state by aid in
 * PickUpMarkSharePreferencs and tells the listener whether any unread row has been bound since the
 * last reset. Checkbox changes record the state by position in checkMap and by aid in
 * selectedItem, firing hasSelect when something is selected and noSelect when nothing is.
 * notifyDataSetChanged and resetSelectedItem clear the unread flag, and resetSelectedItem also
 * empties both selection stores.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.HasNotPickedUpBean;
import com.selvibex.communityexpress.listener.HasNotPickUpListener;
import com.selvibex.communityexpress.utils.PickUpMarkSharePreferencs;

import java.util.ArrayList;
import java.util.HashMap;

public class HasNotPickUpAdapter extends BaseAdapter {
    private ArrayList<HasNotPickedUpBean> mDataList;
    private LayoutInflater inflater;
    private int layoutId;
    private Context mcontext;
    HasNotPickUpListener listener = null;
	/**
	 * Sticky across getView calls: once any bound row is unread it stays true, so later read rows
	 * still trigger hasNewOne until a reset.
	 */
	private boolean hasNewMsg = false;
	/**
	 * Null until the first getView, which builds it with one false per row.
	 */
	private HashMap<Integer,Boolean> checkMap = null;
    /**
     * Holds aids rather than positions; getSelectedItem returns this same list, not a copy.
     */
    private ArrayList<String> selectedItem;

    public HasNotPickUpAdapter(ArrayList<HasNotPickedUpBean> DataList, int layoutId,Context context,HasNotPickUpListener HListener) {
        mDataList = DataList;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.mcontext = context;
        this.listener = HListener;
        selectedItem = new ArrayList<>();
    }

    @Override
    public int getCount() {
        Log.e("待取件条数" ,mDataList.size()+"");
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        // 复用convertView
        if (convertView == null) {
            view = inflater.inflate(layoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.iv_hasNotRead = (ImageView) view.findViewById(R.id.iv_hasNotRead);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_sumprice = (TextView) view.findViewById(R.id.tv_sumprice);
            viewHolder.tv_notice = (TextView) view.findViewById(R.id.tv_notice);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.ck_PickUpCheck = ((CheckBox) view.findViewById(R.id.ck_check));
            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // 用于判断待取件列表中未读消息状态--如果有未查看状态则显示未读图标
		int flag = PickUpMarkSharePreferencs.
				getInstance(mcontext).getPickMsgIsRead(mDataList.get(position).getAid());
		if(flag==PickUpMarkSharePreferencs.HASNOTREADPICKUPMSG){
			viewHolder.iv_hasNotRead.setVisibility(View.VISIBLE);
			hasNewMsg = true;
		}else{
			viewHolder.iv_hasNotRead.setVisibility(View.INVISIBLE);
		}

		// Runs on every bind, so the listener hears from each row as it scrolls into view.
		if(listener!=null && hasNewMsg){
			listener.hasNewOne();
		}
		if(listener!=null && !hasNewMsg){
			listener.noNewOne(); //如果没有未读消息，则通知隐藏图标
		}

        viewHolder.tv_name.setText(mDataList.get(position).getAname());
        viewHolder.tv_notice.setText("通知您取件了  "+mDataList.get(position).getCount()+"件");
        viewHolder.tv_sumprice.setText("总运费:"+mDataList.get(position).getSumPrice());
        viewHolder.tv_time.setText(mDataList.get(position).getTime());
        //对check进行设置。监听判断商品是否选中
		viewHolder.ck_PickUpCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					checkMap.put(position, true);
					// The contains check keeps one entry per aid when a row is checked again.
					if (!selectedItem.contains(mDataList.get(position).getAid())) {
						selectedItem.add(mDataList.get(position).getAid());
					}
					if(listener!=null && selectedItem.size()>0){
						listener.hasSelect();
					}
				} else {
					checkMap.put(position, false);
					if (selectedItem.contains(mDataList.get(position).getAid())) {
						selectedItem.remove(mDataList.get(position).getAid());
					}
					if(listener!=null && selectedItem.size()<=0){
						listener.noSelect();
					}
				}
			}
		});
		// 对选择框的选中状态进行设置-并初始化设置
		//如果listView大小和checkMap大小不统一则置为全false
		if (checkMap != null && mDataList.size() == checkMap.size()) {
			viewHolder.ck_PickUpCheck.setChecked(checkMap.get(position));
		} else {
			viewHolder.ck_PickUpCheck.setChecked(false);
			checkMap = new HashMap<>();
			initCheckMap();
		}
        return view;
    }
    /**
     * 初始化map
     */
    private void initCheckMap() {
		// Fills keys 0 to size-1 with false, matching the positions getView reads back.
		for (int i = 0; i < mDataList.size(); i++) {
			checkMap.put(i, false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		/**
		 * 数据改变后重置未读消息标记
		 */
		hasNewMsg = false;
		super.notifyDataSetChanged();
	}

    class ViewHolder {

        TextView tv_name;//账号名字
        TextView tv_notice;//标签
        TextView tv_sumprice;//总费用
        TextView tv_time;//时间
        CheckBox ck_PickUpCheck;//选择框
        ImageView iv_hasNotRead;//未读消息显示

    }

    public ArrayList<String> getSelectedItem() {
    	return selectedItem;
    }

    /**
	 * 对可选择数据清空
	 */
    public void resetSelectedItem() {
    	// Clearing checkMap to size 0 makes the next getView rebuild it as all false; visible
    	// boxes are not unchecked here and noSelect is not fired.
    	selectedItem.clear();
		hasNewMsg = false;
		if (checkMap != null) {
			checkMap.clear();
		}
	}
}
