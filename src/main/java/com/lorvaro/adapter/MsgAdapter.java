/*
 * Shows MsgBean rows with title, content, a time from StringUtil.getTimeState and a count badge.
 * Row views are reused through a holder stored in each view's tag.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.activity.R;
import com.lorvaro.bean.MsgBean;
import com.lorvaro.util.StringUtil;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
	Context mContext;
	List<MsgBean> data;
    
	public MsgAdapter(Context mContext,List<MsgBean> data){
		this.mContext=mContext;
		this.data=data;
	}
	@Override
	public int getCount(){
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder=new ViewHold();
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.msg_item, null);
			convertView.setTag(holder);
		}else{
			holder=(ViewHold) convertView.getTag();
		}
		// The views are looked up again on every call, so the recycled holder is refilled each
		// time.
		holder.titleTv=(TextView) convertView.findViewById(R.id.msg_title);
		holder.createTimeTv=(TextView) convertView.findViewById(R.id.create_time);
		holder.contentTv=(TextView) convertView.findViewById(R.id.msg_content);
		holder.numTextTV=(TextView) convertView.findViewById(R.id.num_text);
		holder.titleTv.setText(data.get(position).getMsgTitle());
		int time=data.get(position).getTime();
		// getTime is in seconds; the long literal 1000l makes the multiply long and avoids int
		// overflow.
		long timeLong=time*1000l;
		String timeStr=StringUtil.getTimeState(timeLong);
		holder.createTimeTv.setText(timeStr);
		holder.contentTv.setText(data.get(position).getMsgContent());
		int num=data.get(position).getNum();
		// A zero count hides the badge, and any other count shows the number. Both branches set
		// visibility because a recycled row may hold the other state.
		if(num==0){
			holder.numTextTV.setVisibility(View.GONE);
		}else{
			holder.numTextTV.setVisibility(View.VISIBLE);
			holder.numTextTV.setText(num+"");
		}
		return convertView;
	}
	
	private class ViewHold{
		TextView titleTv,createTimeTv,contentTv,numTextTV;
	}
}
