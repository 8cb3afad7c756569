package com.lorvaro.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorvaro.activity.customer.CustomerFragment;
import com.lorvaro.activity.main.HighBrokerFragment;
import com.lorvaro.activity.main.NomalBrokerFragment;
import com.lorvaro.activity.msg.MsgFragment;
import com.lorvaro.activity.my.MyFragment;

public class TabMainActivity extends TabActivity {

	TabHost tabHost;
	TabWidget widgets;
	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main_view);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabHost = getTabHost();
		widgets = tabHost.getTabWidget();

		String mobile = getIntent().getStringExtra("mobile");

		TabHost.TabSpec spec = tabHost.newTabSpec("主页");
		Intent mainIntent;
		if ("13800138000".equals(mobile)) {
			mainIntent = new Intent(this, HighBrokerFragment.class);
		} else {
			mainIntent = new Intent(this, NomalBrokerFragment.class);
		}

		spec.setIndicator(createIndicator("主页", R.drawable.main_nomal, false));
		spec.setContent(mainIntent);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("客户");
		Intent customerlIntent = new Intent(this, CustomerFragment.class);
		spec.setIndicator(createIndicator("客户", R.drawable.customer_nomal, false));
		spec.setContent(customerlIntent);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("消息");
		Intent msgIntent = new Intent(this, MsgFragment.class);
		spec.setIndicator(createIndicator("消息", R.drawable.msg_nomal, true));
		spec.setContent(msgIntent);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("我");
		Intent myIntent = new Intent(this, MyFragment.class);
		spec.setIndicator(createIndicator("我", R.drawable.my_nomal, true));
		spec.setContent(myIntent);
		tabHost.addTab(spec);

		setCurrentTabBackImg();

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				setCurrentTabBackImg();
			}
		});
	}

	@Override
	protected void onResume() {
		// The tab asked for by the intent is shown once; later resumes keep the user's tab
		if (getIntent().hasExtra("num")) {
			int num = getIntent().getIntExtra("num", 0);
			tabHost.setCurrentTab(num);
			getIntent().removeExtra("num");
		}
		
		super.onResume();
	}

	/**
	 * 创建Tab
	 * 
	 * @param label
	 *            Tab名称
	 * @param res
	 *            Tab图标
	 * @return
	 */
	private View createIndicator(String label, int res, boolean isNewMsg) {
		View tabIndicator = inflater.inflate(R.layout.tab_indicator_view, widgets, false);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		ImageView newMsgImg = (ImageView) tabIndicator.findViewById(R.id.new_msg);
		if (isNewMsg) {
			newMsgImg.setVisibility(View.VISIBLE);
		} else {
			newMsgImg.setVisibility(View.GONE);
		}

		icon.setImageResource(res);

		return tabIndicator;
	}

	/**
	 * 控制背景切换
	 */
	private void setCurrentTabBackImg() {
		int index = tabHost.getCurrentTab();
		for (int i = 0; i < widgets.getChildCount(); i++) {

			if (i == index) {// 当前选中的Tab
				View layout = widgets.getChildAt(i);// 获取子控件View

				layout.setBackgroundColor(getResources().getColor(R.color.white));
				ImageView icon = (ImageView) layout.findViewById(R.id.tab_icon);
				if (i == 0) {
					icon.setImageResource(R.drawable.main_press);
				} else if (i == 1) {
					icon.setImageResource(R.drawable.customer_press);
				} else if (i == 2) {
					icon.setImageResource(R.drawable.msg_press);
				} else if (i == 3) {
					icon.setImageResource(R.drawable.my_press);
				}

			} else {
				View layout = widgets.getChildAt(i);
				layout.setBackgroundColor(getResources().getColor(R.color.white));
				ImageView icon = (ImageView) layout.findViewById(R.id.tab_icon);
				if (i == 0) {
					icon.setImageResource(R.drawable.main_nomal);
				} else if (i == 1) {
					icon.setImageResource(R.drawable.customer_nomal);
				} else if (i == 2) {
					icon.setImageResource(R.drawable.msg_nomal);
				} else if (i == 3) {
					icon.setImageResource(R.drawable.my_nomal);
				}

			}
		}

	}

}
