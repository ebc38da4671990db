/*
 * Collects a prepaid shipment order: the user picks a sender and a recipient from a contact list
 * screen, goods name, size and weight from dialogs, an insurance value from a fee screen, and a
 * carrier from a radio group. The user can then ask the server to evaluate the fee, or post the
 * order. Picked contacts and the insurance value come back through onActivityResult, told apart by
 * three request codes, and are held in fields that onClick reads later. A recipient region
 * containing 广州 hides the weight row, clears any chosen weight and limits carriers to BEE; any
 * other region shows weight and offers EMS and PACK. Each network reply is handled by a callback
 * object built with this activity.
 */
package com.evdevel.beebox.activity.online;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.mail.ContactListActivity;
import com.evdevel.beebox.activity.index.mail.SendCaptureActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.NumberUtils;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dialog.OrderAlertDialog;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.dto.order.OrderDetailResponse;
import com.evdevel.beebox.dto.order.OverWeightOrderListDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SelfServiceActivity extends BasicActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.fee_value)
	private TextView feeValueView;
	@ViewInject(id = R.id.goods_size)
	TextView goodsSizeView;
	@ViewInject(id = R.id.goods_weight)
	TextView goodsWeightView;
	@ViewInject(id = R.id.goods_name)
	TextView goodsNameView;
	@ViewInject(id = R.id.user_note)
	private EditText userNoteInput;
	@ViewInject(id = R.id.qiyue)
	private TextView contractView;
	@ViewInject(id = R.id.value)
	TextView valueView;
	@ViewInject(id = R.id.weightLine)
	private View weightLine;
	@ViewInject(id = R.id.weightLayout)
	private LinearLayout weightLayout;
	@ViewInject(id = R.id.expresses_rg)
	private RadioGroup expressRadioGroup;
	@ViewInject(id = R.id.express_yz)
	private RadioButton yzRadioButton;
	@ViewInject(id = R.id.express_ems)
	private RadioButton emsRadioButton;
	@ViewInject(id = R.id.express_sf)
	private RadioButton sfRadioButton;

	/**
	 * Null until ContactListActivity returns a contact; calculate and submit both stop with a
	 * toast while either contact is null.
	 */
	SenderDto senderDto;
	SenderDto addresseeDto;
	/**
	 * Null or empty means no weight chosen, which is allowed only for 广州 recipients; both requests
	 * then send "1" instead.
	 */
	String weight;
	/**
	 * Must be non-empty before calculate or submit will proceed.
	 */
	String boxType;
	// 估保价
	private String insuranceText;
	/**
	 * Carrier code sent with both the fee and save requests; onCheckedChanged keeps it in step
	 * with the radio group.
	 */
	private String busiCode;
	Resources resources;

	OrderAlertDialog orderAlertDialog;
	AlertDialog supplementFeeDialog;
	OverWeightOrderListDto overWeightOrders;

	TypeDialog typeDialog;
	PackageSizeDialog packageSizeDialog;
	WeightDialog weightDialog;

	@ViewInject(id = R.id.senderBtn)
	private LinearLayout senderBtn;
	@ViewInject(id = R.id.addresseeBtn)
	private LinearLayout addresseeBtn;
	@ViewInject(id = R.id.senderHintTv)
	TextView senderHintView;
	@ViewInject(id = R.id.senderContactName)
	TextView senderNameView;
	@ViewInject(id = R.id.senderContactPhone)
	TextView senderPhoneView;
	@ViewInject(id = R.id.senderContactAddress)
	TextView senderAddressView;
	@ViewInject(id = R.id.senderInfoLy)
	LinearLayout senderInfoLayout;

	@ViewInject(id = R.id.addresseeHintTv)
	TextView addresseeHintView;
	@ViewInject(id = R.id.addresseeContactName)
	TextView addresseeNameView;
	@ViewInject(id = R.id.addresseeContactPhone)
	TextView addresseePhoneView;
	@ViewInject(id = R.id.addresseeContactAddress)
	TextView addresseeAddressView;
	@ViewInject(id = R.id.addresseeInfoLy)
	LinearLayout addresseeInfoLayout;

	@ViewInject(id = R.id.agree)
	private CheckBox agreeCheckBox;
	@ViewInject(id = R.id.caculate)
	private Button calculateBtn;
	@ViewInject(id = R.id.submit_btn)
	private Button submitBtn;
	/**
	 * These three codes let onActivityResult tell which launched screen is answering.
	 */
	private final int senderRequestCode = 1000;
	private final int addresseeRequestCode = 2000;
	private final int feeRequestCode = 3000;
	// 保价费用
	Double insuranceFee = 0.0;
	// 基础费用
	Double baseFee = 0.0;

	private final static String urlEvaluateFee = "https://api.parcel-service.example/order/evaluateFee";
	private final static String urlSubmit = "https://api.parcel-service.example/order/save";
	private final static String urlCheckOverWeight = "https://api.parcel-service.example/order/checkOverweight";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_service_layout);

		initTitleBar("预付费寄件");
		resources = getResources();
		rightBtn.setOnClickListener(this);
		senderBtn.setOnClickListener(this);
		addresseeBtn.setOnClickListener(this);
		calculateBtn.setOnClickListener(this);

		feeValueView.setOnClickListener(this);
		goodsSizeView.setOnClickListener(this);
		goodsWeightView.setOnClickListener(this);
		goodsNameView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		contractView.setOnClickListener(this);

		expressRadioGroup.setOnCheckedChangeListener(this);

		// 默认选择 BEE
		busiCode = "BEE";

		Map<String, Object> params = new HashMap<String, Object>();
		// An overweight check runs once when the screen opens, with an empty parameter map.
		context.addSecRequest(params, urlCheckOverWeight, new CheckOverweightCallback(this));

	}

	void showOrderAlertDialog() {
		// A new dialog is built on every call; the confirm callback is attached after show().
		orderAlertDialog = new OrderAlertDialog(context, R.string.my_order_cancel_alert);
		orderAlertDialog.setContentText(resources.getString(R.string.my_order_have_order_alert));
		orderAlertDialog.show();
		orderAlertDialog.setCallBack(new OrderAlertConfirmListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pickers return here, so the earlier selections stay as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == senderRequestCode) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				senderDto = (SenderDto) myBundle.getSerializable("SenderDto");
				if (senderDto != null) {
					// The hint is swapped for the detail layout only on the first selection; later
					// selections just overwrite the three texts.
					if (senderHintView.getVisibility() == View.VISIBLE) {
						senderHintView.setVisibility(View.GONE);
						senderInfoLayout.setVisibility(View.VISIBLE);
					}
					senderNameView.setText(senderDto.username);
					senderPhoneView.setText(senderDto.phone);
					// The "|" separators in the region are dropped for display, so region "X|Y"
					// with address "Z" shows "XYZ".
					senderAddressView.setText(senderDto.region.replace("|", "") + senderDto.address);
				}
			}
		} else if (requestCode == addresseeRequestCode) {
			Bundle myBundle = data.getExtras();
			if (myBundle != null) {
				addresseeDto = (SenderDto) myBundle.getSerializable("SenderDto");
				if (addresseeDto != null) {
					if (addresseeHintView.getVisibility() == View.VISIBLE) {
						addresseeHintView.setVisibility(View.GONE);
						addresseeInfoLayout.setVisibility(View.VISIBLE);
					}
					addresseeNameView.setText(addresseeDto.username);
					addresseePhoneView.setText(addresseeDto.phone);
					addresseeAddressView.setText(addresseeDto.region.replace("|", "") + addresseeDto.address);

					// The recipient region decides the form: 广州 hides weight and checks the BEE
					// button, other regions check EMS; checking a button fires onCheckedChanged,
					// which updates busiCode.
					if (addresseeDto != null && addresseeDto.region.contains("广州")) {
						hideWeightLayout();
						showStandardExpressOnly();
					} else {
						showWeightLayout();
						showEmsAndSfExpress();
					}
				}
			}
		} // 物品估价后的保价
		else if (requestCode == feeRequestCode) {
			// Insurance falls back to 0.0 when the "insurance" extra is missing.
			insuranceText = data.getStringExtra("value");
			insuranceFee = data.getDoubleExtra("insurance", 0.0d);
			// The total is shown only once a base fee is known (non-zero); base 12.5 plus
			// insurance 1.2 is formatted as "13.70".
			if (baseFee != 0.0) {
				DecimalFormat df = new DecimalFormat("#0.00");
				valueView.setText(df.format(baseFee + insuranceFee));
			}
			feeValueView.setText(insuranceText + "元");
		}
	}

	@Override
	public void onClick(View v) {

		Bundle bundle = null;
		switch (v.getId()) {
		// Opens the send-code screen and closes this one.
		case R.id.titlebar_rightBtn:
			// 点击后跳转到寄件码
			startActivity(null, SendCaptureActivity.class);
			finish();
			break;
		case R.id.senderBtn:
			bundle = new Bundle();
			// ContactListActivity gets 1 for sender and 2 for recipient, plus any current choice
			// as "selectedDto" and a list title.
			bundle.putInt("RequestCode", 1);
			if (senderDto != null) {
				bundle.putSerializable("selectedDto", senderDto);
			}
			bundle.putString("title", getResources().getString(R.string.sender_list_text));
			startForResult(bundle, senderRequestCode, ContactListActivity.class);

			break;
		case R.id.addresseeBtn:
			bundle = new Bundle();
			bundle.putInt("RequestCode", 2);
			if (addresseeDto != null) {
				bundle.putSerializable("selectedDto", addresseeDto);
			}
			bundle.putString("title", getResources().getString(R.string.recipient_list_text));
			startForResult(bundle, addresseeRequestCode, ContactListActivity.class);

			break;
		// 计算运费
		case R.id.caculate:
			if (senderDto == null) {
				showToast("请先选择寄件人地址");
				return;
			}
			if (addresseeDto == null) {
				showToast("请先选择收件人地址");
				return;
			}

			// Weight is required only outside 广州, because the weight row is hidden for 广州
			// recipients.
			if (!addresseeDto.region.contains("广州")) {
				if (weight == null || "".equals(weight)) {
					showToast("请先选择物品重量");
					return;
				}
			}
			if (StringUtils.isEmpty(boxType)) {
				showToast("请先选择物品规格");
				return;
			}
			loading.show();
			Map<String, Object> params = new HashMap<String, Object>();
			// The "address" key carries the recipient region and "region" carries the sender
			// region.
			params.put("address", addresseeDto.region);
			params.put("region", senderDto.region);
			params.put("busiCode", busiCode);
			if (weight == null || "".equals(weight)) {
				params.put("weight", "1");
			} else {
				params.put("weight", weight);
			}
			addSecRequest(params, urlEvaluateFee, new EvaluateFeeCallback(this));
			break;
		case R.id.qiyue:
			bundle = new Bundle();
			bundle.putString("title", resources.getString(R.string.qiyue_title));
			bundle.putString("content", "file:///android_asset/posthtml_qiyue.html");
			startActivity(bundle, WebActivity.class);
			break;
		case R.id.submit_btn:
			// Checks run in this order: goods name, agreement, sender, recipient, weight, size,
			// then note length; the first failure shows a toast and stops without a request.
			if (StringUtils.isEmpty(goodsNameView.getText())) {
				showToast("请先填写物品名称");
				return;
			}

			if (!agreeCheckBox.isChecked()) {
				showToast("请先同意协议");
				return;
			}

			if (senderDto == null) {
				showToast("请先选择寄件人地址");
				return;
			}
			if (addresseeDto == null) {
				showToast("请先选择收件人地址");
				return;
			}
			if (!addresseeDto.region.contains("广州")) {
				if (weight == null || "".equals(weight)) {
					showToast("请先选择物品重量");
					return;
				}
			}
			if (StringUtils.isEmpty(boxType)) {
				showToast("请先选择物品规格");
				return;
			}

			// orderDto is built locally; only some of its fields are copied into saveParams, which
			// is what gets posted.
			OrderDetailResponse orderDto = new OrderDetailResponse();
			orderDto.isPrepaid = "0";
			// sendStation holds the sender's region and address. It is later posted as "region".
			orderDto.sendStation = senderDto.region + "|" + senderDto.address;
			orderDto.weight = weight;
			orderDto.boxType = boxType;
			orderDto.customerName = addresseeDto.username;
			orderDto.customerAddr = addresseeDto.region + "|" + addresseeDto.address;
			orderDto.customerMobile = addresseeDto.phone;
			orderDto.goods = goodsNameView.getText() + "";
			orderDto.descn = userNoteInput.getText() + "";
			orderDto.senderName = senderDto.username;
			// payFee is the string form of insuranceFee alone, so 1.2 becomes "1.2"; baseFee is
			// not included.
			orderDto.payFee = insuranceFee + "";
			orderDto.senderMobile = senderDto.phone;
			orderDto.senderAddr = senderDto.region + "|" + senderDto.address;
			orderDto.insurance = NumberUtils.parseAmount(insuranceText);
			orderDto.sendType = "0";
			orderDto.busiCode = busiCode;

			// Checked after orderDto is built but before any request, so an over-long note sends
			// nothing.
			if (StringUtils.isTooLong(orderDto.descn, 101)) {
				showToast("备注不能超过100个字");
				return;
			}
			Map<String, Object> saveParams = new HashMap<String, Object>();
			saveParams.put("region", orderDto.sendStation);
			// As in the fee request, a missing weight is posted as "1".
			if (orderDto.weight == null || "".equals(orderDto.weight)) {
				saveParams.put("weight", "1");
			} else {
				saveParams.put("weight", orderDto.weight);
			}
			saveParams.put("size", orderDto.boxType);
			// sid and rid are the ids of the chosen sender and recipient contacts.
			saveParams.put("sid", senderDto.id);
			saveParams.put("name", orderDto.goods);
			saveParams.put("note", orderDto.descn);
			saveParams.put("fee", orderDto.payFee);
			saveParams.put("rid", addresseeDto.id);
			saveParams.put("senderAddr", senderDto.address);
			saveParams.put("senderPhone", senderDto.phone);
			saveParams.put("senderRegion", senderDto.region);
			saveParams.put("senderUsername", senderDto.username);
			saveParams.put("recipientAddr", addresseeDto.address);
			saveParams.put("recipientPhone", addresseeDto.phone);
			saveParams.put("recipientRegion", addresseeDto.region);
			saveParams.put("recipientUsername", addresseeDto.username);
			saveParams.put("id", "");
			saveParams.put("insurance", orderDto.insurance);
			// The server request uses sendType "1" while the local orderDto uses "0". Only saveParams
			// is sent.
			saveParams.put("sendType", "1");
			saveParams.put("busiCode", busiCode);
			loading.show();
			addSecRequest(saveParams, urlSubmit, new SaveOrderCallback(this));
			break;
		case R.id.goods_name:
			// Each picker dialog is built on its first tap and reused afterwards, so its listener
			// is attached only once.
			if (typeDialog == null) {
				typeDialog = new TypeDialog(context);
				typeDialog.setBack(new GoodsTypeSelectedListener(this));
			}
			typeDialog.show();
			break;
		case R.id.goods_weight:
			if (weightDialog == null) {
				weightDialog = new WeightDialog(context);
				weightDialog.setBack(new GoodsWeightSelectedListener(this));
			}
			weightDialog.show();
			break;
		case R.id.goods_size:
			if (packageSizeDialog == null) {
				packageSizeDialog = new PackageSizeDialog(context);
				packageSizeDialog.setListener(new PackageSizeSelectedListener(this));
			}
			packageSizeDialog.show();
			break;
		case R.id.fee_value:
			// The chosen insurance value returns through onActivityResult under feeRequestCode.
			startForResult(null, feeRequestCode, HelpFeeActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// yz maps to BEE, ems to EMS and sf to PACK; any other id leaves busiCode unchanged.
		if (checkedId == yzRadioButton.getId()) {
			busiCode = "BEE";
		} else if (checkedId == emsRadioButton.getId()) {
			busiCode = "EMS";
		} else if (checkedId == sfRadioButton.getId()) {
			busiCode = "PACK";
		}
	}

	void loadSenderList() {
		// Requests the sender list with no parameters; SenderListCallback receives this activity.
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params, "https://api.parcel-service.example/sender/list", new SenderListCallback(this));
	}

	void loadRecipientList() {
		// Requests the recipient list with no parameters; RecipientListCallback receives this
		// activity.
		Map<String, Object> params = new HashMap<String, Object>();
		loading.show();
		addSecRequest(params, "https://api.parcel-service.example/recipient/list", new RecipientListCallback(this));
	}

	void loadOrderList() {
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for the first page of orders with status "1".
		params.put("status", "1");
		params.put("pageNo", "1");
		context.addSecRequest(params, "https://api.parcel-service.example/order/list", new OrderListCallback(this));
	}

	final void showWeightLayout() {
		weightLine.setVisibility(View.VISIBLE);
		weightLayout.setVisibility(View.VISIBLE);
	}

	final void hideWeightLayout() {
		weightLine.setVisibility(View.GONE);
		weightLayout.setVisibility(View.GONE);
		// Both the label and the field are cleared, so a weight picked for an earlier non-广州
		// recipient is not sent afterwards.
		goodsWeightView.setText("");
		weight = "";
	}

	final void showStandardExpressOnly() {
		yzRadioButton.setVisibility(View.VISIBLE);
		emsRadioButton.setVisibility(View.GONE);
		sfRadioButton.setVisibility(View.GONE);
		// Checking this button sets busiCode to BEE through onCheckedChanged.
		yzRadioButton.setChecked(true);
	}

	final void showEmsAndSfExpress() {
		yzRadioButton.setVisibility(View.GONE);
		emsRadioButton.setVisibility(View.VISIBLE);
		sfRadioButton.setVisibility(View.VISIBLE);
		// Checking this button sets busiCode to EMS through onCheckedChanged.
		emsRadioButton.setChecked(true);
	}

	// 有包裹需补交运费差价时，弹出不可取消的提示框
	void showSupplementFeeDialog() {
		supplementFeeDialog = new AlertDialog(context, "您有交寄的包裹需要补交运费差价，请先补交运费后再下单。");
		supplementFeeDialog.setConfirmText("去支付");
		supplementFeeDialog.setOnKeyListener(new SupplementFeeKeyListener(this));
		// With outside-touch and cancel disabled, the dialog closes only through its confirm
		// callback or the key listener.
		supplementFeeDialog.setCanceledOnTouchOutside(false);
		supplementFeeDialog.setCancelable(false);
		supplementFeeDialog.setCallBack(new SupplementFeeConfirmListener(this));
		supplementFeeDialog.show();
	}

	/**
	 * 返回到主界面
	 */
	void returnToMain() {
		// The current screen finishes, and CLEAR_TOP removes any activities above an existing
		// MainActivity in the task.
		finish();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
