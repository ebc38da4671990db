/*
 * Shows one list of packages loaded from the server, either those the user sent or those sent to
 * the user, chosen by the fragmentIndex argument set through getInstance. onCreate reads the
 * argument and creates the two lists and the adapter. onCreateView loads the list once, and
 * pull-to-refresh reloads it through the same method. Each successful request replaces dtos with
 * the response and copies it into showList, which feeds the adapter, so both lists hold the same
 * items. The oncreate flag decides whether a request uses the loading dialog (first load) or the
 * pull header (later loads).
 */
package com.evdevel.beebox.activity.index.query;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.QueryListAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询列表fragment
 *
 */
public class QueryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.list)
    private PullRefListView listView;

    /**
     * Stays false until the first response arrives. While it is false, requests show
     * context.loading rather than the list's refresh header.
     */
    private boolean oncreate = false;
    //显示集合
    public List<PackageInfoDto> showList;
    //正常集合
    public List<PackageInfoDto> dtos;
    //0 寄出的 1 寄给我的
    private int fragmentIndex = -1;

    /**
     * Built on showList, which later loads change in place before calling notifyDataSetChanged.
     */
    public QueryListAdapter adapter;

    private Resources res;

    /**
     * Only index 0 and index 1 trigger a load. Any other index leaves the list empty, because
     * neither initView nor onRefresh matches it.
     */
    public static QueryListFragment getInstance(int index) {
        QueryListFragment queryListFragment = new QueryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentIndex", index);
        queryListFragment.setArguments(bundle);
        return queryListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();

        // Replaces the field's -1. If the argument is missing, the fragment behaves as the sent
        // list.
        fragmentIndex = getArguments().getInt("fragmentIndex", 0);
        // showList is handed to the adapter here, and later loads change its contents with clear
        // and addAll rather than assigning a new list.
        dtos = new ArrayList<>();
        showList = new ArrayList<>();
        adapter = new QueryListAdapter(context, showList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_list_layout, container, false);
        // Runs before initView, which calls methods on listView.
        fieldView(view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Only pull-down refresh is used, which is why onLoadMore below does nothing.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new PullRefListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (fragmentIndex == 0) {//-------------寄出的---------------
                    findMySent();
                } else if (fragmentIndex == 1) {//------寄给我的-------------
                    findMyReceived();
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Initial load. oncreate is still false at this point, so the request shows the loading
        // dialog.
        if (fragmentIndex == 0) {//-------------寄出的---------------
            findMySent();
        } else if (fragmentIndex == 1) {//------寄给我的-------------
            findMyReceived();
        }
        listView.setRefreshTime(DateUtil.getNowTime());
    }

    /**
     * 列表Item
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("title", res.getString(R.string.express_detail_title_text));
        // The list position is shifted by one: a tap at position 1 reads dtos index 0. Details
        // come from dtos, which matches showList after every successful load.
        bundle.putSerializable("PackageInfoDto", dtos.get(position - 1));
        startActivity(bundle, ExpressDetailActivity.class);
    }

    /**
     * 我寄出的
     */
    private void findMySent() {
        // The first request shows the loading dialog, and later ones put the list into its refresh
        // state.
        if (!oncreate) {
            context.loading.show();
        } else {
            listView.onListRefresh();
        }
        Map<String, Object> params = new HashMap<>();
        context.addSecRequest(params, "https://api.example/post/findMySent", new Response.Listener<JsonResult>() {
            @Override
            public void onResponse(JsonResult jsonResult) {
                // The dialog or refresh header is cleared before the status check, so a failed
                // status still ends the loading state and leaves the old list untouched.
                if (!oncreate) {
                    context.loading.dismiss();
                    oncreate = true;
                } else {
                    onLoad();
                }
                if (jsonResult.checkStatusOk()) {
                    List<PackageInfoDto> packageInfoDtos = jsonResult.get(new TypeToken<ArrayList<PackageInfoDto>>() {
                    });

                    // dtos is cleared and refilled rather than reassigned, then copied into
                    // showList. For example, a response of 3 packages leaves both lists with 3
                    // items and redraws the adapter.
                    dtos.clear();
                    dtos.addAll(packageInfoDtos);

                    showList.clear();
                    showList.addAll(dtos);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 寄给我的
     */
    private void findMyReceived() {
        if (!oncreate) {
            context.loading.show();
        } else {
            listView.onListRefresh();
        }
        Map<String, Object> params = new HashMap<>();
        // Same flow as findMySent, with a different endpoint.
        context.addSecRequest(params, "https://api.example/post/findMyReceived", new Response.Listener<JsonResult>() {
            @Override
            public void onResponse(JsonResult jsonResult) {
                if (!oncreate) {
                    context.loading.dismiss();
                    oncreate = true;
                } else {
                    onLoad();
                }
                if (jsonResult.checkStatusOk()) {
                    List<PackageInfoDto> packageInfoDtos = jsonResult.get(new TypeToken<ArrayList<PackageInfoDto>>() {
                    });

                    dtos.clear();
                    dtos.addAll(packageInfoDtos);

                    showList.clear();
                    showList.addAll(dtos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 通过寄件人寻找
     */
    private void findBySender() {
        if (!oncreate) {
            context.loading.show();
        } else {
            listView.onListRefresh();
        }
        Map<String, Object> params = new HashMap<>();
        // Unlike the two find-my methods, this query sends the stored user phone as the "phone"
        // parameter.
        params.put("phone", ContantsUtil.userPhone);
        context.addSecRequest(params, "https://api.example/post/findBySender", new Response.Listener<JsonResult>() {
            @Override
            public void onResponse(JsonResult jsonResult) {
                if (!oncreate) {
                    context.loading.dismiss();
                    oncreate = true;
                } else {
                    onLoad();
                }
                if (jsonResult.checkStatusOk()) {
                    List<PackageInfoDto> packageInfoDtos = jsonResult.get(new TypeToken<ArrayList<PackageInfoDto>>() {
                    });

                    dtos.clear();
                    dtos.addAll(packageInfoDtos);

                    showList.clear();
                    showList.addAll(dtos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 通过收件人寻找
     */
    private void findByRecipient() {
        if (!oncreate) {
            context.loading.show();
        } else {
            listView.onListRefresh();
        }
        Map<String, Object> params = new HashMap<>();
        // Same request as findBySender, with the phone parameter, sent to the recipient endpoint.
        params.put("phone", ContantsUtil.userPhone);
        context.addSecRequest(params, "https://api.example/post/findByRecipient", new Response.Listener<JsonResult>() {
            @Override
            public void onResponse(JsonResult jsonResult) {
                if (!oncreate) {
                    context.loading.dismiss();
                    oncreate = true;
                } else {
                    onLoad();
                }
                if (jsonResult.checkStatusOk()) {
                    List<PackageInfoDto> packageInfoDtos = jsonResult.get(new TypeToken<ArrayList<PackageInfoDto>>() {
                    });

                    dtos.clear();
                    dtos.addAll(packageInfoDtos);

                    showList.clear();
                    showList.addAll(dtos);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends the refresh and load-more states and stamps the header with the current time. Responses
     * after the first call it.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getNowTime());
    }
}
