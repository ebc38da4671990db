/*
 * Binds a month card from four inputs: card number, a trade password checked against length 6,
 * phone number and SMS captcha. The captcha button checks the phone and asks the server to send a
 * captcha. The bind button checks every field, then sends the captcha with the salt held in
 * captchaDto for validation. register repeats the field checks and posts captcha and salt to the
 * register endpoint. CaptchaCountDown blocks the captcha button for sixty seconds, and any
 * non-empty edit clears the shared error line.
 */
package com.evdevel.beebox.activity.user;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.util.StringUtils;
import com.evdevel.beebox.dialog.DialogLoading;
import com.evdevel.beebox.dialog.PageSelectDialog;
import com.evdevel.beebox.dto.CaptchaDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.LinkedHashMap;
import java.util.Map;

public class MonthCardBindActivity extends BasicActivity implements TextWatcher, View.OnClickListener{

	public String tag = "MCardBindActivity_TAG";
	@ViewInject(id = R.id.errorTips)
	TextView errorTips;

	@ViewInject(id = R.id.card_number)
	EditText cardNumberEdit;

	@ViewInject(id = R.id.card_password)
	EditText cardPasswordEdit;
	@ViewInject(id = R.id.card_phone)
	EditText cardPhoneEdit;

	@ViewInject(id = R.id.bind)
	private Button bindButton;

	@ViewInject(id = R.id.captcha)
	EditText captchaEdit;

	@ViewInject(id = R.id.captcha_button)
	Button captchaButton;

	DialogLoading loadingDialog;

	Resources resources;
	CaptchaCountDown countDownTimer;
	/**
	 * Runs 60,000 ms in 1,000 ms steps; the button stays unclickable until onFinish restores it.
	 */
	final class CaptchaCountDown extends CountDownTimer {

		public CaptchaCountDown() {
			super(1000 * 60, 1000);
		}

		@Override
		public final void onFinish(){
			captchaButton.setText(resources.getString(R.string.check_again_text));
			captchaButton.setClickable(true);
		}    

		@Override
		public final void onTick(final long millisUntilFinished){
			captchaButton.setClickable(false);
			// Integer division drops the fraction, so 59,500 ms left shows as 59秒.
			captchaButton.setText(millisUntilFinished/1000 + "秒"); 
		}

	}	

	CaptchaDto captchaDto;
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 when the key is
	 * missing.
	 */
	private int loginFlag = 0;
	private PageSelectDialog pageSelectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.activity_month_card_bind_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		resources = this.getResources();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			loginFlag = bundle.getInt("loginFlag");
		}
		loadingDialog = new DialogLoading(context);
		initBackTitle("月卡绑定");
		
		pageSelectDialog = new PageSelectDialog(context);
		// The back button, the bind button and the captcha button all route their clicks into the
		// one onClick below.
		backBtn.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		captchaButton.setOnClickListener(this);

		// All four inputs share this watcher, so typing into any of them can clear errorTips.
		cardNumberEdit.addTextChangedListener(this);
		captchaEdit.addTextChangedListener(this);
		cardPasswordEdit.addTextChangedListener(this);
		cardPhoneEdit.addTextChangedListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_backBtn:
			finish();
			break;
		case R.id.captcha_button:
			// The checks run in order and stop at the first failure: empty, then the mobile-number
			// test, then a leading 1, so a number such as 2xxxxxxxxxx is rejected by the last
			// check if it passes the second.
			if (StringUtils.isEmpty(cardPhoneEdit.getText())) {
				errorTips.setText("手机号码不能为空");
				return;
			}else if (!StringUtils.isMobileNumber(cardPhoneEdit.getText())) {
				errorTips.setText("请输入正确的手机号码");
				return;
			}else if(!cardPhoneEdit.getText().toString().trim().startsWith("1")) {
				errorTips.setText("请输入正确的手机号码");
				return;
			} else {

				// LinkedHashMap keeps the parameters in the order they are put.
				Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
				requestMap.put("phone", cardPhoneEdit.getText().toString().trim());
				addSecRequest(requestMap, "https://apps.example/user/sendCaptcha", new SendCaptchaCallback(this));
				
			}
			break;
		case R.id.bind:
			if (StringUtils.isEmpty(cardNumberEdit.getText())) {
				errorTips.setText("请输入月卡卡号");
				return;
			}else if (StringUtils.isEmpty(cardPasswordEdit.getText())) {
				errorTips.setText("请输入月卡交易密码");
				return;
			}else if (!StringUtils.isLengthEqual(cardPasswordEdit.getText(), 6)) {
				errorTips.setText("交易密码长度必须是6");
				return;
			}else if (StringUtils.isEmpty(cardPhoneEdit.getText())) {
				errorTips.setText("请输入月卡开卡手机号");
				return;
			}else if(!cardPhoneEdit.getText().toString().trim().startsWith("1")) {
				errorTips.setText("请输入正确的手机号码");
				return;
			} else if (StringUtils.isEmpty(captchaEdit.getText())) {
				errorTips.setText("验证码不能为空");
				return;
			}else {
				loadingDialog.show();
				if (StringUtils.isEmpty(captchaEdit.getText())) {
					errorTips.setText("验证码不能为空");
					return;
				}
				// A captcha can only be validated with the salt stored in captchaDto; without it
				// the loading dialog is closed again and the user is asked to fetch a new captcha.
				if (captchaDto == null || StringUtils.isEmpty(captchaDto.salt)) {
					loadingDialog.dismiss();
					errorTips.setText("请重新获取验证码");
				} else {
					Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
					requestMap.put("captcha", captchaEdit.getText().toString().trim());
					requestMap.put("salt", captchaDto.salt);
					addSecRequest(requestMap, "https://apps.example/user/validateCaptcha", new ValidateCaptchaCallback(this));
				}
			}
			break;

		default:
			break;
		}
	}

	// Validates the input again and sends the register request
	static void register(MonthCardBindActivity activity) {
		if (StringUtils.isEmpty(activity.cardNumberEdit.getText())) {
			activity.errorTips.setText("请输入月卡卡号");
		} else if (StringUtils.isEmpty(activity.cardPasswordEdit.getText())) {
			activity.errorTips.setText("请输入月卡交易密码");
		} else if (!StringUtils.isLengthEqual(activity.cardPasswordEdit.getText(), 6)) {
			activity.errorTips.setText("交易密码长度必须是6");
		} else if (StringUtils.isEmpty(activity.cardPhoneEdit.getText())) {
			activity.errorTips.setText("请输入月卡开卡手机号");
		} else if (!activity.cardPhoneEdit.getText().toString().trim().startsWith("1")) {
			activity.errorTips.setText("请输入正确的手机号码");
		} else if (StringUtils.isEmpty(activity.captchaEdit.getText())) {
			activity.errorTips.setText("验证码不能为空");
		} else {
			Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
			requestMap.put("captcha", activity.captchaEdit.getText().toString().trim());
			requestMap.put("salt", activity.captchaDto.salt);
			activity.addSecRequest(requestMap, "https://apps.example/user/register", new RegisterCallback(activity));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only non-empty text clears the error, so erasing a field to empty leaves the last
		// message shown.
		if (!StringUtils.isEmpty(s)) {
			errorTips.setText("");
		}
	}
	
}
