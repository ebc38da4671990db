/*
 * Fills the self-service screen's recipient section from the user's contact list. The first entry
 * marked preferred becomes addresseeDto, its name, phone and address are shown, and the hint is
 * hidden. With no preferred entry, nothing changes.
 */
package com.evdevel.beebox.activity.online;

import android.view.View;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Shows the user's default recipient, with the weight and carriers that its region allows. */
class RecipientListCallback implements Response.Listener<JsonResult> {

	private final SelfServiceActivity activity;

	RecipientListCallback(SelfServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JsonResult result) {
		activity.loading.dismiss();
		if (!result.checkStatusOk()) {
			activity.showToast("请求失败，请检查网络链接");
			return;
		}
		for (SenderDto dto : result.get(new TypeToken<List<SenderDto>>() {})) {
			if (dto.preferred) {
				activity.addresseeDto = dto;
				activity.addresseeHintView.setVisibility(View.GONE);
				activity.addresseeInfoLayout.setVisibility(View.VISIBLE);
				activity.addresseeNameView.setText(dto.username);
				activity.addresseePhoneView.setText(dto.phone);
				// The region's "|" separators are dropped and the address appended; region "A|B"
				// with address "C" shows "ABC".
				activity.addresseeAddressView.setText(dto.region.replace("|", "") + dto.address);
				// A region containing 广州 hides the weight row and calls showStandardExpressOnly.
				// Any other region shows the weight row and calls showEmsAndSfExpress.
				if (dto.region.contains("广州")) {
					activity.hideWeightLayout();
					activity.showStandardExpressOnly();
				} else {
					activity.showWeightLayout();
					activity.showEmsAndSfExpress();
				}
				break;
			}
		}
	}
}
