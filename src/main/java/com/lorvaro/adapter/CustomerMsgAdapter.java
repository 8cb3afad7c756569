/*
 * Renders each CustomerMsgBean as a system notice that a recommended customer reached a stage.
 * getView maps the numeric status to a label with getStrByStatus, formats the second-based time
 * and validity as dates, and masks the phone number. It also reads the current user's name and
 * company from preferences to build the "belong" line. A tap on the detail area opens
 * CustomerDetailActivity with the row's pid and rcid.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.activity.R;
import com.lorvaro.activity.customer.CustomerDetailActivity;
import com.lorvaro.bean.CustomerMsgBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.lorvaro.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomerMsgAdapter extends BaseAdapter {
	Context mContext;
	List<CustomerMsgBean> data;

	public CustomerMsgAdapter(Context mContext, List<CustomerMsgBean> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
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
		ViewHold holder = new ViewHold();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_msg_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		CustomerMsgBean bean=data.get(position);
		int status=bean.getStatus();// customer status
		String name=bean.getName();//customer name
		int time=bean.getTime();// forword time 
		int validity=bean.getValidity();
		String mobilePre=bean.getMobilePre();
		String mobileSuf=bean.getMobileSuf();
		String projectName=bean.getProjectName();
		
		String statusStr=getStrByStatus(status);
		// Time and validity are seconds; multiplying by 1000L makes the product long, so
		// 1500000000 s becomes 1500000000000 ms without int overflow.
		long timeLong=time * 1000L;
		long validityLong=validity*1000L;
		// A new formatter for each row, using the device's default locale and time zone.
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr=ss.format(new Date(timeLong));
		String validityStr=ss.format(new Date(validityLong));
		
		String noticeTitStr="[系统消息]"+"推荐客户"+statusStr+"通知";
		
		// Read on each getView call, so rows show the name and company stored when they are drawn.
		String myName=PreferencesUtils.getPreferenString(mContext, Const.UserInfoSPKey.usernameSP.getSpKey(), "");
		String company=PreferencesUtils.getPreferenString(mContext, Const.UserInfoSPKey.companySP.getSpKey(), "");
		
		String noticeStatusStr="客户"+statusStr+"通知";
		// For example, prefix "138" and suffix "5678" give "138****5678".
		String mobile=mobilePre+"****"+mobileSuf;
		String belongStr=myName+"("+company+")";
		
		String nextStatusStr;
		String tipStr;
		// Status 5 is the last stage, so it has no next stage and a fixed tip. For stages 1 to 4
		// the next label comes from status+1: status 2 shows the label of 3. For a status outside
		// 1..5 both labels are empty strings.
		if(status==5){
			nextStatusStr="无";
			tipStr="恭喜您结佣成功！";
		}else{
			nextStatusStr=getStrByStatus(status+1);
			tipStr="恭喜您"+statusStr+"成功,请您尽快完成客户"+nextStatusStr+"！";
		}
		
		holder.noticeTitTV=(TextView) convertView.findViewById(R.id.notice_tit);
		holder.noticeTimeTV=(TextView) convertView.findViewById(R.id.notice_time);
		holder.noticeStatusTV=(TextView) convertView.findViewById(R.id.notice_status);
		
		holder.proNameTV=(TextView) convertView.findViewById(R.id.pro_name);
		holder.customerNameTV=(TextView) convertView.findViewById(R.id.customer_name);
		holder.customerTelTV=(TextView) convertView.findViewById(R.id.customer_tel);
		holder.belongTV=(TextView) convertView.findViewById(R.id.belong);
		holder.timeTV=(TextView) convertView.findViewById(R.id.time);
		holder.validateTV=(TextView) convertView.findViewById(R.id.validity);
		holder.nextStatusTV=(TextView) convertView.findViewById(R.id.next_status);
		
		holder.tipTV=(TextView) convertView.findViewById(R.id.tip);
		
		holder.detailView=convertView.findViewById(R.id.customer_detail_lo);
		// A new listener on each bind captures this position, so a recycled view opens the row it
		// now shows.
		holder.detailView.setOnClickListener(new DetailClick(position));
		
		holder.noticeTitTV.setText(noticeTitStr);
		String noticeTimeStr=StringUtil.getTimeState(timeLong);
		holder.noticeTimeTV.setText(noticeTimeStr);
		holder.noticeStatusTV.setText(noticeStatusStr);
		holder.proNameTV.setText(projectName);
		holder.customerNameTV.setText(name);
		holder.customerTelTV.setText(mobile);
		holder.belongTV.setText(belongStr);
		holder.timeTV.setText(timeStr);
		holder.validateTV.setText(validityStr);
		holder.nextStatusTV.setText(nextStatusStr);
		holder.tipTV.setText(tipStr);
		
		return convertView;
	}

	/**
	 * Maps stages 1 to 5 to their labels; any other value gives the empty string.
	 */
	private String getStrByStatus(int status) {
		String statusStr="";
		switch (status) {
		case 1:
			statusStr = "报备";
			break;
		case 2:
			statusStr = "带看";
			break;
		case 3:
			statusStr = "认筹";
			break;
		case 4:
			statusStr = "成交";
			break;
		case 5:
			statusStr = "结佣";
			break;
		default:
			break;
		}
		return statusStr;
	}
    class DetailClick implements android.view.View.OnClickListener{
    	private int pos;
    	public DetailClick(int pos){
    		this.pos=pos;
    	}
		@Override
		public void onClick(View v) {
			// The bean is read from data when the tap happens, not when the row was bound.
			CustomerMsgBean bean=data.get(pos);
			Intent intent=new Intent(mContext, CustomerDetailActivity.class);
			intent.putExtra("pid", bean.getPid());
			intent.putExtra("rcid", bean.getRcid());
			mContext.startActivity(intent);
		}
    	
    }
	private class ViewHold {
		TextView noticeTitTV,noticeTimeTV;
		TextView noticeStatusTV,proNameTV,customerNameTV,customerTelTV,belongTV,timeTV,validateTV;
		TextView nextStatusTV,tipTV;
		View detailView;
		
	}
}
