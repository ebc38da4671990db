/*
 * Takes an amount typed by the user, capped at 2000, and asks the server for the matching
 * insurance charge. The fee button and the confirm buttons all go through caculateHelpFee. Only a
 * confirm returns the formatted amount and charge to the caller through finishResult. feeValue and
 * feeCost hold the last good server answer, so a confirm for an unchanged amount finishes without
 * a new request. The agree box must be checked before anything is calculated, and the qiyue link
 * opens a bundled HTML agreement in WebActivity.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.order.HelpFee;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.StringUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class HelpFeeActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.help_fee)
	private EditText helpFee;
	@ViewInject(id = R.id.agree)
	private CheckBox agreeBox;
	@ViewInject(id = R.id.submitBtn)
	private Button submitBtn;
	@ViewInject(id = R.id.fee_btn)
	private Button feeBtn;
	@ViewInject(id = R.id.value)
	private TextView value;
	@ViewInject(id = R.id.qiyue)
	private TextView qiyue;

	/**
	 * Insurance charge from the last good server reply; it stays null until one arrives.
	 */
	private Double feeValue;
	/** The amount that feeValue was computed for. */
	private String feeCost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("");
		setContentView(R.layout.help_fee_layout);
		initActivity();
	}

	private void initActivity() {
		feeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		qiyue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_rightBtn:
			// 确定
			caculateHelpFee(true);
			break;
		case R.id.submitBtn:
			// 确定
			caculateHelpFee(true);
			break;
		case R.id.fee_btn:
			caculateHelpFee(false);
			break;
		case R.id.qiyue:
			Bundle b = new Bundle();
			b.putString("title", getResources().getString(R.string.qiyue_title_two));
			b.putString("content", "file:///android_asset/posthtml_qiyue_two.html");
			startActivity(b, WebActivity.class);
			break;
		default:
			break;
		}
	};

	/**
	 * isOk is true for a confirm, which ends the screen with a result; false only shows the charge
	 * in the value view.
	 */
	private void caculateHelpFee(final boolean isOk) {
		if (!agreeBox.isChecked()) {
			showToast("请先同意协议");
			return;
		}
		// The checks run in order, so a blank field is reported before a non-number and a
		// non-number before a range error. Only values from 0 to 2000 inclusive get past them.
		if (CheckUtil.isNull(helpFee.getText())) {
			showToast("请输入保价费用");
		} else if (!StringUtil.isNum(helpFee.getText().toString().trim())) {
			showToast("请输入正确的保价费用");
		} else if (StringUtil.toDouble(helpFee.getText()) < 0) {
			showToast("请输入正确费用");
		} else if (StringUtil.toDouble(helpFee.getText()) > 2000) {
			showToast("投保金额最高不超过人民币2000元");
		} else {
			// Rewriting the field with two decimals makes the text comparable with feeCost. For
			// example, "12.5" becomes "12.50", so typing "12.5" again after a calculation still
			// matches.
			DecimalFormat fromat = new DecimalFormat("#0.00");
			helpFee.setText(fromat.format(StringUtil.toDouble(helpFee.getText())));
			// A confirm with the insurance already known for this amount returns at once; otherwise
			// the insurance is computed first.
			if (isOk && !CheckUtil.isNull(feeValue) && helpFee.getText().toString().equals(feeCost)) {
				Intent i = new Intent();
				i.putExtra("value", "" + helpFee.getText());
				i.putExtra("insurance", feeValue);
				finishResult(i);
			} else {
				loading.show();
				Map<String, Object> params = new HashMap<String, Object>();
				// The cost goes out as the formatted text, for example "12.50".
				params.put("cost", "" + helpFee.getText());
				addSecRequest(params, "https://api.example/order/evaluateInsurance", new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						loading.dismiss();
						if (response.checkStatusOk()) {
							HelpFee hf = response.get(HelpFee.class);
							value.setText(hf.insurance + "");
							feeValue = hf.insurance;
							// feeCost is taken from the parameters actually sent, not from the
							// field, which the user may have edited while the request ran.
							feeCost = "" + params.get("cost");
						} else {
							showToast("计算出错，请稍后再试");
						}
						// A confirm finishes only after a good calculation.
						if (isOk && response.checkStatusOk()) {
							Intent i = new Intent();
							i.putExtra("value", "" + helpFee.getText());
							i.putExtra("insurance", feeValue);
							finishResult(i);
						}
					}
				});
			}
		}
	}

}
