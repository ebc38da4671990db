/*
 * Lets the user submit a posted item into a beebox. The item's fields come from the launching
 * Intent, and the start and end day/time fields are seeded from the clock. The box is chosen from
 * a nearby-location lookup, from the favourites list, or from the map screen's result, and its id
 * is kept in hid. The day and time dialogs write to the four TextViews only after checking against
 * today, the current minute and the other bound. pickingEnd, set by onClick before a dialog opens,
 * tells the dialogs which bound is being edited. commit sends everything, and the reply swaps the
 * form for a success or failure panel.
 */
package com.evdevel.beebox.activity.index.mail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.index.mail.adapter.BeeboxListAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.DayDialog;
import com.evdevel.beebox.dialog.TimeDialog;
import com.evdevel.beebox.dto.FavBeeboxDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.Result;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.tool.AMapUtil;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.NListView;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeeboxSenderActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.reasonTv)
	private TextView reasonTv;

	@ViewInject(id = R.id.idTv)
	private TextView idTv;

	@ViewInject(id = R.id.startTimeDayTv)
	private TextView startTimeDayTv;

	@ViewInject(id = R.id.startTimeTimeTv)
	private TextView startTimeTimeTv;

	@ViewInject(id = R.id.endTimeDayTv)
	private TextView endTimeDayTv;

	@ViewInject(id = R.id.endTimeTimeTv)
	private TextView endTimeTimeTv;

	@ViewInject(id = R.id.selectedBeeboxTv)
	private TextView selectedBeeboxTv;

	@ViewInject(id = R.id.beeboxNameTv)
	private TextView beeboxNameTv;

	@ViewInject(id = R.id.beeboxAddressTv)
	private TextView beeboxAddressTv;

	@ViewInject(id = R.id.beeboxListLy)
	private LinearLayout beeboxListLy;

	@ViewInject(id = R.id.beeboxListView)
	private NListView beeboxListView;

	@ViewInject(id = R.id.selectLocationIB)
	private ImageButton selectLocationIB;

	@ViewInject(id = R.id.successTv)
	private TextView successTv;

	@ViewInject(id = R.id.failTv)
	private TextView failTv;

	@ViewInject(id = R.id.successLy)
	private LinearLayout successLy;

	@ViewInject(id = R.id.failLy)
	private LinearLayout failLy;

	@ViewInject(id = R.id.contentLy)
	private ScrollView contentLy;

	private DayDialog dayDialog;
	private TimeDialog timeDialog;

	private List<ServiceDto> dtos;
	private BeeboxListAdapter adapter;

	/**
	 * id, sid, rid, name and note come from the Intent extras and are passed unchanged into
	 * commit's request.
	 */
	private String id;
	private String sid;
	private String rid;
	private String name;
	private String note;
	private int box;
	/**
	 * The favourites row currently flagged as selected; onItemClick clears the flag on the
	 * previous row before flagging a new one.
	 */
	private ServiceDto selectedBeeBox;
	private Resources res;
	private Double price;
	private String size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_beebox_sender_layout);
		res = getResources();
		initTitleBar("提交");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			sid = bundle.getString("sid");
			rid = bundle.getString("rid");
			name = bundle.getString("name");
			note = bundle.getString("note");
			// Both lookups fall back to zero when the key is absent: box gets 0, and price gets
			// 0.0, boxed into the Double.
			box = bundle.getInt("box", 0);
			price = bundle.getDouble("price");
			size = bundle.getString("size");
		}
		initActivity();
	}

	private void initActivity() {
		startTimeDayTv.requestFocus();
		// The list and adapter are built here in onCreate so that favList, called from onResume
		// after onCreate, has a list to clear and refill.
		dtos = new ArrayList<ServiceDto>();
		adapter = new BeeboxListAdapter(context, dtos);

		initTime();

		idTv.setText(id);
		// Both resources are format patterns into which the item id is substituted.
		successTv.setText(String.format(res.getString(R.string.post_submit_success_text), id));
		failTv.setText(String.format(res.getString(R.string.post_submit_fail_text), id));
		startTimeDayTv.setOnClickListener(this);
		startTimeTimeTv.setOnClickListener(this);
		endTimeDayTv.setOnClickListener(this);
		endTimeTimeTv.setOnClickListener(this);
		selectLocationIB.setOnClickListener(this);
		// The base class's title-bar buttons are routed to onClick, which tells them apart by the
		// titlebar_rightBtn and titlebar_backBtn ids.
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		dayDialog = new DayDialog(this, "请选择日期", 2100);
		timeDialog = new TimeDialog(this, "请选择时间");

		dayDialog.setCallBack(new DayDialog.CallBack() {

			@Override
			public boolean callBack(int year, int month, int day) {
				// formatNum pads each part so the string matches compareDate's yyyy-MM-dd pattern.
				String selectedDay = formatNum(year) + "-" + formatNum(month) + "-" + formatNum(day);
				// flag > 0 means today is after the picked day, so past days are refused.
				int flag = compareDate(getCurrentDate(), selectedDay);
				if (flag > 0) {
					showToast("日期不能小于今天");
				} else {
					// pickingEnd is set by onClick just before the dialog opens: true means the
					// end field is being edited, false the start field. A day that makes both days
					// equal is refused too when the end time is not later than the start time.
					boolean late = compareTime(startTimeTimeTv.getText().toString(), endTimeTimeTv.getText().toString()) >= 0;
					if (pickingEnd) {
						// s > 0 means the start day is after the picked end day. Example: start
						// and end times both 10:30 give late = true, so ending on the start day is
						// refused.
						int s = compareDate(startTimeDayTv.getText().toString(), selectedDay);
						if (s > 0 || s == 0 && late) {
							showToast(s > 0 ? "结束日期必须大于开始日期" : "结束时间必须大于开始时间");
						} else {
							endTimeDayTv.setText(selectedDay);
						}
					} else {
						int e = compareDate(selectedDay, endTimeDayTv.getText().toString());
						if (e > 0 || e == 0 && late) {
							showToast(e > 0 ? "开始日期必须小于结束日期" : "开始时间必须小于结束时间");
						} else {
							startTimeDayTv.setText(selectedDay);
						}
					}
				}
				return true;
			}
		});
		timeDialog.setCallBack(new TimeDialog.CallBack() {

			@Override
			public boolean callBack(int hour, int mini) {
				String selectedTime = formatNum(hour) + ":" + formatNum(mini);
				// When the day of the field being edited is today, the picked time must not be
				// earlier than the current minute.
				int currentDate = compareDate(getCurrentDate(), endTimeDayTv.getText().toString());
				if (pickingEnd && currentDate == 0) {
					int checkCurretTime = compareTime(getCurrentTime(), selectedTime);
					if (checkCurretTime > 0) {
						showToast("不能小于当前时间");
						return true;
					}
				}
				currentDate = compareDate(getCurrentDate(), startTimeDayTv.getText().toString());
				if (!pickingEnd && currentDate == 0) {
					int checkCurretTime = compareTime(getCurrentTime(), selectedTime);
					if (checkCurretTime > 0) {
						showToast("不能小于当前时间");
						return true;
					}
				}
				// The two shown days are compared, and the picked time is checked against the
				// other bound only when they are equal. Example: start 09:00, picked end 09:00
				// gives compareTime 0, which is >= 0, so it is refused.
				int date = compareDate(startTimeDayTv.getText().toString(), endTimeDayTv.getText().toString());
				if (pickingEnd) {
					if (date == 0) {
						int time = compareTime(startTimeTimeTv.getText().toString(), selectedTime);
						if (time >= 0) {
							showToast("结束时间必须大于开始时间");
							return true;
						}
					}
					endTimeTimeTv.setText(selectedTime);
				} else {
					if (date == 0) {
						int time = compareTime(selectedTime, endTimeTimeTv.getText().toString());
						if (time >= 0) {
							showToast("开始时间必须小于结束时间");
							return true;
						}
					}
					startTimeTimeTv.setText(selectedTime);
				}
				return true;
			}
		});
		beeboxListView.setOnItemClickListener(this);
		beeboxListView.setAdapter(adapter);

		nearlyBeebox();
	}

	private String formatNum(int num) {
		// Pads to two digits: 7 becomes "07", while 12 stays "12".
		return num < 10 ? "0" + num : num + "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Favourites are reloaded each time the screen resumes, including after returning from the
		// map screen.
		favList(ContantsUtil.BEEBOX_TYPE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTimeDayTv:
			// pickingEnd must be set before show() because both dialog callbacks read it to choose
			// which field to validate and write.
			this.pickingEnd = false;
			dayDialog.show();
			break;
		case R.id.startTimeTimeTv:
			this.pickingEnd = false;
			timeDialog.show();
			break;
		case R.id.endTimeDayTv:
			this.pickingEnd = true;
			dayDialog.show();
			break;
		case R.id.endTimeTimeTv:
			this.pickingEnd = true;
			timeDialog.show();
			break;
		case R.id.selectLocationIB:
			Bundle bundle = new Bundle();
			// MapShowActivity is started with an "activity" extra of 1. onActivityResult handles
			// its reply without checking request code 1000, only RESULT_OK.
			bundle.putInt("activity", 1);
			startForResult(bundle, 1000, MapShowActivity.class);
			break;
		case R.id.titlebar_backBtn:
			// From the success panel, back reopens MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
			// which drops activities stacked above an existing MainActivity. From the failure
			// panel it returns to the form; otherwise the screen finishes.
			if (successLy.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			} else if (failLy.getVisibility() == View.VISIBLE) {
				showContentLy();
			} else {
				finish();
			}
			break;
		case R.id.titlebar_rightBtn:
			commit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the title-bar back button so the hardware back key follows the same three cases.
		if (successLy.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		} else if (failLy.getVisibility() == View.VISIBLE) {
			showContentLy();
		} else {
			super.onBackPressed();
		}
	}

	private boolean pickingEnd = false;
	/**
	 * Becomes true only after a location fix that yields both coordinates; nearlyBeebox starts
	 * locating only while it is false.
	 */
	private boolean getLocation = false;

	/**
	 * 比较两个日期
	 * 
	 * @param startDay 开始日期
	 * @param endDay 结束日期
	 * @return 如果startTime 没有 endTime 晚 <0 如果startTime 等于 endTime
	 *         =0 如果startTime 比 endTime 晚 >0
	 */
	private int compareDate(String startDay, String endDay) {
		SimpleDateFormat slp = new SimpleDateFormat("yyyy-MM-dd");
		// The -1 default is also returned when either string fails to parse, so callers then see
		// startDay as earlier than endDay.
		int result = -1;
		try {
			Date s = slp.parse(startDay);
			Date e = slp.parse(endDay);
			result = s.compareTo(e);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * 比较时间
	 * 
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 如果startTime 没有 endTime 晚 <0 如果startTime 等于 endTime
	 *         =0 如果startTime 比 endTime 晚 >0
	 */
	private int compareTime(String startTime, String endTime) {
		// Both strings parse onto the same default day, so only hour and minute decide the order;
		// a parse failure also yields -1.
		SimpleDateFormat slp = new SimpleDateFormat("HH:mm");
		int result = -1;
		try {
			Date s = slp.parse(startTime);
			Date e = slp.parse(endTime);
			result = s.compareTo(e);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	private String getCurrentDate() {
		SimpleDateFormat slp = new SimpleDateFormat("yyyy-MM-dd");
		long current = System.currentTimeMillis();
		return slp.format(new Date(current));
	}

	private String getCurrentTime() {
		SimpleDateFormat slp = new SimpleDateFormat("HH:mm");
		long current = System.currentTimeMillis();
		return slp.format(new Date(current));
	}

	@SuppressLint("SimpleDateFormat")
	private void initTime() {
		// Start is seeded 3 minutes ahead and end 180 minutes ahead. Each value is formatted once
		// and split on "/" into day and time. Example: at 23:00 the start is today 23:03 and the
		// end is the next day 02:00.
		SimpleDateFormat slp = new SimpleDateFormat("yyyy-MM-dd/HH:mm");
		long current = System.currentTimeMillis();
		long start = current + 1000 * 60 * 3;
		long end = current + 1000 * 60 * 180;
		String s = slp.format(new Date(start));
		String e = slp.format(new Date(end));
		startTimeDayTv.setText(s.split("/")[0]);
		endTimeDayTv.setText(e.split("/")[0]);
		startTimeTimeTv.setText(s.split("/")[1]);
		endTimeTimeTv.setText(e.split("/")[1]);
	}

	/**
	 * Rejoins a day and a time into epoch milliseconds and returns 0 when parsing fails; commit
	 * sends nothing if either bound is 0.
	 */
	private long parseTime(String time) {
		SimpleDateFormat slp = new SimpleDateFormat("yyyy-MM-dd/HH:mm");
		long t = 0;
		try {
			Date d = slp.parse(time);
			t = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Id of the chosen box, sent as "hid". It is set by onItemClick, by the nearby lookup or by
	 * the map result, and whichever runs last wins.
	 */
	private String hid;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ServiceDto dto = dtos.get(position);
		// Rows whose state equals "0" are refused; any other state can be selected.
		if (CheckUtil.checkEquels("0", dto.state)) {
			showToast("该箱暂不可用，请选择其它蜜蜂箱");
		} else {
			if (selectedBeeBox != null) {
				selectedBeeBox.selected = false;
			}
			selectedBeeBox = dto;
			selectedBeeBox.selected = true;
			beeboxNameTv.setText(selectedBeeBox.name);
			beeboxAddressTv.setText(selectedBeeBox.address);
			hid = selectedBeeBox.id;
			// Redraws the list so the adapter can reflect the changed selected flags.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 提交
	 */
	private void commit() {
		// Both bounds come from the text fields, which the dialogs have already validated.
		long startTime = parseTime(startTimeDayTv.getText() + "/" + startTimeTimeTv.getText());
		long endTime = parseTime(endTimeDayTv.getText() + "/" + endTimeTimeTv.getText());
		if (startTime != 0 && endTime != 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("sid", sid);
			params.put("rid", rid);
			params.put("name", name);
			params.put("note", note);
			params.put("hid", hid);
			// size is sent under key "box" and price under "fee"; the times are sent as decimal
			// strings of epoch milliseconds.
			params.put("box", size);
			params.put("fee", price);
			params.put("startTime", String.valueOf(startTime));
			params.put("endTime", String.valueOf(endTime));
			loading.show();
			addSecRequest(params, "https://api.example/post/commit", new Response.Listener<JsonResult>() {

				@Override
				public void onResponse(JsonResult response) {
					Log.e("data", JsonUtil.toJson(response));
					loading.dismiss();
					// Two levels are checked: the response envelope, then the inner Result. An
					// inner failure puts the server's message in reasonTv; either failure shows
					// the failure panel.
					if (response.checkStatusOk()) {
						Result rs = response.get(Result.class);
						if (rs.checkStatusOk()) {
							showSuccessLy();
						} else {
							reasonTv.setText(rs.message);
							showFailLy();
						}
					} else {
						showToast("请求失败，请检查网络链接");
						showFailLy();
					}
					// Any reply hides the submit button; showContentLy shows it again when
					// returning to the form from the failure panel.
					rightBtn.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	private void favList(String type) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		addSecRequest(params, "https://api.example/favorite/list", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					// Clearing first keeps repeated onResume calls from duplicating rows.
					// Favourites without an object are skipped, and the rest are converted through
					// toServiceDto.
					dtos.clear();
					List<FavBeeboxDto> list = response.get(new TypeToken<ArrayList<FavBeeboxDto>>() {
					});
					for (FavBeeboxDto fav : list) {
						if (fav.object != null)
							dtos.add(fav.object.toServiceDto());
					}
					listDisplay();
					adapter.notifyDataSetChanged();
				} else {
					showToast("查询失败");
				}
			}
		});
	}

	private void listDisplay() {
		// An empty list hides the list block and switches the heading text to its unselected form.
		if (dtos.size() > 0) {
			beeboxListLy.setVisibility(View.VISIBLE);
			selectedBeeboxTv.setText(res.getString(R.string.selected_beebox_text));
		} else {
			beeboxListLy.setVisibility(View.GONE);
			selectedBeeboxTv.setText(res.getString(R.string.unselect_beebox_text));
		}
	}

	private void nearlyBeebox() {
		if (!getLocation) {
			//开始定位，默认变量
			AMapUtil.getInstance().startLocation(context, new AMapUtil.CallBack() {

				@Override
				public void callBack(boolean state) {
					//结束定位
					AMapUtil.getInstance().stopLocation();
					// The fix counts as successful when both coordinates are non-null; the
					// callback's state argument is not consulted.
					if (AMapUtil.getInstance().getGeoLat() != null && AMapUtil.getInstance().getGeoLng() != null) {
						getLocation = true;
						loading.show();
						//定位成功后请求附近蜜蜂箱
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("distance", 1);
						params.put("latitude", AMapUtil.getInstance().getGeoLat() + "");
						params.put("longitude", AMapUtil.getInstance().getGeoLng() + "");
						addSecRequest(params, "https://api.example/hive/findByPosition", new Response.Listener<JsonResult>() {

							@Override
							public void onResponse(JsonResult response) {
								loading.dismiss();
								if (response.checkStatusOk()) {
									// This local list shadows the field, so nearby results never
									// enter the favourites list. The first box with state "1"
									// fills the name, address and hid fields, then returns.
									List<ServiceDto> dtos = response.get(new TypeToken<List<ServiceDto>>() {
									});
									if (dtos != null && dtos.size() > 0) {
										for (ServiceDto dto : dtos) {
											if (CheckUtil.checkEquels("1", dto.state)) {
												beeboxNameTv.setText(dto.name);
												beeboxAddressTv.setText(dto.address);
												hid = dto.id;
												return;
											}
										}
										showToast("附近无可用的蜜蜂箱");
									} else {
										showToast("附近无可用的蜜蜂箱");
									}
								} else {
									showToast("请求失败，请检查网络链接");
								}
							}
						});
					} else {
						showToast("定位失败");
					}
				}
			});
		}
	}

	private void showSuccessLy() {
		contentLy.setVisibility(View.GONE);
		successLy.setVisibility(View.VISIBLE);
	}

	private void showFailLy() {
		contentLy.setVisibility(View.GONE);
		failLy.setVisibility(View.VISIBLE);
	}

	private void showContentLy() {
		contentLy.setVisibility(View.VISIBLE);
		failLy.setVisibility(View.GONE);
		// Only the failure panel is hidden, since this runs only while it is showing. The submit
		// button hidden by commit's reply is restored.
		rightBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The map screen's "service" extra is cast to ServiceDto and becomes the chosen
				// box, and favourites are then reloaded.
				ServiceDto dto = (ServiceDto) bundle.getSerializable("service");
				hid = dto.id;
				beeboxNameTv.setText(dto.name);
				beeboxAddressTv.setText(dto.address);
				favList(ContantsUtil.BEEBOX_TYPE);
			}
		}
	}
}
