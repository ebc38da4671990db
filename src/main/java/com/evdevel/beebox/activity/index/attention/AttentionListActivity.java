/*
 * Shows the user's followed parcels (favorites of type "0") in a pull-to-refresh list with a local
 * text filter, and unfollows rows marked in the adapter. favList loads the server list into
 * packageInfoDtos, the full set, and showList, the set shown by AttentionListAdapter; the search
 * box rebuilds showList from packageInfoDtos. Rows toggled by their cancel button collect in the
 * adapter's delete list, and favDelete runs for each of them only when the screen is left by the
 * system back key or the title back button.
 */
package com.evdevel.beebox.activity.index.attention;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.attention.adapter.AttentionListAdapter;
import com.evdevel.beebox.activity.index.query.ExpressDetailActivity;
import com.evdevel.beebox.activity.index.search.ExpressQueryActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.FavPostDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionListActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(id = R.id.attentionList)
	private PullRefListView listView;
	@ViewInject(id = R.id.attentionSearchEdt)
	private EditText attentionSearchEdt;
	@ViewInject(id = R.id.emptyLy)
	private LinearLayout emptyLy;
	private AttentionListAdapter adapter;
	/**
	 * Every row from the last favList reply; the search filter reads it and never changes it.
	 */
	private List<PackageInfoDto> packageInfoDtos;
	/**
	 * The rows on screen, handed to the adapter at construction, so it is always refilled in place
	 * with clear and addAll and never reassigned.
	 */
	private List<PackageInfoDto> showList;
	private Resources res;
	/**
	 * False means the next favList shows the loading dialog; once a reply arrives it turns true,
	 * so pull-to-refresh uses the list header instead.
	 */
	private boolean isCreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_list_layout);
		res = this.getResources();
		initTitleBar("添加");
		initActivity();
	}

	private void initActivity() {
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		packageInfoDtos = new ArrayList<PackageInfoDto>();
		showList = new ArrayList<PackageInfoDto>();
		adapter = new AttentionListAdapter(context, showList);
		attentionSearchEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit refilters from the full list, so deleting characters widens the result
				// again; when CheckUtil.isNull accepts the key, every row comes back.
				String key = attentionSearchEdt.getText().toString();
				if (CheckUtil.isNull(key)) {
					showList.clear();
					showList.addAll(packageInfoDtos);
					adapter.notifyDataSetChanged();
				} else {
					List<PackageInfoDto> newList = search(key, packageInfoDtos);
					showList.clear();
					showList.addAll(newList);
					adapter.notifyDataSetChanged();
				}
			}
		});
		listView.setOnItemClickListener(this);
		// 设置是否加载更多
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		// Pulling down reloads the whole list through favList; load-more is switched off above, so
		// onLoadMore is left empty.
		listView.setXListViewListener(new PullRefListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				favList();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Marks are sent only here and in the title back button, one favDelete request per marked
		// row, before the activity closes; leaving by any other path sends none.
		List<PackageInfoDto> deleteDtos = adapter.getDeleteDtos();
		for (PackageInfoDto dto : deleteDtos) {
			favDelete(dto.id, "0");
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", res.getString(R.string.attention_detail_text));
		// The list view's position runs one ahead of showList, so position 1 opens showList[0].
		bundle.putSerializable("PackageInfoDto", showList.get(position - 1));
		startActivity(bundle, ExpressDetailActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_backBtn:
			List<PackageInfoDto> deleteDtos = adapter.getDeleteDtos();
			for (PackageInfoDto dto : deleteDtos) {
				favDelete(dto.id, "0");
			}
			this.finish();
			break;
		case R.id.titlebar_rightBtn:
			// The right title button, labelled "添加", opens the parcel query screen with no extras.
			this.startActivity(null, ExpressQueryActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Resetting isCreate makes every return to this screen reload with the loading dialog
		// rather than the pull-refresh header.
		isCreate = false;
		favList();
		super.onResume();
	}

	/**
	 * 获取收藏列表
	 */
	private void favList() {
		if (!isCreate) {
			loading.show();
		} else {
			listView.onListRefresh();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "0");
		this.addSecRequest(params, "https://api.parcel.example/favorite/list",
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						// Both lists, and the marks for cancellation that their old rows held, are
						// cleared before the status check, so a failed reply also empties the screen.
						packageInfoDtos.clear();
						showList.clear();
						adapter.getDeleteDtos().clear();
						// The first reply after onResume closes the dialog and sets isCreate;
						// later replies, from pull-to-refresh, stop the header through onLoad.
						if (!isCreate) {
							loading.dismiss();
							isCreate = true;
						} else {
							onLoad();
						}
						if (response.checkStatusOk()) {
							List<FavPostDto> list = response
									.get(new TypeToken<ArrayList<FavPostDto>>() {
									});
							// An empty or absent list falls to the empty layout; with rows, any
							// entry whose object is null is skipped, so a reply of only such
							// entries leaves the list visible with no rows.
							if (list != null && list.size() != 0) {
								for (FavPostDto fav : list) {
									listView.setVisibility(View.VISIBLE);
									emptyLy.setVisibility(View.GONE);
									if (fav.object != null) {
										PackageInfoDto dto = fav.object
												.toPackageInfoDto();
										packageInfoDtos.add(dto);
										showList.add(dto);
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								listView.setVisibility(View.GONE);
								emptyLy.setVisibility(View.VISIBLE);
								loading.dismiss();
							}
						} else {
							listView.setVisibility(View.GONE);
							emptyLy.setVisibility(View.VISIBLE);
							loading.dismiss();
						}
					}
				});
	}

	/**
	 * 收藏删除
	 */
	private void favDelete(String oid, String type) {
		// The type "0" and the row id as "oid" select the favorite to remove; success is silent
		// and only a failed status shows a toast.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("oid", oid);
		this.addSecRequest(params, "https://api.parcel.example/favorite/delete",
				new Response.Listener<JsonResult>() {
					@Override
					public void onResponse(JsonResult response) {
						if (!response.checkStatusOk()) {
							showToast("删除失败");
						}
					}
				});
	}

	private List<PackageInfoDto> search(String key,
			List<PackageInfoDto> dtos) {
		List<PackageInfoDto> newList = new ArrayList<PackageInfoDto>();
		for (PackageInfoDto dto : dtos) {
			// The id is matched before the names and phones, and the contains check below keeps a
			// row that matches both from being added twice; for example key "138" keeps a row
			// whose sender phone is "13800000000".
			if (dto.id.contains(key)) {
				newList.add(dto);
			}
			// Name and phone matching needs sender and recipient both present with non-empty
			// usernames; a missing phone matches nothing.
			if (dto.sender != null && !CheckUtil.isNull(dto.sender.username)
					&& dto.recipient != null
					&& !CheckUtil.isNull(dto.recipient.username)) {
				if (dto.sender.username.contains(key)
						|| dto.recipient.username.contains(key)
						|| (dto.sender.phone != null && dto.sender.phone.contains(key))
						|| (dto.recipient.phone != null && dto.recipient.phone.contains(key))) {
					if (!newList.contains(dto)) {
						newList.add(dto);
					}
				}
			}
		}
		return newList;
	}

	/**
	 * 停止刷新和加载，并更新刷新时间
	 */
	private void onLoad() {
		// Closes both the refresh and load-more headers and stamps the refresh time with
		// DateUtil.getNowTime().
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getNowTime());
	}
}
