/*
 * Handles sign-in in two ways and, on success, saves the returned profile to preferences and moves
 * on to TabFragmentActivity. The login button posts the mobile and password, and the reply comes
 * back to onResponse as LOGIN_WHAT. The second button starts authorization through ShareFactory
 * when no token is stored. Otherwise it posts the stored unionid and handles the reply as
 * CHECKUNIONID_WHAT. Two text watchers share one rule: the login button is on only when the mobile
 * field holds exactly 11 characters and the password is non-empty.
 */
package com.lorvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.lorvaro.util.StringUtil;
import com.share.ShareFactory;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ResponseListener {

	Button loginBtn;
	DataWrap warp;
	/**
	 * Request ids passed to DataWrap.commit. onResponse switches on them to tell a password login
	 * reply from a unionid check reply.
	 */
	final int LOGIN_WHAT = 1;
	final int CHECKUNIONID_WHAT = 3;
	ResultBean rs;
	EditText mobileET;
	EditText passwordET;
	/**
	 * Set in onCreate to the most recently created instance and cleared when that one is destroyed.
	 */
	public static LoginActivity instance = null;
	ImageView loginMbIV, loginPwIV;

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
	protected void onDestroy() {
		// Clears the static reference only when it still points at this activity. A newer instance
		// created in the meantime stays registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResponse(ResponseData resp) {
		// A single Intent serves both reply cases and is only used on success.
		Intent intent = new Intent();
		switch (resp.what) {
		case LOGIN_WHAT:
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			// Restores the white text that onClick greyed, whether or not the login succeeded.
			loginBtn.setTextColor(getResources().getColor(R.color.white));
			if (rs.getCode() == 0) {

				// The result field holds a JSON object. Its token is the value that later screens
				// read from preferences, and that the second button checks.
				JSONObject obj2 = JSON.parseObject(rs.getResult());
				String username = obj2.getString("username");
				String mobile = obj2.getString("mobile");
				String avatar = obj2.getString("avatar");
				String token = obj2.getString("token");
				// getInteger returns a boxed value that is unboxed here into an int.
				int role = obj2.getInteger("role");
				String company = obj2.getString("company");

				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.usernameSP.getSpKey(), username);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.mobileSP.getSpKey(), mobile);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.avatarSP.getSpKey(), avatar);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.token.getSpKey(), token);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.role.getSpKey(), role);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.companySP.getSpKey(), company);

				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG)
						.show();
				intent.setClass(LoginActivity.this, TabFragmentActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so going back from the tab screen does not
				// return here.
				finish();
			} else {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG)
						.show();
			}
			break;
		// Stores the same profile as a password login plus the unionid and inviter. It opens the
		// tab screen without a toast, and a non-zero code does nothing here.
		case CHECKUNIONID_WHAT:
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			if (rs.getCode() == 0) {
				String result = rs.getResult();

				JSONObject obj = JSON.parseObject(result);
				String username = obj.getString("username");
				String mobile = obj.getString("mobile");
				String avatar = obj.getString("avatar");
				String inviter = obj.getString("inviter");
				String unionid = obj.getString("unionid");
				String token = obj.getString("token");
				int role = obj.getInteger("role");
				String company = obj.getString("company");

				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.unionidSP.getSpKey(), unionid);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.usernameSP.getSpKey(), username);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.mobileSP.getSpKey(), mobile);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.avatarSP.getSpKey(), avatar);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.inviterSP.getSpKey(), inviter);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.token.getSpKey(), token);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.role.getSpKey(), role);
				PreferencesUtils.addConfigInfo(this,
						Const.UserInfoSPKey.companySP.getSpKey(), company);
				intent.setClass(LoginActivity.this, TabFragmentActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		}
	}

	/**
	 * A network error shows a toast and restores the white text that onClick greyed.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		loginBtn.setTextColor(getResources().getColor(R.color.white));
		Toast.makeText(this, "网络连接有误", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			// Greys the text while the request is in flight. onResponse and onErrorResponse set it
			// back to white.
			loginBtn.setTextColor(getResources().getColor(R.color.c97));
			// A new DataWrap is created for every click, with this activity as the listener.
			warp = new DataWrap(LoginActivity.this);
			warp.setResponseListener(LoginActivity.this);
			ArrayList<String> paramList = new ArrayList<String>();
			// The server reads the parameters by position: mobile first, then password.
			paramList.add(mobileET.getText().toString());
			paramList.add(passwordET.getText().toString());
			warp.commit(LOGIN_WHAT, CommandParam.Url.loginUrl, CommandParam.Platform.myselfPlatform, paramList);
			break;
		case R.id.wx_login:
			String token = PreferencesUtils.getPreferenString(LoginActivity.this, Const.UserInfoSPKey.token.getSpKey(), "");
			String unionid = PreferencesUtils.getPreferenString(LoginActivity.this, 
					Const.UserInfoSPKey.unionidSP.getSpKey(), "");
			// Only the stored token decides the path. The stored unionid, empty by default if none
			// was saved, is sent as it is.
			if(StringUtil.isBlank(token)) {
				ShareFactory.getInstance(this).sendAuth();
			} else {
				warp = new DataWrap(LoginActivity.this);
				warp.setResponseListener(LoginActivity.this);
				ArrayList<String> paramList2 = new ArrayList<String>();
				paramList2.add(unionid);
				warp.commit(CHECKUNIONID_WHAT, CommandParam.Url.checkUnionidUrl, CommandParam.Platform.myselfPlatform, paramList2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);

		// Published before the views are set up, so other code can reach this screen through the
		// static field while it is alive.
		instance = LoginActivity.this;

		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		
		findViewById(R.id.wx_login).setOnClickListener(this);

		loginPwIV = (ImageView) findViewById(R.id.login_pw_iv);
		loginMbIV = (ImageView) findViewById(R.id.login_mb_iv);
		mobileET = (EditText) findViewById(R.id.mobile);
		passwordET = (EditText) findViewById(R.id.password);
		mobileET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				CharSequence mobileCS = mobileET.getText();
				CharSequence passwordCS = passwordET.getText();
				// The mobile icon turns green at exactly 11 characters. Ten or twelve show grey.
				if (mobileCS != null && mobileCS.length() == 11) {
					loginMbIV
							.setImageResource(R.drawable.login_mb_green);
				} else {
					loginMbIV
							.setImageResource(R.drawable.login_mb_gray);
				}
				// Example: an 11-character mobile and a one-character password turn on the button
				// with white text. Deleting that character greys it and disables it again.
				if (mobileCS != null && mobileCS.length() == 11
						&& passwordCS != null && passwordCS.length() > 0) {
					loginBtn
							.setBackgroundResource(R.drawable.login_btn_selector);
					loginBtn.setTextColor(getResources().getColor(R.color.white));
					loginBtn.setEnabled(true);
					loginBtn.setClickable(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.login_btn_gray);
					loginBtn.setTextColor(getResources().getColor(R.color.c97));
					loginBtn.setEnabled(false);
					loginBtn.setClickable(false);
				}
			}
		});
		passwordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				CharSequence mobileCS = mobileET.getText();
				CharSequence passwordCS = passwordET.getText();
				// Edits to either field apply the same button rule, so the button state always
				// follows the latest contents of both fields.
				if (passwordCS != null && passwordCS.length() > 0) {
					loginPwIV
							.setImageResource(R.drawable.login_pw_green);
				} else {
					loginPwIV
							.setImageResource(R.drawable.login_pw_gray);
				}
				if (mobileCS != null && mobileCS.length() == 11
						&& passwordCS != null && passwordCS.length() > 0) {
					loginBtn
							.setBackgroundResource(R.drawable.login_btn_selector);
					loginBtn.setTextColor(getResources().getColor(R.color.white));
					loginBtn.setEnabled(true);
					loginBtn.setClickable(true);
				} else {
					loginBtn.setBackgroundResource(R.drawable.login_btn_gray);
					loginBtn.setTextColor(getResources().getColor(R.color.c97));
					loginBtn.setEnabled(false);
					loginBtn.setClickable(false);
				}
			}
		});
	}

}
