/*
 * Shows the order that was just created. It reads the "orderData" extra as CreateOrderResponse
 * JSON, then requests the full order by orderId through OrderDetailCallback, which receives this
 * activity. showOrderDetail reads orderDetail, so it must be set before that call. The back key
 * and the title back button both return to MainActivity, and the right title button opens the code
 * detail screen with orderDetail as JSON.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.OrderCodeDetailActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.CreateOrderResponse;
import com.evdevel.beebox.dto.order.OrderDetailResponse;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class SelfServiceSubmitSuccessActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.weightLayout)
	LinearLayout weightLayout;
	@ViewInject(id = R.id.weightLine)
	View weightLine;
	@ViewInject(id = R.id.normal_pay)
	TextView normalPayView;
	OrderDetailResponse orderDetail;

	private CreateOrderResponse createOrderResponse;
	@ViewInject(id = R.id.postLy)
	private LinearLayout postLayout;
	@ViewInject(id = R.id.bookId)
	TextView bookIdView;
	@ViewInject(id = R.id.sendName)
	TextView sendNameView;
	@ViewInject(id = R.id.sendPhone)
	TextView sendPhoneView;
	@ViewInject(id = R.id.sendAddr)
	TextView sendAddressView;
	@ViewInject(id = R.id.recName)
	TextView recipientNameView;
	@ViewInject(id = R.id.recPhone)
	TextView recipientPhoneView;
	@ViewInject(id = R.id.recAddr)
	TextView recipientAddressView;
	@ViewInject(id = R.id.sendType)
	TextView sendTypeView;
	@ViewInject(id = R.id.itemName)
	TextView itemNameView;
	@ViewInject(id = R.id.itemExpress)
	TextView itemExpressView;
	@ViewInject(id = R.id.itemWeight)
	TextView itemWeightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title text is set before setContentView; the behavior depends on
		// BasicActivity.initTitleBar.
		initTitleBar("查看条码");
		// Title text is set before setContentView; the behavior depends on
		// BasicActivity.initTitleBar.
		setContentView(R.layout.activity_self_service_submit_success);

		// The post section is hidden on every open.
		postLayout.setVisibility(View.GONE);
		// If the extra does not parse, no detail request is made and the views keep their layout
		// defaults.
		createOrderResponse = JsonUtil.fromJson(getIntent().getExtras().getString("orderData"), CreateOrderResponse.class);
		if (createOrderResponse != null) {
			String orderId = createOrderResponse.orderId;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", orderId);
			// The lookup uses orderId only; mailNo is sent empty.
			params.put("mailNo", "");
			loading.show();
			addSecRequest(params, "https://api.parcel-service.example/order/get", new OrderDetailCallback(this));
		}

		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	void showOrderDetail() {
		bookIdView.setText(orderDetail.orderId);
		// Name and mobile share one view, joined by two spaces, so the separate phone view is
		// hidden.
		sendNameView.setText(orderDetail.senderName + "  " + orderDetail.senderMobile);
		sendPhoneView.setVisibility(View.GONE);
		// Both address fields must be non-null here, because replace is called on them directly.
		sendAddressView.setText(orderDetail.senderAddr.replace("|", ""));
		recipientNameView.setText(orderDetail.customerName + "  " + orderDetail.customerMobile);
		recipientPhoneView.setVisibility(View.GONE);
		recipientAddressView.setText(orderDetail.customerAddr.replace("|", ""));
		itemNameView.setText(orderDetail.goods);
		// Only codes 0, 1 and 3 get labels; any other value leaves the view's text as it was.
		if (StringUtils.isEqual(orderDetail.sendType, "0")) {
			sendTypeView.setText("蜜蜂箱交寄");
		} else if (StringUtils.isEqual(orderDetail.sendType, "1")) {
			sendTypeView.setText("网点交寄");
		} else if (StringUtils.isEqual(orderDetail.sendType, "3")) {
			sendTypeView.setText("上门揽件");
		}
		// These are the same carrier codes that SelfServiceActivity sends as busiCode.
		if (StringUtils.isEqual(orderDetail.busiCode, "BEE")) {
			itemExpressView.setText("小蜜蜂邮包包");
		} else if (StringUtils.isEqual(orderDetail.busiCode, "EMS")) {
			itemExpressView.setText("EMS");
		} else if (StringUtils.isEqual(orderDetail.busiCode, "PACK")) {
			itemExpressView.setText("快递包裹");
		}
		// 广州 recipients hide the weight row; otherwise weight "2" shows as "2kg", and an empty
		// weight shows "（无）".
		if (orderDetail.customerAddr != null && orderDetail.customerAddr.contains("广州")) {
			weightLine.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
		} else {
			itemWeightView.setText(StringUtils.isEmpty(orderDetail.weight) ? "（无）" : orderDetail.weight + "kg");
		}
		normalPayView.setText(orderDetail.payFee + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_backBtn:
			returnToMain();
			break;
		case R.id.titlebar_rightBtn:
			Bundle bundle = new Bundle();
			// The order is passed as JSON under the "dto" key.
			bundle.putString("dto", JsonUtil.toJson(orderDetail));
			startActivity(bundle, OrderCodeDetailActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Back goes to MainActivity instead of the previous screen.
		returnToMain();
	}

	/**
	 * 返回到主界面
	 */
	private void returnToMain() {
		// The current screen finishes, and CLEAR_TOP removes any activities above an existing
		// MainActivity.
		finish();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
