/*
 * Lists ProjectBean rows with project name, remark, last-operation time and a status label with a
 * progress image. The constructor takes the remark list from the App application object. Tapping a
 * row's remark area opens RemarkListActivity for a result, passing the current remark and infoid.
 * Before that, it stores the row position in the static CustomerDetailActivity.daikanPos.
 */
package com.lorvaro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.activity.App;
import com.lorvaro.activity.R;
import com.lorvaro.activity.customer.CustomerDetailActivity;
import com.lorvaro.activity.customer.RemarkListActivity;
import com.lorvaro.bean.ProjectBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	Activity mContext;
	List<ProjectBean> data;
	private ArrayList<HashMap<String, Object>>  remarkList;

	public ProjectAdapter(Activity mContext, List<ProjectBean> data) {
		this.mContext = mContext;
		this.data = data;
		// The cast throws ClassCastException unless the application object is an App.
		App app=(App) mContext.getApplicationContext();
		remarkList=app.getRemarkList();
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
			// Passing parent with attachToRoot false gives the row layout params from the list
			// without attaching it here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.project_item, parent,
					false);
			holder.remarkLO=convertView.findViewById(R.id.remark_lo);
			holder.projectNameTV = (TextView) convertView.findViewById(R.id.project_name);
			holder.validateTV = (TextView) convertView.findViewById(R.id.validate);
			holder.timeTV = (TextView) convertView.findViewById(R.id.time);
			holder.typeTV=(TextView) convertView.findViewById(R.id.type);
			holder.imgState = (ImageView) convertView.findViewById(R.id.img_state);
			holder.remarkTV=(TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		ProjectBean bean=data.get(position);
		holder.projectNameTV.setText(bean.getProjectName());
		holder.validateTV.setText(bean.getProjectName());
		holder.remarkTV.setText(bean.getRemark());
		
		int op=bean.getLastOperate();
		// lastOperate is in seconds; 1000L keeps the millisecond value long.
		long opLong=op*1000L;
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr=ss.format(new Date(opLong));
		holder.timeTV.setText(timeStr);
		// Stages 1 to 5 set both the label and the image; any other status leaves them as they
		// are, so a recycled row keeps its earlier values.
		switch (bean.getStatus()) {
		case 1:
			holder.typeTV.setText("已报备");
			holder.imgState.setImageResource(R.drawable.gress_1);
			break;
		case 2:
			holder.typeTV.setText("已带看");
			holder.imgState.setImageResource(R.drawable.gress_2);
			break;
		case 3:
			holder.typeTV.setText("已认筹");
			holder.imgState.setImageResource(R.drawable.gress_3);
			break;
		case 4:
			holder.typeTV.setText("已成交");
			holder.imgState.setImageResource(R.drawable.gress_4);
			break;
		case 5:
			holder.typeTV.setText("已结佣");
			holder.imgState.setImageResource(R.drawable.gress_5);
			break;

		default:
			break;
		}
		
		
		// A new listener on each bind captures the position the row now shows.
		holder.remarkLO.setOnClickListener(new RemarkLOClick(position));
		return convertView;
	}
	
	private class ViewHold {
		View remarkLO;
		TextView projectNameTV, validateTV, timeTV,typeTV, remarkTV;
		ImageView imgState;
	}
	class RemarkLOClick implements View.OnClickListener{
        public int pos;
        
		public RemarkLOClick(int pos){
			this.pos=pos;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext,RemarkListActivity.class);
			String remarked=data.get(pos).getRemark();
			// A static field shared by all instances, set before the launch so it holds the tapped
			// row when the result returns.
			CustomerDetailActivity.daikanPos=pos;
			int infoid=data.get(pos).getInfoid();
			intent.putExtra("remarked", remarked);
			intent.putExtra("infoid", infoid);
			// Request code 0; the result goes to the hosting Activity's onActivityResult, which is
			// why mContext must be an Activity.
			mContext.startActivityForResult(intent,0);
		}
    }

}
