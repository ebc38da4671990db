/*
 * Builds and submits a prepaid shipping order. On create it loads the sender and recipient address
 * lists, preselecting each list's preferred entry, and loads existing orders, showing a dialog
 * when any has status 1. The user fills the sender, recipient, goods name, box size, weight and
 * insurance fields through ContactListActivity, three dialogs and HelpFeeActivity. caculateFee and
 * submitPost read these fields, check them in the same order, then call the server. A recipient
 * region containing 广州 hides the weight row and clears weightValue, so requests then send a weight
 * of "1".
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.mail.ContactListActivity;
import com.evdevel.beebox.activity.index.mail.SendCaptureActivity;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.OrderAlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.dto.order.OrderFee;
import com.evdevel.beebox.dto.order.OrderListDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.senderBtn)
	private LinearLayout senderBtn;
	@ViewInject(id = R.id.senderContactName)
	private TextView senderContactName;
	@ViewInject(id = R.id.senderContactPhone)
	private TextView senderContactPhone;
	@ViewInject(id = R.id.senderContactAddress)
	private TextView senderContactAddress;
	@ViewInject(id = R.id.senderHintTv)
	private TextView senderHintTv;
	@ViewInject(id = R.id.senderInfoLy)
	private LinearLayout senderInfoLy;
	/**
	 * 收件人部分
	 */
	@ViewInject(id = R.id.addresseeBtn)
	private LinearLayout addresseeBtn;
	@ViewInject(id = R.id.addresseeContactName)
	private TextView addresseeContactName;
	@ViewInject(id = R.id.addresseeContactPhone)
	private TextView addresseeContactPhone;
	@ViewInject(id = R.id.addresseeContactAddress)
	private TextView addresseeContactAddress;
	@ViewInject(id = R.id.addresseeHintTv)
	private TextView addresseeHintTv;
	@ViewInject(id = R.id.addresseeInfoLy)
	private LinearLayout addresseeInfoLy;
	@ViewInject(id = R.id.agree)
	private CheckBox agreeBox;
	@ViewInject(id = R.id.caculate)
	private Button caculate;
	@ViewInject(id = R.id.value)
	private TextView caculateValue;
	@ViewInject(id = R.id.fee_value)
	private TextView feeValue;

	@ViewInject(id = R.id.goods_name)
	private TextView goodsName;
	@ViewInject(id = R.id.goods_size)
	private TextView goodsSize;
	@ViewInject(id = R.id.goods_weight)
	private TextView goodsWeight;

	@ViewInject(id = R.id.qiyue)
	private TextView qiyue;
	@ViewInject(id = R.id.user_note)
	private EditText user_note;
	
	@ViewInject(id =R.id.weightLine)
	private View weightLine;
	@ViewInject(id =R.id.weightLayout)
	private LinearLayout weightLayout;

	// 发件人
	private SenderDto sender;
	// 收件人
	private SenderDto recipient;
	@ViewInject(id = R.id.submit_btn)
	private Button submitBtn;
	/**
	 * Each dialog is created on its first tap and reused after that, so its callback is wired only
	 * once.
	 */
	private TypeDialog typeDialog;
	private SizeDialog sizeDialog;
	private WeightDialog weightDialog;

	/**
	 * getOrderList shows this dialog when an order has status 1. Its cancel action opens
	 * QueryListActivity and closes this screen, while its OK action does nothing and leaves the
	 * user here.
	 */
	private OrderAlertDialog dialog;

	// 重量
	private String weightValue;
	// 箱子大小
	private String boxType;

	/**
	 * These three codes tell apart the results that arrive in onActivityResult.
	 */
	private final int senderRequestCode = 1000;
	private final int addresseeRequestCode = 2000;
	private final int caculateRequestCode = 3000;
	
	/**
	 * Insurance amount returned by HelpFeeActivity. It is added to fee for the total shown in
	 * caculateValue.
	 */
	private Double caculateInsurance=0.0d;
	/**
	 * Insurance text returned under "value". It is shown with a 元 suffix and parsed to a double in
	 * toModel.
	 */
	private String insurance;
	/**
	 * Price of the matching box from the last estimate. A value of 0 means no estimate has arrived
	 * yet.
	 */
	private Double fee=0.0d;
	
	private Resources res; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_layout);
		initTitleBar("预付费寄件");
		// initActivity must run before the loads start, because the getOrderList response uses the
		// dialog created there.
		initActivity();
		loadSenderList();
		loadRecipientList();
		getOrderList();
	}

	private void initActivity() {
		res = getResources();
		dialog = new OrderAlertDialog(context, R.string.my_order_cancel_alert);
		dialog.setContentText(res
				.getString(R.string.my_order_have_order_alert));
		dialog.setOkImage(R.drawable.continue_order);
		dialog.setCancelImage(R.drawable.go_to_post_two);
		dialog.setCallBack(new OrderAlertDialog.CallBack() {

			@Override
			public void callBack() {
			}

			@Override
			public void cancel() {
				startActivity(null, QueryListActivity.class);
				finish();
			}
		});
		// rightBtn comes from BasicActivity. Its clicks reach the titlebar_rightBtn case in
		// onClick.
		rightBtn.setOnClickListener(this);
		senderBtn.setOnClickListener(this);
		addresseeBtn.setOnClickListener(this);
		caculate.setOnClickListener(this);
		feeValue.setOnClickListener(this);

		goodsSize.setOnClickListener(this);
		goodsWeight.setOnClickListener(this);
		goodsName.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		qiyue.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. A cancelled pick keeps the previous selection and
		// text.
		if (resultCode == RESULT_OK) {
			if (requestCode == senderRequestCode) {// 发件人页面
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					sender = (SenderDto) bundle.getSerializable("SenderDto");
					if (sender != null) {
						// The hint is swapped for the info panel only on the first pick. Later
						// picks just overwrite the three text views.
						if (senderHintTv.getVisibility() == View.VISIBLE) {
							senderHintTv.setVisibility(View.GONE);
							senderInfoLy.setVisibility(View.VISIBLE);
						}
						senderContactName.setText(sender.username);
						senderContactPhone.setText(sender.phone);
						// Regions hold "|" separators, which are stripped for display before the
						// street address is appended. For example, "A|B" with address "C" shows as
						// "ABC". toModel keeps the "|".
						senderContactAddress.setText(sender.region
								.replace("|", "") + sender.address);
					}
				}
			} else if (requestCode == addresseeRequestCode) {// 收件人页面
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					recipient = (SenderDto) bundle.getSerializable("SenderDto");
					if (recipient != null) {
						if (addresseeHintTv.getVisibility() == View.VISIBLE) {
							addresseeHintTv.setVisibility(View.GONE);
							addresseeInfoLy.setVisibility(View.VISIBLE);
						}
						addresseeContactName.setText(recipient.username);
						addresseeContactPhone.setText(recipient.phone);
						addresseeContactAddress.setText(recipient.region
								.replace("|", "") + recipient.address);
						// A new recipient toggles the weight row. Picking a 广州 address clears any
						// weight already chosen.
						if(recipient!= null && recipient.region.contains("广州")){
							hideWeightLayout();
						}else{
							showWeightLayout();
						}
					}
				}
			}else if(requestCode == caculateRequestCode){
				insurance = data.getStringExtra("value");
				caculateInsurance = data.getDoubleExtra("insurance",0);
				// Without an estimate the total is left alone, but the insurance label below is
				// still updated. With fee 12.5 and insurance 2, the total shows "14.50".
				if(fee != 0){
					DecimalFormat fromat = new DecimalFormat("#0.00"); 
					caculateValue.setText(fromat.format(fee+caculateInsurance));
				}
				feeValue.setText(insurance+"元");
			}
		}
	}

	/**
	 * 预估运费的方法
	 */
	private void caculateFee() {
		// Checks run in a fixed order and stop at the first toast: sender, recipient, weight (only
		// outside 广州), then box type.
		if (sender == null) {
			showToast("请先选择寄件人地址");
			return;
		}
		if (recipient == null) {
			showToast("请先选择收件人地址");
			return;
		}
		if (!recipient.region.contains("广州")) {
			if (weightValue == null || "".equals(weightValue)) {
				showToast("请先选择物品重量");
				return;
			}
		}
		if (CheckUtil.isNull(boxType)) {
			showToast("请先选箱子类型");
			return;
		}
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// The recipient region goes under "address" and the sender region under "region". The box
		// type is not sent; the reply lists a price for each box type and the match is made below.
		params.put("address", recipient.region);
		params.put("region", sender.region);
		// Weight falls back to "1" when it is empty, which is always the case for 广州 recipients
		// after hideWeightLayout.
		if (weightValue != null && !"".equals(weightValue))
			params.put("weight", weightValue);
		else
			params.put("weight", "1");
		addSecRequest(params,
				"https://api.example/order/evaluateFee",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							List<OrderFee> feeList = response.get(new TypeToken<List<OrderFee>>(){});
							if (feeList != null) {
								// Every entry whose boxType matches overwrites fee and the total.
								// If none match, fee keeps its earlier value and the total text is
								// unchanged.
								for (OrderFee itemFee : feeList) {
									if (itemFee.boxType.equals(boxType)) {
										fee = StringUtil
												.toDouble(itemFee.price);
										DecimalFormat fromat = new DecimalFormat("#0.00"); 
										caculateValue.setText(fromat.format(fee+caculateInsurance));
									}
								}
							}
						} else {
							showToast("计算失败");
						}
					}
				});
	}

	/**
	 * 提单方法
	 */
	private void submitPost() {
		// Runs the same checks as caculateFee, preceded by the goods name and agreement checks. It
		// does not require an estimate to have run first.
		if (CheckUtil.isNull(goodsName.getText())) {
			showToast("请先填写物品名称");
			return;
		}
		if (!agreeBox.isChecked()) {
			showToast("请先同意协议");
			return;
		}
		if (sender == null) {
			showToast("请先选择寄件人地址");
			return;
		}
		if (recipient == null) {
			showToast("请先选择收件人地址");
			return;
		}
		if (!recipient.region.contains("广州")) {
			if (weightValue == null || "".equals(weightValue)) {
				showToast("请先选择物品重量");
				return;
			}
		}
		if (CheckUtil.isNull(boxType)) {
			showToast("请先选箱子类型");
			return;
		}

		// toModel reads sender and recipient directly, so it is called only after both null checks
		// above have passed.
		OrderDto orderDto = toModel();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("region", orderDto.sendStation);
		if (orderDto.weight != null && !"".equals(orderDto.weight))
			params.put("weight", orderDto.weight);
		else
			params.put("weight", "1");
		params.put("size", orderDto.boxType);
		params.put("sid", sender.id);
		params.put("name", orderDto.goods);
		params.put("note", orderDto.descn);
		params.put("fee", orderDto.payFee);
		params.put("rid", recipient.id);
		params.put("id", "");
		params.put("insurance", orderDto.insurance);
		loading.show();
		addSecRequest(params,
				"https://api.example/order/save",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							// The server can report an ok status with data "-1" to mean the save
							// failed. Any other data is taken as the new order id and passed to
							// SubmitSucessActivity.
							if ("-1".equals(response.data)) {
								showToast("订单提交失败，请稍后再试");
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("orderId", response.data);
								startActivity(bundle,
										SubmitSucessActivity.class);
								finish();
							}
						} else {
							showToast("订单提交失败，请稍后再试");
						}
					}
				});

	}

	/**
	 * Copies the current selections into an OrderDto, joining each region and address as
	 * "region|address". Callers must make sure sender and recipient are non-null first.
	 */
	private OrderDto toModel() {
		OrderDto order = new OrderDto();
		order.isPrepaid = 0;
		order.sendStation = sender.region + "|" + sender.address;
		order.weight = weightValue;
		order.boxType = boxType;
		order.customerName = recipient.username;
		order.customerAddr = recipient.region + "|" + recipient.address;
		order.customerMobile = recipient.phone;
		order.goods = goodsName.getText() + "";
		order.descn = user_note.getText()+"";
		order.senderName = sender.username;
		order.payFee = caculateInsurance;
		order.senderMobile = sender.phone;
		order.senderAddr = sender.region + "|" + sender.address;
		order.insurance = StringUtil.toDouble(insurance);
		return order;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 发件人
		 */
		case R.id.senderBtn: {
			Bundle bundle = new Bundle();
			// The list screen gets 1 here and 2 for the recipient, plus the current selection if
			// one exists. The picked entry returns as "SenderDto" under senderRequestCode.
			bundle.putInt("RequestCode", 1);
			if (sender != null)
				bundle.putSerializable("selectedDto", sender);
			bundle.putString("title",
					getResources().getString(R.string.sender_list_text));
			startForResult(bundle, senderRequestCode, ContactListActivity.class);
			break;
		}
		/**
		 * 收件人
		 */
		case R.id.addresseeBtn: {
			Bundle bundle2 = new Bundle();
			bundle2.putInt("RequestCode", 2);
			if (recipient != null)
				bundle2.putSerializable("selectedDto", recipient);
			bundle2.putString("title",
					getResources().getString(R.string.recipient_list_text));
			startForResult(bundle2, addresseeRequestCode,
					ContactListActivity.class);
			break;
		}
		/**
		 * 预估运费
		 */
		case R.id.caculate: {
			caculateFee();
			break;
		}
		/**
		 * 协议
		 */
		case R.id.qiyue: {
			Bundle bundle = new Bundle();
			bundle.putString("title", res.getString(R.string.qiyue_title));
			bundle.putString("content", "file:///android_asset/posthtml_qiyue.html");
			startActivity(bundle, WebActivity.class);
			break;
		}
		/**
		 * 提单
		 */
		case R.id.submit_btn: {
			submitPost();
			break;
		}
		/**
		 * 选择物品名称
		 */
		case R.id.goods_name:
			openTypeDialog();
			break;
		case R.id.goods_weight:
			openWeightDialog();
			break;
		case R.id.goods_size:
			openSizeDialog();
			break;
		case R.id.fee_value:
			// HelpFeeActivity returns "value" and "insurance" under caculateRequestCode, which are
			// handled in onActivityResult.
			startForResult(null, caculateRequestCode,HelpFeeActivity.class);
			break;
		case R.id.titlebar_rightBtn:
			// The right title button switches to SendCaptureActivity and closes this screen.
			startActivity(null,SendCaptureActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	private void openTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new TypeDialog(context);
			typeDialog.setBack(new TypeDialog.CallBack() {

				@Override
				public void callBack(String value) {
					goodsName.setText(value);
					typeDialog.dismiss();
				}
			});
		}
		typeDialog.show();
	}

	private void openSizeDialog() {
		if (sizeDialog == null) {
			sizeDialog = new SizeDialog(context);
			sizeDialog.setBack(new SizeDialog.CallBack() {

				@Override
				public void callBack(String value, String size) {
					goodsSize.setText(value);
					sizeDialog.dismiss();
					// The dialog returns a display label and a size code. Only the code goes into
					// boxType.
					boxType =size;
				}
			});
		}
		sizeDialog.show();
	}

	private void openWeightDialog() {
		if (weightDialog == null) {
			weightDialog = new WeightDialog(context);
			weightDialog.setBack(new WeightDialog.CallBack() {

				@Override
				public void callBack(String value) {
					// The weight is stored without a unit; "kg" is added only to the label.
					goodsWeight.setText(value + "kg");
					weightValue =value;
					weightDialog.dismiss();
				}
			});
		}
		weightDialog.show();
	}

	private void loadSenderList() {
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params,
				"https://api.example/sender/list",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							List<SenderDto> datas = response
									.get(new TypeToken<List<SenderDto>>() {
									});
							// The first preferred entry is taken. If none is preferred, sender
							// keeps its current value and the hint stays visible.
							for (SenderDto dto : datas) {
								if (dto.preferred) {
									sender = dto;
									if (sender != null) {
										if (senderHintTv.getVisibility() == View.VISIBLE) {
											senderHintTv.setVisibility(View.GONE);
											senderInfoLy.setVisibility(View.VISIBLE);
										}
										senderContactName.setText(sender.username);
										senderContactPhone.setText(sender.phone);
										senderContactAddress
												.setText(sender.region.replace("|", "")
														+ sender.address);
									}
									break;
								}
							}

						} else {
							showToast("请求失败，请检查网络链接");
						}
					}
				});
	}

	private void loadRecipientList() {
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params,
				"https://api.example/recipient/list",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							List<SenderDto> datas = response
									.get(new TypeToken<List<SenderDto>>() {
									});
							for (SenderDto dto : datas) {
								if (dto.preferred) {
									recipient = dto;
									if (recipient != null) {
										if (addresseeHintTv.getVisibility() == View.VISIBLE) {
											addresseeHintTv.setVisibility(View.GONE);
											addresseeInfoLy.setVisibility(View.VISIBLE);
										}
										addresseeContactName.setText(recipient.username);
										addresseeContactPhone.setText(recipient.phone);
										addresseeContactAddress
												.setText(recipient.region.replace("|",
														"") + recipient.address);
									}
									break;
								}
							}
							// Runs even when no entry is preferred. A null recipient shows the
							// weight row.
							if(recipient!= null && recipient.region.contains("广州")){
								hideWeightLayout();
							}else{
								showWeightLayout();
							}
						} else {
							showToast("请求失败，请检查网络链接");
						}
					}
				});
	}

	private void getOrderList(){
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Success without a status-1 order, and a failed request, both end silently with no toast.
		context.addSecRequest(params,
				"https://api.example/order/list",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							OrderListDto orderListDto = response
									.get(OrderListDto.class);
							if (orderListDto != null) {
								List<OrderDto> rows = orderListDto.orders;
								if (rows != null) {
									for (OrderDto orderDto : rows) {
										// The break stops after the first status-1 order, so the
										// dialog is shown at most once per response.
										if (orderDto.status == 1) {
											dialog.show();
											break;
										}
									}
								}
							}
						}
					}
				});
	}
	private void showWeightLayout(){
		weightLine.setVisibility(View.VISIBLE);
		weightLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Clearing the label and weightValue keeps a weight picked earlier from being validated or
	 * sent once the row is hidden.
	 */
	private void hideWeightLayout(){
		weightLine.setVisibility(View.GONE);
		weightLayout.setVisibility(View.GONE);
		goodsWeight.setText("");
		weightValue ="";
	}
}
