/*
 * Shows the message detail screen as a list of customer records fetched from the server. onCreate
 * reads the stored login token and sends one request tagged CM_WHAT through a DataWrap that
 * reports back to this activity. It then binds a CustomerMsgAdapter to the shared data list.
 * onResponse turns the returned JSON array into CustomerMsgBean objects, appends them to that list
 * and tells the adapter to redraw. The back button finishes the activity.
 */
package com.lorvaro.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.adapter.CustomerMsgAdapter;
import com.lorvaro.bean.CustomerMsgBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailActivity extends BaseActivity implements View.OnClickListener,ResponseListener{
    /**基本信息**/
	TextView titleTV,nameTV,telTV;
	DataWrap warp;
	ResultBean rs;
	/**客户信息**/
	ListView customerDetailList;
	ListView cmListView;
	CustomerMsgAdapter cmAdapter;
	/**
	 * Backing list shared by reference with cmAdapter, so adding to it and then calling
	 * notifyDataSetChanged is how rows appear on screen.
	 */
	List<CustomerMsgBean> data;
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	    StatService.onResume(this);
	}
	/**
	 * Request tag passed to commit and matched against respData.what, so each response is routed
	 * to the branch that handles it.
	 */
	final int CM_WHAT=0x01;
	@Override
	public void onResponse(ResponseData respData) {
		switch (respData.what) {
		case CM_WHAT:
			rs = JSON.parseObject(respData.respData, ResultBean.class);
			String result = rs.getResult();
			// A null or empty result string leaves the list as it was; otherwise the string is
			// parsed as a JSON array of objects.
			if(result!=null&&!"".equals(result)){
				JSONArray arr = JSONArray.parseArray(result);
				for(int i=0;i<arr.size();i++){
					JSONObject obj = arr.getJSONObject(i);
					// Each numeric field is unboxed to int, so every object must carry pid, rcid,
					// time, validity and status.
					int pid=obj.getInteger("pid");
					int rcid=obj.getInteger("rcid");
					int time=obj.getInteger("time");
					int validity=obj.getInteger("validity");
					int status=obj.getInteger("status");
					String name=obj.getString("name");
					String proName=obj.getString("project_name");
					String mobilePre=obj.getString("mobile_pre");
					String mobileSuf=obj.getString("mobile_suf");
					CustomerMsgBean bean = new CustomerMsgBean();
					bean.setPid(pid);
					bean.setRcid(rcid);
					bean.setTime(time);
					bean.setValidity(validity);
					bean.setStatus(status);
					bean.setName(name);
					bean.setProjectName(proName);
					bean.setMobilePre(mobilePre);
					bean.setMobileSuf(mobileSuf);
					// Entries are appended without clearing, so each response adds its records
					// after any already shown.
					data.add(bean);
				}
				cmAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_msg_list);
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("消息详情");
		findViewById(R.id.back).setOnClickListener(this);
		cmListView = (ListView) findViewById(R.id.customer_msg_list);
		data=new ArrayList<CustomerMsgBean>();
		warp = new DataWrap(this);
		warp.setResponseListener(this);
		ArrayList<String> paramList=new ArrayList<String>();
		// Token saved under the user-info key; if the key is absent, the empty-string default is
		// still sent as the single request parameter.
		String token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
		paramList.add(token);
		warp.commit(CM_WHAT, CommandParam.Url.msgInfoUrl, CommandParam.Platform.myselfPlatform, paramList);
		cmAdapter=new CustomerMsgAdapter(this, data);
		cmListView.setAdapter(cmAdapter);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
