/*
 * Refreshes the coupon screen's list. On success the coupons list is cleared, refilled from the
 * answer, and the adapter redrawn. On failure only a toast shows, and the old entries stay.
 */
package com.evdevel.beebox.activity.user;

import com.android.volley.Response;
import com.evdevel.beebox.dto.CouponDto;
import com.evdevel.beebox.dto.JsonResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Lists the user's coupons. */
class CouponListCallback implements Response.Listener<JsonResult> {

	private final CouponActivity activity;

	CouponListCallback(CouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("请求失败，请检查网络链接");
			return;
		}
		activity.coupons.clear();
		activity.coupons.addAll(result.get(new TypeToken<List<CouponDto>>() {}));
		activity.adapter.notifyDataSetChanged();
	}
}
