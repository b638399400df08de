/*
 * Feeds a sectioned list of picked-up parcel records: each HasPickedUpBean in the outer list is
 * one section, and the list returned by its getPickedUpExpressBeanList() supplies that section's
 * rows. Section counts, row counts, item lookups and both view builders all index the same
 * sectionList by (section, position), so the list must keep its shape between a count call and the
 * view call that follows it. Headers and rows inflate the layout ids given to the constructor and
 * reuse recycled views through holders stored on the view tag.
 */
package com.selvibex.communityexpress.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.HasPickedUpBean;

import java.util.ArrayList;
import java.util.List;

public class HasPickedUpAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Outer list held by reference as passed in, so changes made by the caller show up here; each
	 * element is a section and its inner list holds the rows.
	 */
	private List<HasPickedUpBean> sectionList;
	/**
	 * Layout resource ids inflated for section headers and for rows; those layouts must contain
	 * the tv_ ids that the view builders look up.
	 */
	private int headViewId;
	private int itemViewId;

	public HasPickedUpAdapter(Context mContext, ArrayList<HasPickedUpBean> dateList,int headerRId,int itemRId) {
		super();
		this.mContext = mContext;
		mInflater=LayoutInflater.from(mContext);
		sectionList=dateList;
		headViewId=headerRId;
		itemViewId=itemRId;
	}

	@Override
	public Object getItem(int section, int position) {//获取PickedUpExpressBeanList中的对象bean
		Log.e("adapter", sectionList.toString());
		return sectionList.get(section).getPickedUpExpressBeanList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {//获取PickedUpExpressBeanList中对象bean的id
		// Returns a flat index across all sections by counting the rows of every earlier section
		// and adding position; with section sizes 3 and 2, section 1 position 1 gives 3 + 1 = 4,
		// while section 0 skips the loop and returns position as is.
		if (section == 0) {
			return position;
		} else {
			int temp = 0;
			for (int i = 1; i <= section; i++) {
				temp = temp + sectionList.get(i - 1).getPickedUpExpressBeanList().size();
			}
			return (temp + position);
		}
	}

	@Override
	public int getSectionCount() {//父list的size
		return sectionList.size();
	}

	@Override
	public int getCountForSection(int sectionIndex) {//子List中对象bean的size
		return sectionList.get(sectionIndex).getPickedUpExpressBeanList().size();
	}

	@Override
	public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
		View view;
		ItemViewHolder itemviewHolder;
		// A new row view is inflated only when no recycled one is offered, and its TextViews are
		// cached in a holder on the tag so later binds skip findViewById.
		if (convertView == null) {
			view=mInflater.inflate(itemViewId, parent, false);
			itemviewHolder = new ItemViewHolder();
			itemviewHolder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			itemviewHolder.tv_sumprice =(TextView) view.findViewById(R.id.tv_sumprice);
			itemviewHolder.tv_notice=(TextView) view.findViewById(R.id.tv_notice);
			itemviewHolder.tv_time=(TextView) view.findViewById(R.id.tv_time);
			view.setTag(itemviewHolder);
		} else {
			view=convertView;
			itemviewHolder=(ItemViewHolder)view.getTag();
		}
		// All four fields are written on every bind, because a recycled view still shows the text
		// of the row it last held.
		itemviewHolder.tv_name.setText(sectionList.get(sectionIndex).getPickedUpExpressBeanList().get(itemIndex).getAname());
		itemviewHolder.tv_sumprice.setText("总运费："+sectionList.get(sectionIndex).getPickedUpExpressBeanList().get(itemIndex).getSumprice());
		itemviewHolder.tv_notice.setText("通知您取了 "+sectionList.get(sectionIndex).getPickedUpExpressBeanList().get(itemIndex).getCount()+" 件");
		itemviewHolder.tv_time.setText(sectionList.get(sectionIndex).getPickedUpExpressBeanList().get(itemIndex).getTime());
		return view;
	}
	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {//父List的头部view
		View view;
		HeadViewHolder headviewHolder;
		if (convertView == null) {
			view=mInflater.inflate(headViewId, parent, false);
			headviewHolder=new HeadViewHolder();
			headviewHolder.tv_pickUpHeader_time=(TextView) view.findViewById(R.id.tv_pickUpHeader_time);
			headviewHolder.tv_pickUpHeader_amount=(TextView) view.findViewById(R.id.tv_pickUpHeader_amount);
			headviewHolder.tv_pickUpHeader_sumcount=(TextView) view.findViewById(R.id.tv_pickUpHeader_sumcount);
			view.setTag(headviewHolder);
		} else {
			view=convertView;
			headviewHolder=(HeadViewHolder)view.getTag();
		}
		// Header fields are rebuilt on every bind for the same reason as rows; amount and count
		// are wrapped in fixed labels, so a sumcount of 5 shows as 共5件.
		headviewHolder.tv_pickUpHeader_time.setText(sectionList.get(section).getTime());
		headviewHolder.tv_pickUpHeader_amount.setText(sectionList.get(section).getAmount()+"元   ");
		headviewHolder.tv_pickUpHeader_sumcount.setText("共"+sectionList.get(section).getSumcount()+"件");
		return view;
	}
	class ItemViewHolder  {
		TextView tv_name;
		TextView tv_sumprice;
		TextView tv_notice;
		TextView tv_time;
	}
	class HeadViewHolder  {
		TextView tv_pickUpHeader_time;
		TextView tv_pickUpHeader_amount;
		TextView tv_pickUpHeader_sumcount;
	}
}
