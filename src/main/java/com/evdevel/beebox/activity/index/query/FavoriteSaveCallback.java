/*
 * Handles the server's answer to following a parcel: it hides the loading dialog and, on success,
 * sets the activity's right button to the unfollow label; on failure it shows a message and the
 * label stays as it was.
 */
package com.evdevel.beebox.activity.index.query;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dto.JsonResult;

/**
 * The answer of /favorite/save for QueryOtherOrderDetailActivity: followed, its button now unfollows.
 */
class FavoriteSaveCallback implements Response.Listener<JsonResult> {

    private final QueryOtherOrderDetailActivity activity;

    FavoriteSaveCallback(QueryOtherOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonResult response) {
        activity.loading.dismiss();
        if (response.checkStatusOk()) {
            activity.rightBtn.setText(activity.getString(R.string.cancel_attention_text));
        } else {
            activity.showToast("关注失败");
        }
    }
}
