/*
 * Shows the signed-in broker's profile fields. onCreateView binds the views, then posts one
 * request through DataWrap that carries the stored token, with this fragment as the listener. The
 * reply comes back in onResponse, tagged with MY_INFO_WHAT. A code of 0 means the nested result
 * JSON fills name, mobile and company; other codes and network errors leave the layout untouched.
 */
package com.lorvaro.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;

/**
 * The fourth tab: the signed-in broker's name, mobile and company from user/agent/info.
 */
public class MyFragment extends Fragment implements ResponseListener {
	/**
	 * Tag echoed back in ResponseData.what, so onResponse can tell this reply from others on the
	 * same DataWrap.
	 */
	final int MY_INFO_WHAT = 1;
	TextView titleTV, nameTV, telTV, companyTV;
	DataWrap warp;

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
		case MY_INFO_WHAT:
			// The result field is itself a JSON string, hence the second parse below.
			ResultBean rs = JSON.parseObject(respData.respData, ResultBean.class);
			if (rs.getCode() == 0) {
				JSONObject obj = JSON.parseObject(rs.getResult());
				nameTV.setText(obj.getString("username"));
				telTV.setText(obj.getString("mobile"));
				companyTV.setText(obj.getString("company"));
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my, container, false);
		titleTV = (TextView) view.findViewById(R.id.title);
		titleTV.setText("我的");
		nameTV = (TextView) view.findViewById(R.id.my_name);
		telTV = (TextView) view.findViewById(R.id.my_tel);
		companyTV = (TextView) view.findViewById(R.id.company);
		warp = new DataWrap(getActivity());
		warp.setResponseListener(this);
		ArrayList<String> paramList = new ArrayList<String>();
		// With no stored token an empty string is sent, and the request still goes out.
		String token = PreferencesUtils.getPreferenString(getActivity(), Const.UserInfoSPKey.token.getSpKey(), "");
		paramList.add(token);
		warp.commit(MY_INFO_WHAT, CommandParam.Url.myInfo, CommandParam.Platform.myselfPlatform, paramList);
		return view;
	}
}
