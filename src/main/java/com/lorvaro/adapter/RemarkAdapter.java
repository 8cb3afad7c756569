/*
 * Lists remark entries held as maps, showing each map's "remark" string and marking the row whose
 * text equals the remarked string. Calling setRemarked and refreshing the list moves the mark.
 * Rows reuse inflated views, with the image holder kept in the view tag.
 */
package com.lorvaro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.activity.R;

import java.util.List;
import java.util.Map;

public class RemarkAdapter extends BaseAdapter {

	Activity mContext;
	List<Map<String, Object>> data;
	/**
	 * Text of the chosen remark; matching is exact, case-sensitive string equality.
	 */
	String remarked;

	public RemarkAdapter(Activity mContext, List<Map<String, Object>> arrayList, String remarked) {
		super();
		this.mContext = mContext;
		this.data = arrayList;
		this.remarked = remarked;
	}

	public String getRemarked() {
		return remarked;
	}

	public void setRemarked(String remarked) {
		this.remarked = remarked;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.remark_item, null);
			holder.selectedIV = (ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		// Each map must hold a String under "remark", or the cast fails.
		String remark = (String) map.get("remark");
		// The title view is looked up on every call instead of at inflation, so the holder's text
		// field is filled here for both new and recycled rows.
		holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_title);
		holder.remarkTv.setText(remark);
		// The entry's remark is the receiver and must be non-null; a null remarked simply leaves
		// every mark hidden.
		if (remark.equals(remarked)) {
			holder.selectedIV.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIV.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHold {
		TextView remarkTv;
		ImageView selectedIV;
	}

}
