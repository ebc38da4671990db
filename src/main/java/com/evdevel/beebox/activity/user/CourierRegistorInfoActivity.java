/*
 * Second step of courier sign-up. It shows the info layout, and its register button only moves on
 * to the real-name page without reading any field or sending anything to the server.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.DialogLoading;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 快递员注册信息页面
 */
public class CourierRegistorInfoActivity extends BasicActivity implements View.OnClickListener {
	
	@ViewInject(id = R.id.user_name)
	private EditText userName;

	@ViewInject(id = R.id.captcha)
	private EditText captcha;

	@ViewInject(id = R.id.user_pwd)
	private EditText user_pwd;

	@ViewInject(id = R.id.again_pwd)
	private EditText again_pwd;

	@ViewInject(id = R.id.registor)
	private Button registor;

	public String TAG = "RegistorActivity_TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courier_registor_info_layout);

		loading = new DialogLoading(context);

		initTitleBar("");
		initActivity();

	}

	private void initActivity() {
		// Only the register button gets a listener, so onClick handles just that id.
		registor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.registor:
			startActivity(null, CourierRegistorRealNameActivity.class);
			break;
		}

	}

	
}
