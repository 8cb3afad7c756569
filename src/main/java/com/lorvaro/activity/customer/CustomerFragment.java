/*
 * Shows the signed-in user's customers for one follow-up status as a paged pull-to-refresh list,
 * with four counters above it that double as status filters. setNumViewChecked resets the paging
 * state and calls geneItems, which sends a totals request and a page request through DataWrap.
 * onResponse tells the answers apart by their request code: it appends rows, drops a deleted row
 * or fills in the counters. Pull refresh and load more run on mHandler after a delay. A
 * GENJIN_STATUS broadcast, registered in onCreateView and unregistered in onDestroy, switches the
 * status from outside.
 */
package com.lorvaro.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.adapter.CustomerAdapter;
import com.lorvaro.bean.CustomerBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.NetContext;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;
import com.xlistview.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, ResponseListener,
		View.OnClickListener {
	View daikanLO, renshouLO, chenjiaoLO, baobeiLO;
	TextView titleTV, baobeiTV, daikanTV, renshouTV, chenjiaoTV;
	ImageView baobeiIV;
	XListView customerListView;
	CustomerAdapter customerAdapter;
	ResultBean rs;
	DataWrap warp;
	List<CustomerBean> data = null;
	/**
	 * Request codes handed to warp.commit and read back as resp.what in onResponse; each value
	 * must stay distinct so the three kinds of answer are not confused.
	 */
	private final int CUSTOMER_WHAT = 1;
	private final int DEL_CUSTOMER_WHAT = 2;
	final int CLIENT_TOTAL = 3;
	/**
	 * Next page to request: reset to 1 whenever the list starts over and advanced only after a
	 * page arrives with at least one row.
	 */
	private int page = 1;
	/**
	 * Row to drop when the delete response arrives. If the list was cleared or reloaded in between,
	 * it is no longer in data and nothing else is removed.
	 */
	CustomerBean delBean;
	ArrayList<String> paramList;
	String token;
	private Handler mHandler;
	/**
	 * Matches the page requests still on their way, which are dropped whenever the list starts over
	 * so that a late page for an old status or page is not appended to the new list.
	 */
	private final RequestQueue.RequestFilter listLoads = new RequestQueue.RequestFilter() {
		@Override
		public boolean apply(Request<?> request) {
			return request.getUrl().endsWith(CommandParam.Url.clientSearchUrl);
		}
	};
	public static final String ACTION_NAME = "GENJIN_STATUS";
	/**
	 * Currently selected status; -1 means none, so the first call to setNumViewChecked always
	 * differs from it and loads.
	 */
	int status = -1;
	/**
	 * Placeholder view added by hand to the list's parent while data is empty; kept here so it can
	 * be removed again before another is added.
	 */
	View mEmptyView;

	@Override
	public void onPause() {
		super.onPause();
		// 页面退出
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面启动
		StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		// A refresh or load more still waiting would send requests for a screen that is gone
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bb_num_lo:
			// Codes 2 to 4 are shared with the status field and the broadcast extra; code 1 is
			// never sent from these boxes, but if it arrives it highlights the same box as 0.
			setNumViewChecked(0);
			break;
		case R.id.dk_num_lo:
			setNumViewChecked(2);
			break;
		case R.id.rs_num_lo:
			setNumViewChecked(3);
			break;
		case R.id.cj_num_lo:
			setNumViewChecked(4);
			break;
		case R.id.baobei_iv:
			Intent intent = new Intent();
			intent.setClass(getActivity(), BaobeiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponse(ResponseData resp) {
		int what = resp.what;
		switch (what) {
		case CUSTOMER_WHAT:
			// For a page answer the result string holds a JSON object whose "list" array gives one
			// CustomerBean per entry, appended after the rows already shown.
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			String result = rs.getResult();
			if (result != null && !"".equals(result)) {
				JSONObject resultObj = JSON.parseObject(result);
				if (null != resultObj) {
					String listStr = resultObj.getString("list");
					JSONArray arr = JSON.parseArray(listStr);
					if (arr != null && arr.size() > 0) {
						for (int i = 0; i < arr.size(); i++) {
							CustomerBean bean = new CustomerBean();
							JSONObject obj = arr.getJSONObject(i);
							String name = obj.getString("name");
							String action = obj.getString("action");
							String mobilePre = obj.getString("mobile_pre");
							String mobileSuf = obj.getString("mobile_suf");
							String mobile = obj.getString("mobile");
							int pid = obj.getInteger("pid");
							int rcid = obj.getInteger("rcid");
							int isvalidity = obj.getInteger("isvalidity");
							bean.setAction(action);
							bean.setMobile(mobile);
							bean.setName(name);
							bean.setMobilePre(mobilePre);
							bean.setMobileSuf(mobileSuf);
							bean.setPid(pid);
							bean.setRcid(rcid);
							bean.setIsvalidity(isvalidity);
							data.add(bean);
						}
						customerAdapter.notifyDataSetChanged();
						// Only a non-empty page moves paging on, so after page 1 succeeds the next
						// load more asks for page 2; an empty page leaves page unchanged and turns
						// load more off.
						page++;
					} else {
						// 没有更多数据，关闭加载更多
						customerListView.setPullLoadEnable(false);
						customerListView.setFooterDividersEnabled(false);
					}
				}
			}

			// This check runs even when the result was empty or unparsable, so a first page with
			// no rows still shows the empty view.
			if (data.size() == 0) {
				// 如果显示无客户，先清除已有的empty view再重新添加
				if (mEmptyView != null) {
					((ViewGroup) customerListView.getParent())
							.removeView(mEmptyView);
					customerListView.setEmptyView(null);
					mEmptyView = null;
				}
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mEmptyView = View.inflate(getActivity(), R.layout.empty, null);
				mEmptyView.setLayoutParams(lp);
				((ViewGroup) customerListView.getParent()).addView(mEmptyView);
				customerListView.setEmptyView(mEmptyView);
			} else {
				// 如果显示不是无客户，且有empty view显示
				if (mEmptyView != null) {
					((ViewGroup) customerListView.getParent())
							.removeView(mEmptyView);
					customerListView.setEmptyView(null);
					mEmptyView = null;
				}
			}
			break;
		case DEL_CUSTOMER_WHAT:
			// delBean is the row captured in onContextItemSelected.
			data.remove(delBean);
			customerAdapter.notifyDataSetChanged();
			if (data.size() == 0) {
				// 如果显示无客户，先清除已有的empty view再重新添加
				if (mEmptyView != null) {
					((ViewGroup) customerListView.getParent())
							.removeView(mEmptyView);
					customerListView.setEmptyView(null);
					mEmptyView = null;
				}
				final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mEmptyView = View.inflate(getActivity(), R.layout.empty, null);
				mEmptyView.setLayoutParams(lp);
				((ViewGroup) customerListView.getParent()).addView(mEmptyView);
				customerListView.setEmptyView(mEmptyView);
			}
			break;
		case CLIENT_TOTAL:
			// The totals answer fills the four counters: valid, seen, identify and deal go to the
			// baobei, daikan, renshou and chenjiao boxes in that order.
			ResultBean rs = JSON.parseObject(resp.respData, ResultBean.class);
			String result2 = rs.getResult();
			JSONObject obj = JSON.parseObject(result2);
			if (null != obj) {
				String valid = obj.getString("valid");
				String seen = obj.getString("seen");
				String identify = obj.getString("identify");
				String deal = obj.getString("deal");
				baobeiTV.setText(valid);
				daikanTV.setText(seen);
				renshouTV.setText(identify);
				chenjiaoTV.setText(deal);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "网络连接有误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
		// Position 0 is the list header, so adapter position n maps to data index n - 1.
		CustomerBean bean = data.get(pos - 1);
		intent.putExtra("pid", bean.getPid());
		intent.putExtra("rcid", bean.getRcid());
		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerBoradcastReceiver();
		View view = inflater.inflate(R.layout.customer, container, false);
		titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setText("客户跟进");
		baobeiIV = (ImageView) view.findViewById(R.id.baobei_iv);
		baobeiIV.setOnClickListener(this);
		customerListView = (XListView) view.findViewById(R.id.customer_list);
		baobeiTV = (TextView) view.findViewById(R.id.baobei_num);
		daikanTV = (TextView) view.findViewById(R.id.daikan_num);
		renshouTV = (TextView) view.findViewById(R.id.renshou_num);
		chenjiaoTV = (TextView) view.findViewById(R.id.chenjiao_num);

		baobeiLO = view.findViewById(R.id.bb_num_lo);
		daikanLO = view.findViewById(R.id.dk_num_lo);
		renshouLO = view.findViewById(R.id.rs_num_lo);
		chenjiaoLO = view.findViewById(R.id.cj_num_lo);

		baobeiLO.setOnClickListener(this);
		daikanLO.setOnClickListener(this);
		renshouLO.setOnClickListener(this);
		chenjiaoLO.setOnClickListener(this);

		customerListView.setPullLoadEnable(true);
		customerListView.setXListViewListener(this);
		customerListView.setPullRefreshEnable(true);
		// Each new view gets a fresh list, adapter and request wrapper, so rows from an earlier
		// view are not carried over.
		data = new ArrayList<CustomerBean>();
		warp = new DataWrap(getActivity());
		warp.setResponseListener(this);
		paramList = new ArrayList<String>();
		page = 1;
		// Resetting to -1 just before setNumViewChecked(0) forces the initial load, since that
		// method does nothing when the status is unchanged.
		status = -1;
		customerAdapter = new CustomerAdapter(getActivity(), data);
		customerListView.setAdapter(customerAdapter);
		customerListView.setOnItemClickListener(this);
		mHandler = new Handler();
		token = PreferencesUtils.getPreferenString(getActivity(),
				Const.UserInfoSPKey.token.getSpKey(), "");
		// 默认选中报备并加载列表
		setNumViewChecked(0);

		// 创建ListView的长按监听器
		customerListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Item ids 0, 1 and 2 are the cases handled in onContextItemSelected; delete is
				// offered only for rows whose isvalidity is 0.
				menu.add(Menu.NONE, 0, 0, "报备");
				menu.add(Menu.NONE, 1, 0, "详情");
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// 由于上面有head，因此要往前-1
				int pos = info.position - 1;
				CustomerBean b = data.get(pos);
				if (b.getIsvalidity() == 0) {
					menu.add(Menu.NONE, 2, 0, "删除");
				}
			}

		});

		return view;
	}

	/**
	 * Stops both pull indicators at once; callers run it straight after sending, so the spinner
	 * ends before the answer has arrived.
	 */
	private void onLoad() {
		customerListView.stopRefresh();
		customerListView.stopLoadMore();
		customerListView.setRefreshTime("刚刚");
	}

	/**
	 * Sends two requests on every load, so the counters are refetched along with each page.
	 */
	private void geneItems() {
		// 读取总数
		ArrayList<String> totalParamList = new ArrayList<String>();
		totalParamList.add(token);
		warp.commit(CLIENT_TOTAL, CommandParam.Url.clientTotalUrl, CommandParam.Platform.myselfPlatform,
				totalParamList);

		// paramList is shared between calls and rebuilt each time in the order token, page,
		// status.
		paramList.clear();
		paramList.add(token);
		paramList.add(String.valueOf(page));
		paramList.add(String.valueOf(status));
		warp.commit(CUSTOMER_WHAT, CommandParam.Url.clientSearchUrl, CommandParam.Platform.myselfPlatform,
				paramList);
	}

	@Override
	public void onRefresh() {
		// After the 2000 ms delay the list starts over for the current status: page 1, pending
		// page loads cancelled, rows cleared and both pulls enabled again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				NetContext.getInstance(getActivity()).getRequestQueue().cancelAll(listLoads);
				data.clear();
				customerAdapter.notifyDataSetChanged();
				customerListView.setPullRefreshEnable(true);
				customerListView.setPullLoadEnable(true);
				customerListView.setFooterDividersEnabled(true);
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load more keeps page and rows as they are and just asks for the current page after the
		// same delay.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 长按列表菜单项单击事件处理
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// 由于上面有head，因此要往前-1
		int pos = info.position - 1;
		// The chosen row is taken from data using the same header offset as the menu builder, so
		// both refer to the same customer.
		CustomerBean b = data.get(pos);
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(getActivity(), BaobeiActivity.class);
			intent.putExtra("name", b.getName());
			intent.putExtra("mobile", b.getMobile());
			intent.putExtra("mobilePre", b.getMobilePre());
			intent.putExtra("mobileSuf", b.getMobileSuf());
			intent.putExtra("rcid", b.getRcid());
			startActivity(intent);
			break;
		case 1:
			Intent intentDetail = new Intent(getActivity(),
					CustomerDetailActivity.class);
			intentDetail.putExtra("pid", b.getPid());
			intentDetail.putExtra("rcid", b.getRcid());
			startActivity(intentDetail);
			break;
		case 2:
			// Remembered for the DEL_CUSTOMER_WHAT answer; the request itself identifies the
			// customer by rcid.
			delBean = b;
			ArrayList<String> myParamList = new ArrayList<String>();
			myParamList.add(token);
			myParamList.add(String.valueOf(b.getRcid()));
			warp.commit(DEL_CUSTOMER_WHAT, CommandParam.Url.delCustomerUrl, CommandParam.Platform.myselfPlatform,
					myParamList);
			break;
		}
		// The result of the superclass call is returned, so picking one of these items is not
		// reported as handled here.
		return super.onContextItemSelected(item);
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Registered on the hosting activity so that other screens can send GENJIN_STATUS with a
		// status extra to switch the list.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/***
	 * 定义一个内部广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {
				// The empty view is removed only when the status changes, because only then does
				// setNumViewChecked clear and reload; for the same status nothing reloads and the
				// view stays. A missing extra counts as status 0.
				if (mEmptyView != null && intent.getIntExtra("status", 0) != status) {
					// 进入里面，说明已经有“无客户”信息的empty显示，需要进行清除
					((ViewGroup) customerListView.getParent())
							.removeView(mEmptyView);
					customerListView.setEmptyView(null);
					mEmptyView = null;
				}
				int inStatus = intent.getIntExtra("status", 0);
				setNumViewChecked(inStatus);
			}
		}
	};

	/**
	 * 设置四个统计项的选中状态，并刷新列表
	 * 
	 * @param inStatus
	 *            客户状态
	 */
	private void setNumViewChecked(int inStatus) {
		// Picking the box that is already selected does nothing, so it neither reloads nor cancels
		// requests.
		if (inStatus != status) {
			status = inStatus;
			page = 1;
			// Pending page loads are dropped before the list is cleared so no late page for the
			// old status is appended afterwards.
			NetContext.getInstance(getActivity()).getRequestQueue().cancelAll(listLoads);
			data.clear();
			customerAdapter.notifyDataSetChanged();
			customerListView.setPullRefreshEnable(true);
			customerListView.setPullLoadEnable(true);
			customerListView.setFooterDividersEnabled(true);
			geneItems();

			// Exactly one box gets the selected background; any other status value leaves the
			// backgrounds as they were.
			switch (status) {
			case 0:
				baobeiLO.setBackgroundResource(R.drawable.total_selected);
				daikanLO.setBackgroundResource(R.drawable.total_bg_selector);
				renshouLO.setBackgroundResource(R.drawable.total_bg_selector);
				chenjiaoLO.setBackgroundResource(R.drawable.total_bg_selector);
				break;
			case 1:
				baobeiLO.setBackgroundResource(R.drawable.total_selected);
				daikanLO.setBackgroundResource(R.drawable.total_bg_selector);
				renshouLO.setBackgroundResource(R.drawable.total_bg_selector);
				chenjiaoLO.setBackgroundResource(R.drawable.total_bg_selector);
				break;
			case 2:
				baobeiLO.setBackgroundResource(R.drawable.total_bg_selector);
				daikanLO.setBackgroundResource(R.drawable.total_selected);
				renshouLO.setBackgroundResource(R.drawable.total_bg_selector);
				chenjiaoLO.setBackgroundResource(R.drawable.total_bg_selector);
				break;
			case 3:
				baobeiLO.setBackgroundResource(R.drawable.total_bg_selector);
				daikanLO.setBackgroundResource(R.drawable.total_bg_selector);
				renshouLO.setBackgroundResource(R.drawable.total_selected);
				chenjiaoLO.setBackgroundResource(R.drawable.total_bg_selector);
				break;
			case 4:
				baobeiLO.setBackgroundResource(R.drawable.total_bg_selector);
				daikanLO.setBackgroundResource(R.drawable.total_bg_selector);
				renshouLO.setBackgroundResource(R.drawable.total_bg_selector);
				chenjiaoLO.setBackgroundResource(R.drawable.total_selected);
				break;
			}
		}
	}
}
