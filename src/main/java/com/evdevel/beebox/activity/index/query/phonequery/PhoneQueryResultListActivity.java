/*
 * Lists the packages found for a phone number query. The package list arrives as JSON in the
 * launching intent and is shown in a list with pull refresh and load-more switched off, or in an
 * empty-state layout when there are no packages. Tapping a row opens the express detail screen for
 * that package's mail number. The title-bar right button opens the express query screen.
 */
package com.evdevel.beebox.activity.index.query.phonequery;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.ExpressDetailActivity;
import com.evdevel.beebox.activity.index.search.ExpressQueryActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.PhonePackageInfoDtos;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;

public class PhoneQueryResultListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.queryList)
    private PullRefListView queryListView;
    @ViewInject(id = R.id.emptyLy)
    private LinearLayout emptyLayout;

    private PhoneResultAdapter resultAdapter;
    private ArrayList<PhonePackageInfoDtos.PhonePackageDetailDto> phonePackages;

    private Resources resources;

    private boolean needRefresh = false;
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_qurey_list_layout);
        resources = getResources();
        initBackTitle("查询结果");
        rightBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        phonePackages = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String json = extras.getString("PhonePackageInfoDtos");
            phoneNumber = extras.getString("PhoneNumber");
            // Gson turns the extra into PhonePackageInfoDtos. Its list replaces the empty list
            // created above, so the size check below requires that list to be present in the JSON.
            PhonePackageInfoDtos phonePackageInfoDtos = new Gson().fromJson(json, PhonePackageInfoDtos.class);
            phonePackages = phonePackageInfoDtos.list;
            if (phonePackages.size() > 0) {
                resultAdapter = new PhoneResultAdapter(context, phonePackages);
                queryListView.setOnItemClickListener(this);
                queryListView.setPullRefreshEnable(false);
                queryListView.setPullLoadEnable(false);
                queryListView.setAdapter(resultAdapter);
                queryListView.setXListViewListener(new ListRefreshListener(this));
            } else {
                // With no packages, the list view is hidden and the empty-state layout is shown
                // instead. No adapter or item click listener is installed.
                queryListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOrder", false);
        // The clicked position is reduced by one before indexing, so position 1 reads
        // phonePackages element 0. The detail screen is told this is not an order lookup.
        bundle.putString("mailNo", phonePackages.get(position - 1).mailNo);
        startActivity(bundle, ExpressDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_backBtn:
                finish();
                break;
            case R.id.titlebar_rightBtn:
                startActivity(null, ExpressQueryActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        // needRefresh is cleared before the base class resume runs.
        needRefresh = false;
        super.onResume();
    }
}
