/*
 * Shows the detail of one mail order, looked up either by order id or by mail number, each passed
 * in as a JSON extra. onCreate sends an order query whose callback object receives the activity.
 * showOrderDetail then fills the sender, recipient, goods, weight, send type, service, fee,
 * drop-off code and tracking rows from orderDetail, and may send a favorite-list request for the
 * mail number. The title-bar right button switches the favorite state with a save or a delete
 * request, chosen by its current text. A long press on the detail area copies the main fields to
 * the clipboard.
 */
package com.evdevel.beebox.activity.index.query;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.LogisticsAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.MailsDto;
import com.evdevel.beebox.dto.order.OrderDetailResponse;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.widget.NListView;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QueryOtherOrderDetailActivity extends BasicActivity implements View.OnClickListener, View.OnLongClickListener {

    @ViewInject(id = R.id.sendCodeLv)
    LinearLayout sendCodeLayout;
    @ViewInject(id = R.id.sendCode)
    TextView sendCodeText;
    @ViewInject(id = R.id.weightLayout)
    LinearLayout weightLayout;
    @ViewInject(id = R.id.weightLine)
    View weightLine;
    @ViewInject(id = R.id.normal_pay)
    TextView normalPayText;

    // 物流信息
    @ViewInject(id = R.id.logisticsLy)
    LinearLayout logisticsLayout;
    @ViewInject(id = R.id.logisticsList)
    NListView logisticsList;

    /**
     * Loaded order detail. onClick and onLongClick return early while it is null, and
     * showOrderDetail requires it to be set.
     */
    OrderDetailResponse orderDetail;
    /**
     * Built in showOrderDetail only when the detail has at least one tracking entry.
     */
    LogisticsAdapter logisticsAdapter;

    Resources resources;

    // 邮件信息
    @ViewInject(id = R.id.postId)
    TextView postIdText;
    @ViewInject(id = R.id.bookId)
    TextView bookIdText;
    @ViewInject(id = R.id.sendName)
    TextView sendNameText;
    @ViewInject(id = R.id.sendPhone)
    TextView sendPhoneText;
    @ViewInject(id = R.id.sendAddr)
    TextView sendAddrText;
    @ViewInject(id = R.id.recName)
    TextView recNameText;
    @ViewInject(id = R.id.recPhone)
    TextView recPhoneText;
    @ViewInject(id = R.id.recAddr)
    TextView recAddrText;
    @ViewInject(id = R.id.sendType)
    TextView sendTypeText;
    @ViewInject(id = R.id.itemName)
    TextView itemNameText;
    @ViewInject(id = R.id.itemWeight)
    TextView itemWeightText;
    @ViewInject(id = R.id.itemExpress)
    TextView itemExpressText;
    @ViewInject(id = R.id.postLy)
    LinearLayout postLayout;

    @ViewInject(id = R.id.mLinearLayout)
    private LinearLayout detailLayout;

    /**
     * Records which extra started the query. When both extras are present, the mail-number branch
     * runs last, so the flag ends false.
     */
    private boolean queryByOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_orther_order_detail_layout);
        initTitleBar("");
        // The favorite button starts hidden. The click listener set below still handles it if it
        // is made visible.
        rightBtn.setVisibility(View.GONE);
        resources = getResources();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String dtoJson = extras.getString("dto");
            // A non-empty dto extra queries by order id, with byMailNo false.
            if (!StringUtils.isEmpty(dtoJson)) {
                queryByOrder = true;
                OrderDto dto = JsonUtil.fromJson(dtoJson, OrderDto.class);
                queryDetail(dto.orderId, false);
            }
            String mailsDtoJson = extras.getString("MailsDto");
            // A non-empty MailsDto extra queries by mail number. If both extras are present, two
            // requests are sent.
            if (!StringUtils.isEmpty(mailsDtoJson)) {
                queryByOrder = false;
                MailsDto dto = JsonUtil.fromJson(mailsDtoJson, MailsDto.class);
                queryDetail(dto.mailNo, true);
            }
        }

        rightBtn.setOnClickListener(this);
        detailLayout.setOnLongClickListener(this);
    }

    // Fills the views from the loaded order detail
    static void showOrderDetail(QueryOtherOrderDetailActivity activity) {
        // Everything is read through the passed activity, whose orderDetail must be non-null. The
        // mail number row is shown only for a non-empty mailNo.
        if (StringUtils.isEmpty(activity.orderDetail.mailNo)) {
            activity.postLayout.setVisibility(View.GONE);
        } else {
            activity.postLayout.setVisibility(View.VISIBLE);
            activity.postIdText.setText(activity.orderDetail.mailNo);
        }
        activity.bookIdText.setText(activity.orderDetail.orderId);
        // Name and phone share one line, separated by two spaces, which is why the separate phone
        // views are hidden.
        activity.sendNameText.setText(activity.orderDetail.senderName + "  " + activity.orderDetail.senderMobile);
        activity.sendPhoneText.setVisibility(View.GONE);
        // Pipe characters are stripped from the address, and a null address shows as empty text.
        activity.sendAddrText.setText(activity.orderDetail.senderAddr == null ? "" : activity.orderDetail.senderAddr.replace("|", ""));
        activity.recNameText.setText(activity.orderDetail.customerName + "  " + activity.orderDetail.customerMobile);
        activity.recPhoneText.setVisibility(View.GONE);
        activity.recAddrText.setText(activity.orderDetail.customerAddr == null ? "" : activity.orderDetail.customerAddr.replace("|", ""));
        activity.itemNameText.setText(activity.orderDetail.goods);
        // For recipient addresses containing 广州, the weight row and its divider line are hidden.
        // Other addresses show the weight with a kg suffix, so a weight of "2.5" reads "2.5kg", or
        // （无） when the weight is empty.
        if (activity.orderDetail.customerAddr != null && activity.orderDetail.customerAddr.contains("广州")) {
            activity.weightLine.setVisibility(View.GONE);
            activity.weightLayout.setVisibility(View.GONE);
        } else {
            activity.itemWeightText.setText(StringUtils.isEmpty(activity.orderDetail.weight) ? "（无）"
                    : activity.orderDetail.weight + "kg");
        }
        // Only sendType codes 0, 1 and 3 set a label. Any other value leaves the text unchanged.
        if (StringUtils.isEqual(activity.orderDetail.sendType, "0")) {
            activity.sendTypeText.setText("蜜蜂箱交寄");
        } else if (StringUtils.isEqual(activity.orderDetail.sendType, "1")) {
            activity.sendTypeText.setText("网点交寄");
        } else if (StringUtils.isEqual(activity.orderDetail.sendType, "3")) {
            activity.sendTypeText.setText("上门揽件");
        }
        // The weight text is written again here regardless of the branch above, so the view holds
        // the value even when its row is hidden.
        activity.itemWeightText.setText(StringUtils.isEmpty(activity.orderDetail.weight) ? "（无）"
                : activity.orderDetail.weight + "kg");
        // The busiCode values BEE, EMS and PACK each map to a service label. Other codes leave the
        // view unchanged.
        if (StringUtils.isEqual(activity.orderDetail.busiCode, "BEE")) {
            activity.itemExpressText.setText("小蜜蜂邮包包");
        } else if (StringUtils.isEqual(activity.orderDetail.busiCode, "EMS")) {
            activity.itemExpressText.setText("EMS");
        } else if (StringUtils.isEqual(activity.orderDetail.busiCode, "PACK")) {
            activity.itemExpressText.setText("邮政快递包裹");
        }
        // payFee is joined as-is with the yuan sign, so a fee of 12 shows as 12元.
        activity.normalPayText.setText(activity.orderDetail.payFee + "元");
        // The favorite list is requested only when status is neither 0 nor 5 and a mail number
        // exists. The callback is given the activity and that mail number.
        if (!"0".equals(activity.orderDetail.status) && !"5".equals(activity.orderDetail.status)
                && !StringUtils.isEmpty(activity.orderDetail.mailNo)) {
            String mailNo = activity.orderDetail.mailNo;
            Map<String, Object> favoriteListObject = new HashMap<>();
            favoriteListObject.put("type", "0");
            activity.addSecRequest(favoriteListObject, "https://apps.parcelbox.example/favorite/list",
                    new FavoriteListCallback(activity, mailNo));
        }
        // Only a null sendCode hides the drop-off code row. An empty string still shows it.
        if (activity.orderDetail.sendCode == null) {
            activity.sendCodeLayout.setVisibility(View.GONE);
        } else {
            activity.sendCodeText.setText(activity.orderDetail.sendCode);
            activity.sendCodeLayout.setVisibility(View.VISIBLE);
        }
        // A null tracking list is replaced by an empty one. The size check below then works, and
        // the tracking section is hidden.
        if (activity.orderDetail.list == null) {
            activity.orderDetail.list = new ArrayList<>();
        }
        if (activity.orderDetail.list.size() > 0) {
            activity.logisticsLayout.setVisibility(View.VISIBLE);
            activity.logisticsAdapter = new LogisticsAdapter(activity.context, activity.orderDetail.list);
            activity.logisticsList.setAdapter(activity.logisticsAdapter);
        } else {
            activity.logisticsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query body with exactly one of mailNo and orderId filled and the other sent as an
     * empty string. For example, byMailNo true with id X gives mailNo X and orderId "". A null id
     * sends no request and shows no loading indicator.
     */
    private void queryDetail(String id, boolean byMailNo) {
        if (id != null) {
            Map<String, Object> postObject = new HashMap<>();
            if (byMailNo) {
                postObject.put("mailNo", id);
                postObject.put("orderId", "");
            } else {
                postObject.put("mailNo", "");
                postObject.put("orderId", id);
            }
            loading.show();
            addSecRequest(postObject, "https://apps.parcelbox.example/order/get",
                    new OrderQueryCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rightBtn: // 关注
                // Without a loaded detail or a mail number there is nothing to follow, so the
                // click is ignored.
                if (orderDetail == null || StringUtils.isEmpty(orderDetail.mailNo)) {
                    return;
                }
                // The button's current text decides the action. When it equals the attention
                // string, the mail number is saved as a favorite; otherwise the favorite is
                // deleted. Both request bodies carry oid as the mail number and type 0.
                if(StringUtils.isEqual(rightBtn.getText() + "", resources.getString(R.string.attention))){
                    String mailNo = orderDetail.mailNo;
                    loading.show();
                    Map<String, Object> favoritePostObject = new HashMap<String, Object>();
                    favoritePostObject.put("oid", mailNo);
                    favoritePostObject.put("type", "0");
                    addSecRequest(
                            favoritePostObject,
                            "https://apps.parcelbox.example/favorite/save",
                            new FavoriteSaveCallback(QueryOtherOrderDetailActivity.this));
                }else {
                    String mailNo = orderDetail.mailNo;
                    loading.show();
                    Map<String, Object> favoritePostObject = new HashMap<String, Object>();
                    favoritePostObject.put("oid", mailNo);
                    favoritePostObject.put("type", "0");
                    addSecRequest(
                            favoritePostObject,
                            "https://apps.parcelbox.example/favorite/delete",
                            new FavoriteDeleteCallback(QueryOtherOrderDetailActivity.this));
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a loaded detail the long press is still consumed, but nothing is copied.
        if (orderDetail == null) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        // The mail number line is added only when present. The order id, sender and recipient
        // lines always follow, each ending in a newline, with pipes stripped from addresses as on
        // screen.
        if(!StringUtils.isEmpty(orderDetail.mailNo))
        {
            sb.append("运单号：" + orderDetail.mailNo + "\n");
        }
        sb.append("订单号：" + orderDetail.orderId + "\n")
                .append("寄件人姓名：" + orderDetail.senderName + "\n")
                .append("寄件人电话：" + orderDetail.senderMobile + "\n")
                .append("寄件人地址：" + (orderDetail.senderAddr == null ? "" : orderDetail.senderAddr.replace("|", "")) + "\n")
                .append("收件人姓名：" + orderDetail.customerName + "\n")
                .append("收件人电话：" + orderDetail.customerMobile + "\n")
                .append("收件人地址：" + (orderDetail.customerAddr == null ? "" : orderDetail.customerAddr.replace("|", "")) + "\n");

        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("复制订单", sb.toString());
        clipboard.setPrimaryClip(clipData);
        showToast("已复制订单基本信息到剪贴板");
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // touch.
        return true;
    }
}
