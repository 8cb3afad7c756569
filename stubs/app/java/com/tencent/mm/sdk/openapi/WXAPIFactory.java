// Stand-in for the WeChat SDK and the WeChat app (a sign-in service that can't be had here).
// sendReq with a SendAuth.Req plays the app's part: it signs in the account named by the system
// property "wx.account" (default "wxbroker") at once and starts <package>.wxapi.WXEntryActivity
// with a new authorization code "<account>:<nonce>", which the WeChat server stand-in in
// stubs/backend accepts once.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	private static final String EXTRA_CODE = "wx_stand_in_auth_code";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				String account = System.getProperty("wx.account", "wxbroker");
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_CODE, account + ":" + UUID.randomUUID());
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String code = intent == null ? null : intent.getStringExtra(EXTRA_CODE);
				if (code == null) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
				resp.code = code;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
