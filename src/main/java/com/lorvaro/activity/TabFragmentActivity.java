package com.lorvaro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvaro.activity.base.FragmentBaseActivity;
import com.lorvaro.activity.customer.CustomerFragment;
import com.lorvaro.activity.main.HighBrokerFragment;
import com.lorvaro.activity.main.NomalBrokerFragment;
import com.lorvaro.activity.msg.MsgFragment;
import com.lorvaro.activity.my.MyFragment;
import com.lorvaro.listener.FragmentCallback;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Fragment实现的V4的activity
 * 
 */
public class TabFragmentActivity extends FragmentBaseActivity implements View.OnClickListener,FragmentCallback{

	public static final int HOUSE_PRO_WHAT=1;
	public static final int GENJIN_WHAT=2;
	public static final int NEW_MSG_NUM_WHAT=3;
	public static final int MY_MSG_NUM_WHAT=4;
	public static final int QRCODE_WHAT=5;
	public static final int RMB_WHAT=6;
	
	private ViewPager mViewPager;
	private ImageView mainIV,customerIV,msgIV,myIV;
	private Fragment brokerFragment,customerFragment,msgFragment,myFragment;
	private ImageView newMsgImg,myMsgImg;
	FragmentManager fManager;
	String token;
	Intent intent = null;
	private String webUrl="";
	int role=0;
	public static final String ACTION_NAME = "BAOBEI_ACTION";
	private static final String TOKEN_HOST = "mobile.host.example";
	public int status = 0;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if(mAction.equals(ACTION_NAME)){
				initViews();
			}
		}   
	};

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
    public void callActivity(ActivityData data) {
        switch (data.what) {
        case HOUSE_PRO_WHAT:
            webUrl = "https://mobile.host.example/project/?token=" + token + "#/project_list_app";
            intent = new Intent(TabFragmentActivity.this, WebViewActivity.class);
    		intent.putExtra("url", webUrl);
    		startActivity(intent);
            break;
        case QRCODE_WHAT:
        	webUrl = "https://mobile.host.example/record/?token=" + token + "#/qr_code_registration/";
        	intent = new Intent(TabFragmentActivity.this, WebViewActivity.class);
    		intent.putExtra("url", webUrl);
    		startActivity(intent);
        	break;
        case RMB_WHAT:
        	webUrl = "https://mobile.host.example/record/?token=" + token + "#/tax_rate";
        	intent = new Intent(TabFragmentActivity.this, WebViewActivity.class);
        	intent.putExtra("url", webUrl);
        	startActivity(intent);
        	break;
        }
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void callFragment(FragmentData data) {
        switch (data.what) {
        case GENJIN_WHAT:
        	mViewPager.setCurrentItem(data.index);
        	setChioceItem(data.index);
            break;
        case NEW_MSG_NUM_WHAT:
        	Integer newMsg=(Integer)data.msg;
        	if(newMsg==0){
        		newMsgImg.setVisibility(View.GONE);
        	}else{
        		newMsgImg.setVisibility(View.VISIBLE);
        	}
        	break;
        case MY_MSG_NUM_WHAT:
        	Integer myMsg=(Integer)data.msg;
        	if(myMsg==0){
        		myMsgImg.setVisibility(View.GONE);
        	}else{
        		myMsgImg.setVisibility(View.VISIBLE);
        	}
        	break;
        }
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_fragment);
		registerBoradcastReceiver();
		initViews();
	}	
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		
		super.onDestroy();
	}


	/**
	 * 初始化视图
	 */
	public void initViews(){
		//注销LoginActivity
		if(LoginActivity.instance!=null){
			LoginActivity.instance.finish();
		}
		
		fManager = getSupportFragmentManager();
		mainIV=(ImageView)findViewById(R.id.main_iv);
		customerIV=(ImageView)findViewById(R.id.customer_iv);
		msgIV=(ImageView)findViewById(R.id.msg_iv);
		myIV=(ImageView)findViewById(R.id.my_iv);
		
		newMsgImg=(ImageView)findViewById(R.id.new_msg);
		myMsgImg=(ImageView)findViewById(R.id.my_msg);
		
		mainIV.setOnClickListener(this);
		customerIV.setOnClickListener(this);
		msgIV.setOnClickListener(this);
		myIV.setOnClickListener(this);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		
		role = PreferencesUtils.getPreferenInt(this, Const.UserInfoSPKey.role.getSpKey(), 0);
		if(role>1){
			brokerFragment = new HighBrokerFragment();
		} else {
			brokerFragment = new NomalBrokerFragment();
		}
		
		customerFragment = new CustomerFragment();
		msgFragment = new MsgFragment();
		myFragment = new MyFragment();
		fragmentList.add(brokerFragment);
		fragmentList.add(customerFragment);
		fragmentList.add(msgFragment);
		fragmentList.add(myFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setCurrentItem(0);
		setChioceItem(0);
		
		//获取缓存里的token
		token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_iv:
			mViewPager.setCurrentItem(0);
			setChioceItem(0);
			break;
		case R.id.customer_iv:
			setChioceItem(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.msg_iv:
			setChioceItem(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.my_iv:
			setChioceItem(3);
			mViewPager.setCurrentItem(3);
			break;
		}
	}
	
	/** 
	 * 重置图片反色状态
	 *  
	 * @param index 
	 */  
	public void setChioceItem(int index) {
	    clearChioce();
	    switch (index) {
	    case 0:  
	        mainIV.setImageResource(R.drawable.main_press);
	        break;  
	    case 1:  
	        customerIV.setImageResource(R.drawable.customer_press);
	        break;  
	    case 2:  
	        msgIV.setImageResource(R.drawable.msg_press);
	        break;  
	    case 3:  
	        myIV.setImageResource(R.drawable.my_press);
	        break;  
	    }  
	}
	
	
	/** 
	 * 默认底部图片状态
	 */  
	public void clearChioce() {
	    mainIV.setImageResource(R.drawable.main_nomal);
	    customerIV.setImageResource(R.drawable.customer_nomal);
	    msgIV.setImageResource(R.drawable.msg_nomal);
	    myIV.setImageResource(R.drawable.my_nomal);  
	} 
	
	// 为Fragment提供数据适配器
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> list) {
            super(fm);
            this.list=list;
            }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }
    
    /**
	 * 定义一个ViewPager页面切换监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			setChioceItem(pos);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==300) {
			String url = data.getStringExtra("result");
			if(url!=null&&!"".equals(url)) {
				//获取缓存里的token
				token = PreferencesUtils.getPreferenString(this, Const.UserInfoSPKey.token.getSpKey(), "");
				String codeStr = url;
				if (isTokenHost(url)) {
					// The token joins the query, before any fragment
					int hash = url.indexOf('#') < 0 ? url.length() : url.indexOf('#');
					String head = url.substring(0, hash);
					codeStr = new StringBuilder(head).append(head.contains("?") ? "&token=" : "?token=").append(token)
							.append(url.substring(hash)).toString();
				}
				Intent jumpIntent = new Intent(this, WebViewActivity.class);
				jumpIntent.putExtra("url", codeStr);
				startActivity(jumpIntent);
			} else {
				Toast.makeText(this, "无效url", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private static boolean isTokenHost(String url) {
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			return scheme != null && host != null
					&& "https".equalsIgnoreCase(scheme)
					&& TOKEN_HOST.equalsIgnoreCase(host);
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	public void registerBoradcastReceiver(){  
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction(ACTION_NAME);   
        //注册广播    
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
	}  
}
