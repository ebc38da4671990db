/*
 * Runs a prepaid shipping order form: the user picks a sender and a recipient from a contact list,
 * then sets the goods name, weight, package size, courier service and an optional insured value,
 * and can get a fee estimate before submitting. Results from the contact list and fee screens come
 * back through onActivityResult and fill the shared fields sender, addressee, insuranceValue and
 * insurance, which the calculate and submit branches of onClick then read. A recipient region
 * containing 广州 hides the weight row, clears any chosen weight and offers only the BEE service.
 * Network calls go through addSecRequest, each with a listener object built around this activity.
 * The static helpers take the activity as a parameter instead of using this.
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

public class CourierServiceActivity extends BasicActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.fee_value)
	private TextView feeValue;

	@ViewInject(id = R.id.goods_size)
	TextView goodsSize;

	@ViewInject(id = R.id.goods_weight)
	TextView goodsWeight;

	@ViewInject(id = R.id.goods_name)
	TextView goodsName;
	
	@ViewInject(id = R.id.submit_btn)
	private Button submitBtn;
	
	@ViewInject(id = R.id.user_note)
	private EditText userNote;
	
	@ViewInject(id = R.id.qiyue)
	private TextView qiyueLink;

	@ViewInject(id = R.id.value)
	TextView totalFee;
	
	@ViewInject(id = R.id.weightLine)
	private View weightLine;
	
	@ViewInject(id = R.id.weightLayout)
	private LinearLayout weightLayout;
	
	@ViewInject(id = R.id.expresses_rg)
	private RadioGroup expressesGroup;
	@ViewInject(id = R.id.express_yz)
	private RadioButton yzExpress;
	@ViewInject(id = R.id.express_ems)
	private RadioButton emsExpress;
	@ViewInject(id = R.id.express_sf)
	private RadioButton sfExpress;
	
	SenderDto sender;
	SenderDto addressee;
	String weight;
	String boxType;
	private String insuranceValue;
	private String busiCode;
	Resources resources;
	OrderAlertDialog orderAlertDialog;
	AlertDialog payAlertDialog;
	OverWeightOrderListDto overWeightOrders;
	TypeDialog typeDialog;
	PackageSizeDialog packageSizeDialog;
	WeightDialog weightDialog;
	
	// 选择寄件人按钮
	@ViewInject(id = R.id.senderBtn)
	private LinearLayout senderBtn;
	// 选择收件人按钮
	@ViewInject(id = R.id.addresseeBtn)
	private LinearLayout addresseeBtn;

	@ViewInject(id = R.id.senderHintTv)
	TextView senderHint;
	@ViewInject(id = R.id.senderContactName)
	TextView senderName;
	@ViewInject(id = R.id.senderContactPhone)
	TextView senderPhone;
	@ViewInject(id = R.id.senderContactAddress)
	TextView senderAddress;
	
	@ViewInject(id = R.id.senderInfoLy)
	LinearLayout senderInfoLayout;
	
	@ViewInject(id = R.id.addresseeHintTv)
	TextView addresseeHint;
	@ViewInject(id = R.id.addresseeContactName)
	TextView addresseeName;
	@ViewInject(id = R.id.addresseeContactPhone)
	TextView addresseePhone;
	@ViewInject(id = R.id.addresseeContactAddress)
	TextView addresseeAddress;
	
	@ViewInject(id = R.id.addresseeInfoLy)
	LinearLayout addresseeInfoLayout;
	
	@ViewInject(id=R.id.agree)
	private CheckBox agreeCheckBox;

	// 计算费用按钮
	@ViewInject(id = R.id.caculate)
	private Button calculateBtn;

	/**
	 * Each request code marks which screen a result comes from, so onActivityResult can route it
	 * to the sender, recipient or fee branch.
	 */
	private final int senderRequestCode = 1000;
	private final int addresseeRequestCode = 2000;
	private final int feeRequestCode = 3000;
	/**
	 * Amounts as Doubles; a baseFee of 0.00 means no fee has been estimated, and onActivityResult
	 * only recomputes the total once it is non-zero.
	 */
	Double insurance = Double.valueOf(0.00);
	Double baseFee = Double.valueOf(0.00);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_service_layout);
		initTitleBar("预付费寄件");

		resources = getResources();

		rightBtn.setOnClickListener(this);
		
		// 附加监听器
		senderBtn.setOnClickListener(this);
		addresseeBtn.setOnClickListener(this);
		calculateBtn.setOnClickListener(this);
		feeValue.setOnClickListener(this);
		goodsSize.setOnClickListener(this);
		goodsWeight.setOnClickListener(this);
		goodsName.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		qiyueLink.setOnClickListener(this);
		expressesGroup.setOnCheckedChangeListener(this);
		
		// Default code matching the yzExpress button; onCheckedChanged overwrites it whenever the
		// checked radio button changes.
		busiCode = "BEE";
		
		//查询是否有超重单。
		Map<String, Object> params = new HashMap<String, Object>();
		// An overweight-order check is posted as soon as the screen opens, with an empty parameter
		// map; CheckOverweightListener receives the response.
		context.addSecRequest(params,
				"https://api.service.example/order/checkOverweight",
				new CheckOverweightListener(this));
	}

	// 提示已有订单
	static void showOrderAlertDialog(CourierServiceActivity activity) {
		// A new dialog is built on every call and stored in the field, replacing any earlier one.
		activity.orderAlertDialog = new OrderAlertDialog(activity.context, R.string.my_order_cancel_alert);
		activity.orderAlertDialog.setContentText(activity.resources.getString(R.string.my_order_have_order_alert));
		activity.orderAlertDialog.show();
		activity.orderAlertDialog.setCallBack(new OrderAlertListener(activity));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so any earlier sender, recipient or fee choice
		// stays as it was.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == senderRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					sender = (SenderDto) bundle.getSerializable("SenderDto");
					if (sender != null) {
						// The hint is swapped for the info layout only on the first selection;
						// later selections just overwrite the texts.
						if(senderHint.getVisibility() == View.VISIBLE){
							senderHint.setVisibility(View.GONE);
							senderInfoLayout.setVisibility(View.VISIBLE);
						}
						senderName.setText(sender.username);
						senderPhone.setText(sender.phone);
						// The region keeps its parts joined by "|", and those separators are
						// removed for display; e.g. region "广东|广州" with address "X路1号" shows as
						// "广东广州X路1号".
						senderAddress.setText(sender.region.replace("|", "")
								+ sender.address);
					}
				}
			} else if (requestCode == addresseeRequestCode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					addressee = (SenderDto) bundle.getSerializable("SenderDto");
					if (addressee != null) {
						if(addresseeHint.getVisibility() == View.VISIBLE){
							addresseeHint.setVisibility(View.GONE);
							addresseeInfoLayout.setVisibility(View.VISIBLE);
						}
						addresseeName.setText(addressee.username);
						addresseePhone.setText(addressee.phone);
						addresseeAddress.setText(addressee.region.replace("|", "")
								+ addressee.address);
						
						//广州地址隐藏重量，只显示邮政件
						if(addressee != null && addressee.region.contains("广州")){
							hideWeightLayout();
							showYzExpressOnly();
						}else{
							showWeightLayout();
							showEmsAndSfExpress();
						}
					}
				}
			} else if (requestCode == feeRequestCode) {
				// The fee screen returns the insured value as display text and the insurance
				// charge as a double, which defaults to 0 if the extra is missing.
				insuranceValue = data.getStringExtra("value");
				insurance = Double.valueOf(data.getDoubleExtra("insurance", 0));
				if (baseFee.doubleValue() != 0.00) {
					// Two decimals are always shown; e.g. baseFee 12.5 plus insurance 2.0 displays
					// "14.50".
					DecimalFormat format = new DecimalFormat("#0.00");
					totalFee.setText(format.format(baseFee.doubleValue()
							+ insurance.doubleValue()));
				}
				feeValue.setText(insuranceValue+"元");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_rightBtn:
			// The right title button switches to SendCaptureActivity and closes this form.
			startActivity(null, SendCaptureActivity.class);
			finish();
			break;
		case R.id.senderBtn:
			Bundle bundle = new Bundle();
			// RequestCode 1 opens the list for senders and 2 for recipients; the current choice is
			// passed as selectedDto so the list can show it as selected.
			bundle.putInt("RequestCode", 1);
			if (sender != null) {
				bundle.putSerializable("selectedDto", sender);
			}
			bundle.putString("title",
					getResources().getString(R.string.sender_list_text));
			startForResult(bundle, senderRequestCode, ContactListActivity.class);
			break;
		case R.id.addresseeBtn:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("RequestCode", 2);
			if (addressee != null) {
				bundle1.putSerializable("selectedDto", addressee);
			}
			bundle1.putString("title",
					getResources().getString(R.string.recipient_list_text));
			startForResult(bundle1, addresseeRequestCode, ContactListActivity.class);
			break;
		// Checks run in a fixed order (sender, recipient, weight, size), and only the first
		// failure shows a toast before the branch exits.
		case R.id.caculate:
			if (sender == null) {
				showToast("请先选择寄件人地址");
				break;
			}
			if (addressee == null) {
				showToast("请先选择收件人地址");
				break;
			}
			//如果是广州的地址，就不用检查重量
			if(!addressee.region.contains("广州") && (weight == null || "".equals(weight))){
				showToast("请先选择物品重量");
				break;
			}
			if (StringUtils.isEmpty(boxType)) {
				showToast("请先选择物品规格");
				break;
			}
			
			loading.show();
			Map<String, Object> feeParams = new HashMap<String, Object>();
			feeParams.put("address",  addressee.region);
			feeParams.put("region", sender.region); 
			feeParams.put("busiCode", busiCode);
			
			// With no weight chosen, for example for a 广州 recipient, the estimate is requested for
			// a weight of "1".
			if(weight != null && !"".equals(weight)){
				feeParams.put("weight", weight);
			}else{
				feeParams.put("weight", "1");
			}
			// The recipient's region is sent as "address" and the sender's as "region";
			// EvaluateFeeListener handles the reply.
			addSecRequest(feeParams, "https://api.service.example/order/evaluateFee",
					new EvaluateFeeListener(this));
			break;

		case R.id.goods_name:
			// Each picker dialog is created on first use with its listener and reused after that,
			// so earlier choices inside it persist.
			if (typeDialog == null) {
				typeDialog = new TypeDialog(context);
				typeDialog.setBack(new GoodsTypeListener(this));
			}
			typeDialog.show();
			break;

		case R.id.goods_weight:
			if (weightDialog == null) {
				weightDialog = new WeightDialog(context);
				weightDialog.setBack(new GoodsWeightListener(this));
			}
			weightDialog.show();
			break;

		case R.id.goods_size:
			if (packageSizeDialog == null) {
				packageSizeDialog = new PackageSizeDialog(context);
				packageSizeDialog.setListener(new PackageSizeListener(this));
			}
			packageSizeDialog.show();
			break;

		case R.id.fee_value:
			startForResult(null,feeRequestCode, HelpFeeActivity.class);
			break;

		case R.id.qiyue: {
			// Reuses the bundle variable declared in the senderBtn case, since all cases share the
			// switch scope; it is assigned a new Bundle here.
			bundle = new Bundle();
			bundle.putString("title",
					resources.getString(R.string.qiyue_title));
			bundle.putString("content", "file:///android_asset/posthtml_qiyue.html");
			startActivity(bundle, WebActivity.class);
			break;
		}

		case R.id.submit_btn:
			// Goods name and agreement are checked before the same address, weight and size checks
			// used by the calculate branch.
			if(StringUtils.isEmpty(goodsName.getText())){
				showToast("请先填写物品名称");
			}else if(!agreeCheckBox.isChecked()){
				showToast("请先同意协议");
			}else{
				if (sender == null) {
					showToast("请先选择寄件人地址");
					break;
				}
				if (addressee == null) {
					showToast("请先选择收件人地址");
					break;
				}
				//如果是广州的地址，就不用检查重量
				if(!addressee.region.contains("广州") && (weight == null || "".equals(weight))){
					showToast("请先选择物品重量");
					break;
				}
				if (StringUtils.isEmpty(boxType)) {
					showToast("请先选择物品规格");
					break;
				}
				
				OrderDetailResponse orderInfo = new OrderDetailResponse();
				orderInfo.isPrepaid = "0";
				// Regions and addresses are stored joined with "|" so the separator survives into
				// the order record.
				orderInfo.sendStation = sender.region + "|" + sender.address ;
				orderInfo.weight = weight;
				orderInfo.boxType = boxType;
				orderInfo.customerName = addressee.username;
				orderInfo.customerAddr = addressee.region + "|" + addressee.address;
				orderInfo.customerMobile = addressee.phone;
				orderInfo.goods = goodsName.getText() + "";
				orderInfo.descn = userNote.getText() + "";
				orderInfo.senderName = sender.username;
				// Sent as Double's string form; e.g. an insurance of 2.0 becomes "2.0".
				orderInfo.payFee = insurance +"";
				orderInfo.senderMobile = sender.phone;
				orderInfo.senderAddr = sender.region + "|" + sender.address;
				orderInfo.insurance = NumberUtils.parseAmount(insuranceValue);
				orderInfo.sendType = "0";
				orderInfo.busiCode = busiCode;
				
				// The save request is built only when the note passes StringUtils.isTooLong with a
				// limit of 101; otherwise a toast states the 100-character limit.
				if(!StringUtils.isTooLong(orderInfo.descn, 101)){
					Map<String, Object> saveParams = new HashMap<String, Object>();
					saveParams.put("region", orderInfo.sendStation);
					// As with the estimate, an empty weight is sent as "1".
					if(orderInfo.weight != null && !"".equals(orderInfo.weight)){
						saveParams.put("weight", orderInfo.weight);
					}else{
						saveParams.put("weight", "1");
					}
					saveParams.put("size", orderInfo.boxType);
					// sid and rid identify the chosen contacts, and the full sender and recipient
					// details are also sent as separate fields.
					saveParams.put("sid", sender.id);
					saveParams.put("name", orderInfo.goods);
					saveParams.put("note", orderInfo.descn);
					saveParams.put("fee", orderInfo.payFee);
					saveParams.put("rid", addressee.id);
					
					saveParams.put("senderAddr", sender.address);
					saveParams.put("senderPhone", sender.phone);
					saveParams.put("senderRegion", sender.region);
					saveParams.put("senderUsername", sender.username);
					saveParams.put("recipientAddr", addressee.address);
					saveParams.put("recipientPhone", addressee.phone);
					saveParams.put("recipientRegion", addressee.region);
					saveParams.put("recipientUsername", addressee.username);
					saveParams.put("id", "");
					saveParams.put("insurance", orderInfo.insurance);
					saveParams.put("sendType", "3");
					saveParams.put("busiCode", busiCode);//EMS/PACK/BEE
					// 发送
					loading.show();
					// SaveOrderListener receives the save response.
					addSecRequest(saveParams, "https://api.service.example/order/save",
							new SaveOrderListener(this));
				}else{
					showToast("备注不能超过100个字");
				}
			}
			break;
		}

	}

	// 查询寄件人列表
	static void requestSenderList(CourierServiceActivity activity) {
		Map<String, Object> params = new HashMap<String, Object>();
		activity.loading.show();
		activity.addSecRequest(params, "https://api.service.example/sender/list",
				new SenderListListener(activity));
	}

	// 查询收件人列表
	static void requestRecipientList(CourierServiceActivity activity) {
		Map<String, Object> params = new HashMap<String, Object>();
		activity.loading.show();
		activity.addSecRequest(params, "https://api.service.example/recipient/list",
				new RecipientListListener(activity));
	}

	// 查询订单列表
	static void requestOrderList(CourierServiceActivity activity) {
		activity.loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for the first page of orders with status "1".
		params.put("status", "1");
		params.put("pageNo", "1");
		activity.context.addSecRequest(params, "https://api.service.example/order/list",
				new OrderListListener(activity));
	}

	final void showWeightLayout(){
		weightLine.setVisibility(View.VISIBLE);
		weightLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clearing weight as well as its text makes later checks and requests treat the weight as
	 * unset, so "1" is sent.
	 */
	final void hideWeightLayout(){
		weightLine.setVisibility(View.GONE);
		weightLayout.setVisibility(View.GONE);
		goodsWeight.setText("");
		weight = "";
	}
	
	/**
	 * setChecked fires onCheckedChanged, so busiCode follows the visible choice without being
	 * assigned here.
	 */
	final void showYzExpressOnly(){
		yzExpress.setVisibility(View.VISIBLE);
		emsExpress.setVisibility(View.GONE);
		sfExpress.setVisibility(View.GONE);
		yzExpress.setChecked(true);
	}
	
	final void showEmsAndSfExpress(){
		yzExpress.setVisibility(View.GONE);
		emsExpress.setVisibility(View.VISIBLE);
		sfExpress.setVisibility(View.VISIBLE);
		emsExpress.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the buttons to service codes: yzExpress to BEE, emsExpress to EMS, sfExpress to
		// PACK; any other id leaves busiCode unchanged.
		if(checkedId == yzExpress.getId()){
			busiCode = "BEE";
		}else if(checkedId == emsExpress.getId()){
			busiCode = "EMS";
		}else if(checkedId == sfExpress.getId()){
			busiCode = "PACK";
		}
	}

	// 提示需补交运费差价
	static void showPayAlertDialog(CourierServiceActivity activity) {
		// The dialog cannot be dismissed by touching outside it or by cancelling; key presses go
		// to PayAlertKeyListener and button clicks to PayAlertClickListener.
		activity.payAlertDialog = new AlertDialog(activity.context,
				"您有交寄的包裹需要补交运费差价，请先补交运费后再下单。");
		activity.payAlertDialog.setConfirmText("去支付");
		activity.payAlertDialog.setOnKeyListener(new PayAlertKeyListener(activity));
		activity.payAlertDialog.setCanceledOnTouchOutside(false);
		activity.payAlertDialog.setCancelable(false);
		activity.payAlertDialog.setCallBack(new PayAlertClickListener(activity));
		activity.payAlertDialog.show();
	}

	// 返回首页
	static void backToMain(CourierServiceActivity activity) {
		activity.finish();
		Intent intent = new Intent(activity.context, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
		// and the activities above it are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

}
