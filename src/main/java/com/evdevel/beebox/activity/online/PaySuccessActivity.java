/*
 * Shows the result of a finished WeChat payment and routes the user onward. When the static
 * orderDto is set, onCreate shows its transaction id, order time and fee with fixed method and
 * state texts. It also sends a notify request that carries the order id and transaction id and has
 * an empty callback. The underlined links and the scan button open the map, order-list or
 * parcel-capture screens, and back from the title bar or the system returns to the main screen.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.utils.HttpServiceUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 支付成功
 *
 */
public class PaySuccessActivity extends BasicActivity implements View.OnClickListener {
    @ViewInject(id = R.id.order_no)
    private TextView orderNo;
    @ViewInject(id = R.id.order_time)
    private TextView orderTime;
    @ViewInject(id = R.id.pay_method)
    private TextView orderMethod;
    @ViewInject(id = R.id.pay_state)
    private TextView payState;
    @ViewInject(id = R.id.order_num)
    private TextView orderNum;
    @ViewInject(id = R.id.show_location)
    private Button showLocaton;
    @ViewInject(id = R.id.show_order)
    private Button showOrder;
    @ViewInject(id = R.id.scan)
    private Button scan;
    @ViewInject(id = R.id.scan_capton)
    private Button scanCapton;
    @ViewInject(id = R.id.pay_sucess)
    private Button paySucess;
    @ViewInject(id = R.id.checkMyOrderTv)
    private TextView checkMyOrderTv;
    @ViewInject(id = R.id.surroundBeeboxTv)
    private TextView surroundBeeboxTv;
	/**
	 * Static handoff that SubmitSucessActivity fills in exchargeWechart, with transactionId
	 * holding the prepay id. When it is null, initActivity leaves the text views as laid out and
	 * sends no notify request.
	 */
	public static OrderDto orderDto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initTitleBar("支付结果", false);//初始化头部
		setContentView(R.layout.activity_pay_success);
        initActivity();
	}

	private void initActivity(){
		// Underlines the two link-style text views. Anti-aliasing is set after setFlags because
		// setFlags replaces the whole flag set, which would otherwise drop it.
		surroundBeeboxTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		surroundBeeboxTv.getPaint().setAntiAlias(true);
		checkMyOrderTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkMyOrderTv.getPaint().setAntiAlias(true);
		backBtn.setOnClickListener(this);
		surroundBeeboxTv.setOnClickListener(this);
		checkMyOrderTv.setOnClickListener(this);
		scan.setOnClickListener(this);
		if(orderDto!=null){
			orderNo.setText(orderDto.transactionId);
			orderTime.setText(orderDto.orderTime);
			orderMethod.setText("微信支付");
			payState.setText("支付成功");
			// Concatenating with an empty string turns the numeric fee into text, e.g. 12.5
			// becomes "12.5".
			orderNum.setText(orderDto.payFee + "");
			//通知订单接口
			HttpServiceUtil.request("https://beebox-admin.example/api/app/notify/wechat/"+orderDto.orderId+"/"+orderDto.transactionId, "url", null, new HttpServiceUtil.CallBack() {
				@Override
				public void callback(JsonResult result) {
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// Stays null for the scan and order-list targets, so they open with no extras; only the
		// map case fills it.
		Bundle bundle = null;
		switch (v.getId()){
			case R.id.scan:
			case R.id.scan_capton:
				startActivity(bundle, MailCaptureActivity.class);//扫一扫寄件
				break;
			case R.id.surroundBeeboxTv :
			case R.id.show_location:
				bundle = new Bundle();
                // activity=1 and fromFav=true are the extras the map screen receives from this
                // screen.
                bundle.putInt("activity", 1);
                bundle.putBoolean("fromFav", true);
                startActivity(bundle, MapShowActivity.class);//查看周边蜂箱
                break;
			case R.id.checkMyOrderTv:
			case R.id.show_order:
				startActivity(bundle, QueryListActivity.class);//查看订单
				break;
			case R.id.pay_sucess:
				toMain();
				break;
			case R.id.titlebar_backBtn:
				toMain();
				break;
			default:
				break;
		}
	}


	/*
     * 重载返回事件，跳转至主页
	 */
    @Override
    public void onBackPressed() {
    	// Back never returns to the submit screen; it goes through toMain, the same as the
    	// title-bar button.
    	toMain();
    }

    /**
     * 跳转到主页
     */
    private void toMain() {
    	// finish runs first so this screen leaves the stack. FLAG_ACTIVITY_CLEAR_TOP then brings
    	// an existing MainActivity forward and closes the activities above it instead of stacking
    	// a new one.
    	finish();
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }
}
