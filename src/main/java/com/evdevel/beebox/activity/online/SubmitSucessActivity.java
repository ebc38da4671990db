/*
 * Shows a submitted parcel order and starts its WeChat payment. The order arrives either as JSON
 * in the "dto" extra, which is shown at once and then refreshed from the server, or as an
 * "orderId" extra alone, which getOrderGet fetches; both paths end in setView filling the fields
 * from dto. The pay button checks for the WeChat client and asks the server for a prepay id. It
 * then reads that id from the XML reply, hands it to WechatHelper and stores dto in
 * PaySuccessActivity's static field for the result screen.
 */
package com.evdevel.beebox.activity.online;

import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.OrderGetResponse;
import com.evdevel.beebox.pay.wechat.WechatHelper;
import com.evdevel.beebox.pay.wechat.WechatModel;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 寄件成功
 * 提交订单之后进入
 *
 */
public class SubmitSucessActivity extends BasicActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	@ViewInject(id = R.id.bookId)
	private TextView bookId;
	@ViewInject(id = R.id.sendName)
	private TextView sendName;
	@ViewInject(id = R.id.recName)
	private TextView recName;
	@ViewInject(id = R.id.sendPhone)
	private TextView sendPhone;
	@ViewInject(id = R.id.recPhone)
	private TextView recPhone;
	@ViewInject(id = R.id.sendAddr)
	private TextView sendAddr;
	@ViewInject(id = R.id.recAddr)
	private TextView recAddr;
	@ViewInject(id = R.id.itemName)
	private TextView itemName;
	@ViewInject(id = R.id.itemSize)
	private TextView itemSize;
	@ViewInject(id = R.id.itemWeight)
	private TextView itemWeight;
	@ViewInject(id = R.id.itemWeightLabel)
	private TextView itemWeightLabel;
	@ViewInject(id = R.id.itemPrice)
	private TextView itemPrice;
	@ViewInject(id = R.id.payPrice)
	private TextView payPrice;

	@ViewInject(id = R.id.pay_ali)
	private RelativeLayout payAli;
	@ViewInject(id = R.id.pay_wechat)
	private RelativeLayout payWechat;
	@ViewInject(id = R.id.wxCheckBox)
	private CheckBox wxCheckBox;
	@ViewInject(id = R.id.alCheckBox)
	private CheckBox alCheckBox;
	@ViewInject(id = R.id.pay_sucess)
	private Button pay_sucess;
	@ViewInject(id = R.id.postLy)
	private LinearLayout postLy;
	@ViewInject(id = R.id.titleLy)
	private LinearLayout titleLy;

	/**
	 * Current order, read by setView, getPrepareId and exchargeWechart. The extra or a successful
	 * fetch must fill it before the pay button is pressed.
	 */
	private OrderDto dto;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
        initTitleBar("");
        initActivity();
	}
	private void initActivity() {
		postLy.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String dtoJson = bundle.getString("dto");
			if (!CheckUtil.isNull(dtoJson)) {
				// The title area is hidden when a dto is passed and shown again only if an "id"
				// extra is present, whichever branch ran.
				titleLy.setVisibility(View.GONE);
				dto = JsonUtil.fromJson(dtoJson, OrderDto.class);
				// The fetch reply is handled later in a listener, so the passed dto is shown first
				// and then replaced by the server copy on success.
				getOrderGet(dto.orderId);
				setView();
			}else {
				String orderId = bundle.getString("orderId");
				getOrderGet(orderId);
			}
			String id = bundle.getString("id");
			if (!CheckUtil.isNull(id)) {
				titleLy.setVisibility(View.VISIBLE);
			}
		}
        wxCheckBox.setOnCheckedChangeListener(this);
        alCheckBox.setOnCheckedChangeListener(this);
        pay_sucess.setOnClickListener(this);
        payWechat.setOnClickListener(this);
        payAli.setOnClickListener(this);
	}

	private void setView(){
		bookId.setText(dto.orderId);
		sendName.setText(dto.senderName);
		sendPhone.setText(dto.senderMobile);
		// Every '|' is removed before display, e.g. "A|B" shows as "AB".
		String senderAddr = dto.senderAddr;
		sendAddr.setText(senderAddr.replace("|", ""));
		recName.setText(dto.customerName);
		recPhone.setText(dto.customerMobile);
		String customerAddr = dto.customerAddr;
		recAddr.setText(customerAddr.replace("|", ""));
		itemName.setText(dto.goods);
		// Uses the same codes SizeDialog returns: 2 small, 3 medium, 4 large. Any other value
		// leaves the size text unchanged.
		switch (StringUtil.toInt(dto.boxType)) {
		  case 2:itemSize.setText("小格口");break;
		  case 3:itemSize.setText("中格口");break;
		  case 4:itemSize.setText("大格口");break;
		default:
			break;
		}
		// Weight is hidden for recipient addresses containing 广州. Elsewhere a blank weight shows
		// （无）, and a weight of "2" shows "2kg".
		if (dto.customerAddr!=null&&dto.customerAddr.contains("广州")) {
			itemWeightLabel.setVisibility(View.GONE);
			itemWeight.setVisibility(View.GONE);
		}else {
			itemWeight.setText(CheckUtil.isNull(dto.weight)?"（无）":dto.weight+"kg");
		}
		itemPrice.setText(dto.insurance+"元");
		// payFee and insurance are added as numbers before "元" is appended, e.g. 10.0 and 2.0 give
		// "12.0元".
		payPrice.setText(dto.payFee+dto.insurance+"元");
		// The same total is formatted into the pay_value string resource to label the pay button.
		String value = String.format(getResources().getString(R.string.pay_value), dto.payFee+dto.insurance+"元");
		pay_sucess.setText(value);
	}

	/***
	 * 支付选择
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		  case R.id.pay_wechat:
			  showToast("非常抱歉，暂时不支持支付宝支付！");
			  break;
		  case R.id.pay_ali:
			  alCheckBox.setChecked(true);
			  break;
		  // Unchecking alCheckBox turns wxCheckBox on.
		  case R.id.alCheckBox:
			  if (!isChecked) {
				wxCheckBox.setChecked(true);
			}
			  break;
		default:
			break;
		}
	}

	private void getOrderGet(final String orderId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", orderId);
		// The loading dialog is dismissed at the top of the response listener, before the status
		// is checked.
		loading.show();
		addSecRequest(params, "https://beebox-apps.example/order/get", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					OrderGetResponse responseData = response.get(OrderGetResponse.class);
					// Status "1" marks success. An empty orders list gives a not-found toast and
					// keeps the current dto; otherwise the first order replaces dto and the view
					// is refilled.
					if (responseData != null && "1".equals(responseData.status)) {
						if (responseData.orders.size() == 0) {
							showToast("未找到相应订单记录");
						}else {
							dto = responseData.orders.get(0);
							setView();
						}
					}else {
						// Shows the server's own message when the body parsed, and a generic
						// failure text otherwise.
						showToast(responseData != null ? responseData.message : "获取订单信息失败");
					}
				}else {
					showToast("获取订单信息失败");
				}
			}
		});
	}

	private void getPrepareId(){
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", dto.orderId);
		params.put("orderName", "包裹寄递服务");
		// The amount sent is payFee plus insurance, the same total that setView shows.
		params.put("pay", dto.payFee+dto.insurance);
		addSecRequest(params, "https://beebox-apps.example/order/getWechatPreId", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					try {
						String xmlData = response.data;
				    	XmlPullParser parser = Xml.newPullParser();
						// The data string is split on '=', and only the part between the first and
						// second '=' is parsed as UTF-8 XML.
						InputStream instream = new ByteArrayInputStream(xmlData.split("=")[1].getBytes("utf-8"));
				    	parser.setInput(instream, "UTF-8");
				    	int  eventType = parser.getEventType();
				    	// Walks the parser events up to the first prepay_id start tag. Its text
				    	// goes to exchargeWechart, and the early return skips the failure toast
				    	// below.
				    	while(eventType!=XmlPullParser.END_DOCUMENT){
				    		switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("prepay_id".equals(parser.getName())) {
									exchargeWechart(dto.orderId, parser.nextText(),dto.payFee+dto.insurance);
									return;
								}
								break;
							default:
								break;
							}
				    		eventType = parser.next();
				    	}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Reached when the status check fails, when parsing throws or when no prepay_id
				// tag is found; the whole response is then logged as JSON.
				showToast("支付失败，请检查网络连接");
				Log.e("data", JsonUtil.toJson(response));
			}
		});
	}

	private void exchargeWechart(String orderId, String prepayId,Double amount){
		// Static fields on WXPayEntryActivity carry the pay type and amount to the screen that
		// receives the WeChat result, e.g. an amount of 12.0 is stored as "12.0".
		WXPayEntryActivity.KEY_WECHAT_TYPE = 2;
		WXPayEntryActivity.KEY_WECHAT_AMOUNT = amount+"";
		WechatModel wechatModel = new WechatModel();
		wechatModel.setPayType(2);
		wechatModel.setPrepayId(prepayId);
		wechatModel.setTotalFee(amount+"");
		WechatHelper wechatHelper = new WechatHelper(this, wechatModel);
		wechatHelper.pay();
		// dto is handed to PaySuccessActivity after pay() is called, with transactionId set to the
		// prepay id. The result screen shows that id and sends it in its notify path.
		dto.transactionId = prepayId;
		dto.orderId = orderId;
		PaySuccessActivity.orderDto = dto;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.pay_sucess:
			  // No prepay request is made unless the client is installed and supports the API.
			  if (!checkWechat()) {
				showToast("请先安装微信客户端");
				return;
			}
			  getPrepareId();
			  break;
		 default:
			break;
		}
	}
	private boolean checkWechat() {
		// Both checks must pass: the WeChat app is installed and it supports the API.
		IWXAPI weChatApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
		return weChatApi.isWXAppInstalled()&&weChatApi.isWXAppSupportAPI();
	}
}
