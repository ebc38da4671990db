/*
 * Resets a forgotten password by phone number and SMS captcha. getCaptcha sends the phone, stores
 * the returned CaptchaDto and starts a 60-second countdown on the send button. resetPwd checks the
 * fields locally, then resetPasswd posts the new password, captcha and salt in a single call. On
 * success the returned key and the phone are saved, the device is bound, and the user goes to a
 * pending target screen or sees the page selection dialog.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.PageSelectDialog;
import com.evdevel.beebox.dto.CaptchaDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.KeyDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPasswdActivity extends BasicActivity implements
		View.OnClickListener, TextWatcher {
	@ViewInject(id = R.id.phone)
	private EditText phone;
	@ViewInject(id = R.id.capton)
	private EditText capton;
	@ViewInject(id = R.id.new_pass)
	private EditText password;
	@ViewInject(id = R.id.pass_again)
	private EditText conpassword;
	@ViewInject(id = R.id.resetBtn)
	private Button resetBtn;
	@ViewInject(id = R.id.errorTips)
	private TextView errorTips;
	@ViewInject(id = R.id.send_capton)
	private Button sendCode;

	private CaptchaDto captchaDto;
	/**
	 * Shown after a successful reset when ContantsUtil.activityCls names no screen to return to.
	 */
	private PageSelectDialog dialog;
	/**
	 * Null until the first successful captcha send; onDestroy checks for that.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_passwd);
		initBackTitle("找回密码");
		initActivity();
	}

	/**
	 * 初始化控件
	 */
	private void initActivity() {
		dialog = new PageSelectDialog(context);
		backBtn.setOnClickListener(this);
		rightBtn.setText("登录");
		rightBtn.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		getKey();
		phone.addTextChangedListener(this);
		capton.addTextChangedListener(this);
		password.addTextChangedListener(this);
		conpassword.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_capton:// 发送验证码
			getCaptcha();
			break;
		case R.id.resetBtn:// 重置密码
			resetPwd();
			break;
		case R.id.titlebar_backBtn:// 返回
			finish();
			break;
		case R.id.titlebar_rightBtn:// 登录
			// Unlike the back button, this leaves the reset screen on the stack beneath login.
			startActivity(null, LoginActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPwd() {
		// The first failing check sets errorTips and returns. The confirm field is never checked
		// for emptiness on its own; it only has to be equal to the password.
		if (CheckUtil.isNull(phone.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(phone.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!phone.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(capton.getText())) {
			errorTips.setText("验证码不能为空");
			return;
		} else if (CheckUtil.isNull(password.getText())) {
			errorTips.setText("密码不能为空");
			return;
		} else if (!CheckUtil.checkLength(password.getText(), 5, 15)) {
			errorTips.setText("密码长度为5至15位");
			return;
		} else if (!CheckUtil.checkEquels(password.getText(),
				conpassword.getText())) {
			errorTips.setText("前后密码不一致");
			return;
		} else {
			// The spinner is closed either by the salt guard in resetPasswd or by the response
			// callback.
			loading.show();
			resetPasswd();
		}

	}

	private void resetPasswd() {
		// Without a salt from a successful sendCaptcha the server cannot match the code, so the
		// user is asked to request a new one.
		if (captchaDto == null || CheckUtil.isNull(captchaDto.salt)) {
			errorTips.setText("请重新获取验证码");
			loading.dismiss();
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("password", password.getText().toString().trim());
		params.put("captcha", capton.getText().toString().trim());
		params.put("salt", captchaDto.salt);
		addSecRequest(params, "https://api.example/user/resetPassword",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						loading.dismiss();
						if (result.checkStatusOk()) {
							showToast("重置密码成功");
							KeyDto dto = result.get(KeyDto.class);
							saveKeyDto(dto);
							ContantsUtil.userPhone = phone.getText().toString().trim();
							preference.putString("user_phone", ContantsUtil.userPhone);
							bindDevice();
							UserCenterFragment.loginView();
							// activityCls is cleared after use, so the target screen is opened at
							// most once.
							if (ContantsUtil.activityCls!=null) {
								startActivity(null, ContantsUtil.activityCls);
								finishSimple();
								ContantsUtil.activityCls=null;
							} else {
								dialog.show();
							}
						} else {
							// Failure only shows a toast: the entered captcha is kept and any
							// running countdown continues.
							showToast("重置密码失败");
						}
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCaptcha() {
		if (CheckUtil.isNull(phone.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(phone.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!phone.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", phone.getText().toString().trim());
		addSecRequest(params, "https://api.example/user/sendCaptcha",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						if (result.checkStatusOk()) {
							timeCount = new TimeCount(60000, 1000);
							timeCount.start();
							captchaDto = result.get(CaptchaDto.class);
						} else {
							// No timer is started on failure, so the send button stays clickable
							// for another try.
							showToast("获取验证码失败");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			sendCode.setText("重新验证");
			sendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCode.setClickable(false);
			// Whole seconds by integer division, e.g. 59999 ms left shows "59秒".
			sendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!CheckUtil.isNull(s)) {
			// Any non-empty edit in the four inputs clears the last error shown.
			errorTips.setText("");
		}

	}

	/**
	 * 绑定设备号及用户id
	 */
	private void bindDevice() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device", 0);
		params.put("bid",
				Preference.instance(context).getString("BAIDUID"));
		addSecRequest(params, "https://api.example/user/updateDevice",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						// The status is checked but not used; device binding never blocks the
						// reset flow.
						result.checkStatusOk();
					}
				});
	}
}
