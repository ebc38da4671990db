/*
 * Looks up parcels from typed text or a tapped history entry. A tap on the search box's right-hand
 * icon upper-cases the text, records it in the history and sends it to the server: all-digit input
 * goes to the phone lookup and anything else to the waybill lookup. The history is a JSON string
 * list stored under the preference key search_key and mirrored in the list shown by the adapter.
 * saveSearchKey updates both copies, cleanRecord empties both, and onResume reloads the in-memory
 * list from the preference. A response opens ExpressDetailActivity for a single waybill hit, and
 * ExpressResultListActivity in every other case.
 */
package com.evdevel.beebox.activity.index.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.ExpressDetailActivity;
import com.evdevel.beebox.activity.index.query.QueryCaptureActivity;
import com.evdevel.beebox.activity.index.search.adapter.ExpressQueryAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递查询
 * 
 */
public class ExpressQueryActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(id = R.id.expressSearchEdt)
	private EditText expressSearchEdt; // 搜索框

	@ViewInject(id = R.id.cleanRecord)
	private LinearLayout cleanRecord; // 清除记录

	@ViewInject(id = R.id.queryList)
	private ListView queryList; // 查询记录

	@ViewInject(id = R.id.search_scanner_btn)
	private ImageButton search_scanner_btn;// 调用扫描功能

	private ExpressQueryAdapter adapter; // 适配器
	private List<PackageInfoDto> dtos; // 查询数据源
	/**
	 * Handed to the adapter in initActivity and after that only changed in place (clear, addAll,
	 * add, remove), never reassigned.
	 */
	private List<String> list; // 查询记录
	private Preference preference;
	/**
	 * The last searched term, set before each request and read in the callbacks to tell the result
	 * screen what was searched.
	 */
	private String searchContent;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_query_layout);
		preference = Preference.instance(context);
		res = this.getResources();
		initTitleBar("");
		initActivity();
	}

	@SuppressWarnings("unchecked")
	private void initActivity() {
		cleanRecord.setOnClickListener(this);
		// The null check guards against getSearchList returning no list.
		this.list = getSearchList();
		if (this.list == null) {
			this.list = new ArrayList<String>();
		}
		this.dtos = new ArrayList<PackageInfoDto>();
		adapter = new ExpressQueryAdapter(context, this.list);

		search_scanner_btn.setOnClickListener(this);

		expressSearchEdt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the finger lifts. Returning false lets the EditText still handle
				// the touch itself, for focus and cursor placement.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					float touchX = event.getX();
					// Index 2 of getCompoundDrawables is the right-hand drawable. The layout must
					// set one, or this line throws a NullPointerException.
					int imgWidth = expressSearchEdt.getCompoundDrawables()[2]
							.getIntrinsicWidth();
					// imgX is where the icon starts, and the check below also accepts touches up
					// to 100 px left of it. For example, a 600 px box with a 48 px icon gives imgX
					// 552, so any touchX of 452 or more counts.
					int imgX = expressSearchEdt.getWidth() - imgWidth;
					// 点击了右侧的搜索图标区域
					if (touchX >= (imgX - 100)) {
						String search = expressSearchEdt.getText().toString()
								.trim();
						// Upper-casing means "ab12" and "AB12" share one history entry and one
						// query, and writing the text back shows the user the normalized form.
						search = search.toUpperCase();
						expressSearchEdt.setText(search);
						if (CheckUtil.isNull(search)) {
							showToast("请输入查询信息");
						} else {
							searchContent = search;
							saveSearchKey(search);
							// All-digit input is treated as a phone number; anything else is
							// treated as a waybill id.
							if (StringUtil.isNumeric(search)) {
								findByPhone(search);
							} else {
								findByPost(search);
							}
						}
					}
				}
				return false;
			}
		});

		queryList.setOnItemClickListener(this);
		queryList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Every return to this screen replaces the in-memory history with the stored copy.
		list.clear();
		list.addAll(getSearchList());
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a history entry repeats that search and, through saveSearchKey, moves the entry
		// to the top.
		String search = list.get(position);
		searchContent = search;
		saveSearchKey(searchContent);

		if (StringUtil.isNumeric(search)) {
			findByPhone(search);
		} else {
			findByPost(search);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_scanner_btn:
			startActivity(null, QueryCaptureActivity.class);
			break;
		case R.id.cleanRecord:
			cleanRecord();
			break;
		}

	}

	/**
	 * 根据运单号查询
	 * 
	 * @param id
	 *            订单号
	 */
	private void findByPost(String id) {
		// The loading dialog is dismissed at the start of the response callback.
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		addSecRequest(params, "https://api.example/post/get",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						loading.dismiss();
						// A successful response that yields a PackageInfoDto opens its detail
						// page. A successful response with no object, or any failed status, opens
						// the result list with only searchContent, and that screen then shows its
						// no-result view.
						if (result.checkStatusOk()) {
							PackageInfoDto dto = result
									.get(PackageInfoDto.class);
							if (dto == null) {
								loading.dismiss();
								Bundle b = new Bundle();
								b.putString("searchContent", searchContent);
								startActivity(b,
										ExpressResultListActivity.class);
							} else {
								Bundle b = new Bundle();
								b.putString("title", res
										.getString(R.string.express_detail_title_text));
								b.putSerializable("PackageInfoDto", dto);
								startActivity(b, ExpressDetailActivity.class);
							}
						} else {
							loading.dismiss();
							Bundle b = new Bundle();
							b.putString("searchContent", searchContent);
							startActivity(b, ExpressResultListActivity.class);
						}
					}
				});
	}

	/**
	 * 根据发件人电话查询
	 * 
	 * @param phone
	 */
	private void findBySender(final String phone) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		addSecRequest(params, "https://api.example/post/findBySender",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						if (result.checkStatusOk()) {
							List<PackageInfoDto> list = result
									.get(new TypeToken<ArrayList<PackageInfoDto>>() {
									});
							dtos.clear();
							dtos.addAll(list);
							findByRecipient(phone);

						}
					}
				});
	}

	/**
	 * 根据收件人电话查询
	 * 
	 * @param phone
	 */
	private void findByRecipient(final String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		addSecRequest(params, "https://api.example/post/findByRecipient",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						loading.dismiss();
						if (result.checkStatusOk()) {
							List<PackageInfoDto> list = result
									.get(new TypeToken<ArrayList<PackageInfoDto>>() {
									});
							dtos.addAll(list);

							if (dtos.size() == 0) {
								Bundle b = new Bundle();
								b.putString("searchContent", searchContent);
								startActivity(b,
										ExpressResultListActivity.class);

							} else {
								Bundle b = new Bundle();
								String data = JsonUtil.toJson(dtos);
								b.putString("PackageInfoDtos", data);
								b.putString("searchContent", searchContent);
								startActivity(b,
										ExpressResultListActivity.class);
							}
						} else {
							Bundle b = new Bundle();
							b.putString("searchContent", searchContent);
							startActivity(b, ExpressResultListActivity.class);
						}
					}
				});
	}

	/**
	 * 获取查询记录
	 * 
	 * @return
	 */
	private List<String> getSearchList() {
		// A blank stored value is rewritten as "" and returns a new empty list. Otherwise the
		// stored JSON array is parsed.
		String searchKey = preference.getString("search_key");
		List<String> list = null;
		if (CheckUtil.isNull(searchKey)) {
			preference.putString("search_key", "");
			list = new ArrayList<String>();
		} else {
			list = JsonUtil.fromJson(searchKey,
					new TypeToken<ArrayList<String>>() {
					}.getType());
		}
		return list;
	}

	/**
	 * Moves s to the front of both the stored list and the in-memory list, or inserts it there if
	 * it is new, so the history stays most-recent-first without adding a duplicate. For example,
	 * [B, A, C] with A becomes [A, B, C]. The stored copy is parsed again from the preference
	 * rather than taken from this.list.
	 */
	private void saveSearchKey(String s) {
		String searchKey = preference.getString("search_key");
		@SuppressWarnings("unchecked")
		List<String> list = JsonUtil.fromJson(searchKey,
				new TypeToken<ArrayList<String>>() {
				}.getType());
		// Covers parsing that yields no list.
		if (list == null) {
			list = new ArrayList<String>();
		}
		if (list.contains(s)) {
			list.remove(s);
			list.add(0, s);
			this.list.remove(s);
			this.list.add(0, s);
		} else {
			list.add(0, s);
			this.list.add(0, s);
		}
		adapter.notifyDataSetChanged();
		String data = JsonUtil.toJson(list);
		preference.putString("search_key", data);
	}

	/**
	 * 清除记录
	 */
	private void cleanRecord() {
		this.list.clear();
		adapter.notifyDataSetChanged();

		// Resets the stored history together with the in-memory list cleared above.
		preference.putString("search_key", "");
	}

	private void findByPhone(String phone) {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		context.addSecRequest(params, "https://api.example/post/findByPhone",
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult result) {
						loading.dismiss();
						if (result.checkStatusOk()) {
							List<PackageInfoDto> list = result
									.get(new TypeToken<ArrayList<PackageInfoDto>>() {
									});
							dtos.clear();
							// 只保留当前用户作为发件人或收件人的快递
							for (PackageInfoDto infoDto : list) {
								// Each result's sender and recipient are dereferenced without a
								// null check, so every record must carry both.
								if (CheckUtil
										.checkEquels(infoDto.sender.phone,
												ContantsUtil.userPhone)
										|| CheckUtil.checkEquels(
												infoDto.recipient.phone,
												ContantsUtil.userPhone)) {
									dtos.add(infoDto);
								}
							}
							adapter.notifyDataSetChanged();
							// Both branches open the result list. Only a non-empty filtered list
							// is serialized under PackageInfoDtos, so zero matches leads to the
							// no-result view on that screen.
							if (dtos.size() == 0) {
								Bundle b = new Bundle();
								b.putString("searchContent", searchContent);
								startActivity(b,
										ExpressResultListActivity.class);

							} else {
								Bundle b = new Bundle();
								String data = JsonUtil.toJson(dtos);
								b.putString("PackageInfoDtos", data);
								b.putString("searchContent", searchContent);
								startActivity(b,
										ExpressResultListActivity.class);
							}
						} else {
							Bundle b = new Bundle();
							b.putString("searchContent", searchContent);
							startActivity(b, ExpressResultListActivity.class);
						}

					}
				});
	}

}
