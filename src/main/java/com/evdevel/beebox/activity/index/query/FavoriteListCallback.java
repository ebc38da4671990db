/*
 * Looks through the server's list of followed parcels for this mail number, then sets the
 * activity's right button to follow or unfollow and makes the button visible.
 */
package com.evdevel.beebox.activity.index.query;

import android.view.View;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dto.FavPostDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's followed parcels for QueryOtherOrderDetailActivity: its right button shows whether
 * the mail is followed.
 */
class FavoriteListCallback implements Response.Listener<JsonResult> {

    private final QueryOtherOrderDetailActivity activity;
    private final String mailNo;

    FavoriteListCallback(QueryOtherOrderDetailActivity activity, String mailNo) {
        this.activity = activity;
        this.mailNo = mailNo;
    }

    @Override
    public void onResponse(JsonResult response) {
        // On failure, the button's text and visibility are left as they were.
        if (!response.checkStatusOk()) {
            return;
        }
        // Starts as follow and changes to unfollow only when some entry's object id equals mailNo;
        // for example, ids A and B with mailNo B give unfollow.
        int label = R.string.attention;
        List<FavPostDto> list = response.get(new TypeToken<ArrayList<FavPostDto>>() {
        });
        // A null list is treated as empty, which keeps the follow label.
        for (FavPostDto dto : list == null ? new ArrayList<FavPostDto>() : list) {
            if (dto.object != null && CheckUtil.checkEquels(mailNo, dto.object._id)) {
                label = R.string.cancel_attention_text;
            }
        }
        activity.rightBtn.setText(activity.getString(label));
        activity.rightBtn.setVisibility(View.VISIBLE);
    }
}
