/*
 * Shows the outcome of a submission or order, chosen by an integer type in the launching Intent's
 * extras. initActivity reads type once and sets the title bar, icon, heading, text and button
 * label to match it. onClick later uses the same stored type when the button is pressed.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

public class OrderStateActivity extends BasicActivity implements View.OnClickListener {
	private Resources res;
	@ViewInject(id = R.id.headIm)
	private ImageView headIm;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.content)
	private TextView content;
	@ViewInject(id = R.id.pay_again)
	private Button pay_again;
	private int type; // 1--提交失败，2--下单成功，3--下单失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_pay_state_layout);
		res = getResources();
		initTitleBar("");
		initActivity();
	}
	
	private void initActivity(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is absent, which matches no case and leaves the views
			// as laid out.
			type = bundle.getInt("type");
			switch (type) {
			case 1:
				titleView.setText(res.getString(R.string.submit_result));
				headIm.setImageResource(R.drawable.icon_fail_x);
				title.setText(res.getString(R.string.submit_fail));
				title.setTextColor(res.getColor(R.color.red));
				content.setText(res.getString(R.string.check_network_submit));
				// For a failed submission the button serves as a back action.
				pay_again.setText(res.getString(R.string.back_btn));
				break;

			case 2:
				titleView.setText(res.getString(R.string.beebox_submit_result));
				headIm.setImageResource(R.drawable.order_submit_success);
				title.setText(res.getString(R.string.order_submit_success));
				title.setTextColor(res.getColor(R.color.oreder_submit_success_color));
				content.setText(res.getString(R.string.order_submit_success_content));
				pay_again.setText(res.getString(R.string.order_success));
				break;
			case 3:
				titleView.setText(res.getString(R.string.beebox_submit_result));
				headIm.setImageResource(R.drawable.icon_fail_x);
				title.setText(res.getString(R.string.order_submit_fail));
				title.setTextColor(res.getColor(R.color.red));
				content.setText(res.getString(R.string.check_network_text));
				// Order failure reuses the success button label, with the red heading and failure
				// icon as in case 1.
				pay_again.setText(res.getString(R.string.order_success));
				break;
			default:
				break;
			}
		}
		pay_again.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_again:
			// Each of the three types closes the screen. Any other type, including 0, has no
			// branch here, so the press does nothing.
			switch (type) {
			case 1:
				finish();
				break;
			case 2:
				finish();
				break;
			case 3:
				finish();
				break;
			}
			break;
		default:
			break;
		}
	}
}
