/*
 * Binds CustomerBean items to rows showing name, mobile and action text. Row views are inflated
 * once and reused, with a holder kept in each view's tag.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.activity.R;
import com.lorvaro.bean.CustomerBean;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
	Context mContext;
	List<CustomerBean> data;

	public CustomerAdapter(Context mContext, List<CustomerBean> data) {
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
		// The views are looked up again on every call, so the holder of a recycled row is refilled
		// each time.
		ViewHold holder = new ViewHold();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_item, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		holder.headImg = (ImageView) convertView
				.findViewById(R.id.head_icon);
		holder.nameTv = (TextView) convertView.findViewById(R.id.customer_name);
		holder.telTv = (TextView) convertView.findViewById(R.id.customer_tel);
		holder.timeTv = (TextView) convertView.findViewById(R.id.time);
		holder.nameTv.setText(data.get(position).getName());
		holder.telTv.setText(data.get(position).getMobile());
		// The time view shows getAction, not a formatted timestamp.
		holder.timeTv.setText(data.get(position).getAction());
		return convertView;
	}

	private class ViewHold {
		ImageView headImg;
		TextView nameTv, telTv, timeTv;
	}
}
