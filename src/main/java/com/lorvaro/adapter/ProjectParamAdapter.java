/*
 * Feeds a list view with one row per project parameter bean, showing its name and a selection
 * mark. The row whose pid equals the adapter's pided shows the mark and every other row hides it,
 * so calling setPided and then refreshing the list moves the mark. Inflated rows are reused
 * through a holder kept in the view tag.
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
import com.lorvaro.bean.ProjectParamBean;

import java.util.ArrayList;

public class ProjectParamAdapter extends BaseAdapter {

	Activity mContext;
	ArrayList<ProjectParamBean> data;

	public int getPided() {
		return pided;
	}

	public void setPided(int pided) {
		this.pided = pided;
	}

	/**
	 * ID of the selected entry, compared with each bean's pid in getView.
	 */
	int pided;

	public ProjectParamAdapter(Activity mContext, ArrayList<ProjectParamBean> data, int pided) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.pided = pided;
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
		// A fresh holder is made on every call but is replaced by the tagged one when a row view
		// is recycled.
		ViewHold holder = new ViewHold();
		if (convertView == null) {
			// Inflated with a null parent, so the layout_* attributes on the row's root are not
			// applied against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.project_param_item, null);
			holder.selectedIV = (ImageView) convertView.findViewById(R.id.selected);
			holder.proNameTv = (TextView) convertView.findViewById(R.id.project_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		ProjectParamBean bean = data.get(position);
		String name = bean.getName();
		int pid = bean.getPid();

		holder.proNameTv.setText(name);
		// Visibility is set in both branches because a recycled row may still show the mark from
		// the position it held before.
		if (pided == pid) {
			holder.selectedIV.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIV.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHold {
		TextView proNameTv;
		ImageView selectedIV;
	}

}
