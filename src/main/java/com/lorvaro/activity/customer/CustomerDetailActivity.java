/*
 * Shows one customer's name, phone and linked project rows, loaded from the server for the rcid
 * passed in the launching intent. onCreate binds the views and seeds default remark options in the
 * App. It then hooks an adapter over the shared data list, sends the detail request and reads any
 * saved scroll position for this rcid. onResponse fills in the header text, appends project rows
 * and restores the scroll position. onDestroy writes the current position back into the App map
 * under the same rcid, and onActivityResult changes one row's remark locally and sends it to the
 * server.
 */
package com.lorvaro.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.App;
import com.lorvaro.activity.R;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.adapter.ProjectAdapter;
import com.lorvaro.bean.ProjectBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 客户详情
 * @Package com.lorvaro.activity.customer
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	TextView titleTV;
	TextView nameTV;
	TextView telTV;
	String name;
	String mobile;
	String mobilePre;
	String mobileSuf;
	App app;
	int rcid;
	DataWrap warp;
	String token;
	ResultBean rs;
	ListView customerDetailList;
	/**
	 * Static, so one value is shared by every instance; onActivityResult uses it as the index into
	 * data of the row whose remark it replaces, and this class never assigns it.
	 */
	public static int daikanPos = 0;
	/**
	 * The same list object the adapter holds, so rows appended in onResponse appear after
	 * notifyDataSetChanged.
	 */
	public List<ProjectBean> data = null;
	ProjectAdapter dkAdapter;
	/**
	 * First visible row index and its pixel offset. They are loaded from the App in onCreate,
	 * updated whenever scrolling stops, applied after rows arrive and saved in onDestroy.
	 */
	int scrollPos = 0;
	int scrollTop =0;
	/**
	 * Passed to commit and returned as resp.what; onResponse acts only on the detail code, so the
	 * remark request's reply is not processed.
	 */
	private final int CUSTOMER_DETAIL_WHAT = 1;
	private final int CUSTOMER_REMARK_WHAT = 2;
	ArrayList<HashMap<String, Object>> remarkList;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvivia.ResponseListener#onResponse(com.norvivia.ResponseData)
	 */
	@Override
	public void onResponse(ResponseData resp) {
		switch (resp.what) {
		case CUSTOMER_DETAIL_WHAT:
			// The result field is itself a JSON string, so it is parsed a second time into an
			// object.
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			String result = rs.getResult();
			JSONObject resultObj = JSON.parseObject(result);
			// If the result does not parse to an object, the header stays empty and no rows are
			// added.
			if (resultObj != null) {
				name = resultObj.getString("name");
				nameTV.setText(name);
				mobile = resultObj.getString("mobile");
				mobilePre = resultObj.getString("mobile_pre");
				mobileSuf = resultObj.getString("mobile_suf");

				telTV.setText(mobile);
				String listStr = resultObj.getString("details");
				JSONArray arr = JSON.parseArray(listStr);
				// Each element of the details array becomes one ProjectBean appended to data; the
				// integer fields are unboxed into int, so every one of them is expected in the
				// element.
				for (int i = 0; i < arr.size(); i++) {
					ProjectBean bean = new ProjectBean();
					JSONObject obj = arr.getJSONObject(i);
					// Shadows the rcid field; only the bean receives this value.
					int rcid = obj.getInteger("rcid");
					int pid = obj.getInteger("pid");
					int infoid = obj.getInteger("infoid");
					String projectName = obj.getString("project_name");
					int lastOperate = obj.getInteger("last_operate");
					int isvalidity = obj.getInteger("isvalidity");
					int status = obj.getInteger("status");
					String remark = obj.getString("remark");
					// A missing or empty remark is shown as "无" instead of a blank cell.
					if(remark == null || "".equals(remark)) {
						remark = "无";
					}
					bean.setIsvalidity(isvalidity);
					bean.setLastOperate(lastOperate);
					bean.setInfoid(infoid);
					bean.setPid(pid);
					bean.setProjectName(projectName);
					bean.setRemark(remark);
					bean.setStatus(status);
					bean.setRcid(rcid);
					data.add(bean);
				}
				dkAdapter.notifyDataSetChanged();
				// Runs after notifyDataSetChanged so the saved row index refers to rows that now
				// exist.
				customerDetailList.setSelectionFromTop(scrollPos, scrollTop);
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvivia.ResponseListener#onErrorResponse(com.android.volley.VolleyError)
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail);
		this.titleTV = (TextView) findViewById(R.id.title);
		this.titleTV.setText("客户详情");
		this.nameTV = (TextView) findViewById(R.id.customer_name);
		this.telTV = (TextView) findViewById(R.id.customer_tel);
		// Defaults to 0 when the intent carries no rcid.
		rcid = getIntent().getIntExtra("rcid", 0);
		customerDetailList = (ListView) findViewById(R.id.customer_detail_list);
		app = (App) getApplication();

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.baobei).setOnClickListener(this);

		// Default remark options when the app has none yet
		remarkList = this.app.getRemarkList();
		// When the App has no list, four options are built, each with state false, and stored back
		// in the App so later readers share the same list.
		if (remarkList == null || remarkList.size() == 0) {
			remarkList = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			map1.put("remark", "已成交");
			map1.put("state", false);

			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("remark", "待考虑");
			map2.put("state", false);

			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("remark", "不买");
			map3.put("state", false);

			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("remark", "其它");
			map4.put("state", false);
			remarkList.add(map1);
			remarkList.add(map2);
			remarkList.add(map3);
			remarkList.add(map4);
			app.setRemarkList(remarkList);
		}
		
		// Must exist before the request is sent, because onResponse appends to it.
		data = new ArrayList<ProjectBean>();
		dkAdapter = new ProjectAdapter(this, data);
		customerDetailList.setAdapter(dkAdapter);

		warp = new DataWrap(this);
		warp.setResponseListener(this);
		// Token defaults to an empty string; the server parameters go in the order token, then
		// rcid.
		token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
		ArrayList<String> paramList = new ArrayList<String>();
		paramList.add(token);
		paramList.add(String.valueOf(rcid));
		warp.commit(CUSTOMER_DETAIL_WHAT, CommandParam.Url.clientdetailUrl, CommandParam.Platform.myselfPlatform, paramList);

		customerDetailList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Records the position only when scrolling stops, not on every frame, so onDestroy
				// saves the last resting place.
				if (SCROLL_STATE_IDLE == scrollState) {
					scrollPos = customerDetailList.getFirstVisiblePosition();
					View firstVisibleItemView = customerDetailList.getChildAt(0);  
                    scrollTop = (firstVisibleItemView == null) ? 0 : firstVisibleItemView.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Restore the saved scroll position for this customer
		HashMap<Integer, HashMap<String, Integer>> daikanPos = this.app.getDaikanListViewPosMap();
		// This local map shadows the static daikanPos field. With no saved positions scrollPos and
		// scrollTop stay 0, and returning here skips nothing else because this is the last step.
		if (daikanPos == null) {
			return;
		}
		// Scans every saved entry and keeps the one whose key equals this customer's rcid.
		Iterator<Map.Entry<Integer, HashMap<String, Integer>>> iter = daikanPos.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, HashMap<String, Integer>> entry = iter.next();
			int key = entry.getKey();
			HashMap<String, Integer> val = entry.getValue();
			if(key == rcid) {
				// Takes the first visible row index and its pixel offset saved by onDestroy under
				// the same rcid; the rows' arrival restores them. For example, pos 3 with top -40
				// puts row 3 at the top with 40 px of it hidden above the list edge.
				scrollPos = val.get("pos");
				scrollTop = val.get("top");
			}
		}
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// Name and phone fields are null until the detail response has arrived.
		case R.id.baobei:
			Intent intent = new Intent();
			intent.setClass(this, BaobeiActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("mobile", mobile);
			intent.putExtra("mobilePre", mobilePre);
			intent.putExtra("mobileSuf", mobileSuf);
			intent.putExtra("rcid", rcid);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Creates the map on first use; an existing entry for this rcid is replaced, so only the
		// latest position per customer is kept.
		HashMap<Integer, HashMap<String, Integer>> daikanPos = this.app.getDaikanListViewPosMap();
		if (daikanPos == null) {
			daikanPos = new HashMap<Integer, HashMap<String, Integer>>();
		}
		HashMap<String, Integer> valMap = new HashMap<String, Integer>();
		valMap.put("pos", scrollPos);
		valMap.put("top", scrollTop);
		daikanPos.put(rcid, valMap);
		
		// Stored in the App before the activity is torn down, so the next instance for the same
		// rcid can read it in onCreate.
		this.app.setDaikanListViewPosMap(daikanPos);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the result code is checked; any request code returning RESULT_OK takes this path.
		switch (resultCode) {
			case RESULT_OK:
				String remarked = intent.getStringExtra("remarked");
				int infoid = intent.getIntExtra("infoid", 0);
				// Updates the visible row first, then sends token, infoid and the new remark, in
				// that order, to the server.
				data.get(daikanPos).setRemark(remarked);// 更新总代看的数据列表已成交，待考虑
				dkAdapter.notifyDataSetChanged();
				
				String token = PreferencesUtils.getPreferenString(CustomerDetailActivity.this, Const.UserInfoSPKey.token.getSpKey(), "");
				ArrayList<String> list = new ArrayList<String>();
				list.add(token);
				list.add(String.valueOf(infoid));
				list.add(remarked);
				warp.commit(CUSTOMER_REMARK_WHAT, CommandParam.Url.clientRemarkUrl, CommandParam.Platform.myselfPlatform, list);
				break;
		}
	}
}
