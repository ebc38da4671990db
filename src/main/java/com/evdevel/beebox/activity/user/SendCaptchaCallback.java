package com.evdevel.beebox.activity.user;

import com.android.volley.Response;
import com.evdevel.beebox.dto.CaptchaDto;
import com.evdevel.beebox.dto.JsonResult;

/** The captcha went to the card's phone: its salt is kept and the send button counts down. */
class SendCaptchaCallback implements Response.Listener<JsonResult> {

	private final MonthCardBindActivity activity;

	SendCaptchaCallback(MonthCardBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		// This does not dismiss any loading dialog.
		if (!result.checkStatusOk()) {
			activity.errorTips.setText("获取验证码失败");
			return;
		}
		activity.captchaDto = result.get(CaptchaDto.class);
		// A refused send starts no countdown. Each success makes and starts a new timer.
		activity.countDownTimer = activity.new CaptchaCountDown();
		activity.countDownTimer.start();
	}
}
