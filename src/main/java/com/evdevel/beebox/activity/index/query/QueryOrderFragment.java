/*
 * Shows one tab of the user's own placed orders in a pull-to-refresh list. getInstance stores a
 * tab number in the arguments, onCreate prepares the backing list and adapter, and onCreateView
 * wires the list and starts the first fetch. Each fetch requests the whole order list, and the
 * reply listener refills data with only the orders whose status belongs to the current tab, then
 * redraws. The oncreate flag is shared by the fetch and its reply, so the first load shows a
 * blocking loading dialog and later loads use the list's own refresh indicator. Tapping a row
 * passes that order as JSON to QueryOrderDetailActivity.
 */
package com.evdevel.beebox.activity.index.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.QueryOrderAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.EventsDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.OrderListDto;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的下单
 * 
 */
public class QueryOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    @ViewInject(id = R.id.list)
    private PullRefListView listView;

    private QueryOrderAdapter adapter;

    /**
     * Backing rows for the adapter; emptied and refilled in place on a successful reply, followed
     * by notifyDataSetChanged.
     */
    private List<OrderDto> data;

    /**
     * False until the first reply arrives; chooses between the loading dialog and the list refresh
     * indicator in getOrderList and its listener.
     */
    private boolean oncreate = false;

    /**
     * Tab number read from the "index" argument; selects which status values the reply filter
     * keeps (1, 2, 3 or 4; any other value keeps nothing).
     */
    private int index = 1;

    /**
     * 实例化
     * 
     * 
     * @return
     */
    public static QueryOrderFragment getInstance(int index)
    {
        // The tab number travels in the arguments Bundle and is read back in initView.
        QueryOrderFragment fragment = new QueryOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        data = new ArrayList<OrderDto>();
        adapter = new QueryOrderAdapter(context, data);
        // The adapter can ask for a full reload through this callback, which reruns the same
        // fetch.
        adapter.setCallback(new QueryOrderAdapter.Callback()
        {
            @Override
            public void callback()
            {
                getOrderList();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_query_list_layout, container, false);
        // fieldView has to run before initView, because initView dereferences listView, which is
        // filled only through its annotation.
        fieldView(view);
        initView(view);
        return view;
    }

    /**
     * 初始化布局
     * 
     * @param view
     */
    private void initView(View view)
    {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Load-more stays off: every fetch returns the whole order list, so onLoadMore below has
        // nothing to do.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new PullRefListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                getOrderList();
            }

            @Override
            public void onLoadMore()
            {
            }
        });
        // First fetch; oncreate is still false here, so the loading dialog is shown.
        getOrderList();

        listView.setRefreshTime(DateUtil.getNowTime());
        // index is assigned after the fetch is started; the reply listener reads the field when
        // the reply is handled, not when the request is sent.
        index = getArguments().getInt("index");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // Click positions run one ahead of data, so row 1 maps to data.get(0).
        OrderDto dto = data.get(position - 1);
        String dtoJson = JsonUtil.toJson(dto);
        bundle.putString("dto", dtoJson);
        startActivity(bundle, QueryOrderDetailActivity.class);
    }

    /**
     * 获取我的下单--列表
     * 
     */
    private void getOrderList()
    {
        // Before the first reply the loading dialog covers the screen; afterwards the list's
        // refresh indicator is used instead.
        if (!oncreate)
            context.loading.show();
        else
            listView.onListRefresh();
        // Sent empty; this request passes no parameters.
        Map<String, Object> params = new HashMap<String, Object>();
        context.addSecRequest(params, "https://beebox-apps.example/order/list", new Response.Listener<JsonResult>()
        {
            @Override
            public void onResponse(JsonResult response)
            {
                // Stops both list indicators on every reply, including the first one and a failed
                // status.
                onLoad();
                if (!oncreate)
                {
                    context.loading.dismiss();
                    // Set once; from here on, fetches use the list indicator instead of the
                    // dialog.
                    oncreate = true;
                }
                if (response.checkStatusOk())
                {
                    OrderListDto dto = response.get(OrderListDto.class);
                    if (dto != null)
                    {
                        List<OrderDto> list = dto.orders;
                        // data is cleared only when a list is present, so a failed status, a
                        // missing body or a null orders field leaves the previously shown orders
                        // in place.
                        if (list != null)
                        {
                            data.clear();
                            // 按当前页签筛选订单状态
                            for (OrderDto item : list)
                            {
                                // Each order takes the appId of the enclosing reply before
                                // filtering, so it is part of the JSON passed on a row tap.
                                item.appId = dto.appId;
                                // Example: with statuses 0, 2, 4 and 7 in the reply, tab 1 keeps
                                // the status 0 order, tab 2 the status 2 order, tab 3 the status 4
                                // order and tab 4 the status 7 order.
                                if (index == 1)
                                {
                                    if (item.status == 0 || item.status == 1)
                                        data.add(item);
                                }
                                else if (index == 2)
                                {
                                    if (item.status == 2 || item.status == 3)
                                        data.add(item);
                                }
                                else if (index == 3)
                                {
                                    if (item.status == 4)
                                        data.add(item);
                                }
                                else if (index == 4)
                                {
                                    if (item.status == 5 || item.status == 6 || item.status == 7
                                            || item.status == 8 || item.status == 9)
                                        data.add(item);
                                }
                            }
                            // Notified even when no order matched, so an empty tab clears the rows
                            // shown before.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * 停止刷新和加载更多，设置时间
     */
    private void onLoad()
    {
        // Stops both indicators since either pull action may have started the request, then sets
        // the refresh time label to now.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getNowTime());
    }

    /**
     * 测试
     */
    private void mock()
    {
        // Builds fixed sample orders with status values 0 to 5 and -1, some with isPrepaid 1 and a
        // preStatus, and puts them into data without any request.
        List<OrderDto> list = new ArrayList<OrderDto>();
        OrderDto dto = new OrderDto();
        dto.appId = "gzyz_wx";
        dto.mailNo = "2066877946441322213";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.customerAddr = "某省某市某区某街道1号";
        dto.senderName = "张三";
        dto.senderMobile = "13800000000";
        dto.senderAddr = "某省某市某区某街道1号";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 0;
        dto.goods = "文件";
        dto.boxType = "大";
        dto.weight = "5Kg";
        dto.insurance = 2;
        dto.payFee = 13;
        dto.terminalName = "骏源大厦东蜜蜂箱";
        dto.terminalAddr = "骏源大厦东邮储银行ATM机旁蜜蜂箱";
        dto.preTime = "2015-09-24 16:50";
        {
            // Three tracking events whose time is epoch milliseconds as text: ten minutes (600000
            // ms) after now, now, and ten minutes before now.
            dto.list = new ArrayList<EventsDto>();
            EventsDto eventsDto = new EventsDto();
            eventsDto.time = (System.currentTimeMillis() + 10 * 60 * 1000) + "";
            eventsDto.description = "成功取箱，今后您网购时可直接使用“信息局二楼桑拿一号蜜蜂箱”";
            dto.list.add(eventsDto);
        }
        {
            EventsDto eventsDto = new EventsDto();
            eventsDto.time = System.currentTimeMillis() + "";
            eventsDto.description = "投入信息局二楼";
            dto.list.add(eventsDto);
        }
        {
            EventsDto eventsDto = new EventsDto();
            eventsDto.time = (System.currentTimeMillis() - 10 * 60 * 1000) + "";
            eventsDto.description = "派件中";
            dto.list.add(eventsDto);
        }
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 1;
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 2;
        list.add(dto);

        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 3;
        list.add(dto);

        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 5;
        list.add(dto);

        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 0;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 4;
        list.add(dto);

        dto = new OrderDto();
        dto.appId = "gzyz_wx";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 1;
        dto.preStatus = 2;
        list.add(dto);

        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 2;
        dto.preStatus = 2;
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 3;
        dto.preStatus = 2;
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 5;
        dto.preStatus = 2;
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_app";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = 4;
        dto.preStatus = 2;
        list.add(dto);
        dto = new OrderDto();
        dto.appId = "gzyz_wx";
        dto.isPrepaid = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.orderTime = "2015-09-24 16:50";
        dto.status = -1;
        dto.preStatus = 3;
        list.add(dto);
        // Replaces the shown rows with every sample; unlike the reply listener, no tab filter is
        // applied.
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
