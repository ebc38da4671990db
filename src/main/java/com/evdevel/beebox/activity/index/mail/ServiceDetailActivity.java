/*
 * Shows one service point passed in as a serialized "service" extra. From here the user can open
 * navigation to it, return it as the chosen point, or toggle it as a favourite. The favourite
 * button only flips its own text and background while the screen is open. The change is sent to
 * the server when the screen is left, by comparing the button text with isContains, the state on
 * arrival. The title back button, the system back key and the use button all commit it this way,
 * and each commit sets the static refresh flag for other screens to read.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.BNavigatorActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.FavBeeboxDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 详情
 */
public class ServiceDetailActivity extends BasicActivity implements View.OnClickListener {

	/** 是否需要刷新 */
	public static boolean refresh = false;

	@ViewInject(id = R.id.name)
	private TextView name;

	@ViewInject(id = R.id.address)
	private TextView address;

	@ViewInject(id = R.id.phone)
	private TextView phone;

	@ViewInject(id = R.id.map_btn)
	private Button mapBtn;

	@ViewInject(id = R.id.use_btn)
	private Button useBtn;

	@ViewInject(id = R.id.fav_btn)
	private Button favBtn;

	private Resources res;
	private ServiceDto service;
	/**
	 * Favourite state when the screen opened, or as found by favList. On leaving it is compared
	 * with the button text to choose between save, delete or nothing.
	 */
	private boolean isContains = false;

	/**
	 * Name text colours: the first is used when the title extra equals the bee box detail string,
	 * the second otherwise.
	 */
	private ColorStateList beeboxCsl;
	private ColorStateList dotCsl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		res = getResources();
		beeboxCsl = res.getColorStateList(R.color.main_color);
		dotCsl = res.getColorStateList(R.color.dot_color);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			service = (ServiceDto) bundle.getSerializable("service");
			// Opened from the map, the point cannot be returned as a result, and the favourite
			// button is hidden too when the point is not a bee box.
			if (bundle.getBoolean("fromMap", false)) {
				useBtn.setVisibility(View.GONE);
				if (!service.isBeebox) {
					favBtn.setVisibility(View.GONE);
				}
			}
			// Opened from the favourites list, only the use button is hidden.
			if (bundle.getBoolean("fromFav", false)) {
				useBtn.setVisibility(View.GONE);
			}
			String title = bundle.getString("title");
			if (CheckUtil.checkEquels(title, res.getString(R.string.bee_box_detail))) {
				name.setTextColor(beeboxCsl);
			} else {
				name.setTextColor(dotCsl);
			}
			// The title extra only picks the name colour above; the bar always shows this fixed
			// title.
			title = "周边服务点";
			initTitleBar(title, false);
			initActivity();
		} else {
			// With no extras an empty service is kept and initActivity is not run, so no texts or
			// click listeners are set.
			service = new ServiceDto();
		}
	}

	/**
	 * 初始化事件
	 */
	private void initActivity() {
		useBtn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
		favBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		name.setText(service.name);
		address.setText(String.format(res.getString(R.string.beebox_address), service.address));
		phone.setText(String.format(res.getString(R.string.beebox_phone), service.phone));
		// A service already marked favourite starts in the cancel state, so leaving without
		// touching the button sends nothing.
		if (service.favorite) {
			favBtn.setBackgroundResource(R.drawable.gray_btn_bg);
			favBtn.setText(res.getString(R.string.cancel_fav));
			isContains = true;
		}
		// State "0" relabels the use button, and onClick later detects the unusable case by this
		// label text, not by the state field.
		if (CheckUtil.checkEquels("0", service.state)) {
			useBtn.setText(res.getString(R.string.unuser_able));
			useBtn.setBackgroundResource(R.drawable.gray_btn_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_btn:
			// Passes the position elements in the order 1 then 0, together with the whole service.
			BNavigatorActivity
					.startBNavigator(context, service.name, service.position[1], service.position[0], service);
			break;
		case R.id.use_btn:
			if (CheckUtil.checkEquels(useBtn.getText(), res.getString(R.string.unuser_able))) {
				showToast("该箱暂不可用，请选择其它蜜蜂箱");
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller gets the whole service back under the same "service" key the screen
				// was opened with.
				bundle.putSerializable("service", service);
				intent.putExtras(bundle);
				// Leaves through onBackPressed, so a favourite change is committed as on back.
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
			break;
		case R.id.fav_btn:
			// Favouriting needs a logged-in phone number; without one the button does not change.
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				showToast("请先登录");
				return;
			}
			// Tapping twice returns the button to its starting text, so leaving then sends no
			// request.
			if (CheckUtil.checkEquels(favBtn.getText(), res.getString(R.string.fav))) {
				favBtn.setBackgroundResource(R.drawable.gray_btn_bg);
				favBtn.setText(res.getString(R.string.cancel_fav));
			} else {
				favBtn.setBackgroundResource(R.drawable.button_bg);
				favBtn.setText(res.getString(R.string.fav));
			}
			break;
		// Save if the user turned the favourite on, delete if they turned it off, and do nothing
		// if it is unchanged. refresh tells other screens to reload. This logic is the same as
		// onBackPressed (which the use button goes through too), so change both together.
		case R.id.titlebar_backBtn:
			if (CheckUtil.checkEquels(favBtn.getText(), res.getString(R.string.cancel_fav))) {
				if (!isContains) {
					favSave(service.id, ContantsUtil.BEEBOX_TYPE);
					refresh = true;
				}
			} else {
				if (isContains) {
					favDelete(service.id, ContantsUtil.BEEBOX_TYPE);
					refresh = true;
				}
			}
			// finish is used here instead of onBackPressed, so the commit above is not run a
			// second time.
			finish();
			break;
		}

	}

	/**
	 * Mirrors the title-bar back branch, so the system back key and the use button commit the
	 * favourite change too.
	 */
	@Override
	public void onBackPressed() {
		if (CheckUtil.checkEquels(favBtn.getText(), res.getString(R.string.cancel_fav))) {
			if (!isContains) {
				favSave(service.id, ContantsUtil.BEEBOX_TYPE);
				refresh = true;
			}
		} else {
			if (isContains) {
				favDelete(service.id, ContantsUtil.BEEBOX_TYPE);
				refresh = true;
			}
		}
		// The commit runs before super, so the request is queued before the activity goes away.
		super.onBackPressed();
	}

	/**
	 * 收藏
	 * @param oid
	 * @param type
	 */
	private void favSave(String oid, String type) {
		// The request carries only the object id and type. A failed status shows a toast, but the
		// button is not reverted.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oid", oid);
		params.put("type", type);
		addSecRequest(params, "https://api.example/favorite/save", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				if (!response.checkStatusOk()) {
					showToast("收藏失败");
				}
			}
		});
	}

	/**
	 * 取消收藏
	 * @param oid
	 * @param type
	 */
	private void favDelete(String oid, String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("oid", oid);
		// Same shape as favSave, against the delete endpoint; a failure only shows a toast.
		addSecRequest(params, "https://api.example/favorite/delete", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				if (!response.checkStatusOk()) {
					showToast("取消失败");
				}
			}
		});
	}

	/**
	 * 获取收藏
	 */
	private void favList(String type) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		addSecRequest(params, "https://api.example/favorite/list", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					// The button is marked when any returned favourite's object id equals this
					// service's id. Entries without an object are skipped, and the loop stops at
					// the first match.
					List<FavBeeboxDto> list = response.get(new TypeToken<ArrayList<FavBeeboxDto>>() {
					});
					for (FavBeeboxDto fav : list) {
						if (fav.object != null
								&& CheckUtil.checkEquels(fav.object._id, service.id)) {
							favBtn.setBackgroundResource(R.drawable.gray_btn_bg);
							favBtn.setText(res.getString(R.string.has_fav));
							isContains = true;
							break;
						}
					}
				}
			}
		});
	}
}
