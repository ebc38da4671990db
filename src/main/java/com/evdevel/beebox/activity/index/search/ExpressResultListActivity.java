/*
 * Shows the matches from a search. onCreate reads the JSON list stored under PackageInfoDtos and
 * the searched text from the intent extras, and fills in the tip line. When the list is empty, it
 * hides the scrolling list and shows the no-result layout with the searched text. The same dtos
 * list backs a QueryListAdapter, so a tapped row opens ExpressDetailActivity for the record at
 * that position. The scanner button opens the capture screen.
 */
package com.evdevel.beebox.activity.index.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.ExpressDetailActivity;
import com.evdevel.beebox.activity.index.query.QueryCaptureActivity;
import com.evdevel.beebox.activity.index.query.adapter.QueryListAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ExpressResultListActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(id = R.id.expressSearchEdt)
	private EditText expressSearchEdt; // 搜索框

	@ViewInject(id = R.id.search_scanner_btn)
	private ImageButton search_scanner_btn;// 调用扫描功能

	@ViewInject(id = R.id.queryList)
	private ListView queryList; // 查询列表

	@ViewInject(id = R.id.listSL)
	private ScrollView listSL; // 查询列表的滚动控件

	@ViewInject(id = R.id.emptyLy)
	private LinearLayout emptyLy; // 没有结果布局

	@ViewInject(id = R.id.content)
	private TextView contentTv; // 没有结果显示内容

	@ViewInject(id = R.id.searchTipsTv)
	private TextView searchTipsTv; // 搜索提示
	private QueryListAdapter adapter; // 数据适配器
	/**
	 * Set on every path through onCreate: missing extras or blank data give an empty list.
	 */
	private List<PackageInfoDto> dtos; // 查询结果集
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_result_layout);

		res = this.getResources();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String data = b.getString("PackageInfoDtos");
			if (CheckUtil.isNull(data)) {
				dtos = new ArrayList<PackageInfoDto>();
			} else {
				dtos = JsonUtil.fromJson(data,
						new TypeToken<ArrayList<PackageInfoDto>>() {
						}.getType());
			}
			String searchContent = b.getString("searchContent");
			// search_tips_text is a format string that takes the searched text. If the
			// searchContent extra is absent, String.format prints it as "null".
			searchTipsTv.setText(String.format(
					res.getString(R.string.search_tips_text), searchContent));
			// With no results only the visibility changes, and initActivity still attaches the
			// adapter to the empty list.
			if (dtos.size() == 0) {
				listSL.setVisibility(View.GONE);
				emptyLy.setVisibility(View.VISIBLE);
				String text = res.getString(R.string.search_null_text);
				text = String.format(text, searchContent);
				contentTv.setText(text);
			}
		} else {
			// Without extras, the tip line and the empty view are left as the layout defines them.
			dtos = new ArrayList<PackageInfoDto>();
		}
		initTitleBar("");
		initActivity();
	}

	@SuppressWarnings("unchecked")
	private void initActivity() {

		// The adapter receives the same dtos list that onItemClick indexes, so a row's position
		// maps directly to its record.
		adapter = new QueryListAdapter(context, dtos);
		adapter.setNeedImgView(false);

		search_scanner_btn.setOnClickListener(this);
		queryList.setOnItemClickListener(this);
		queryList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PackageInfoDto dto = dtos.get(position);
		Bundle b = new Bundle();
		b.putString("title", res.getString(R.string.express_detail_title_text));
		b.putSerializable("PackageInfoDto", dto);
		b.putBoolean("fromResult", true);
		startActivity(b, ExpressDetailActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_scanner_btn:
			// Opens the scanner screen without extras.
			startActivity(null, QueryCaptureActivity.class);
			break;
		}

	}
}
