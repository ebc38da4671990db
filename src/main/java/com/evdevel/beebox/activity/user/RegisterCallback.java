package com.evdevel.beebox.activity.user;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.KeyDto;
import com.evdevel.beebox.utils.ContantsUtil;

/** The card is bound, and its phone's account is now logged in: the screen closes; a refusal is told on the screen. */
class RegisterCallback implements Response.Listener<JsonResult> {

	private final MonthCardBindActivity activity;

	RegisterCallback(MonthCardBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		// The loading dialog stays up from the captcha check until here, so it is dismissed on
		// both outcomes.
		activity.loadingDialog.dismiss();
		if (!result.checkStatusOk()) {
			activity.errorTips.setText("绑定失败");
			return;
		}
		// The answer's session replaces the current one, and the logged-in phone becomes the
		// card's phone field.
		activity.saveKeyDto(result.get(KeyDto.class));
		ContantsUtil.userPhone = activity.cardPhoneEdit.getText().toString().trim();
		activity.preference.putString("user_phone", ContantsUtil.userPhone);
		activity.showToast("绑定成功");
		activity.finish();
	}
}
