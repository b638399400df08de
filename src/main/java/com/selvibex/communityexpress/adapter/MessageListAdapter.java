/*
 * Binds MessageBean entries to rows showing a shortened title and content, a time, an image loaded
 * through the application's Volley ImageLoader, and an unread dot. Tapping a row's message area
 * opens MessageDetailActivity with the bean passed as a Serializable under the key "message". The
 * ImageLoader is fetched from MyApplication in the constructor, and only when the context is an
 * Activity.
 */
package com.selvibex.communityexpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.MessageDetailActivity;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.MessageBean;
import com.selvibex.communityexpress.utils.ExceptionUtil;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MessageBean> list;
	private Context context;
	private int layoutId;
	private MyApplication myApp;
	private ImageLoader imageLoader;

	public MessageListAdapter(Context context, List<MessageBean> list, int layoutId) {
		this.context=context;
		this.list=list;
		this.layoutId=layoutId;
		inflater=LayoutInflater.from(context);
		// MyApplication is reached through Activity.getApplication(), so myApp and imageLoader
		// stay null for any other kind of context.
		if(context instanceof Activity){
			myApp=(MyApplication) ((Activity) context).getApplication();
			imageLoader=myApp.getImageLoader();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=inflater.inflate(layoutId, null);
			holder=new ViewHolder();
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_mTime=(TextView) convertView.findViewById(R.id.tv_mTime);
			holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_dot=(ImageView) convertView.findViewById(R.id.iv_dot);
			holder.ll_message=(LinearLayout) convertView.findViewById(R.id.ll_message);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Text of 18 or more characters is cut to its first 17 plus "..."; a 20-character title
		// shows 17 characters and the ellipsis, while a 17-character one is shown whole.
		holder.tv_title.setText(list.get(position).getTitle().length()<18?list.get(position).getTitle():list.get(position).getTitle().substring(0, 17)+"...");
		holder.tv_content.setText(list.get(position).getContent().length()<18? list.get(position).getContent():list.get(position).getContent().substring(0, 17)+"...");
		holder.tv_mTime.setText(list.get(position).getmTime());
		// An image value equal to the text "null" shows the default icon directly; any other value
		// is requested through the ImageLoader, whose listener shows the default icon while
		// loading and on error.
		if (!"null".equals(list.get(position).getImage())) {
			try {
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.iv_img, R.drawable.icon_default,R.drawable.icon_default);
				imageLoader.get(list.get(position).getImage(), imageListener);
			} catch (Exception e) {
				ExceptionUtil.handleException(e);
			}
		} else {
			holder.iv_img.setImageResource(R.drawable.icon_default);
		}
		// Any value other than 1 counts as unread and leaves the dot visible.
		if (list.get(position).getIsRead()==1) {//0：未读，显示“.”；1：已读，不显示“.”
			holder.iv_dot.setVisibility(View.INVISIBLE);
		}else {
			holder.iv_dot.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on each bind and captures the final position, so a recycled row
		// opens the message it currently shows.
		holder.ll_message.setOnClickListener(new View.OnClickListener() {//点击跳转到消息详情页
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MessageDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("message", list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		TextView tv_title;
		TextView tv_content;
		TextView tv_mTime;
		ImageView iv_img;
		ImageView iv_dot;
		LinearLayout ll_message;
	}

}
