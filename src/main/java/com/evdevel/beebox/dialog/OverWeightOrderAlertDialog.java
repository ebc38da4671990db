/*
 * Alerts the user that an order is overweight or must be transferred. It shows the fee, the
 * original order id and the description taken from the given order, then asks the server for the
 * order's details through the hosting BasicActivity. The ok and cancel buttons get their own
 * listener objects, and an AlertActionListener can be stored for the confirm and cancel actions.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.order.OverWeightOrderDetailResponse;
import com.evdevel.beebox.dto.order.OverWeightOrderDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 物品超重或者需要转单的提示框
 */
public class OverWeightOrderAlertDialog extends Dialog {

	AlertActionListener listener;

	private BasicActivity activity;

	/**
	 * 确认按钮
	 */
	private Button okButton;
	/**
	 * 取消按钮
	 */
	private Button cancelButton;

	/**
	 * 补缴费用
	 */
	private TextView payFeeView;

	/**
	 * 转单号
	 */
	private TextView originOrderIdView;

	/**
	 * 描述
	 */
	private TextView descriptionView;

	TextView send2RecvView;


	OverWeightOrderDetailResponse detailResponse;
	// 页面初始化
	public OverWeightOrderAlertDialog(Context context, OverWeightOrderDto overWeightOrder) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_over_weight_order_alert);
		// Touches outside do not close the dialog, so it is left through its two buttons.
		setCanceledOnTouchOutside(false);
		// The context must be a BasicActivity, because the detail request is sent through it; any
		// other context makes this cast throw ClassCastException.
		activity = (BasicActivity) context;
		okButton = (Button) findViewById(R.id.okBtn);
		okButton.setOnClickListener(new OkClickListener(this));

		cancelButton = (Button) findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		payFeeView = (TextView) findViewById(R.id.pay_fee);
		originOrderIdView = (TextView) findViewById(R.id.origin_order_id);

		descriptionView = (TextView) findViewById(R.id.description);
		send2RecvView = (TextView) findViewById(R.id.send2Recv);

		// String.valueOf turns a null object field into the text null rather than failing.
		payFeeView.setText(String.valueOf(overWeightOrder.fee));
		originOrderIdView.setText(String.valueOf(overWeightOrder.originOrderId));
		descriptionView.setText(String.valueOf(overWeightOrder.descn));
		String orderId = overWeightOrder.orderId;
		Map<String, Object> requestmap = new HashMap<String, Object>();
		// Only the order id is sent, and the callback is given this dialog.
		requestmap.put("orderId", orderId);
		activity.addSecRequest(requestmap, "https://apps.example/order/getOverweightOrder", new OverWeightDetailCallback(this));
	}


	// 按钮接口回调
	public interface AlertActionListener {
		public void onConfirm();
		public void onCancel();
	}

	/**
	 * Replaces any listener set earlier.
	 */
	public final void setListener(AlertActionListener listener) {
		this.listener = listener;
	}

}
