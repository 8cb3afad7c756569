package com.lorvaro.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.adapter.RemarkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemarkListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	TextView titleTV;
	ListView remarkList;
	List<Map<String, Object>> data;
	RemarkAdapter remarkAdapter;
	/**
	 * The "无" default is overwritten in onCreate by the caller's extra; if no extra was passed it
	 * becomes null, and any tap then counts as a change.
	 */
	String remarked = "无";
	/**
	 * Not used here except to hand it back in the result, so the caller can tell which record the
	 * remark belongs to.
	 */
	int infoid = 0;

	/**
	 * 这里通知“百度移动统计SDK”页面暂停
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 页面退出
		StatService.onPause(this);
	}

	/**
	 * 这里通知“百度移动统计SDK”页面启动
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 页面启动
		StatService.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		String remark = (String) data.get(pos).get("remark");
		// remark comes from the fixed list and is never null, so calling equals on it stays valid
		// even when remarked is null.
		if (!remark.equals(remarked)) {
			// 这样只有不是原来选中的那个被选才需要更新
			remarked = remark;
			remarkAdapter.setRemarked(remarked);
			remarkAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.putExtra("remarked", remarked);
			intent.putExtra("infoid", infoid);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.remark_list);
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("客户备注");
		findViewById(R.id.back).setOnClickListener(this);
		remarkList = (ListView) findViewById(R.id.remark_list);
		remarkList.setOnItemClickListener(this);
		// The options are built in code in this order; each "state" entry starts false, and the
		// highlight comes from the remarked value given to the adapter.
		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("remark", "已成交");
		map1.put("state", false);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("remark", "待考虑");
		map2.put("state", false);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("remark", "不买");
		map3.put("state", false);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("remark", "其它");
		map4.put("state", false);
		data.add(map1);
		data.add(map2);
		data.add(map3);
		data.add(map4);
		Intent intent = getIntent();
		remarked = intent.getStringExtra("remarked");
		infoid = intent.getIntExtra("infoid", 0);
		remarkAdapter = new RemarkAdapter(this, data, remarked);
		remarkList.setAdapter(remarkAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
