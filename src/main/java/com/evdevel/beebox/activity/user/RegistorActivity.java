/*
 * Registers an account by phone number with an SMS captcha. The captcha button calls sendCaptcha,
 * stores the returned CaptchaDto and starts a 60-second lockout. The register button runs local
 * checks and then three chained server calls: checkRegistered, then validateCaptcha, then
 * doRegistor, each started from the previous call's callback. captchaDto.salt carries the captcha
 * session through the chain, and the loading dialog stays open until a final callback or guard
 * closes it. On success the returned key and the phone are saved, the device is bound, and the
 * next screen is chosen from loginFlag and ContantsUtil.activityCls.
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

import com.android.volley.Response;
import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dialog.DialogLoading;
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

public class RegistorActivity extends BasicActivity implements View.OnClickListener,
		TextWatcher {
	public String TAG = "RegistorActivity_TAG";
	private Resources res;
	private DialogLoading loading;
	@ViewInject(id = R.id.user_name)
	private EditText userName;
	@ViewInject(id = R.id.user_pwd)
	private EditText user_pwd;
	@ViewInject(id = R.id.again_pwd)
	private EditText again_pwd;
	@ViewInject(id = R.id.registor)
	private Button registor;
	@ViewInject(id = R.id.captcha)
	private EditText captcha;
	@ViewInject(id = R.id.errorTips)
	private TextView errorTips;
	@ViewInject(id = R.id.next_step)
	private Button next_step;
	private TimeCount timeCount;// 获取验证码倒计时
	private CaptchaDto captchaDto;
	private AlertDialog alert;
	/**
	 * Read from the "loginFlag" extra; Bundle.getInt gives 0 when the key is missing, so only an
	 * explicit 1 sends the user straight to MainActivity after registering.
	 */
	private int loginFlag = 0;// 操作成功后是否直接进入主界面
	private PageSelectDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_registor_layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		res = getResources();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			loginFlag = bundle.getInt("loginFlag");
		}
		loading = new DialogLoading(context);
		initBackTitle("注册");
		initActivity();
	}

	/**
	 * 初始化控件
	 */
	private void initActivity() {
		dialog = new PageSelectDialog(context);
		backBtn.setOnClickListener(this);
		registor.setOnClickListener(this);
		next_step.setOnClickListener(this);
		// Shown when checkRegistered reports the phone exists; confirming opens LoginActivity with
		// the typed phone passed as "phone".
		alert = new AlertDialog(context, "该用户已经被注册，是否直接登录");
		alert.setCallBack(new AlertDialog.CallBack() {

			@Override
			public void callBack() {
				Bundle bundle = new Bundle();
				bundle.putString("phone", userName.getText() + "");
				startActivity(bundle, LoginActivity.class);
			}

			@Override
			public void cancel() {
			}
		});
		rightBtn.setOnClickListener(this);
		rightBtn.setText("登陆");
		getKey();
		// All four inputs share one watcher, so typing in any of them can clear the current error
		// tip.
		userName.addTextChangedListener(this);
		captcha.addTextChangedListener(this);
		user_pwd.addTextChangedListener(this);
		again_pwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registor:// 注册
			registor();
			break;
		case R.id.next_step:// 获取验证码
			getCaptcha();
			break;
		case R.id.titlebar_backBtn:// 返回
			finish();
			break;
		case R.id.titlebar_rightBtn:// 登录
			// finishSimple drops this screen, so going back from login does not return here.
			startActivity(null, LoginActivity.class);
			finishSimple();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void registor() {
		// Checks run in order and the first failure writes errorTips and stops; only when every
		// check passes is the spinner shown and the server chain started. Password length (5 to
		// 15) is checked on user_pwd only; again_pwd just has to be equal to it.
		if (CheckUtil.isNull(userName.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!userName.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(captcha.getText())) {
			errorTips.setText("验证码不能为空");
			return;
		} else if (CheckUtil.isNull(user_pwd.getText())
				|| CheckUtil.isNull(again_pwd.getText())) {
			errorTips.setText("密码不能为空");
			return;
		} else if (!CheckUtil.checkLength(user_pwd.getText(), 5, 15)) {
			errorTips.setText("密码长度为5至15位");
			return;
		} else if (CheckUtil.checkEquels(user_pwd.getText(), again_pwd.getText())) {
			// The spinner opened here is closed by whichever callback ends the chain, success or
			// failure.
			loading.show();
			checkRegistered();
		} else {
			errorTips.setText("两次输入的密码不相同");
		}
	}

	/**
	 * 真正注册
	 */
	private void doRegistor() {
		// Runs after two asynchronous round trips, so the fields are re-read and re-checked
		// because they may have changed meanwhile; the length check is not repeated here.
		if (CheckUtil.isNull(userName.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!userName.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(captcha.getText())) {
			errorTips.setText("验证码不能为空");
			return;
		} else if (CheckUtil.isNull(user_pwd.getText())
				|| CheckUtil.isNull(again_pwd.getText())) {
			errorTips.setText("请输入密码");
			return;
		} else if (CheckUtil.checkEquels(user_pwd.getText(), again_pwd.getText())) {
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("password", user_pwd.getText().toString().trim());
			params.put("captcha", captcha.getText().toString().trim());
			// The salt from the latest sendCaptcha response binds this captcha to that session;
			// validateCaptcha has already confirmed it is non-null before calling this method.
			params.put("salt", captchaDto.salt);
			addSecRequest(params, "https://api.example/user/register",
					new Response.Listener<JsonResult>() {

						@Override
						public void onResponse(JsonResult result) {
							// Dismissed before branching so both outcomes close the spinner.
							loading.dismiss();
							if (result.checkStatusOk()) {
								showToast("注册成功");
								KeyDto dto = result.get(KeyDto.class);
								saveKeyDto(dto);
								ContantsUtil.userPhone = userName.getText()
										.toString().trim();
								preference.putString("user_phone",
										ContantsUtil.userPhone);
								bindDevice();
								// With loginFlag 1 the app goes to MainActivity. Otherwise the
								// user center is refreshed, then a pending target screen in
								// activityCls is opened and cleared so it is used once; with no
								// target the page selection dialog is shown.
								if (loginFlag == 1) {
									startActivity(null, MainActivity.class);
									finishSimple();
								} else {
									UserCenterFragment.loginView();
									if (ContantsUtil.activityCls != null) {
										startActivity(null,
												ContantsUtil.activityCls);
										finishSimple();
										ContantsUtil.activityCls = null;
									} else {
										dialog.show();
									}
								}

							} else {
								// On failure the captcha is cleared and the button is re-enabled
								// with its default text so a new code can be requested at once.
								timeCount.cancel();
								captcha.setText("");
								errorTips.setText("注册失败");
								next_step.setClickable(true);
								next_step.setText(res
										.getString(R.string.check_passwd_toast));
							}
						}
					});
		} else {
			errorTips.setText("前后密码不一致");
			return;
		}

	}

	/**
	 * 校验输入的验证码
	 */
	private void validateCaptcha() {
		if (CheckUtil.isNull(captcha.getText())) {
			errorTips.setText("验证码不能为空");
			return;
		}
		// No salt means no successful sendCaptcha yet, so the user must request a code before
		// registering.
		if (captchaDto != null && !CheckUtil.isNull(captchaDto.salt)) {

			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("captcha", captcha.getText().toString().trim());
			params.put("salt", captchaDto.salt);
			addSecRequest(params, "https://api.example/user/validateCaptcha",
					new Response.Listener<JsonResult>() {

						@Override
						public void onResponse(JsonResult result) {
							// On success the spinner stays open; doRegistor's callback closes it.
							if (result.checkStatusOk()) {
								doRegistor();
							} else {
								timeCount.cancel();
								loading.dismiss();
								captcha.setText("");
								errorTips.setText("验证短信验证码失败");
								next_step.setClickable(true);
								next_step.setText(res
										.getString(R.string.check_passwd_toast));
							}
						}

					});
		} else {
			loading.dismiss();
			errorTips.setText("请重新获取验证码");
			return;
		}

	}

	/**
	 * 验证该手机号是否已经注册
	 */
	private void checkRegistered() {
		if (CheckUtil.isNull(userName.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!userName.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", userName.getText().toString().trim());
		addSecRequest(params, "https://api.example/user/checkRegistered",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						// An OK status here means the phone is already taken: the chain stops, the
						// captcha is reset and the login prompt is shown. Any other status is
						// treated as a free number and moves on to captcha validation.
						if (result.checkStatusOk()) {
							loading.dismiss();
							if (timeCount != null) {
								timeCount.cancel();
							}
							errorTips.setText("手机号已经注册");
							alert.show();
							captcha.setText("");
							next_step.setClickable(true);
							next_step.setText(res
									.getString(R.string.check_passwd_toast));
						} else {
							validateCaptcha();
						}
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCaptcha() {
		if (CheckUtil.isNull(userName.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (!userName.getText().toString().trim().startsWith("1")) {
			errorTips.setText("请输入正确的手机号码");
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", userName.getText().toString().trim());
		addSecRequest(params, "https://api.example/user/sendCaptcha",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult result) {
						if (result.checkStatusOk()) {
							// 60000 ms total with 1000 ms ticks keeps the captcha button disabled
							// and counting down for one minute.
							timeCount = new TimeCount(60000, 1000);
							timeCount.start();
							// Replaced on each successful send, so later calls always use the
							// newest salt.
							captchaDto = result.get(CaptchaDto.class);
						} else {
							if (timeCount != null) {
								timeCount.cancel();
							}
							errorTips.setText("获取验证码失败");
							next_step.setClickable(true);
							next_step.setText(res
									.getString(R.string.check_passwd_toast));
						}
					}
				});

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
		// Only non-empty text clears the tip; emptying a field leaves the message shown.
		if (!CheckUtil.isNull(s)) {
			errorTips.setText("");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks no longer update next_step after the activity is gone.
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
			next_step.setText(res.getString(R.string.check_again_text));
			next_step.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			next_step.setClickable(false);
			// Integer division shows whole seconds, e.g. 42500 ms left gives "42秒".
			next_step.setText(millisUntilFinished / 1000 + "秒");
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
						// The status is checked but the result is discarded, so a failed bind does
						// not change the registration outcome.
						result.checkStatusOk();
					}
				});
	}
}
