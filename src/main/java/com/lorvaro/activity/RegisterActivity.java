/*
 * Runs a three-step registration screen: step 1 takes a user name, a company picked from
 * CompanyListActivity and a shop; step 2 takes a mobile number and an SMS code; step 3 takes a
 * password. Each step's values are written to preferences when the next button moves on, and the
 * last press reads them all back and posts one register request through DataWrap. Replies come
 * back to onResponse, where the response code says whether the reply holds an SMS code or a
 * registered user. The text watchers, the countdown thread and its Handler share the step, time
 * and validateState fields to decide when each button is enabled.
 */
package com.lorvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.NetContext;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;
import com.norvivia.imgcache.LruImageCache;

import java.util.ArrayList;

/**
 * Acts as its own click listener and as the network response listener for every request it sends.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,ResponseListener{
	
	/**
	 * Only the layout for the current step is visible; the next-button branches show one and hide
	 * the other two.
	 */
	View stepLO1, stepLO2, stepLO3;
	/**
	 * Current step, 1 to 3; it only goes up, by one per next press in steps 1 and 2.
	 */
	int step = 1;
	Button nextBtn, validateBtn;
	EditText mobileET, validateET, passwordET, repasswordET, userNameET, shopET;
	TextView companyTV;
	TextView titleTV;
	DataWrap warp;
	/**
	 * Id of the picked company, empty until CompanyListActivity returns one; it is also sent back
	 * to that screen so it can show the current choice.
	 */
	String selectedId = "";
	TextView nicknameTV;
	NetworkImageView headIcon;
	ResultBean rs;
	/**
	 * Request codes passed to DataWrap.commit and read back from ResponseData.what to tell the two
	 * replies apart.
	 */
	final int VALIDATE_CODE_WHAT = 2, REGISTER_WHAT = 3;
	/**
	 * Preference key under which the server's SMS code is kept; the mobile and code watchers
	 * compare the typed code against it.
	 */
	String temValidateCodeSpKey = "temValidateCodeSpKey";
	View companyLO;
	/**
	 * Pauses and resumes StatService page tracking together with the activity lifecycle.
	 */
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
	 * Handles both replies; any other code falls through the switch and is ignored.
	 */
	@Override
	public void onResponse(ResponseData resp) {
		switch(resp.what){
		case VALIDATE_CODE_WHAT:
			// The SMS code is stored, not shown; a reply whose result does not parse to an object
			// leaves the last stored code in place.
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			String validateData = rs.getResult();
			JSONObject obj = JSON.parseObject(validateData);
			if(obj != null){
				String content = obj.getString("content");
				PreferencesUtils.addConfigInfo(this, temValidateCodeSpKey, content);
			}
			break;
		case REGISTER_WHAT:
			// An empty or null result leaves the user on step 3 with nothing shown.
			rs = JSON.parseObject(resp.respData, ResultBean.class);
			String result = rs.getResult();
			if(result != null && !"".equals(result)){
				JSONObject obj2 = JSON.parseObject(result);
				String username = obj2.getString("username");
				String mobile = obj2.getString("mobile");
				String avatar = obj2.getString("avatar");
				String token = obj2.getString("token");
				// Role is read as an Integer and unboxed, so the reply must carry it.
				int role = obj2.getInteger("role");
				String company = obj2.getString("company");
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.usernameSP.getSpKey(), username);  
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.mobileSP.getSpKey(), mobile);
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.avatarSP.getSpKey(), avatar);
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.token.getSpKey(), token);
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.role.getSpKey(), role);
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.companySP.getSpKey(), company);
				
				// Replaces the registration screen with the main tab screen, so back does not
				// return here.
				Intent i = new Intent();
				i.setClass(this, TabFragmentActivity.class);
				startActivity(i);
				finish();
			}
			break;
		}
	}
	/**
	 * One long toast for any failed request, sending a code or registering alike; step and button
	 * state stay unchanged.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(this, "网络连接有误", Toast.LENGTH_LONG).show();
	}
	/**
	 * Routes clicks by view id; the intent is only used by the company picker branch.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.next_btn:
			// Leaving step 1 shows step 2, disables next until the step 2 watchers find a valid
			// mobile and code, and saves the step 1 fields.
			if(step == 1){
				stepLO1.setVisibility(View.GONE);
				stepLO2.setVisibility(View.VISIBLE);
				stepLO3.setVisibility(View.GONE);
				nextBtn.setBackgroundResource(R.drawable.next_gray);
				nextBtn.setEnabled(false);
				nextBtn.setClickable(false);
				step++;
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.usernameSP.getSpKey(), userNameET.getText().toString());
				// Saves the company id, not its display name, under the acid key.
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.acidSP.getSpKey(), selectedId);
				CharSequence shopCS = shopET.getText();
				String shopStr = "";
				// An empty shop field is saved as an empty string.
				if(shopCS != null ){
					shopStr = shopCS.toString();
				}
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.shopSP.getSpKey(), shopStr);
			}else if(step == 2){
				stepLO1.setVisibility(View.GONE);
				stepLO2.setVisibility(View.GONE);
				stepLO3.setVisibility(View.VISIBLE);
				nextBtn.setBackgroundResource(R.drawable.next_gray);
				nextBtn.setEnabled(false);
				nextBtn.setClickable(false);
				step++;
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.mobileSP.getSpKey(), mobileET.getText().toString());
			}else{
				// Final press: the password is saved first so the read below picks it up with the
				// rest.
				PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.passwordSP.getSpKey(), passwordET.getText().toString());
				// Inviter, iid and unionid are only read in this class; if nothing has stored them
				// they go out as empty strings.
				String inviter = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.inviterSP.getSpKey(), "");
				String iid = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.iidSP.getSpKey(), "");
				String username = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.usernameSP.getSpKey(), "");
				String password = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.passwordSP.getSpKey(), "");
				String acid = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.acidSP.getSpKey(), "");
				String shop = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.shopSP.getSpKey(), "");
				String unionid = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.unionidSP.getSpKey(), "");
				String avatar = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.avatarSP.getSpKey(), "");
				String mobile = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.mobileSP.getSpKey(), "");
				
				// The server reads these nine values by position, so the order inviter, iid,
				// username, password, acid, shop, unionid, avatar, mobile must match the register
				// request.
				ArrayList<String> paramList = new ArrayList<String>();
				paramList.add(inviter);
				paramList.add(iid);
				paramList.add(username);
				paramList.add(password);
				paramList.add(acid);
				paramList.add(shop);
				paramList.add(unionid);
				paramList.add(avatar);
				paramList.add(mobile);
				
				warp.commit(REGISTER_WHAT, CommandParam.Url.registerUrl, CommandParam.Platform.myselfPlatform, paramList);
			}
			break;
		case R.id.company_lo:
			// Opens the company list for a result; onActivityResult reads the chosen id and name.
			intent.setClass(this, CompanyListActivity.class);
			intent.putExtra("selectedId",selectedId);
			startActivityForResult(intent, 0);
			break;
		case R.id.validate_btn:
			// validateState is true only when no countdown is running, so a second press during
			// the countdown does nothing.
			if(validateState){
				ArrayList<String> paramList = new ArrayList<String>();
				paramList.add(mobileET.getText().toString());
				warp.commit(VALIDATE_CODE_WHAT, CommandParam.Url.sendSmsUrl, CommandParam.Platform.myselfPlatform, paramList);
				// Setting it false both blocks new presses and keeps the countdown thread below
				// looping.
				validateState =!validateState;
				validateBtn.setBackgroundResource(R.drawable.validate_bg);
				// The label starts at the full 60 before the thread's first tick.
				validateBtn.setText(String.valueOf(time));
				validateBtn.setEnabled(false);
				validateBtn.setClickable(false);
				validateBtn.invalidate();
				
				// Ticks the resend countdown once per second until the handler resets it
				new Thread(){
						@Override
						public void run(){
							// The loop exits once the Handler sets validateState back to true
							// after time reaches 0; any exception, including an interrupt, is
							// swallowed.
							while(!validateState){
								try {
									// time drops before each message, so the labels run 59, 58 and
									// so on down to 0, roughly one per second.
									time --;
									mHandler.sendEmptyMessage(1);
									Thread.sleep(1000);
								} catch (Exception e) {
								}
							}
							
						}
				}.start();
			}
			
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled and the request code is not checked; any other result leaves the
	 * company unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode){
		case RESULT_OK:
			selectedId = data.getStringExtra("selectedId");
			String company = data.getStringExtra("company");
			companyTV.setText(company);
			CharSequence shopCS = shopET.getText();
			CharSequence userNameCS = userNameET.getText();
			CharSequence companyCS = companyTV.getText();
			// Repeats the step 1 check with the new company name, since choosing a company changes
			// no text field and fires no watcher.
			if(userNameCS != null && userNameCS.length() > 0 
					&& companyCS != null && companyCS.length() > 0
					&& shopCS != null && shopCS.length() >0){
				nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
				nextBtn.setEnabled(true);
				nextBtn.setClickable(true);
			}else{
				nextBtn.setBackgroundResource(R.drawable.next_gray);
				nextBtn.setEnabled(false);
				nextBtn.setClickable(false);
			}
			
			break;
		}
	}
	
	/**
	 * Shared with the countdown thread, hence volatile.
	 */
	volatile boolean validateState = true;
	/**
	 * Seconds left before a new code can be requested; 60 also means no countdown is running,
	 * which the mobile and code watchers test.
	 */
	volatile int time = 60;
	
	/**
	 * Created while the activity is built on the main thread, so its messages run there and the
	 * background thread never touches views directly.
	 */
	Handler mHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// On the last tick the button is restored and the counter reset to 60, ready for
				// the next send.
				if(time <= 0){
					validateBtn.setText("");
					validateBtn.setEnabled(true);
					validateBtn.setClickable(true);
					validateBtn.setBackgroundResource(R.drawable.validate_blue);
					validateBtn.invalidate();
					validateState = true;
					time = 60;
					CharSequence mobileCS = mobileET.getText();
					CharSequence validateCS = validateET.getText();
					String validate = PreferencesUtils.getPreferenString(RegisterActivity.this, temValidateCodeSpKey, "");
					// Re-runs the step 2 check when the countdown ends, enabling next if a valid
					// mobile and matching four-character code are already in place.
					if(step == 2 && mobileCS != null && mobileCS.length() == 11
							&& validateCS != null && validateCS.length() == 4
							&& validate.equals(validateCS.toString())){
						nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
						nextBtn.setEnabled(true);
						nextBtn.setClickable(true);
					}
				}else{
					// Any other tick just shows the seconds left.
					validateBtn.setText(String.valueOf(time));
					validateBtn.invalidate();
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Builds the views, wires listeners and loads the saved nickname and avatar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// DataWrap sends every request and calls back onResponse or onErrorResponse on this
		// activity.
		warp = new DataWrap(this);
		warp.setResponseListener(this);
		stepLO1 = findViewById(R.id.step1);
		stepLO2 = findViewById(R.id.step2);
		stepLO3 = findViewById(R.id.step3);
		
		// Both values come from preferences written before this screen; missing ones become empty
		// strings.
		String nickname = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.usernameSP.getSpKey(), "");
		String avatar = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.avatarSP.getSpKey(), "");
		
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		
		validateBtn = (Button) findViewById(R.id.validate_btn);
		validateBtn.setOnClickListener(this);
		
		mobileET = (EditText) findViewById(R.id.mobile);
		validateET = (EditText) findViewById(R.id.validate_code);
		passwordET = (EditText) findViewById(R.id.password);
		repasswordET = (EditText) findViewById(R.id.re_password);
		userNameET = (EditText) findViewById(R.id.user_name);
		shopET = (EditText) findViewById(R.id.shop);
		companyTV = (TextView) findViewById(R.id.company);
		
		findViewById(R.id.back).setOnClickListener(this);
		titleTV = (TextView)findViewById(R.id.title);
		titleTV.setText("登记");
		headIcon = (NetworkImageView) findViewById(R.id.head_icon);
		
		// NetworkImageView loads the avatar through the shared request queue and LRU cache,
		// falling back to the default avatar when there is no image or the load fails.
		RequestQueue mQueue = NetContext.getInstance(this).getRequestQueue();
		final LruImageCache lruImageCache = LruImageCache.instance();
		ImageLoader imageLoader = new ImageLoader(mQueue, lruImageCache);
		headIcon.setDefaultImageResId(R.drawable.default_avatar);
		headIcon.setErrorImageResId(R.drawable.default_avatar);
		headIcon.setImageUrl(avatar, imageLoader);
		nicknameTV = (TextView) findViewById(R.id.nickname);
		companyLO  = findViewById(R.id.company_lo);
		companyLO.setOnClickListener(this);
		nicknameTV.setText(nickname);
		// Writes the avatar back under the same key, so it is present for the register request.
		PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.avatarSP.getSpKey(), avatar);
		
		// The mobile watcher and the code watcher use the same three-way check: an 11-character
		// mobile with a 4-character code equal to the stored one enables both buttons; an
		// 11-character mobile alone enables only the send button; anything else disables both.
		mobileET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				CharSequence mobileCS = mobileET.getText();
				CharSequence validateCS = validateET.getText();
				String validate = PreferencesUtils.getPreferenString(RegisterActivity.this, temValidateCodeSpKey, "");
				if(mobileCS != null && mobileCS.length() == 11
						&& validateCS != null && validateCS.length() == 4
						&& validate.equals(validateCS.toString())){
					// The send button is only changed while time is 60, so typing cannot break
					// into a running countdown.
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_btn_selector);
						validateBtn.setEnabled(true);
						validateBtn.setClickable(true);
					}
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else if(mobileCS != null && mobileCS.length() == 11){
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_btn_selector);
						validateBtn.setEnabled(true);
						validateBtn.setClickable(true);
					}
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}else{
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_gray);
						validateBtn.setEnabled(false);
						validateBtn.setClickable(false);
					}
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
			
		});

		// Same check as the mobile watcher, so either field changing re-evaluates both buttons.
		validateET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				CharSequence mobileCS = mobileET.getText();
				CharSequence validateCS = validateET.getText();
				String validate = PreferencesUtils.getPreferenString(RegisterActivity.this, temValidateCodeSpKey, "");
				if(mobileCS != null && mobileCS.length() == 11
						&& validateCS != null && validateCS.length() == 4
						&& validate.equals(validateCS.toString())){
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_btn_selector);
						validateBtn.setEnabled(true);
						validateBtn.setClickable(true);
					}
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else if(mobileCS != null && mobileCS.length() == 11){
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_btn_selector);
						validateBtn.setEnabled(true);
						validateBtn.setClickable(true);
					}
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}else{
					if(time == 60){
						validateBtn.setBackgroundResource(R.drawable.validate_gray);
						validateBtn.setEnabled(false);
						validateBtn.setClickable(false);
					}
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
			
		});
		
		// The password watcher and the repeat watcher share the step 3 rule.
		passwordET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				CharSequence passwordCS = passwordET.getText();
				CharSequence repasswordCS = repasswordET.getText();
				// Needs at least two characters and an exact match with the repeat field; "a" is
				// rejected, "ab" twice is accepted.
				if(passwordCS != null && passwordCS.length() > 1 
						&& passwordCS.toString().equals(repasswordCS.toString())){
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else{
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
		});
		
		// Mirrors the password watcher so editing either field re-checks the pair.
		repasswordET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				CharSequence passwordCS = passwordET.getText();
				CharSequence repasswordCS = repasswordET.getText();
				if(passwordCS != null && passwordCS.length() > 1 
						&& passwordCS.toString().equals(repasswordCS.toString())){
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else{
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
		});

		// The user name watcher and the shop watcher share the step 1 rule: both fields non-empty
		// and the company label changed from its prompt.
		userNameET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				CharSequence shopCS = shopET.getText();
				CharSequence userNameCS = userNameET.getText();
				CharSequence companyCS = companyTV.getText();
				// The company is checked by comparing its label against the prompt text, not by
				// selectedId.
				if(userNameCS != null && userNameCS.length() > 0 
						&& !companyCS.equals("请选择所属公司")
						&& shopCS != null && shopCS.length() >0){
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else{
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
		});
		
		// Same rule as the user name watcher, so editing either field re-evaluates step 1.
		shopET.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				CharSequence shopCS = shopET.getText();
				CharSequence userNameCS = userNameET.getText();
				CharSequence companyCS = companyTV.getText();
				if(userNameCS != null && userNameCS.length() > 0 
						&& !companyCS.equals("请选择所属公司")
						&& shopCS != null && shopCS.length() >0){
					nextBtn.setBackgroundResource(R.drawable.next_btn_selector);
					nextBtn.setEnabled(true);
					nextBtn.setClickable(true);
				}else{
					nextBtn.setBackgroundResource(R.drawable.next_gray);
					nextBtn.setEnabled(false);
					nextBtn.setClickable(false);
				}
			}
			
		});
	}	
}
