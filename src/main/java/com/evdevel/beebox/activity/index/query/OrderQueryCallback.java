/*
 * Reads an order detail from the server's answer and hands it to the activity to show. It reports
 * two failures with different messages: a failed request or a body that gives no detail, and a
 * detail with no orderId, which means no matching order.
 */
package com.evdevel.beebox.activity.index.query;

import com.android.volley.Response;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OrderDetailResponse;

/**
 * The answer of /order/get for QueryOtherOrderDetailActivity: the order found is shown.
 */
class OrderQueryCallback implements Response.Listener<JsonResult> {

    private final QueryOtherOrderDetailActivity activity;

    OrderQueryCallback(QueryOtherOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonResult response) {
        activity.loading.dismiss();
        OrderDetailResponse detail = response.checkStatusOk() ? response.get(OrderDetailResponse.class) : null;
        if (detail == null) {
            activity.showToast("获取订单信息失败");
        } else if (detail.orderId == null) {
            activity.showToast("未找到相应订单记录");
        } else {
            // Stored on the activity before showOrderDetail runs, because that method receives
            // only the activity.
            activity.orderDetail = detail;
            QueryOtherOrderDetailActivity.showOrderDetail(activity);
        }
    }
}
