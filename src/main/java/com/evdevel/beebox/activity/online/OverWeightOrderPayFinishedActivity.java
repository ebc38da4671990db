/*
 * Shows the details of an overweight order after it has been paid, with no actions besides going
 * back. onCreate takes the order id from the launching intent and posts it to getOverweightOrder
 * with the loading indicator shown. The id is either the orderId inside a JSON "dto" extra or a
 * bare "orderId" extra with "B" appended. showDetail then fills every view from the detail field,
 * which must already hold the response. The back button finishes the activity.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;
import com.evdevel.beebox.dto.order.OverWeightOrderDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 超限订单支付完成
 */
public class OverWeightOrderPayFinishedActivity extends BasicActivity implements View.OnClickListener{

    @ViewInject(id = R.id.pay_back)
    private Button payBackButton;
    @ViewInject(id = R.id.itemWeightLabel)
    TextView itemWeightLabel;
    @ViewInject(id = R.id.itemOverWeight)
    TextView itemOverWeight;
    @ViewInject(id=R.id.true_pay)
    TextView truePay;
    @ViewInject(id = R.id.normal_pay)
    TextView normalPay;
    @ViewInject(id = R.id.wait_pay)
    TextView waitPay;
    @ViewInject(id = R.id.wait_pay_desc)
    TextView waitPayDesc;

    @ViewInject(id = R.id.pay_fee)
    TextView payFee;

    /** 详情 */
    OverWeightOrderDetailResponse detail;

    /** 订单号 */
    @ViewInject(id = R.id.orderId)
    TextView orderIdView;
    /** 预约号 */
    @ViewInject(id = R.id.bookId)
    TextView bookIdView;

    @ViewInject(id = R.id.bookTime)
    TextView bookTimeView;

    @ViewInject(id = R.id.sendName)
    TextView sendNameView;
    @ViewInject(id = R.id.sendPhone)
    TextView sendPhoneView;
    @ViewInject(id = R.id.sendAddr)
    TextView sendAddrView;

    @ViewInject(id = R.id.recName)
    TextView recNameView;
    @ViewInject(id = R.id.recPhone)
    TextView recPhoneView;
    @ViewInject(id = R.id.recAddr)
    TextView recAddrView;

    @ViewInject(id = R.id.itemName)
    TextView itemNameView;
    @ViewInject(id = R.id.itemWeight)
    TextView itemWeightView;
    @ViewInject(id = R.id.itemPrice)
    TextView itemPriceView;

    /** 请求码 */
    private final int requestCode = 3001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overweight_pay_finished);
        initTitleBar("");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras no request is made and the back button gets no listener, so only the
        // system back key leaves the screen.
        if (bundle != null) {
            String dto = bundle.getString("dto");
            // The JSON dto takes priority; the bare orderId extra is read only when "dto" is
            // missing or empty.
            if (!StringUtils.isEmpty(dto)) {
                OverWeightOrderDto order = JsonUtil.fromJson(dto, OverWeightOrderDto.class);
                loadOrder(order.orderId);
            } else {
                String orderId = bundle.getString("orderId");
                if (!StringUtils.isEmpty(orderId)) {
                    // A bare id gets "B" appended before lookup, e.g. "1234" is sent as "1234B";
                    // an id taken from the dto is sent unchanged.
                    loadOrder(orderId + "B");
                }
            }
            payBackButton.setOnClickListener(this);
        }
    }

    /**
     * 显示详情
     */
    void showDetail() {
        // detail must be non-null here, and so must senderAddr and customerAddr, because replace
        // is called on them without a check.
        orderIdView.setText(detail.orderId);
        bookIdView.setText(detail.originOrderId);
        bookTimeView.setText(detail.orderTime);
        // Name and phone share one line, separated by two spaces, which is why the separate phone
        // view is hidden next.
        sendNameView.setText(detail.senderName + "  " + detail.senderMobile);
        sendPhoneView.setVisibility(View.GONE);
        // Every "|" separator in the stored address is dropped, e.g. "A|B|C" shows as "ABC".
        sendAddrView.setText(detail.senderAddr.replace("|", ""));
        recNameView.setText(detail.customerName + "  " + detail.customerMobile);
        recPhoneView.setVisibility(View.GONE);
        recAddrView.setText(detail.customerAddr.replace("|", ""));
        itemNameView.setText(detail.goods);
        if (detail.descn == null) {
            waitPayDesc.setText("（无）");
        } else {
            waitPayDesc.setText(detail.descn);
        }
        // 收件地址在广州时不显示重量
        if (detail.customerAddr != null && detail.customerAddr.contains("广州")) {
            itemWeightLabel.setVisibility(View.GONE);
            itemWeightView.setVisibility(View.GONE);
        } else {
            // Weight gets a "kg" suffix, e.g. "3.5" becomes "3.5kg"; a null or empty weight shows
            // "（无）".
            itemWeightView.setText(StringUtils.isEmpty(detail.weight) ? "（无）" : detail.weight + "kg");
        }
        if (detail.insurance == null) {
            itemPriceView.setText("（无）");
        } else {
            // A zero insurance value is shown the same way as a missing one; any other value is
            // printed with "元", e.g. 5 shows "5元".
            itemPriceView.setText(detail.insurance.doubleValue() == 0.0 ? "（无）" : detail.insurance + "元");
        }
        if (detail.overWeight == null) {
            itemOverWeight.setText("（无）");
        } else {
            itemOverWeight.setText(detail.overWeight + "kg");
        }
        // The formatted fee line gets an empty string rather than "null" when no fee is set.
        String fee = detail.fee != null ? detail.fee : "";
        payFee.setText(String.format(getResources().getString(R.string.over_weight_pay), fee));
        // Base fee, actual fee and amount due are each shown as the value with "元" appended.
        normalPay.setText(detail.totalFee + "元");
        truePay.setText(detail.retailFee + "元");
        waitPay.setText(detail.fee + "元");
    }

    /**
     * 加载详情
     */
    private void loadOrder(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", id);
        loading.show();
        addSecRequest(params, "https://api.example/order/getOverweightOrder", new PayFinishedDetailCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_back:
                finish();
                break;
        }
    }
}
