/*
 * Handles the server's answer to removing a follow: it hides the loading dialog and, on success,
 * sets the activity's right button back to the follow label; on failure it shows a message.
 */
package com.evdevel.beebox.activity.index.query;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dto.JsonResult;

/**
 * The answer of /favorite/delete for QueryOtherOrderDetailActivity: unfollowed, its button now follows.
 */
class FavoriteDeleteCallback implements Response.Listener<JsonResult> {

    private final QueryOtherOrderDetailActivity activity;

    FavoriteDeleteCallback(QueryOtherOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonResult response) {
        activity.loading.dismiss();
        if (response.checkStatusOk()) {
            activity.rightBtn.setText(activity.getString(R.string.attention));
        } else {
            activity.showToast("删除失败");
        }
    }
}
