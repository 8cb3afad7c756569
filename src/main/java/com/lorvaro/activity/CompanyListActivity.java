/*
 * Shows a paged, searchable list of companies and returns the one the user taps to the screen that
 * started it. geneItems sends the stored token, the page number p, "app" and the current keyword
 * through DataWrap, and onResponse appends each page to data and advances p. Pull-to-refresh, an
 * edited search field and the clear button each wait 2000 ms on mHandler, then reset p to 1, empty
 * the list and reload. Load-more asks for page p and keeps the rows already shown.
 */
package com.lorvaro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.adapter.CompanyAdapter;
import com.lorvaro.bean.CompanyBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;
import com.xlistview.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CompanyListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ResponseListener, AdapterView.OnItemClickListener {
	
	TextView titleTV;
	XListView companyList;
	CompanyAdapter companyAdapter;
	List<CompanyBean> data;
	DataWrap warp;
	/**
	 * Request id given to DataWrap.commit, so that onResponse sends the reply to its company case.
	 */
	final int COMPANY_WHAT = 1;
	ArrayList<String> paramList;
	ResultBean rs;
	EditText searchKeyET;
	AlertDialog dialog;
	/**
	 * Replaced in onCreate by the "selectedId" intent extra and passed to the adapter, which uses
	 * it for the highlighted row.
	 */
	String selectedId = "";
	ImageView clearIV;
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	private Handler mHandler;
	/**
	 * Page number sent by geneItems. It starts at 1 and grows only when a page arrives with items.
	 */
	private int p = 1;
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	// position 0 is the list header
    	CompanyBean bean = data.get(pos-1);
    	String acid = bean.getAcid();
    	String company = bean.getName();
    	// Tapping the company that is already selected does nothing and leaves the screen open.
    	// Any other company is sent back under the "selectedId" and "company" extras with
    	// RESULT_OK.
    	if(!selectedId.equals(acid)) {
    		selectedId = acid;
    		companyAdapter.setSelectedId(selectedId);
    		companyAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("selectedId", acid);
            intent.putExtra("company", company);
    		setResult(Activity.RESULT_OK, intent);
    		finish();
    	}
    }		
	
	@Override
	public void onResponse(ResponseData resp) {
		switch(resp.what) {
		case COMPANY_WHAT:
			rs = JSON.parseObject(resp.respData, ResultBean.class);
        	String result = rs.getResult();
        	// An empty or null result means there are no more pages, so load-more and the footer
        	// dividers are turned off until a reset turns them on again.
        	if(result != null && !"".equals(result)) {
        		List<CompanyBean> resData = JSONArray.parseArray(result, CompanyBean.class);
        		// p goes up only when rows arrive. Example: the first request sends page "1", and
        		// a reply with items sets p to 2, so the next load-more asks for "2". A non-empty
        		// result that parses to no rows leaves p and the list unchanged.
        		if(resData != null && resData.size()>0) {
        			data.addAll(resData);
        			companyAdapter.notifyDataSetChanged();
        			p += 1;
        		}
        	}else {
        		companyList.setPullLoadEnable(false);
        		companyList.setFooterDividersEnabled(false);
        	}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(this, "网络连接有误", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Keyword most recently applied to a request. It starts empty, so the first load asks for an
	 * unfiltered page.
	 */
	String keyWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.company_list);
		titleTV = (TextView)findViewById(R.id.title);
		searchKeyET = (EditText)findViewById(R.id.search_key);
		searchKeyET.clearFocus();
		searchKeyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				CharSequence mobileCS = searchKeyET.getText();
				final String mykeyWord = mobileCS.toString();
				// keyWord changes only when a delayed task runs. Each edit that differs from it
				// drops a reload still waiting and posts its own 2000 ms later, which sends the
				// keyword captured at that edit.
				if(!keyWord.equals(mykeyWord)) {
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							p = 1;
							data.clear();
							companyAdapter.notifyDataSetChanged();
							// Each reset turns pull-to-refresh on, although onCreate starts with
							// it off.
							companyList.setPullRefreshEnable(true);
							companyList.setPullLoadEnable(true);
							companyList.setFooterDividersEnabled(true);
							// Set before geneItems so the new request carries this keyword, and so
							// later edits compare against it.
							keyWord = mykeyWord;
							geneItems();
							onLoad();
						}
					}, 2000);
				}
			}
		});
		clearIV = (ImageView)findViewById(R.id.clear_btn);
		clearIV.setOnClickListener(this);
		titleTV.setText("请选择所属公司");
		
		findViewById(R.id.back).setOnClickListener(this);
		companyList = (XListView)findViewById(R.id.company_list);
		companyList.setPullLoadEnable(true);
		companyList.setXListViewListener(this);
		// Pull-to-refresh starts off. It is turned on by the first search, clear or refresh reset.
		companyList.setPullRefreshEnable(false);
		data = new ArrayList<CompanyBean>();
		selectedId = getIntent().getStringExtra("selectedId");
		warp = new DataWrap(this);
		warp.setResponseListener(this);
		paramList = new ArrayList<String>();
		// Requests page 1 with an empty keyword as soon as the screen opens.
		geneItems();
		companyAdapter = new CompanyAdapter(this, data, selectedId); 
		
		companyList.setAdapter(companyAdapter);
		companyList.setOnItemClickListener(this);
		mHandler = new Handler();
	}
	
	/**
	 * Ends both the refresh and the load-more indicators and sets the refresh-time label,
	 * whichever gesture started the load.
	 */
	private void onLoad() {
		companyList.stopRefresh();
		companyList.stopLoadMore();
		companyList.setRefreshTime("刚刚");
	}
	
	/**
	 * Parameters go in a fixed order: token (empty if none is stored), page, the literal "app",
	 * then keyword. The list is cleared and reused for each request.
	 */
	private void geneItems() {
		paramList.clear();
		String token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
		paramList.add(token);
		paramList.add(String.valueOf(p));
		paramList.add("app");
		paramList.add(keyWord);
		warp.commit(COMPANY_WHAT, CommandParam.Url.companySearchUrl, CommandParam.Platform.myselfPlatform, paramList);
	}

	@Override
	public void onRefresh() {
		// Reloads from page 1 after 2000 ms and keeps the current keyword.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				p = 1;
				data.clear();
				companyAdapter.notifyDataSetChanged();
				companyList.setPullRefreshEnable(true);
				companyList.setPullLoadEnable(true);
				companyList.setFooterDividersEnabled(true);
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Asks for page p, which onResponse has already advanced past the last page received, and
		// keeps the existing rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.clear_btn:
			// keyWord is emptied before the field, so the watcher sees the new text equal to
			// keyWord and posts nothing. This branch then posts the only reload.
			keyWord = "";
			searchKeyET.setText(keyWord);
			// Drops every task still waiting on this handler, including a pending search, refresh
			// or load-more, so only the clear reload runs.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					p = 1;
					data.clear();
					companyAdapter.notifyDataSetChanged();
					companyList.setPullRefreshEnable(true);
					companyList.setPullLoadEnable(true);
					companyList.setFooterDividersEnabled(true);
					geneItems();
					onLoad();
				}
			}, 2000);
			break;
		}
	}
	
}
