/*
 * Fills the self-service screen's sender section from the user's contact list. The first entry
 * marked preferred becomes senderDto, its name, phone and address are shown, and the hint is
 * hidden. Without a preferred entry, the section is left as it was.
 */
package com.evdevel.beebox.activity.online;

import android.view.View;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Shows the user's default sender. */
class SenderListCallback implements Response.Listener<JsonResult> {

	private final SelfServiceActivity activity;

	SenderListCallback(SelfServiceActivity activity) {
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
				activity.senderDto = dto;
				activity.senderHintView.setVisibility(View.GONE);
				activity.senderInfoLayout.setVisibility(View.VISIBLE);
				activity.senderNameView.setText(dto.username);
				activity.senderPhoneView.setText(dto.phone);
				// Region "A|B" with address "C" shows as "ABC": separators dropped, address
				// appended.
				activity.senderAddressView.setText(dto.region.replace("|", "") + dto.address);
				break;
			}
		}
	}
}
