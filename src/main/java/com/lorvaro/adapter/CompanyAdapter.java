/*
 * Lists CompanyBean items by name and shows the check image only on rows whose acid equals
 * selectedId. Callers change the mark through setSelectedId, and it appears once the list redraws
 * its rows.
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
import com.lorvaro.bean.CompanyBean;

import java.util.List;

public class CompanyAdapter extends BaseAdapter{
	Activity mContext;
	List<CompanyBean> data;
	String selectedId;
	
	public String getSelectedId() {
		return selectedId;
	}
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
	public CompanyAdapter(Activity mContext,List<CompanyBean> data,String selectedId){
		this.mContext=mContext;
		this.data=data;
		this.selectedId=selectedId;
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
		// This holder is kept only when a row is inflated; a recycled row uses the holder stored
		// in its tag instead.
		ViewHold holder=new ViewHold();
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.company_item, null);		
			holder.companyTv=(TextView) convertView.findViewById(R.id.company_title);
			holder.selectedIV=(ImageView) convertView.findViewById(R.id.selected);
			convertView.setTag(holder);
		}else{
			holder=(ViewHold) convertView.getTag();
		}
		String company=data.get(position).getName();
		String acid=data.get(position).getAcid();
		holder.companyTv.setText(company);
		// acid must not be null or equals throws; a null selectedId marks no row.
		if(acid.equals(selectedId)){
			holder.selectedIV.setVisibility(View.VISIBLE);
		}else{
			holder.selectedIV.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	private class ViewHold{
		TextView companyTv;
		ImageView selectedIV;
	}
}
