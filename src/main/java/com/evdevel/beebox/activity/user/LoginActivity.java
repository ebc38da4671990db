/*
 * Signs a user in with phone and password. onCreate loads the layout, which binds the annotated
 * fields, and wires the title bar's right button (to registration), the login button and the
 * forgot-password link through one click handler. login checks the inputs locally, then posts
 * them. On success it saves the session key and phone and closes the screen, first opening any
 * screen waiting in ContantsUtil.activityCls.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.KeyDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录：手机号和密码；成功后保存用户，有 ContantsUtil.activityCls 时进入该页面
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.login_phone)
	private EditText phone;
	@ViewInject(id = R.id.login_passwd)
	private EditText passwd;
	@ViewInject(id = R.id.login_btn)
	private Button loginBtn;
	@ViewInject(id = R.id.forget_passwd)
	private TextView forgetPasswd;
	@ViewInject(id = R.id.errorTips)
	private TextView errorTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BasicActivity.setContentView also fills the @ViewInject fields, so it must run before
		// any of them is used.
		setContentView(R.layout.activity_login_layout);
		// A non-empty right text makes rightBtn visible and assigns it, which the listener below
		// needs.
		initTitleBar("注册");
		phone.setText(getIntent().getStringExtra("phone"));
		rightBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPasswd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.forget_passwd:
			startActivity(null, ResetPasswdActivity.class);
			break;
		case R.id.titlebar_rightBtn:
			startActivity(null, RegistorActivity.class);
			break;
		}
	}

	private void login() {
		// Checks run in order and the first failure shows its message and stops; an empty phone
		// reports only "empty", not "invalid".
		if (CheckUtil.isNull(phone.getText())) {
			errorTips.setText("手机号码不能为空");
			return;
		} else if (!CheckUtil.checkNumber(phone.getText())) {
			errorTips.setText("请输入正确的手机号码");
			return;
		} else if (CheckUtil.isNull(passwd.getText())) {
			errorTips.setText("密码不能为空");
			return;
		}
		errorTips.setText("");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("phone", phone.getText().toString().trim());
		params.put("password", passwd.getText().toString().trim());
		// The dialog is dismissed only in the response callback, which addSecRequest also calls on
		// network failure unless an errorListener is set.
		loading.show();
		addSecRequest(params, ContantsUtil.LOGIN, new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult result) {
				loading.dismiss();
				if (result.checkStatusOk()) {
					saveKeyDto(result.get(KeyDto.class));
					ContantsUtil.userPhone = phone.getText().toString().trim();
					// The same "user_phone" key is written after a card bind.
					preference.putString("user_phone", ContantsUtil.userPhone);
					UserCenterFragment.loginView();
					if (ContantsUtil.activityCls != null) {
						startActivity(null, ContantsUtil.activityCls);
						// Cleared so a later login does not reopen the same screen.
						ContantsUtil.activityCls = null;
					}
					finishSimple();
				} else {
					errorTips.setText("手机号码或密码错误");
				}
			}
		});
	}
}
