/*
 * Fills the courier screen's recipient section from the user's contact list. The first entry
 * marked preferred becomes addressee, its name, phone and address are shown, and the hint is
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
class RecipientListListener implements Response.Listener<JsonResult> {

	private final CourierServiceActivity activity;

	RecipientListListener(CourierServiceActivity activity) {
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
				activity.addressee = dto;
				activity.addresseeHint.setVisibility(View.GONE);
				activity.addresseeInfoLayout.setVisibility(View.VISIBLE);
				activity.addresseeName.setText(dto.username);
				activity.addresseePhone.setText(dto.phone);
				// The region's "|" separators are dropped and the address appended; region "A|B"
				// with address "C" shows "ABC".
				activity.addresseeAddress.setText(dto.region.replace("|", "") + dto.address);
				// A region containing 广州 hides the weight row and calls showYzExpressOnly. Any
				// other region shows the weight row and calls showEmsAndSfExpress.
				if (dto.region.contains("广州")) {
					activity.hideWeightLayout();
					activity.showYzExpressOnly();
				} else {
					activity.showWeightLayout();
					activity.showEmsAndSfExpress();
				}
				break;
			}
		}
	}
}
