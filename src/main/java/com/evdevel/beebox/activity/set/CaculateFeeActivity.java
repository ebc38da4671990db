/*
 * Screen that collects sender and receiver regions, courier, weight or box type, then requests a
 * shipping fee estimate. The address rows open LocationActivity for a result, and onActivityResult
 * turns the returned province, city and area into pipe-joined strings. The receiver string in
 * address also switches the form between two modes: same-city, which shows box type and sets
 * busiCode to BEE, and other-city, which shows weight and sets it to PACK. Courier, weight and box
 * type come from dialogs whose handlers receive this activity. The calculate button checks the
 * fields in order and posts the parameters to the fee service with a FeeCallback.
 */
package com.evdevel.beebox.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.LocationActivity;
import com.evdevel.beebox.activity.online.SizeDialog;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 计算费用页面
 *
 */
public class CaculateFeeActivity extends BasicActivity implements View.OnClickListener{
	
	//布局
	@ViewInject(id=R.id.senderAddressSelect)
	private LinearLayout senderAddressLayout;
	@ViewInject(id=R.id.senderAddressTv)
	private TextView senderAddressText;
	
	@ViewInject(id=R.id.receiverAddressSelect)
	private LinearLayout receiverAddressLayout;
	@ViewInject(id=R.id.receiverAddressTv)
	private TextView receiverAddressText;
	
	@ViewInject(id=R.id.expressSelect)
	private LinearLayout expressLayout;
	@ViewInject(id=R.id.expressTv)
	TextView expressText;
	
	@ViewInject(id=R.id.weightSelect)
	private LinearLayout weightLayout;
	@ViewInject(id=R.id.weightTv)
	TextView weightText;
	
	@ViewInject(id=R.id.boxTypeSelect)
	private LinearLayout boxTypeLayout;
	@ViewInject(id=R.id.boxTypeTv)
	TextView boxTypeText;
	@ViewInject(id=R.id.feeTv)
	TextView feeText;
	@ViewInject(id=R.id.caculateBtn)
	private Button calculateButton;
	
	@ViewInject(id=R.id.weightLine)
	private View weightLine;
	
	@ViewInject(id=R.id.boxTypeLine)
	private View boxTypeLine;
	
	private Resources resources;
	/**
	 * Distinct request codes let onActivityResult tell which address picker has returned.
	 */
	private final int senderRequestCode = 3000;
	private final int receiverRequestCode = 4000;
	
	private boolean pending = false;
	/**
	 * region holds the sender's pipe-joined region and address holds the receiver's. address
	 * starts empty so the contains checks and ExpressDialog still work before any receiver is
	 * chosen.
	 */
	private String region = "";
	private String address = "";
	
	//箱子类型选择弹窗
	SizeDialog sizeDialog;
	/**
	 * Defaults to the same-city code. onActivityResult rewrites it every time a receiver address
	 * is picked.
	 */
	String busiCode = "BEE";
	protected String packageType = "2";

	
	//重量选择弹窗
	WeightDialogForCaculate weightDialog;
	String weight;
	
	//支付金额
	private Double fee = 0.;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caculate_fee_layout);
		
		resources = getResources();
		
		initTitleBar("");
		
		senderAddressLayout.setOnClickListener(this);

		receiverAddressLayout.setOnClickListener(this);
		
		expressLayout.setOnClickListener(this);

		weightLayout.setOnClickListener(this);

		boxTypeLayout.setOnClickListener(this);

		calculateButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.senderAddressSelect:
			Bundle bundle = new Bundle();
			// Only the sender picker gets a preset province value. The receiver picker starts with
			// an empty bundle.
			bundle.putString("province", "广州市");
			startForResult(bundle, senderRequestCode, LocationActivity.class);
			break;
		case R.id.receiverAddressSelect:
			startForResult(new Bundle(), receiverRequestCode, LocationActivity.class);
			break;
		case R.id.expressSelect:
			// A new dialog is built on each tap so it always sees the current receiver address.
			// The weight and box dialogs are instead created once and reused.
			ExpressDialog expressDialog = new ExpressDialog(context, address);
			expressDialog.setListener(new ExpressSelectHandler(this));
			expressDialog.show();
			break;
		case R.id.weightSelect:
			if(weightDialog == null){
				weightDialog = new WeightDialogForCaculate(context);
				weightDialog.setListener(new WeightSelectHandler(this));
			}
			weightDialog.show();
			break;
		case R.id.boxTypeSelect:
			if(sizeDialog == null){
				sizeDialog = new SizeDialog(context);
				sizeDialog.setBack(new SizeSelectHandler(this));
			}
			sizeDialog.show();
			break;
		case R.id.caculateBtn:
			// The checks run in this order and stop at the first failure. Weight is required only
			// when the receiver address lacks 广州, and box type only when it contains it.
			if(StringUtils.isEmpty(senderAddressText.getText())){
				showToast("请先选择寄件人地址");
			}else if(StringUtils.isEmpty(receiverAddressText.getText())){
				showToast("请先选择收件人地址");
			}else if(!address.contains("广州") && (weight == null || "".equals(weight))){
				showToast("请先选择物品重量");
			}else if(address.contains("广州") && StringUtils.isEmpty(boxTypeText.getText())){
				showToast("请先选箱子类型");
			}else{
				
				loading.show();
				Map<String, Object> params = new HashMap<String, Object>();
				
				params.put("address", address);
				params.put("region", region);
				params.put("busiCode", busiCode);
				
				// In same-city mode the weight was cleared to "", so the request sends "1"
				// instead. For example, a Guangzhou receiver yields weight "1" and busiCode "BEE".
				if(weight != null && !"".equals(weight)){
					params.put("weight", weight);
				}else{
					params.put("weight", "1");
				}
				addSecRequest(params, "https://fee-service.example/order/evaluateFee", new FeeCallback(this));
				
			}
			
			
			break;
		
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results with any other code, such as a cancelled picker, leave every field unchanged.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == senderRequestCode){
				Bundle b = data.getExtras();
				if(b != null){
					String province = b.getString("province");
					String city = b.getString("city");
					String area = b.getString("area");
					// With province P, city C and no area, region becomes "P|C" and the label
					// shows "PC". With area A they become "P|C|A" and "PCA".
					if(StringUtils.isEmpty(area)){
						region = province + "|" + city;
						senderAddressText.setText(province + city);
					}else{
						region = province + "|" + city + "|" + area;
						senderAddressText.setText(province + city + area);
					}
				}
			}
			
			if(requestCode == receiverRequestCode){
				Bundle b = data.getExtras();
				if(b != null){
					String province = b.getString("province");
					String city = b.getString("city");
					String area = b.getString("area");
					
					if(StringUtils.isEmpty(area)){
						address = province + "|" + city ;
						receiverAddressText.setText(province + city);
					}else{
						address = province + "|" + city + "|" + area;
						receiverAddressText.setText(province + city + area);
					}
					
					//根据地址联动其他选项
					if(address.contains("广州")){
						weightLine.setVisibility(View.GONE);
						weightLayout.setVisibility(View.GONE);
						weightText.setText("");
						weight = "";
						
						boxTypeLine.setVisibility(View.VISIBLE);
						boxTypeLayout.setVisibility(View.VISIBLE);
						
						expressText.setText("小蜜蜂邮包包(广州同城快递)");
						busiCode = "BEE";
					}else{
						weightLine.setVisibility(View.VISIBLE);
						weightLayout.setVisibility(View.VISIBLE);
						
						boxTypeLine.setVisibility(View.GONE);
						boxTypeLayout.setVisibility(View.GONE);	
						boxTypeText.setText("");
						packageType = "2";

						expressText.setText("邮政快递包裹");
						busiCode = "PACK";
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}

}
