/*
 * Lets the user change their password from a form with old, new and confirm fields. The fields are
 * checked locally in a fixed order, and the old and new values are sent through the inherited
 * addSecRequest only when every check passes. Typing into any of the three fields clears the error
 * text. A successful reply closes the screen, and a failed one leaves it open with an error.
 */
package com.evdevel.beebox.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdatePasswdActivity extends BasicActivity implements View.OnClickListener, TextWatcher {
	
	@ViewInject(id = R.id.old_user_passwd)
	private EditText old_user_passwd;
	
	@ViewInject(id = R.id.new_user_passwd)
	private EditText new_user_passwd;
	
	@ViewInject(id = R.id.confir_password)
	private EditText conpassword;
	
	@ViewInject(id = R.id.errorTips)
	private TextView errorTips;
	
	@ViewInject(id = R.id.submit)
	private Button submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_passwd);
		initTitleBar("");
		
        // initActivity runs after setContentView because the views it wires up come from that
        // layout.
        initActivity();
	}

	private void initActivity() {
		submit.setOnClickListener(this);
		old_user_passwd.addTextChangedListener(this);
		new_user_passwd.addTextChangedListener(this);
		conpassword.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			updatePwd();
			break;
		}
	}
	
	/**
	 * The checks run in order and only the first one that fails shows its message: any empty
	 * field, then a new length outside 5 to 15, then new equal to old, then new differing from
	 * confirm. For example, old "abc12" and new "abc12" pass the length check and stop at the
	 * equality check.
	 */
	private void updatePwd(){
		if(CheckUtil.isNull(old_user_passwd.getText())||CheckUtil.isNull(new_user_passwd.getText())||CheckUtil.isNull(conpassword.getText())){
			errorTips.setText("密码不能为空");
		}else if(!CheckUtil.checkLength(new_user_passwd.getText(), 5, 15)){
			errorTips.setText("密码长度为5至15位");
		}else if(CheckUtil.checkEquels(old_user_passwd.getText(), new_user_passwd.getText())){
			errorTips.setText("新旧密码不能一致");
		}else if(!CheckUtil.checkEquels(new_user_passwd.getText(), conpassword.getText())){
			errorTips.setText("前后密码不一致");
		}else{
			doUpdatePasswd();
		}
	}

	
	/**
	 * Values are trimmed before sending, as the length checks above trim them too.
	 */
	private void doUpdatePasswd(){
		Map<String, Object> params=new LinkedHashMap<String, Object>();
		// The confirm field is not sent; it only serves the local match check.
		params.put("oldPassword", old_user_passwd.getText().toString().trim());
		params.put("newPassword", new_user_passwd.getText().toString().trim());
		// The loading indicator is dismissed in the response handler whether or not the status is
		// ok.
		loading.show();
		addSecRequest(params, "https://api.example/user/updatePassword", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if(response.checkStatusOk()){
					finish();
					showToast("修改密码成功");
				}else{
					// On failure the screen stays open so the user can edit the fields and submit
					// again.
					errorTips.setText("修改密码失败");
				}
			}
		});
		
	}
	
	
	/**
	 * Only non-empty text clears the error, so emptying a field leaves any message showing.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(!CheckUtil.isNull(s)){
			errorTips.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
