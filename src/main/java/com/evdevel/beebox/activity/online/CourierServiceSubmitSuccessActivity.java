/*
 * Shows the details of an order that has just been created. onCreate reads the "orderData" JSON
 * extra into a CreateOrderResponse and, if that parses, requests the full order by its orderId.
 * showOrderDetail fills the views from the orderDetail field, so that field must be set before it
 * is called. The right title button opens the barcode screen with orderDetail as JSON. Both the
 * back button and the system back key return to MainActivity.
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
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.CreateOrderResponse;
import com.evdevel.beebox.dto.order.OrderDetailResponse;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class CourierServiceSubmitSuccessActivity extends BasicActivity
		implements View.OnClickListener {
	// 快递信息
	@ViewInject(id = R.id.postLy)
	private LinearLayout postLayout;

	@ViewInject(id = R.id.bookId)
	TextView bookIdView;
	@ViewInject(id = R.id.sendName)
	TextView senderNameView;
	@ViewInject(id = R.id.sendPhone)
	TextView senderPhoneView;
	@ViewInject(id = R.id.sendAddr)
	TextView senderAddrView;
	@ViewInject(id = R.id.recName)
	TextView recNameView;
	@ViewInject(id = R.id.recPhone)
	TextView recPhoneView;
	@ViewInject(id = R.id.recAddr)
	TextView recAddrView;

	// 物品信息
	@ViewInject(id = R.id.sendType)
	TextView sendTypeView;
	@ViewInject(id = R.id.itemName)
	TextView itemNameView;
	@ViewInject(id = R.id.itemExpress)
	TextView itemExpressView;
	@ViewInject(id = R.id.itemWeight)
	TextView itemWeightView;

	@ViewInject(id = R.id.weightLayout)
	LinearLayout weightLayout;
	@ViewInject(id = R.id.weightLine)
	View weightLine;

	/*
	 * 订单详情信息
	 */
	OrderDetailResponse orderDetail;
	/*
	 * 支付费用
	 */
	@ViewInject(id = R.id.normal_pay)
	TextView normalPay;

	/*
	 * 存放创建订单后的返回数据
	 */
	private CreateOrderResponse createOrderResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 查询条码按钮
		initTitleBar("查看条码");
		setContentView(R.layout.activity_self_service_submit_success);
		// The courier info block stays hidden on this screen.
		postLayout.setVisibility(View.GONE);
		// 接受传递过来的参数
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras holding an "orderData" JSON string.
		createOrderResponse = JsonUtil.fromJson(bundle.getString("orderData"), CreateOrderResponse.class);

		// If the JSON does not parse, no detail request is sent and the views keep their layout
		// defaults.
		if (createOrderResponse != null) {

			String orderId = createOrderResponse.orderId;

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", orderId);
			// An empty mailNo is sent, so the lookup depends on orderId alone.
			params.put("mailNo", "");

			loading.show();
			addSecRequest(params, "https://api.service.example/order/get",
					new OrderDetailListener(this));
		}
		// 监听事件
		backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	// 显示订单详情
	static void showOrderDetail(CourierServiceSubmitSuccessActivity activity) {
		// senderAddr and customerAddr must be non-null here, because replace is called on them.
		activity.bookIdView.setText(activity.orderDetail.orderId);
		// Name and phone share one view, two spaces apart, so the separate phone views are hidden.
		activity.senderNameView.setText(activity.orderDetail.senderName + "  "
				+ activity.orderDetail.senderMobile);
		activity.senderPhoneView.setVisibility(View.GONE);
		activity.senderAddrView.setText(activity.orderDetail.senderAddr.replace("|", ""));
		activity.recNameView.setText(activity.orderDetail.customerName + "  "
				+ activity.orderDetail.customerMobile);
		activity.recPhoneView.setVisibility(View.GONE);
		activity.recAddrView.setText(activity.orderDetail.customerAddr.replace("|", ""));
		activity.itemNameView.setText(activity.orderDetail.goods);
		// 寄件类型
		if (StringUtils.isEqual(activity.orderDetail.sendType, "0")) {
			activity.sendTypeView.setText("蜜蜂箱交寄");
		} else if (StringUtils.isEqual(activity.orderDetail.sendType, "1")) {
			activity.sendTypeView.setText("网点交寄");
		} else if (StringUtils.isEqual(activity.orderDetail.sendType, "3")) {
			activity.sendTypeView.setText("上门揽件");
		}
		// 快递类型
		if (StringUtils.isEqual(activity.orderDetail.busiCode, "BEE")) {
			activity.itemExpressView.setText("小蜜蜂邮包包");
		} else if (StringUtils.isEqual(activity.orderDetail.busiCode, "EMS")) {
			activity.itemExpressView.setText("EMS");
		} else if (StringUtils.isEqual(activity.orderDetail.busiCode, "PACK")) {
			activity.itemExpressView.setText("快递包裹");
		}
		// 广州地址不显示重量
		if (activity.orderDetail.customerAddr != null && activity.orderDetail.customerAddr.contains("广州")) {
			activity.weightLine.setVisibility(View.GONE);
			activity.weightLayout.setVisibility(View.GONE);
		} else {
			activity.itemWeightView.setText(StringUtils.isEmpty(activity.orderDetail.weight) ? "（无）"
					: activity.orderDetail.weight + "kg");
		}
		activity.normalPay.setText(activity.orderDetail.payFee + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_backBtn:
			returnToMain();
			break;
		// 查看条码
		case R.id.titlebar_rightBtn:
			Bundle bundle = new Bundle();
			bundle.putString("dto", JsonUtil.toJson(orderDetail));
			startActivity(bundle, OrderCodeDetailActivity.class);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		returnToMain();
	}
	
	private void returnToMain(){
		finish();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
