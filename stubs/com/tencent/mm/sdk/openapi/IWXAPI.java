// Stand-in for the WeChat SDK (billing through the WeChat client): the app's handle on the client.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands the request to the WeChat client; false when it cannot take it. */
	boolean sendReq(BaseReq req);

	/** Reads the client's answer that started the app's entry screen and gives it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
