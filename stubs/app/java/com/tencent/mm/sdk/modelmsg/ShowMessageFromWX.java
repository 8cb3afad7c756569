// Stand-in for the WeChat SDK (a sign-in service that can't be had here): a message shown from
// WeChat, type 4.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return 4;
		}
	}
}
