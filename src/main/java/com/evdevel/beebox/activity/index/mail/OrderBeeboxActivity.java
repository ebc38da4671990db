/*
 * Lets the user pick a start and end day and time and a beebox for an order. onCreate fills the
 * four date and time text views with defaults, wires the two dialogs, and then starts two
 * independent lookups: the favourites list that feeds the list view, and a location search that
 * preselects a nearby available box. The text views themselves hold the chosen interval. The
 * dialog callbacks read them, check a new pick against today, the clock and the other end, and
 * write only when every check passes. The chosen box's id lands in hid, from a list tap, the
 * location search or the map screen's result.
 */
package com.evdevel.beebox.activity.index.mail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.index.mail.adapter.BeeboxListTwoAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.DayDialog;
import com.evdevel.beebox.dialog.TimeDialog;
import com.evdevel.beebox.dto.FavBeeboxDto;
import com.evdevel.beebox.dto.JsonResult;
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

@SuppressLint("SimpleDateFormat")
public class OrderBeeboxActivity extends BasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Resources res;
	@ViewInject(id = R.id.startTimeDayTv)
	private TextView startTimeDayTv;
	@ViewInject(id = R.id.startTimeTimeTv)
	private TextView startTimeTimeTv;
	@ViewInject(id = R.id.endTimeDayTv)
	private TextView endTimeDayTv;
	@ViewInject(id = R.id.endTimeTimeTv)
	private TextView endTimeTimeTv;
	@ViewInject(id = R.id.beeboxListView)
	private NListView beeboxListView;
	@ViewInject(id = R.id.beeboxNameTv)
	private TextView beeboxNameTv;
	@ViewInject(id = R.id.beeboxAddressTv)
	private TextView beeboxAddressTv;
	@ViewInject(id = R.id.selectLocationIB)
	private ImageButton selectLocationIB;
	@ViewInject(id = R.id.beeboxListLy)
	private LinearLayout beeboxListLy;

	/**
	 * Set by onClick just before a dialog is shown. The single day callback and the single time
	 * callback read it to decide whether they edit the start fields or the end fields.
	 */
	private boolean pickingEnd = false;

	private DayDialog dayDialog;
	private TimeDialog timeDialog;
	/**
	 * The adapter holds this same list by reference, so favList refills it in place and then
	 * notifies the adapter rather than replacing it.
	 */
	private List<ServiceDto> dtos;
	private BeeboxListTwoAdapter adapter;

	private int box;
	/**
	 * Id of the chosen box; it is overwritten by whichever of a list tap, the nearby lookup or the
	 * map result comes last.
	 */
	private String hid;
	private String id;
	private String name;
	private String note;
	private String rid;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_beebox_layout);
		res = getResources();
		initTitleBar("");
		getIntent().getExtras();
		initActivity();
	}

	private void initActivity() {
		startTimeDayTv.requestFocus();
		dtos = new ArrayList<ServiceDto>();
		adapter = new BeeboxListTwoAdapter(context, dtos);
		beeboxListView.setAdapter(adapter);
		// Defaults must be in the text views before any dialog can open, because both callbacks
		// parse those texts.
		initTime();
		startTimeDayTv.setOnClickListener(this);
		startTimeTimeTv.setOnClickListener(this);
		endTimeDayTv.setOnClickListener(this);
		endTimeTimeTv.setOnClickListener(this);
		selectLocationIB.setOnClickListener(this);

		dayDialog = new DayDialog(this, "请选择日期", 2100);
		timeDialog = new TimeDialog(this, "请选择时间");
		dayDialog.setCallBack(new DayDialog.CallBack() {

			@Override
			public boolean callBack(int year, int month, int day) {
				String selectedDay = formatNum(year) + "-"
						+ formatNum(month) + "-" + formatNum(day);
				// A day earlier than today is rejected. Returning true in every branch, even after
				// a toast, is what the dialog is handed back, so rejection is shown only by the
				// toast and by the text view being left unchanged.
				// A day that makes both days equal is refused too when the end time is not later
				// than the start time.
				int flag = compareDate(getCurrentDate(), selectedDay);
				// With start 15:00 and end 15:00, compareTime gives 0 and late is true, so a day
				// pick that makes both days equal is refused for either end.
				boolean late = compareTime(startTimeTimeTv.getText().toString(), endTimeTimeTv.getText().toString()) >= 0;
				// A positive flag means today sorts after the picked day, so the pick is in the
				// past; picking today itself passes.
				if (flag > 0) {
					showToast("日期不能小于今天");
					 return true;
				} else if (pickingEnd) {
					int res = compareDate(startTimeDayTv.getText().toString(),
							selectedDay);
					if (res > 0 || res == 0 && late) {
						showToast(res > 0 ? "结束日期必须大于开始日期" : "结束时间必须大于开始时间");
						return true;
					} else {
						endTimeDayTv.setText(selectedDay);
					}
				} else {
					int res = compareDate(selectedDay, endTimeDayTv.getText()
							.toString());
					if (res > 0 || res == 0 && late) {
						showToast(res > 0 ? "开始日期必须小于结束日期" : "开始时间必须小于结束时间");
						return true;
					} else {
						startTimeDayTv.setText(selectedDay);
					}
				}
				return true;
			}
		});
		timeDialog.setCallBack(new TimeDialog.CallBack() {

			@Override
			public boolean callBack(int hour, int mini) {
				// Two-digit padding keeps the string in HH:mm so compareTime can parse it; for
				// example, 9 and 5 become 09:05.
				String selectedTime = formatNum(hour) + ":" + formatNum(mini);
				// First guard: when the day of the end being edited is today, a time earlier than
				// the clock is refused; on any later day every time passes this step.
				if (pickingEnd) {
					int flag = compareDate(getCurrentDate(), endTimeDayTv.getText().toString());
					if(flag == 0){
						int res = compareTime(getCurrentTime(), selectedTime);
						if(res > 0){
							showLogError("here");
							showToast("不能小于当前时间");
							return true;
						}
					}
				}else{
					int flag = compareDate(getCurrentDate(), startTimeDayTv.getText().toString());
					if(flag == 0){
						int res = compareTime(getCurrentTime(), selectedTime);
						if(res > 0){
							showToast("不能小于当前时间");
							return true;
						}
					}
				}
				// Second guard: only when both days are equal must the end be strictly later than
				// the start, so a pick equal to the other end's time is refused. With different
				// days the time is written unchecked.
				int res = compareDate(startTimeDayTv.getText().toString(), endTimeDayTv.getText().toString());
				if(pickingEnd){
					if(res == 0){
						int res2 = compareTime(startTimeTimeTv.getText().toString(), selectedTime);
						if(res2 >= 0){
							showToast("结束时间必须大于开始时间");
							return true;
						}
					}
					endTimeTimeTv.setText(selectedTime);
				}else{
					if(res == 0){
						int res2 = compareTime(selectedTime, endTimeTimeTv.getText().toString());
						if(res2 >= 0){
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
		favList(ContantsUtil.BEEBOX_TYPE);
		nearlyBeebox();
	}
	
	/**
	 * Left-pads values below 10 with one zero, so 3 becomes 03 and 12 stays 12, matching the
	 * two-digit fields the parse patterns expect.
	 */
	private String formatNum(int num){
		if(num < 10){
			return "0" + num;
		}else{
			return num + "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTimeDayTv:
			pickingEnd = false;
			dayDialog.show();
			break;
		case R.id.startTimeTimeTv:
			pickingEnd = false;
			timeDialog.show();
			break;
		case R.id.endTimeDayTv:
			pickingEnd = true;
			dayDialog.show();
			break;
		case R.id.endTimeTimeTv:
			pickingEnd = true;
			timeDialog.show();
			break;
		// Opens the map screen with request code 1000; the picked box comes back through
		// onActivityResult.
		case R.id.selectLocationIB:
			Bundle bundle = new Bundle();
			bundle.putInt("activity", 1);
			startForResult(bundle, 1000, MapShowActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Parses both strings as yyyy-MM-dd and returns Date.compareTo: negative when the first is
	 * earlier, 0 when equal, positive when later. If either string fails to parse it returns -1,
	 * which callers read as the first being earlier.
	 */
	private int compareDate(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		Date date2 = null;
		int compare;
		try {
			date1 = df.parse(startTime);
			date2 = df.parse(endTime);
			compare = date1.compareTo(date2);
		} catch (ParseException e) {
			e.printStackTrace();
			compare = -1;
		}
		return compare;
	}

	/**
	 * Same contract as compareDate but on HH:mm, so only the time of day is compared; a parse
	 * failure again yields -1.
	 */
	private int compareTime(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		Date date1 = null;
		Date date2 = null;
		int compare;
		try {
			date1 = df.parse(startTime);
			date2 = df.parse(endTime);
			compare = date1.compareTo(date2);
		} catch (ParseException e) {
			e.printStackTrace();
			compare = -1;
		}
		return compare;
	}

	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long time = System.currentTimeMillis();
		return sdf.format(new Date(time));
	}
	
	private String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		long time = System.currentTimeMillis();
		return sdf.format(new Date(time));
	}

	/**
	 * Seeds the fields with a start three minutes and an end three hours from now. Both instants
	 * are formatted whole and then split at the slash, so each day and time come from the same
	 * instant. At 22:30 the start becomes 22:33 and the end 01:30 on the following day, so the two
	 * day fields differ.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm");
		long time = System.currentTimeMillis();
		long threeMinLater = time + 3*60*1000;
		long threeLater = time + 3*60*60*1000;
		String startTime = sdf.format(new Date(threeMinLater));
		String endTime = sdf.format(new Date(threeLater));
		startTimeDayTv.setText(startTime.split("/")[0]);
		endTimeDayTv.setText(endTime.split("/")[0]);
		startTimeTimeTv.setText(startTime.split("/")[1]);
		endTimeTimeTv.setText(endTime.split("/")[1]);
	}

	/**
	 * Parses a combined yyyy-MM-dd/HH:mm string to epoch milliseconds and returns 0 if parsing
	 * fails.
	 */
	private long parseTime(String t) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm");
		long time = 0;
		try {
			time = sdf.parse(t).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes dtos directly, the list the adapter shows.
		ServiceDto dto = dtos.get(position);
		// State "0" marks a box as unavailable; such a tap is refused and the current selection
		// stays.
		if(CheckUtil.checkEquels("0", dto.state)){
			showToast("该箱暂不可用，请选择其它蜜蜂箱");
		}else{
			// Clearing the previous box's flag before setting the new one keeps at most one row
			// marked selected once the adapter redraws.
			if (selectedBeeBox != null) {
				selectedBeeBox.selected = false;
			}
			selectedBeeBox = dto;
			selectedBeeBox.selected = true;
			beeboxNameTv.setText(selectedBeeBox.name);
			beeboxAddressTv.setText(selectedBeeBox.address);
			hid = selectedBeeBox.id;
			adapter.notifyDataSetChanged();
		}
	}

	// 查询数据
	private void favList(String type) {
		// The loading dialog is dismissed only inside the response listener.
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		addSecRequest(params, "https://api.example/favorite/list",
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							// The list is cleared only after a successful response, so a failed
							// query keeps the previous rows.
							dtos.clear();
							List<FavBeeboxDto> list = response
									.get(new TypeToken<ArrayList<FavBeeboxDto>>() {
									});
							// Favourites without an attached object are skipped, so dtos may end
							// up shorter than the response list.
							for (FavBeeboxDto fav : list) {
								if (fav.object != null)
									dtos.add(fav.object.toServiceDto());
							}
							// Hides the whole list block when no favourite survived the filter.
							listDisplay();
							adapter.notifyDataSetChanged();
						} else {
							showToast("查询失败");
						}
					}
				});
	}

	private void listDisplay() {
		if (dtos.size() > 0) {
			beeboxListLy.setVisibility(View.VISIBLE);
		} else {
			beeboxListLy.setVisibility(View.GONE);
		}
	}

	// 根据定位查询最近的蜜蜂箱列表
	private boolean getLocation = false;
	private ServiceDto selectedBeeBox;

	private void nearlyBeebox() {
		// getLocation turns true only after coordinates were obtained, so a failed fix lets a
		// later call try again, while after a success further calls do nothing.
		if (!getLocation) {
			// 启动定位
			AMapUtil.getInstance().startLocation(context,
					new AMapUtil.CallBack() {
						@Override
						public void callBack(boolean state) {
							// Location is stopped as soon as the first callback arrives, so each
							// request uses one result.
							AMapUtil.getInstance().stopLocation();
							if (AMapUtil.getInstance().getGeoLat() != null
									&& AMapUtil.getInstance().getGeoLng() != null) {
								getLocation = true;
								loading.show();
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("distance", 1);
								params.put("latitude", ""
										+ AMapUtil.getInstance().getGeoLat());
								params.put("longitude", ""
										+ AMapUtil.getInstance().getGeoLng());
								addSecRequest(params,
										"https://api.example/hive/findByPosition",
										new Response.Listener<JsonResult>() {
											@Override
											public void onResponse(
													JsonResult response) {
												loading.dismiss();
												if (response.checkStatusOk()) {
													// This local list shadows the field, so the nearby
													// results never reach the adapter and only fill the
													// header.
													List<ServiceDto> dtos = response
															.get(new TypeToken<List<ServiceDto>>() {
															});
													if (dtos != null
															&& dtos.size() > 0) {
														for (ServiceDto dto : dtos) {
															// Takes the first box in response order whose state
															// is "1". The return leaves the listener, so the
															// no-box toast below is skipped.
															if (CheckUtil.checkEquels("1", dto.state)) {
																beeboxNameTv
																		.setText(dto.name);
																beeboxAddressTv
																		.setText(dto.address);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every successful result with extras is treated as a map pick, whatever its requestCode.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ServiceDto dto = (ServiceDto) bundle.getSerializable("service");
				hid = dto.id;
				beeboxNameTv.setText(dto.name);
				beeboxAddressTv.setText(dto.address);
				// Favourites are fetched again after a map pick, replacing the list contents.
				favList(ContantsUtil.BEEBOX_TYPE);
			}
		}
	}
}
