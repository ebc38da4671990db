package com.evdevel.beebox.activity.user;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;

/** A right captcha goes on to binding the card; a wrong one is told on the screen. */
class ValidateCaptchaCallback implements Response.Listener<JsonResult> {

	private final MonthCardBindActivity activity;

	ValidateCaptchaCallback(MonthCardBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		// Only a refusal dismisses the loading dialog. On success it stays up through binding, and
		// RegisterCallback dismisses it.
		if (!result.checkStatusOk()) {
			activity.loadingDialog.dismiss();
			activity.errorTips.setText("验证码错误");
			return;
		}
		MonthCardBindActivity.register(activity);
	}
}
