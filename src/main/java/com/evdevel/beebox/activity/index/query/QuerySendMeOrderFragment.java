/*
 * Shows the mail items arranged for the user to send, paged through a pull-to-refresh list.
 * getOrderSendMeList posts the current page number with a three-month time window; each non-empty
 * reply is appended to data, advances page and turns load-more on, while pull-to-refresh resets
 * page to 1 and empties the list first. The oncreate flag is shared by the request and its reply
 * so only the first load uses the blocking loading dialog. Tapping a row opens
 * QueryOrderDetailActivity only for items whose lgtscompId is "1"; others get a toast.
 */
package com.evdevel.beebox.activity.index.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.QuerySendMeOrderAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.Result;
import com.evdevel.beebox.dto.order.MailsDto;
import com.evdevel.beebox.dto.order.OrderSendMeDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安排我寄的
 * 投递的订单跟 我的下单查看不一样
 * 
 */
public class QuerySendMeOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    @ViewInject(id = R.id.list)
    private PullRefListView listView;

    private QuerySendMeOrderAdapter adapter;

    /**
     * Grows across pages; only a pull-to-refresh empties it.
     */
    private List<MailsDto> data;

    /**
     * False until the first reply; picks the loading dialog over the list indicator.
     */
    private boolean oncreate = false;

    /**
     * Next page to request: starts at 1, goes up by one after each non-empty reply, back to 1 on
     * refresh.
     */
    private int page = 1;

    /**
     * 实例化
     * 
     * 
     * @return
     */
    public static QuerySendMeOrderFragment getInstance()
    {
        return new QuerySendMeOrderFragment();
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
        data = new ArrayList<MailsDto>();
        adapter = new QuerySendMeOrderAdapter(context, data);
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
        // Load-more starts off and is switched on only after a reply brings at least one item.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new PullRefListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh restarts paging: page returns to 1 and rows are cleared before the
                // request, so the new first page does not pile onto the old pages.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                getOrderSendMeList();
            }

            @Override
            public void onLoadMore()
            {
                // Requests the current page; page already points past the last one loaded.
                getOrderSendMeList();
            }
        });
        getOrderSendMeList();

        listView.setRefreshTime(DateUtil.getNowTime());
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
        MailsDto dto = data.get(position - 1);
        // Only items whose lgtscompId matches "1" through CheckUtil.checkEquels open the detail
        // screen; any other value shows a toast instead.
        if (CheckUtil.checkEquels(dto.lgtscompId, "1"))
        {
        	String dtoJson = JsonUtil.toJson(dto);
            // Passed under the "MailsDto" key, while the own-orders list passes its orders to the
            // same activity under "dto".
            bundle.putString("MailsDto", dtoJson);
            startActivity(bundle, QueryOrderDetailActivity.class);
        }
        else
        {
        	context.showToast("抱歉，暂无物流信息");
        }
        
    }

    /**
     * 获取安排我寄的列表
     * 
     */
    private void getOrderSendMeList()
    {
        if (!oncreate)
            context.loading.show();
        else
            listView.onListRefresh();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("type", 1);
        // Start of the window is now minus three calendar months; Calendar.add clamps the day, so
        // from 31 May it becomes 28 or 29 February at the same time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 默认查近3个月
        calendar.add(Calendar.MONTH, -3);
        // Both bounds are epoch milliseconds; endTime comes from a second clock read, so it can be
        // slightly later than the base used for beginTime.
        params.put("beginTime", calendar.getTimeInMillis());
        params.put("endTime", System.currentTimeMillis());
        params.put("state", "");
        context.addSecRequest(params, "https://beebox-apps.example/order/search", new Response.Listener<JsonResult>()
        {
            @Override
            public void onResponse(JsonResult response)
            {
                // The first reply only dismisses the dialog; later replies stop the list
                // indicators through onLoad.
                if (!oncreate)
                {
                    context.loading.dismiss();
                    oncreate = true;
                }
                else
                    onLoad();
                if (response.checkStatusOk())
                {
                    Result rs = response.get(Result.class);
                    if (rs != null && rs.checkStatusOk())
                    {
                        List<MailsDto> beeboxDtoList = rs.get(new TypeToken<ArrayList<MailsDto>>()
                        {
                        });
                        // An empty or missing page changes nothing: page is not advanced,
                        // load-more keeps its state, and existing rows stay.
                        if (beeboxDtoList != null && beeboxDtoList.size() > 0)
                        {
                            data.addAll(beeboxDtoList);
                            adapter.notifyDataSetChanged();
                            // Advanced only after rows were added, so the next load-more asks for
                            // the following page.
                            page++;
                            listView.setPullLoadEnable(true);
                        }
                    }
                }
                else
                {
                    // Shown only when the outer status fails; a failed inner Result is passed over
                    // without a message.
                    context.showToast("查询失败");
                }
            }
        });
    }

    /**
     * 停止刷新和加载更多，设置时间
     */
    private void onLoad()
    {
        // Stops both indicators since either refresh or load-more may have started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getNowTime());
    }

    /**
     * 测试
     */
    private void mock()
    {
        // Builds sample OrderSendMeDto records with status values 1 to 6.
        List<OrderSendMeDto> list = new ArrayList<OrderSendMeDto>();
        OrderSendMeDto dto = new OrderSendMeDto();
        dto.companyName = "顺丰快递";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 1;
        list.add(dto);

        dto = new OrderSendMeDto();
        dto.companyName = "圆通快递";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 2;
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "申通快递";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 3;
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 1;
        dto.customerName = "张三";
        dto.customerMobile = "13800000000";
        dto.customerAddr = "某省某市某区某街道1号";
        dto.senderName = "张三";
        dto.senderMobile = "13800000000";
        dto.senderAddr = "某省某市某区某街道1号";
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 2;
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 3;
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 4;
        list.add(dto);
        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 5;
        list.add(dto);

        dto = new OrderSendMeDto();
        dto.companyName = "邮政";
        dto.mailNo = "82912893786765412839019";
        dto.time = "2015-09-24 16:50";
        dto.phone = "13900000000";
        dto.status = 6;
        list.add(dto);

        // Empties the shown rows and redraws; the sample records in list are not put into data.
        data.clear();
        adapter.notifyDataSetChanged();
    }
}
