/*
 * Runs the message tab: it fetches a message summary for the stored token, lists it through
 * MsgAdapter and tells the host TabFragmentActivity whether there are unread messages.
 * onCreateView registers a broadcast receiver, builds the DataWrap request and binds the adapter.
 * onResponse replaces the list contents and sends NEW_MSG_NUM_WHAT through callFragment. The
 * receiver re-sends the same request on ACTION_NAME and clears the first entry's count on
 * MSG_REAED_ACTION. Tapping a row clears its count, reports zero, broadcasts MY_ACTION and opens
 * MsgDetailActivity, and onDestroy unregisters the receiver.
 */
package com.lorvaro.activity.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.TabFragmentActivity;
import com.lorvaro.adapter.MsgAdapter;
import com.lorvaro.bean.MsgBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.listener.FragmentCallback;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends Fragment implements AdapterView.OnItemClickListener,ResponseListener {
	TextView titleTV;
	ListView msgListView;
	List<MsgBean> data=null;
	MsgAdapter msgAdapter;
	TabFragmentActivity tabFragment;
	/**
	 * One reusable payload object; each callback overwrites its what and msg before passing it to
	 * the host.
	 */
	FragmentCallback.FragmentData fragData;
	DataWrap warp;
	ResultBean rs;
	/**
	 * Built once in onCreateView holding only the token, and reused by every later refresh
	 * triggered from the receiver.
	 */
	ArrayList<String> paramList;
	String token;
	private final int MSG_WHAT=0x01;
	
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

	@Override
	public void onResponse(ResponseData respData) {
		switch (respData.what) {
		case MSG_WHAT:
			rs = JSON.parseObject(respData.respData, ResultBean.class);
			String result = rs.getResult();
			if(result!=null&&!"".equals(result)){
				JSONArray arr = JSONArray.parseArray(result);
				// An empty array keeps the previous rows. Only a non-empty reply clears and
				// refills the list, so rows are replaced rather than appended.
				if (arr != null && arr.size() > 0) {
					data.clear();
					for (int i = 0; i < arr.size(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						MsgBean msg = new MsgBean();
						msg.setMsgContent(obj.getString("content"));
						// Every entry gets the same fixed title; only content, num and time come
						// from the server, and num and time must be present because they are
						// unboxed to int.
						msg.setMsgTitle("系统消息");
						msg.setNum(obj.getInteger("num"));
						msg.setTime(obj.getInteger("time"));
						data.add(msg);
					}
					// Only the first entry's num decides the callback. It sends NEW_MSG_NUM_WHAT with msg 1
					// when num is above zero, and msg 0 otherwise.
					if (data != null && data.size() > 0) {
						if (data.get(0).getNum() > 0) {
							fragData.what = TabFragmentActivity.NEW_MSG_NUM_WHAT;
							fragData.msg = 1;
							tabFragment.callFragment(fragData);
						} else {
							fragData.what = TabFragmentActivity.NEW_MSG_NUM_WHAT;
							fragData.msg = 0;
							tabFragment.callFragment(fragData);
						}

					}
					msgAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
	public  static final String ACTION_NAME = "BAOBEI_ACTION";
	public  static final String MSG_REAED_ACTION = "MSG_ACTION";
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(ACTION_NAME)){
				warp.commit(MSG_WHAT,CommandParam.Url.msgUrl ,CommandParam.Platform.myselfPlatform, paramList);
			}else if(action.equals(MSG_REAED_ACTION)){
				// The read notice only zeroes the first entry's count, the same entry whose count
				// drives the unread flag in onResponse.
				if(data!=null&&data.size()>0){
					MsgBean mb = data.get(0);
					mb.setNum(0);
					msgAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreateView through registerBoradcastReceiver.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.msg, container,false);
		// Registered before warp and paramList are assigned below. The receiver only uses them
		// inside onReceive, which the main thread runs after this method returns.
		registerBoradcastReceiver();
		titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setText("消息");
		msgListView = (ListView) view.findViewById(R.id.msg_list);
		data=new ArrayList<MsgBean>();
		warp = new DataWrap(getActivity());
		warp.setResponseListener(this);
		paramList=new ArrayList<String>();
		token = PreferencesUtils.getPreferenString(getActivity(), Const.UserInfoSPKey.token.getSpKey(), "");
		paramList.add(token);
		warp.commit(MSG_WHAT,CommandParam.Url.msgUrl, CommandParam.Platform.myselfPlatform, paramList);
		msgAdapter = new MsgAdapter(getActivity(), data);
		msgListView.setAdapter(msgAdapter);
		msgListView.setOnItemClickListener(this);
		// The host must be a TabFragmentActivity, otherwise this cast throws ClassCastException.
		tabFragment = (TabFragmentActivity) getActivity();
		fragData = new FragmentCallback.FragmentData();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// pos indexes data directly, since the adapter was built from this same list.
		data.get(pos).setNum(0);
		msgAdapter.notifyDataSetChanged();
		fragData.what = TabFragmentActivity.NEW_MSG_NUM_WHAT;
		fragData.msg = 0;
		tabFragment.callFragment(fragData);
		Intent mIntent = new Intent("MY_ACTION");
		getActivity().sendBroadcast(mIntent);
		Intent intent=new Intent(getActivity(),MsgDetailActivity.class);
		startActivity(intent);
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		myIntentFilter.addAction(MSG_REAED_ACTION);
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
