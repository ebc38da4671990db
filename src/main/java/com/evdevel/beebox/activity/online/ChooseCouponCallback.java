/*
 * Answers the request that applies a chosen rule to the order on the rule screen. On failure it
 * only toasts and the screen stays open. On success it closes through finishResult, returning the
 * server's RuleResponse as JSON.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.RuleResponse;
import com.evdevel.beebox.dto.order.RuleDto;

/** The rule now applies to the order: the screen hands back the order's rule and fee. */
class ChooseCouponCallback implements Response.Listener<JsonResult> {

	private final RuleActivity activity;
	private final RuleDto dto;

	ChooseCouponCallback(RuleActivity activity, RuleDto dto) {
		this.activity = activity;
		this.dto = dto;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("该优惠券不可用");
			return;
		}
		activity.showToast("已使用" + dto.ruleName);
		// dto is only used for the toast's name. The "rule" extra is built from the server's
		// answer.
		activity.finishResult(new Intent().putExtra("rule", JsonUtil.toJson(result.get(RuleResponse.class))));
	}
}
