/*
 * Confirmation screen shown after an order is submitted or paid. It fills the order number and
 * time from a JSON "dto" extra and turns every button into a way back to the main screen. Each
 * action calls toMain first, and some then open one more screen, so the user lands there with
 * MainActivity beneath it.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 提交/支付成功
 */
public class SubmitPaySuccessActivity extends BasicActivity
		implements View.OnClickListener {

	@ViewInject(id = R.id.show_order)
	private Button showOrder;

	@ViewInject(id = R.id.show_location)
	private Button showLocaton;

	@ViewInject(id = R.id.scan_capton)
	private Button scanCapton;

	@ViewInject(id = R.id.pay_sucess)
	private Button paySucess;

	@ViewInject(id = R.id.order_num)
	private TextView orderNum;

	@ViewInject(id = R.id.order_no)
	private TextView orderNo;

	@ViewInject(id = R.id.order_time)
	private TextView orderTime;

	@ViewInject(id = R.id.pay_state)
	private TextView payState;

	@ViewInject(id = R.id.pay_method)
	private TextView orderMethod;

	/** 订单数据 */
	private OrderDto dto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_and_pay_success);
		initTitleBar("");
		initActivity();
	}

	/**
	 * 初始化事件
	 */
	private void initActivity() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String dtoJson = bundle.getString("dto");
			// If parsing yields null, the labels keep their layout text; only mailNo and orderTime
			// are shown.
			dto = JsonUtil.fromJson(dtoJson, OrderDto.class);
			if (dto != null) {
				orderNo.setText(dto.mailNo);
				orderTime.setText(dto.orderTime);
			}
		}
		scanCapton.setOnClickListener(this);
		showOrder.setOnClickListener(this);
		showLocaton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		paySucess.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 查看物流 */
			case R.id.show_order :
				// toMain runs before the second start, so the new screen is stacked after
				// MainActivity has been brought forward and not cleared by it.
				toMain();
				startActivity(null, QueryListActivity.class);
			break;
			/** 查看地图 */
			case R.id.show_location :
				toMain();
				startActivity(null, OrderBeeboxActivity.class);
			break;
			/** 刮刮码 */
			case R.id.scan_capton :
				toMain();
				startActivity(null, MailCaptureActivity.class);
			break;
			/** 确定 */
			case R.id.pay_sucess :
				toMain();
			break;
			case R.id.titlebar_backBtn :
				toMain();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		toMain();
	}

	private void toMain() {
		Intent intent = new Intent(context, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
		// task, this one included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
