/*
 * Courier sign-up screen driven by a chain of asynchronous secured requests. The next-step button
 * asks the server to send a captcha to the entered phone, keeps the returned salt and starts a
 * 60-second countdown on the button. The register button checks the form, shows a loading dialog,
 * then runs checkRegistered, validateCaptcha and doRegistor, each started from the previous
 * response. An already registered phone instead gets an offer to log in. A successful registration
 * saves the returned key and opens the courier info page.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dialog.DialogLoading;
import com.evdevel.beebox.dto.CaptchaDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.KeyDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 快递员注册页面
 */
public class CourierRegistorActivity extends BasicActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.user_name)
	private EditText userName;

	@ViewInject(id = R.id.next_step)
	private Button next_step;

	@ViewInject(id = R.id.captcha)
	private EditText captcha;

	@ViewInject(id = R.id.user_pwd)
	private EditText user_pwd;

	@ViewInject(id = R.id.again_pwd)
	private EditText again_pwd;

	@ViewInject(id = R.id.registor)
	private Button registor;


	private DialogLoading loading;

	private AlertDialog alert;
	/**
	 * Holds the salt from the last successful sendCaptcha. It stays null until then and is sent
	 * with both captcha validation and registration.
	 */
	private CaptchaDto captchaDto;
	private TimeCount timeCount;

	public String TAG = "RegistorActivity_TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_registor_layout);

		loading = new DialogLoading(context);

		initTitleBar("");
		initActivity();

	}

	private void initActivity() {

		registor.setOnClickListener(this);

		next_step.setOnClickListener(this);

		// Confirming this dialog opens the login page with the entered phone passed under the key
		// phone.
		alert = new AlertDialog(context, "该用户已经被注册，是否直接登录");
		alert.setCallBack(new AlertDialog.CallBack() {
			@Override
			public void cancel() {
			}

			@Override
			public void callBack() {
				Bundle bundle = new Bundle();
				bundle.putString("phone", userName.getText() + "");
				startActivity(bundle, LoginActivity.class);
			}
		});

		getKey();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.registor:
			registor();
			break;

		case R.id.next_step:

			getCaptcha();
			break;

		}

	}

	/**
	 * 用户注册
	 */
	private void registor() {

		// Checks run in order and stop at the first failure, so only one message shows. The
		// password must pass checkLength with bounds 5 and 15 and match the repeat field.
		if (CheckUtil.isNull(userName.getText())) {
			showToast("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			showToast("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(captcha.getText())) {
			showToast("验证码不能为空");
			return;
		} else if (CheckUtil.isNull(user_pwd.getText()) || CheckUtil.isNull(again_pwd.getText())) {
			showToast("密码不能为空");
			return;
		} else if (!CheckUtil.checkLength(user_pwd.getText(), 5, 15)) {
			showToast("密码长度为5到15位");
			return;
		} else if (!CheckUtil.checkEquels(user_pwd.getText(), again_pwd.getText())) {
			showToast("两次输入的密码不相同");
			return;
		}

		loading.show();

		// The loading dialog stays up across the request chain and is dismissed by whichever step
		// ends it.
		checkRegistered();
	}

	private void doRegistor() {
		if (CheckUtil.isNull(userName.getText())) {
			showToast("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			showToast("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(captcha.getText())) {
			showToast("验证码不能为空");
			return;
		} else if (CheckUtil.isNull(user_pwd.getText()) || CheckUtil.isNull(again_pwd.getText())) {
			showToast("请输入密码");
			return;
		} else if (!CheckUtil.checkEquels(user_pwd.getText(), again_pwd.getText())) {
			showToast("前后密码不一致");
			return;
		}
		// Only the password, captcha and salt go in this request body; the phone is not among
		// them.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("password", user_pwd.getText().toString().trim());
		params.put("captcha", captcha.getText().toString().trim());
		params.put("salt", captchaDto.salt);
		addSecRequest(params, "https://api.example/user/register", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if (response.checkStatusOk()) {
					showToast("注册成功");
					// The KeyDto from a successful response is stored through saveKeyDto before
					// moving on to the info page.
					KeyDto keyDto = response.get(KeyDto.class);
					saveKeyDto(keyDto);
					startActivity(null, CourierRegistorInfoActivity.class);
				} else {
					showToast("注册失败");
				}
			}
		});
	}

	/**
	 * 验证短信验证码是否可用
	 */
	private void validateCaptcha() {
		if (CheckUtil.isNull(captcha.getText())) {
			showToast("验证码不能为空");
			return;
		}
		// The captcha cannot be checked without a salt, so the user is asked to request a new one.
		// This happens when register is tapped before any captcha send has succeeded.
		if (captchaDto == null || CheckUtil.isNull(captchaDto.salt)) {
			loading.dismiss();
			showToast("请重新获取验证码");
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("captcha", captcha.getText().toString().trim());
		params.put("salt", captchaDto.salt);
		addSecRequest(params, "https://api.example/user/validateCaptcha", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				if (response.checkStatusOk()) {
					showToast("验证短信验证码成功");
					doRegistor();
				} else {
					loading.dismiss();
					showToast("验证短信验证码失败");
				}
			}
		});
	}

	private void checkRegistered() {
		if (CheckUtil.isNull(userName.getText())) {
			showToast("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			showToast("请输入正确的手机号码");
			return;
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", userName.getText().toString().trim());
		addSecRequest(params, "https://api.example/user/checkRegistered", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				// A status OK here means the phone already exists, so the chain stops and the
				// login offer is shown. Any other status goes on to captcha validation.
				if (response.checkStatusOk()) {
					loading.dismiss();
					showToast("手机号已经注册");
					alert.show();
				} else {
					showToast("手机号没有注册");
					validateCaptcha();
				}
			}
		});

	}

	private void getCaptcha() {
		if (CheckUtil.isNull(userName.getText())) {
			showToast("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(userName.getText())) {
			showToast("请输入正确的手机号码");
			return;
		}

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", userName.getText().toString().trim());
		addSecRequest(params, "https://api.example/user/sendCaptcha", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				if (response.checkStatusOk()) {
					showToast("获取验证码成功");
					// The countdown lasts 60000 ms and ticks every 1000 ms. captchaDto is replaced
					// on each successful send, so only the newest salt is used.
					timeCount = new TimeCount(60000, 1000);
					timeCount.start();
					captchaDto = response.get(CaptchaDto.class);
				} else {
					showToast("获取验证码失败");
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching the button after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Re-enables the button under a retry label so a new captcha can be requested.
		 */
		@Override
		public void onFinish() {// 当全部的时间将要用完时触发
			next_step.setText("重新验证");
			next_step.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 时间间隔触发,参数为离完成的剩余时间
			next_step.setClickable(false);
			// Integer division shows whole seconds; for example, 59999 ms left is displayed as
			// 59秒.
			next_step.setText((millisUntilFinished / 1000) + "秒");
		}

	}
}
