/*
 * Files a customer report. It loads the project list for the stored token, fills the form from
 * intent extras, and submits the chosen project id, rcid, phone prefix and suffix and customer
 * name. Both network calls go through one DataWrap, and onResponse tells their replies apart by
 * the what tag. The project choice lives in pided and is set from the intent, the list reply and
 * the picker screen. Text watchers and the contact picker keep the submit button's enabled state
 * in step with the fields. A successful submit sends a broadcast and finishes the screen.
 */
package com.lorvaro.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.base.BaseActivity;
import com.lorvaro.bean.ProjectParamBean;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;

public class BaobeiActivity extends BaseActivity implements View.OnClickListener, ResponseListener{
	
	

	TextView titleTV;//标题控件
	TextView proNameTV;//项目名称控件
	EditText preTelET;//手机号前三位
	EditText extendTelET;//手机号后四位
	EditText customerNameET;//客户姓名
	/**
	 * Starts at 0 and is set from the intent. When the project-list response is handled, a listed
	 * pid is kept and any other value is replaced by the first project.
	 */
	int pided = 0;//项目ID:pid
	
	//提交报备用的参数
	String mobilePre;//手机号前3位
	String mobileSuf;//手机号后4位
	String name;//客户名字
	
	TextView myNameTV;//报备人名字
	TextView myTelTV;//报备人手机号
	
	Button msbbBtn; //"免审报备"按钮
	
	//以下三个参数保存输入框的当前内容
	CharSequence customerNameCS = null;
	CharSequence preTelCS = null;
	CharSequence extendTelCS = null;
	
	/**
	 * Read from the intent extra "rcid" (0 if absent) and sent unchanged as the third submission
	 * parameter.
	 */
	int rcid;
	
	/**
	 * Project list filled by the PRO_PARAM_WHAT reply and handed whole to the picker screen; each
	 * reply appends its entries to this list.
	 */
	ArrayList<ProjectParamBean> data;
	String result;//从网络上获取的项目参数
	
	/**
	 * Request tags: each commit passes one of these, and onResponse switches on respData.what to
	 * tell the two replies apart.
	 */
	final int PRO_PARAM_WHAT = 1;
	final int BAOBEI_WHAT = 2;
	DataWrap warp;
	ResultBean rs = null;
	
	/**
	 * Paired with onResume so the StatService analytics records each time this page is shown and
	 * left.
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
	
	@Override
	public void onResponse(ResponseData respData) {
		switch(respData.what) {
			case PRO_PARAM_WHAT:
				// Project list reply: the ResultBean's result string itself holds a JSON array of
				// objects with pid and name.
				rs = JSON.parseObject(respData.respData,ResultBean.class);
				
				//解析JSON数组
				result = rs.getResult();//result为String类型的JSON数组
				// A null or empty result leaves data, pided and the project label unchanged.
				if(result != null && !"".equals(result)) {
					JSONArray arr = JSON.parseArray(result);
					if(arr != null) {
						for(int i=0; i<arr.size(); i++) {
							ProjectParamBean bean = new ProjectParamBean();
							JSONObject obj = arr.getJSONObject(i);
							
							int pid = obj.getInteger("pid");
							String name = obj.getString("name");
							
							bean.setName(name);
							bean.setPid(pid);
							
							data.add(bean);
						}
						//设置项目参数：Intent给出的项目，否则默认为第一个
						if(data !=null && data.size()>0) {
							// Choose the first project unless an entry's pid equals the current
							// pided. For example, pided 0 with pids 5 and 8 picks 5, and pided 8
							// picks 8. The chosen pid then replaces pided, so a later submit
							// carries a listed id.
							ProjectParamBean chosen = data.get(0);
							for(ProjectParamBean b : data) {
								if(b.getPid() == pided) {
									chosen = b;
								}
							}
							pided = chosen.getPid();//项目ID
							String name = chosen.getName();//项目名称
							proNameTV.setText(name);//项目名称
						}
					}
				}
				break;
			case BAOBEI_WHAT:
				rs = JSON.parseObject(respData.respData,ResultBean.class);
				// Submission reply: only code 0 counts as success; any other code shows the
				// failure toast and leaves the form as it is.
				int code = rs.getCode();//code等于0时，请求成功，否则失败
				
				if(code == 0) {
					//百度统计
					StatService.onEvent(this, Const.MtjRegisterId.baobei.getRegisterId(), Const.MtjRegisterId.baobei.getLabel(), 1);
					
					Toast.makeText(this, "报备成功", Toast.LENGTH_LONG).show();
					// The BAOBEI_ACTION broadcast carries no extras and is sent before this screen
					// finishes.
					Intent mIntent = new Intent("BAOBEI_ACTION");
					sendBroadcast(mIntent);
					finish();
				}else {
					Toast.makeText(this, "报备失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// A network error on either request only shows a toast; the fields, pided and the button
		// state stay as they were.
		Toast.makeText(this, "网络连接有误", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baobei);
		
		//取出用户信息
		String username = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.usernameSP.getSpKey(), "");
		String mobile = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.mobileSP.getSpKey(), "");
		
		//初始化项目参数
		data = new ArrayList<ProjectParamBean>();
		
		//初始化控件
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("报备客户");
		proNameTV = (TextView) findViewById(R.id.pro_name);//获取项目名称控件
		preTelET = (EditText) findViewById(R.id.pre_tel);
		extendTelET = (EditText) findViewById(R.id.extend_tel);
		customerNameET = (EditText) findViewById(R.id.customer_name);
		myNameTV = (TextView) findViewById(R.id.my_name);
		myTelTV = (TextView) findViewById(R.id.my_tel);
		
		//初始化报备人姓名和手机号
		myNameTV.setText(username);
		myTelTV.setText(mobile);
		
		//从联系人那里选择手机号
		findViewById(R.id.select_phone_btn).setOnClickListener(this);
		
		msbbBtn = (Button) findViewById(R.id.msbb_btn);
		
		// warp sends both requests and hands their replies back through this activity's onResponse
		// and onErrorResponse.
		warp = new DataWrap(this);
		warp.setResponseListener(this);
		// The project-list request carries only the stored token, which defaults to an empty
		// string if none was saved.
		ArrayList<String> paramList = new ArrayList<String>();
		
		//获取请求参数：token
		String token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
		paramList.add(token);
		//发送获取项目参数请求
		warp.commit(PRO_PARAM_WHAT, CommandParam.Url.projectUrl,CommandParam.Platform.myselfPlatform, paramList);
		
		//获取Intent对象
		Intent intent = getIntent();
		// Extras can prefill a report with a name, the two phone parts, a project id and rcid; the
		// pid and rcid extras default to 0.
		name = intent.getStringExtra("name");//客户姓名
		mobilePre = intent.getStringExtra("mobilePre");
		mobileSuf = intent.getStringExtra("mobileSuf");
		pided = intent.getIntExtra("pid", 0);//项目ID
		rcid = intent.getIntExtra("rcid", 0);
		
		
		// Without a prefilled name the submit button starts disabled. With a name, the fields are
		// filled and the button is enabled on the name alone, because the phone-length checks
		// below run only on later edits.
		if(name == null || name.equals("")) {
			//初始化是不可以点击的
			msbbBtn.setBackgroundResource(R.drawable.msbb_gray);
			msbbBtn.setClickable(false);
			msbbBtn.setEnabled(false);
		}else {
			customerNameET.setText(name);
			preTelET.setText(mobilePre);
			extendTelET.setText(mobileSuf);
			//可以点击状态
			msbbBtn.setBackgroundResource(R.drawable.msbb_selector);
			msbbBtn.setClickable(true);
			msbbBtn.setEnabled(true);
		}
		
		findViewById(R.id.back).setOnClickListener(this);//返回
		findViewById(R.id.pro_name_lo).setOnClickListener(this);
		
		msbbBtn.setOnClickListener(this);
		
		// All three watchers apply one rule after any edit. Submit is enabled only when the name
		// is non-empty, the prefix has exactly 3 characters and the suffix exactly 4; e.g. "Li",
		// "138", "1234" enables it, while "13" disables it. They are added after the prefill, so
		// the setText calls above don't trigger them.
		preTelET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//检测输入内容并更改按钮样式及其可点击状态
				customerNameCS = customerNameET.getText();
				preTelCS = preTelET.getText();
				extendTelCS = extendTelET.getText();
				if(customerNameCS == null || customerNameCS.length() <=0 ||
						preTelCS == null || preTelCS.length() != 3 || 
						extendTelCS == null|| extendTelCS.length() != 4) {
					//非可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_gray);
					msbbBtn.setClickable(false);
					msbbBtn.setEnabled(false);
				}else {
					//可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_selector);
					msbbBtn.setClickable(true);
					msbbBtn.setEnabled(true);
				}
			}
		});
		
		// Same rule as the prefix watcher, so an edit to any one field re-checks all three.
		extendTelET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//检测输入内容并更改按钮样式及其可点击状态
				customerNameCS = customerNameET.getText();
				preTelCS = preTelET.getText();
				extendTelCS = extendTelET.getText();
				if(customerNameCS == null || customerNameCS.length() <= 0 ||
						preTelCS == null || preTelCS.length() != 3 || 
						extendTelCS == null || extendTelCS.length() != 4) {
					//非可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_gray);
					msbbBtn.setClickable(false);
					msbbBtn.setEnabled(false);
				}else {
					//可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_selector);
					msbbBtn.setClickable(true);
					msbbBtn.setEnabled(true);
				}
			}
		});
		
		// Same rule again, so clearing the name disables submit even when both phone parts are
		// complete.
		customerNameET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//检测输入内容并更改按钮样式及其可点击状态
				customerNameCS = customerNameET.getText();
				preTelCS = preTelET.getText();
				extendTelCS = extendTelET.getText();
				if(customerNameCS == null || customerNameCS.length() <= 0 ||
						preTelCS == null|| preTelCS.length() != 3 || 
						extendTelCS == null || extendTelCS.length() != 4) {
					//非可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_gray);
					msbbBtn.setClickable(false);
					msbbBtn.setEnabled(false);
				}else {
					//可点击状态
					msbbBtn.setBackgroundResource(R.drawable.msbb_selector);
					msbbBtn.setClickable(true);
					msbbBtn.setEnabled(true);
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Opens the picker only after the project list has arrived, passing the whole list and the
		// current pid. onActivityResult treats a RESULT_OK reply as a project choice.
		case R.id.pro_name_lo://点击项目名称
			//切换数据显示在项目选择界面
			if(data != null && data.size() >0) {
				intent = new Intent(this, ProjectParamListActivity.class);
				intent.putExtra("data", data);//把项目参数通过Intent传递到项目选择界面
				intent.putExtra("pided", pided);//把当前选中项目代号传到项目选择界面
				startActivityForResult(intent,0);//跳转到项目选择界面
			}
			
			break;
		case R.id.select_phone_btn://选择手机号
			//获取联系人手机号
			Intent phoneIntent = new Intent(this, SelectTelNumberActivity.class);
			startActivityForResult(phoneIntent, 0);
			break;
		case R.id.msbb_btn://点击报备
			// Parameter order is positional: token, pid, rcid, phone prefix, phone suffix,
			// customer name. The fields are read at click time, so the request reflects the latest
			// edits.
			ArrayList<String> paramList = new ArrayList<String>();
			
			//获取请求参数：token
			String token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
			paramList.add(token);
			paramList.add(String.valueOf(pided));
			paramList.add(String.valueOf(rcid));
			
			mobilePre = preTelET.getText().toString();//手机号前三位
			mobileSuf = extendTelET.getText().toString();//手机号后四位
			name = customerNameET.getText().toString();//客户姓名
			paramList.add(mobilePre);//手机号前三位
			paramList.add(mobileSuf);//手机号后四位
			paramList.add(name);//客户姓名
			warp.commit(BAOBEI_WHAT, CommandParam.Url.baobeiUrl,CommandParam.Platform.myselfPlatform, paramList);
			break;
		case R.id.back://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent intent) {
		
		// Switches on resultCode, not requestCode, because both launches use request code 0.
		// RESULT_OK means a project was chosen; 2 means a contact was chosen.
		switch (resultCode) {
		case RESULT_OK://接收项目参数界面返回值
			// A missing extra falls back to pid 0.
			pided = intent.getIntExtra("pided", 0);//获取用户选择的项目代号pided
			String name = intent.getStringExtra("name");//获取用户选择的项目名称name
			proNameTV.setText(name);
			break;
		case 2://接收联系人界面返回值：userName,phoneNum
			String customerTel = intent.getStringExtra("phoneNum");//电话
			String userName = intent.getStringExtra("userName");//姓名
			// Splits an 11-digit number into its first three and last four digits; e.g.
			// "13800001234" gives "138" and "1234", and the middle four are dropped.
			mobilePre = customerTel.substring(0, 3);
			mobileSuf = customerTel.substring(7, 11);
			
			// These setText calls fire the watchers, but the check below runs last and sets the
			// button's state from the name alone.
			preTelET.setText(mobilePre);//手机号前3位
			extendTelET.setText(mobileSuf);//手机号后4位
			customerNameET.setText(userName);//客户姓名
			
			customerNameCS = customerNameET.getText();
			if(customerNameCS == null || customerNameCS.length() <= 0) {
				//非可点击状态
				msbbBtn.setBackgroundResource(R.drawable.msbb_gray);
				msbbBtn.setClickable(false);
				msbbBtn.setEnabled(false);
			}else {//可点击状态
				msbbBtn.setBackgroundResource(R.drawable.msbb_selector);
				msbbBtn.setClickable(true);
				msbbBtn.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}
}
