// Stand-in for the WeChat SDK (billing through the WeChat client): the client as WXAPIFactory sets it.
// A pay request it takes is answered as the client would: it starts the app's
// <package>.wxapi.WXPayEntryActivity with the result (paid, or cancelled when the client does not pay).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXClient implements IWXAPI {

	private static final String TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private final Context context;
	private String appId;

	WXClient(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		if (!WXAPIFactory.installed) {
			return false;
		}
		this.appId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return WXAPIFactory.installed;
	}

	/**
	 * Any installed client counts as supporting the API here, unlike the WeChat SDK, which checks
	 * the client's version.
	 */
	@Override
	public boolean isWXAppSupportAPI() {
		return WXAPIFactory.installed;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!WXAPIFactory.installed || !(req instanceof PayReq)) {
			return false;
		}
		PayReq pay = (PayReq) req;
		if (TextUtils.isEmpty(pay.appId) || !pay.appId.equals(appId) || TextUtils.isEmpty(pay.prepayId)) {
			return false;
		}
		Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
		answer.putExtra(ERR_CODE, WXAPIFactory.pays ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
		return true;
	}
}
