package com.evdevel.beebox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdevel.beebox.activity.online.PayFailActivity;
import com.evdevel.beebox.activity.online.PaySuccessActivity;
import com.evdevel.beebox.pay.wechat.WechatHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付结果：the screen that the WeChat client starts with the result of a pay; it opens
 * PaySuccessActivity or PayFailActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** What is being paid (2 an order) and its amount, set by the paying screen before the pay. */
	public static int KEY_WECHAT_TYPE;
	public static String KEY_WECHAT_AMOUNT;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WechatHelper.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent() would still return the intent that first created the screen.
		setIntent(intent);
		// Reuses the api from onCreate, so a new intent is handled by the same instance.
		api.handleIntent(intent, this);
	}

	/**
	 * Results of other commands start no screen, but this screen still finishes, so it never stays
	 * open behind the app.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			startActivity(new Intent(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? PaySuccessActivity.class : PayFailActivity.class));
		}
		finish();
	}
}
