/*
 * Lets the user pick an address. Each edit of the search box asks the map SDK for place
 * suggestions in one fixed city and lists them. A tap on a suggestion starts a keyword search in
 * that suggestion's city. The first place found completes the dto that the tapped suggestion
 * began, and the dto goes back to the caller as BaiduPoiInfoDto. Both search objects are created
 * in onCreate and destroyed in onDestroy.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.mail.adapter.LocationListAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.BaiduPoiInfoDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索：输入时列出百度的联想地点，选中一个后查出它的地址，作为 "BaiduPoiInfoDto" 返回
 */
public class LocationSearchActivity extends BasicActivity implements TextWatcher,
		OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

	@ViewInject(id = R.id.locationSearchEdt)
	private EditText locationSearchEdt;
	@ViewInject(id = R.id.locationListView)
	private ListView locationListView;
	private List<SuggestionResult.SuggestionInfo> data = new ArrayList<SuggestionResult.SuggestionInfo>();
	private LocationListAdapter adapter;
	private SuggestionSearch suggestionSearch;
	private PoiSearch poiSearch;
	/**
	 * The place being picked: a tap on a suggestion creates it and onGetPoiResult completes it;
	 * each new tap replaces it.
	 */
	private BaiduPoiInfoDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search_layout);
		initTitleBar("");
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		adapter = new LocationListAdapter(context, data);
		locationListView.setAdapter(adapter);
		locationSearchEdt.addTextChangedListener(this);
		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuggestionResult.SuggestionInfo info = data.get(position);
				dto = new BaiduPoiInfoDto();
				dto.setInfoFromSuggestionInfo(info);
				// The suggestion's own city and key are used, so the search looks for the place on
				// the tapped row.
				poiSearch.searchInCity(new PoiCitySearchOption().city(info.city).keyword(info.key));
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		// When CheckUtil.isNull reports the text as empty, no request is sent and the previous
		// suggestions stay listed.
		if (!CheckUtil.isNull(s)) {
			suggestionSearch.requestSuggestion(new SuggestionSearchOption().city("广州市")
					.keyword(s.toString().trim()));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// The list is cleared even when the result is null, so a failed lookup shows an empty list
		// instead of old rows.
		data.clear();
		if (result != null && result.getAllSuggestions() != null) {
			data.addAll(result.getAllSuggestions());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result keeps the screen open with a message, so the user can pick another row.
		if (result == null || result.getAllPoi() == null) {
			showToast("未找到该地点的地址");
			return;
		}
		dto.setInfoFromPoiInfo(result.getAllPoi().get(0));
		Bundle bundle = new Bundle();
		bundle.putSerializable("BaiduPoiInfoDto", dto);
		finishResult(new Intent().putExtras(bundle));
	}

	@Override
	protected void onDestroy() {
		// Both search objects are released here, matching their creation in onCreate.
		suggestionSearch.destroy();
		poiSearch.destroy();
		super.onDestroy();
	}
}
