/*
 * Lets the user pick one project from a list handed in by the caller and returns the choice. The
 * caller puts the list under "data" and the current choice under "pided"; the adapter highlights
 * that project. Tapping a different project sends back its pid as "pided" and its name as "name"
 * with RESULT_OK and closes the screen. Tapping the one already chosen does nothing, and back
 * closes the screen without setting a result.
 */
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
import com.lorvaro.adapter.ProjectParamAdapter;
import com.lorvaro.bean.ProjectParamBean;

import java.util.ArrayList;

public class ProjectParamListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	TextView titleTV;
	ListView proParamList;
	ArrayList<ProjectParamBean> data;
	ProjectParamAdapter proParamAdapter;
	/**
	 * Pid of the chosen project, -1 when the caller passes none, so every tap then counts as a
	 * change.
	 */
	int pided = -1;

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
		ProjectParamBean bean = data.get(pos);
		int pid = bean.getPid();
		String name = bean.getName();
		// The highlight is updated as well as the result, but the screen closes straight away
		// after it.
		if (pided != pid) {
			// 这样只有不是原来选中的那个被选才需要更新
			pided = pid;
			proParamAdapter.setPided(pided);
			proParamAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.putExtra("pided", pided);
			intent.putExtra("name", name);
			// 设置返回码和返回信息
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.project_param);
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("请选择项目");
		findViewById(R.id.back).setOnClickListener(this);
		proParamList = (ListView) findViewById(R.id.pro_param_list);
		Intent intent = getIntent();
		data = (ArrayList<ProjectParamBean>) intent
				.getSerializableExtra("data");
		pided = intent.getIntExtra("pided", -1);
		proParamAdapter = new ProjectParamAdapter(this, data, pided);
		proParamList.setAdapter(proParamAdapter);
		proParamList.setOnItemClickListener(this);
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
