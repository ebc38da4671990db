/*
 * Answers the coupon choice sent by CouponActivity.chooseCoupon. Success closes the coupon screen;
 * failure toasts and leaves it open.
 */
package com.evdevel.beebox.activity.user;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;

/** The chosen coupon was taken: the list closes. */
class ChooseCouponCallback implements Response.Listener<JsonResult> {

	private final CouponActivity activity;

	ChooseCouponCallback(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("该优惠券不可用");
			return;
		}
		activity.finish();
	}
}
