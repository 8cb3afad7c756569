/*
 * Handles callbacks from the WeChat SDK and turns a successful auth response into a three-step
 * login chain. onCreate and onNewIntent pass each incoming intent to the SDK, which calls onReq or
 * onResp on this activity. onResp starts the chain by sending the auth code, together with the app
 * id and secret read from preferences. Each network reply comes back through onResponse, and its
 * what code picks the step: access token, then user profile, then a server check of the unionid,
 * with each step firing the next request. The last step stores the user fields and opens either
 * registration or the main tab screen, while any failure or non-OK response finishes the activity.
 */
package com.lorvaro.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.lorvaro.activity.RegisterActivity;
import com.lorvaro.activity.TabFragmentActivity;
import com.lorvaro.bean.ResultBean;
import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.share.ShareFactory;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.norvivia.ResponseData;
import com.norvivia.ResponseListener;
import com.norvivia.communication.CommandParam;
import com.norvivia.communication.DataWrap;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,ResponseListener{

	private IWXAPI api;
	
    /**
     * Request codes passed to DataWrap.commit and returned as ResponseData.what, so onResponse can
     * tell which step of the chain replied; they must stay distinct.
     */
    final int ACCESSTOKEN_WHAT=1;
	final int WXUNIONID_WHAT=2;
	final int CHECKUNIONID_WHAT=3;

    /**
     * Replaced by a new DataWrap at each step of the chain, each with this activity as its
     * listener.
     */
    DataWrap warp;
    
    @Override
	public void onResponse(ResponseData resp) {
		String respData=resp.respData;
		switch (resp.what) {
		case ACCESSTOKEN_WHAT:
			// Token step reply: access_token and openid become the params of the user-info
			// request, in that order.
			JSONObject obj=JSONObject.parseObject(respData);
			String accessToken=obj.getString("access_token");
			String openid=obj.getString("openid");
			warp=new DataWrap(this);
			warp.setResponseListener(this);
			List<String> params=new ArrayList<String>();
			params.add(accessToken);
			params.add(openid);
			warp.commit(WXUNIONID_WHAT, CommandParam.Url.wxUserinfoUrl,
					CommandParam.Platform.wxPlatform, params);
			break;
		case WXUNIONID_WHAT:
			JSONObject userObj=JSONObject.parseObject(respData);
			String unionid=userObj.getString("unionid");//所有app都通有的唯一id
		    String nickname=userObj.getString("nickname");
		    String headimgurl=userObj.getString("headimgurl");
		    // The nickname's bytes are taken as ISO-8859-1 and read back as UTF-8; if this throws,
		    // including for a null nickname, the value is left unchanged.
		    try {
				nickname=new String(nickname.getBytes("ISO-8859-1"), "utf-8");
			} catch (Exception e) {
			}
		    // The WeChat profile is saved before the server check, so these keys hold unionid,
		    // name and avatar even when the check sends the user to registration.
		    PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.unionidSP.getSpKey(), unionid);
		    PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.usernameSP.getSpKey(),nickname);
		    PreferencesUtils.addConfigInfo(this, Const.UserInfoSPKey.avatarSP.getSpKey(),headimgurl);
			warp=new DataWrap(this);
			warp.setResponseListener(this);
			ArrayList<String> paramList=new ArrayList<String>();
			paramList.add(unionid);
			warp.commit(CHECKUNIONID_WHAT, CommandParam.Url.checkUnionidUrl,
					CommandParam.Platform.myselfPlatform, paramList);
			break;
		case CHECKUNIONID_WHAT:
			// rs is the field declared below onErrorResponse and holds the last server result.
			rs=JSON.parseObject(respData, ResultBean.class);
			// A non-zero code sends the user to RegisterActivity; zero means the unionid is known
			// and result carries the account as a JSON string.
			if(rs.getCode()!=0){
				Intent intent=new Intent(this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}else{
				JSONObject resultObj=JSON.parseObject(rs.getResult());
				String username=resultObj.getString("username");
				String mobile=resultObj.getString("mobile");
				String avatar=resultObj.getString("avatar");
				String inviter=resultObj.getString("inviter");
				String unionid2=resultObj.getString("unionid");
				String company=resultObj.getString("company");
				String token=resultObj.getString("token");
				// getInteger returns an Integer, so unboxing into int throws if the role field is
				// absent.
				int role=resultObj.getInteger("role");
				// These writes replace the name and avatar saved from the WeChat profile in the
				// previous step.
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.unionidSP.getSpKey(), unionid2);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.usernameSP.getSpKey(),username);
				
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.mobileSP.getSpKey(),mobile);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.avatarSP.getSpKey(),avatar);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.inviterSP.getSpKey(),inviter);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.companySP.getSpKey(),company);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.role.getSpKey(),role);
				PreferencesUtils.addConfigInfo(WXEntryActivity.this, Const.UserInfoSPKey.token.getSpKey(),token);
				Intent intent=new Intent();
				intent.setClass(WXEntryActivity.this, TabFragmentActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// An error in any step of the chain ends the screen with no retry.
		finish();
	}
    ResultBean rs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = ShareFactory.getInstance(this).getWXAPI();
		// The SDK reads the launching intent and dispatches it to onReq or onResp of this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the newest intent when this activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 4:// message shown from WeChat
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK with an auth response continues; every other error code or response type
		// finishes the activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			switch (resp.getType()) {
			case 1:// auth response
				SendAuth.Resp sendResp=(SendAuth.Resp) resp;
				String spAppId=Const.WXAuthorSPKey.wxAppIdSP.getSpKey();
				String spSecret=Const.WXAuthorSPKey.wxSecretSP.getSpKey();
				//读取 配置信息
				String appId=PreferencesUtils.getPreferenString(this, spAppId, "");
				String secret=PreferencesUtils.getPreferenString(this, spSecret, "");
				// The one-time code from the auth response; the param list is appId, secret, code
				// in that order.
				String code=sendResp.code;
				//请求获取accessToken
				DataWrap warp=new DataWrap(this);
				warp.setResponseListener(this);
				List<String> params=new ArrayList<String>();
				params.add(appId);
				params.add(secret);
				params.add(code);
				warp.commit(ACCESSTOKEN_WHAT, CommandParam.Url.wxAccessTokenUrl,
						CommandParam.Platform.wxPlatform, params);
				break;
			default:
				finish();
				break;
			}
			
			break;
		default:
			finish();
			break;
		}
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
}
