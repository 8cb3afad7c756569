package com.share;

import android.content.Context;

import com.lorvaro.util.Const;
import com.lorvaro.util.PreferencesUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API object, made for the app id that App.onCreate stores.
 */
public class ShareFactory {
	private static ShareFactory instance;
	private IWXAPI api;

	private ShareFactory(Context context) {
		String appId = PreferencesUtils.getPreferenString(context,
				Const.WXAuthorSPKey.wxAppIdSP.getSpKey(), "");
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
	}

	public static synchronized ShareFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ShareFactory(context);
		}
		return instance;
	}

	public IWXAPI getWXAPI() {
		return api;
	}

	/**
	 * Asks WeChat for a sign-in; its answer comes back through wxapi.WXEntryActivity.
	 */
	public void sendAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}
}
