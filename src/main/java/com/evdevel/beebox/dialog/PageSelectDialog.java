/*
 * Offers two buttons that leave the current screen for MainActivity, passing page 1 for home or
 * page 3 for the user page in the extras. Each handler dismisses the dialog if it is showing and
 * starts MainActivity with a slide animation. It then calls finishSimple on the hosting activity.
 * The context must be a BasicActivity, since it is cast to one for the animation and the finish.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

/****************
 * 页面跳转model
 *
 */
public class PageSelectDialog extends Dialog implements View.OnClickListener {

	private Button homePage;
	private Button userPage;
	private Context context;

	public PageSelectDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_page_select);
		initDialog();

	}

	private void initDialog() {
		homePage = (Button) findViewById(R.id.homePage);
		userPage = (Button) findViewById(R.id.userPage);
		homePage.setOnClickListener(this);
		userPage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.homePage:
			backToHomePage();
			break;
		case R.id.userPage:
			backToUserPage();
			break;
		}

	}
	
	
	private void backToHomePage(){
		// The dialog is dismissed before its activity is finished so its window does not outlive
		// that activity.
		if (isShowing()) {
			dismiss();
		}
		Bundle b = new Bundle();
		b.putInt("page", 1);
		startActivity(b, MainActivity.class);

		((BasicActivity) context).finishSimple();
	}
	
	
	private void backToUserPage(){
		if (isShowing()) {
			dismiss();
		}
		Bundle b = new Bundle();
		b.putInt("page", 3);
		startActivity(b, MainActivity.class);

		((BasicActivity) context).finishSimple();
	}

	/**
	 * 如果bundle为null则不会传输过多的参数
	 */
	public void startActivity(Bundle bundle, Class<?> target) {
		Intent intent = new Intent(context, target);
		// CLEAR_TOP removes the activities above an existing MainActivity in the task rather than
		// stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		((BasicActivity) context).overridePendingTransition(
				R.anim.slide_left_in, R.anim.slide_left_out);
	}

}
