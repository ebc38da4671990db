/*
 * Shows the payment-failed result screen. Its pay-again button only finishes this activity,
 * returning to whatever screen lies beneath it.
 */
package com.evdevel.beebox.activity.online;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

public class PayFailActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id =R.id.pay_again)
	private Button payAgain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("支付结果", false);
		setContentView(R.layout.activity_pay_failed);
		initActivity();
	}
	private void initActivity(){
		payAgain.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_again:
			// No payment is retried here; the screen simply closes.
			finish();
			break;

		default:
			break;
		}
	}

}
