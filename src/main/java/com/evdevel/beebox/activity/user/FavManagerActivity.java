/*
 * Lists the user's saved beeboxes and lets each be removed. onCreate binds FavAdapter to data with
 * emptyTv as the empty view, then requests the list. favList refills data from the answer. Each
 * row's cancel button calls favDelete, which removes that entry only after the server reports
 * success.
 */
package com.evdevel.beebox.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.FavBeeboxDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的蜜蜂箱：列表与取消关注
 */
public class FavManagerActivity extends BasicActivity {

	@ViewInject(id = R.id.favListView)
	private ListView favListView;
	@ViewInject(id = R.id.emptyTv)
	private TextView emptyTv;
	/**
	 * Passed to the adapter at creation; both requests change this list in place and then call
	 * notifyDataSetChanged.
	 */
	private List<FavBeeboxDto> data = new ArrayList<FavBeeboxDto>();
	private FavAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_manager_layout);
		initTitleBar("");
		adapter = new FavAdapter(context, data);
		favListView.setAdapter(adapter);
		// emptyTv shows whenever the adapter has no rows, including while the first request is
		// pending.
		favListView.setEmptyView(emptyTv);
		favList();
	}

	private void favList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", ContantsUtil.BEEBOX_TYPE);
		loading.show();
		addSecRequest(params, ContantsUtil.FAV_LIST, new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					data.clear();
					for (FavBeeboxDto fav : response.get(new TypeToken<ArrayList<FavBeeboxDto>>() {
					})) {
						// Entries without an object are dropped, since holderView and favDelete
						// read fields of fav.object.
						if (fav.object != null) {
							data.add(fav);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast("查询失败");
				}
			}
		});
	}

	private void favDelete(final FavBeeboxDto fav) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", ContantsUtil.BEEBOX_TYPE);
		params.put("oid", fav.object._id);
		addSecRequest(params, ContantsUtil.FAV_DEL, new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				if (response.checkStatusOk()) {
					// Removes the row's own instance, and the list is redrawn. On failure the row
					// stays and a toast shows.
					data.remove(fav);
					adapter.notifyDataSetChanged();
				} else {
					showToast("取消失败");
				}
			}
		});
	}

	class FavAdapter extends MBaseAdapter {

		FavAdapter(Context context, List<?> data) {
			super(context, data, R.layout.item_fav_beebox);
		}

		@Override
		protected void newView(View view) {
		}

		@Override
		protected void holderView(View view, Object itemObject) {
			final FavBeeboxDto fav = (FavBeeboxDto) itemObject;
			((TextView) view.findViewById(R.id.favName)).setText(fav.object.name);
			((TextView) view.findViewById(R.id.favAddress)).setText(fav.object.address);
			// A fresh listener is set on each bind, so a reused row view deletes the item it
			// currently shows.
			view.findViewById(R.id.favCancelBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favDelete(fav);
				}
			});
		}
	}
}
