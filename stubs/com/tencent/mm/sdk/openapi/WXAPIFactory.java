// Stand-in for the WeChat SDK (billing through the WeChat client): makes the handle on the client.
// No WeChat client is installed here, and none pays, unless a test's own call to setClient says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static boolean installed = false;
	static boolean pays = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXClient(context, appId);
	}

	/** For a test's own call only: whether a WeChat client is installed and whether it pays. */
	public static void setClient(boolean installed, boolean pays) {
		WXAPIFactory.installed = installed;
		WXAPIFactory.pays = pays;
	}
}
