/*
 * Lets the user pick one of three server sets, dev, test or real, each with an API host, an image
 * host and an admin host. Checking a radio button fills the three host fields, and the dev button
 * is checked during construction. Until a button is checked the hosts stay empty strings.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.evdevel.beebox.R;

public class ServerSelectDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private Context context;
	
	private Button okButton;
	private RadioGroup serverRadioGroup;
	
	private String apiHost = "";
	private String imageHost = "";
	private String adminHost = "";

	
	// 页面初始化
	public ServerSelectDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_server_select);
		okButton = (Button) findViewById(R.id.okBtn);
		serverRadioGroup = (RadioGroup) findViewById(R.id.serverRadioGroup);
		
		
		okButton.setOnClickListener(this);
		// The listener is set before check so that, unless the layout already has the dev button
		// checked, the check call fires onCheckedChanged and fills in the dev hosts.
		serverRadioGroup.setOnCheckedChangeListener(this);
		serverRadioGroup.check(R.id.devRadioBtn);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okBtn:
			
			break;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// An id other than the three radio buttons leaves the hosts as they were.
		switch (checkedId) {
		case R.id.devRadioBtn:
			apiHost = "http://dev.example:8001";
			imageHost = "http://203.0.113.10:80/file/image/";
			adminHost = "http://203.0.113.10:80";
			break;
		case R.id.testRadioBtn:
			apiHost = "http://apps-test.example";
			imageHost = "http://admin-test.example/file/image/";
			adminHost = "http://admin-test.example";
			break;
		case R.id.realRadioBtn:
			apiHost = "http://apps.example";
			imageHost = "http://admin.example/file/image/";
			adminHost = "http://admin.example";
			break;
		}
	}

}
