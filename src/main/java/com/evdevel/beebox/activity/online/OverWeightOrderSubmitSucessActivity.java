/*
 * Shows an overweight order that has just been submitted and lets the user pay for it with WeChat.
 * The order id is taken from the intent the same way as on the pay-finished screen and loaded from
 * getOverweightOrder. showDetail fills the views and switches between the paid and unpaid layouts
 * according to payStatus. The pay button needs the WeChat box checked and the client installed. A
 * zero fee is reported through notifyOrder, and any other fee requests a WeChat prepay id.
 * startWechatPay sets static fields on WXPayEntryActivity and then starts WechatPayTask with the
 * prepay data.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.WechatPayDto;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;
import com.evdevel.beebox.dto.order.OverWeightOrderDto;
import com.evdevel.beebox.pay.wechat.WechatPayRecord;
import com.evdevel.beebox.pay.wechat.WechatPayTask;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 超限订单提交成功，进行支付
 *
 */
public class OverWeightOrderSubmitSucessActivity extends BasicActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.alCheckBox)
    private CheckBox aliCheckBox;

    @ViewInject(id = R.id.wxCheckBox)
    private CheckBox wxCheckBox;

    @ViewInject(id = R.id.pay_sucess)
    Button paySuccessButton;

    @ViewInject(id = R.id.pay_wechat)
    private RelativeLayout wechatPayLayout;

    @ViewInject(id = R.id.pay_ali)
    private RelativeLayout aliPayLayout;

    @ViewInject(id = R.id.itemWeightLabel)
    TextView itemWeightLabel;
    @ViewInject(id = R.id.true_pay)
    TextView truePay;
    @ViewInject(id = R.id.normal_pay)
    TextView normalPay;
    @ViewInject(id = R.id.wait_pay)
    TextView waitPay;
    @ViewInject(id = R.id.wait_pay_desc)
    TextView waitPayDesc;
    @ViewInject(id = R.id.notPaidLayout)
    LinearLayout notPaidLayout;
    @ViewInject(id = R.id.paidLayout)
    LinearLayout paidLayout;
    @ViewInject(id = R.id.pay_fee)
    TextView payFee;

    @ViewInject(id = R.id.pay_back)
    private Button payBackButton;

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
    @ViewInject(id = R.id.itemOverWeight)
    TextView itemOverWeightView;

    /** 请求码 */
    private final int requestCode = 3001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overweight_submit_success);
        initTitleBar("");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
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
                    // A bare id gets "B" appended before lookup, e.g. "1234" is sent as "1234B".
                    loadOrder(orderId + "B");
                }
            }
        }
        // These listeners are registered whether or not an order id was found in the extras.
        wxCheckBox.setOnCheckedChangeListener(this);
        aliCheckBox.setOnCheckedChangeListener(this);
        paySuccessButton.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        payBackButton.setOnClickListener(this);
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
        sendNameView.setText(detail.senderName + "  " + detail.senderMobile);
        sendPhoneView.setVisibility(View.GONE);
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
            itemOverWeightView.setText("（无）");
        } else {
            itemOverWeightView.setText(detail.overWeight + "kg");
        }
        String fee = "";
        if (detail.fee != null) {
            fee = detail.fee;
        }
        // 已支付
        if (StringUtils.isEqual(detail.payStatus, "1")) {
            notPaidLayout.setVisibility(View.GONE);
            paidLayout.setVisibility(View.VISIBLE);
            payFee.setText(String.format(getResources().getString(R.string.over_weight_pay), fee));
        } else {
            notPaidLayout.setVisibility(View.VISIBLE);
            paidLayout.setVisibility(View.GONE);
            // The pay button label is formatted from pay_value with the fee plus "元", e.g. fee
            // "12.5" passes "12.5元"; a null fee passes just "元".
            paySuccessButton.setText(String.format(getResources().getString(R.string.pay_value), fee + "元"));
        }
        // Base fee, actual fee and amount due are each shown as the value with "元" appended.
        normalPay.setText(detail.totalFee + "元");
        truePay.setText(detail.retailFee + "元");
        waitPay.setText(detail.fee + "元");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.pay_ali:
                aliCheckBox.setChecked(true);
                break;
            case R.id.pay_wechat:
                showToast("非常抱歉，暂时不支持支付宝支付！");
                break;
            // Unchecking the Alipay box checks the WeChat box, so WeChat ends up selected.
            case R.id.alCheckBox:
                if (!isChecked) {
                    wxCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * 加载详情
     */
    private void loadOrder(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", id);
        // The loading indicator is shown before the request is queued, and the callback receives
        // this activity.
        loading.show();
        addSecRequest(params, "https://api.example/order/getOverweightOrder", new SubmitSuccessDetailCallback(this));
    }

    /**
     * 发起微信支付
     */
    void startWechatPay(WechatPayDto dto, Double fee) {
        // The payment type 2 and the amount are stored in static fields before the task starts.
        // The amount is the fee turned into a string, e.g. 12.5 becomes "12.5".
        WXPayEntryActivity.KEY_WECHAT_TYPE = 2;
        WXPayEntryActivity.KEY_WECHAT_AMOUNT = "" + fee;
        WechatPayRecord record = new WechatPayRecord();
        record.init();
        record.setPrepayId(dto.prepayid);
        record.setFee("" + fee);
        // WechatPayTask receives this activity and the prepay data from dto.
        new WechatPayTask(this, dto).pay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_sucess:
                // Only WeChat is handled here; with its box unchecked the user is told to choose a
                // payment method and no request is sent.
                if (wxCheckBox.isChecked()) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                    // The WeChat client must be installed and must support the API; otherwise a
                    // toast is shown and the method returns before any request.
                    boolean installed = api.isWXAppInstalled() && api.isWXAppSupportAPI();
                    if (!installed) {
                        showToast("请先安装微信客户端");
                        return;
                    }

                    // detail must already be loaded here. Its fee string is converted to a double,
                    // and exactly 0.0 picks the no-payment path.
                    double fee = StringUtil.toDouble(detail.fee);

                    // With nothing to pay, the order is reported through notifyOrder instead of
                    // requesting a prepay id. For example, fee "0" takes this branch while "12.5"
                    // takes the else branch.
                    if (fee == 0.0) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("orderId", detail.orderId);
                        loading.show();
                        addSecRequest(params, "https://api.example/order/notifyOrder", new NotifyOrderCallback(this));
                    } else {
                        loading.show();
                        // 微信支付
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("orderId", detail.orderId);
                        params.put("orderName", "包裹寄递服务");
                        // The amount sent is the fee string from the detail, not the converted
                        // double.
                        params.put("pay", detail.fee);
                        addSecRequest(params, "https://api.example/order/getWechatPreId", new WechatPrepayIdCallback(this));
                    }
                } else {
                    showToast("请选择支付方式");
                }
                break;
            case R.id.pay_back:
                finish();
                break;
        }
    }
}
