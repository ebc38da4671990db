/*
 * Shows the welcome layout with its action bar hidden; a tap on its start button sets the FIRST_IN
 * preference to false, opens MainActivity and closes this screen.
 */
package com.evdevel.beebox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * First-run screen; leaving it marks the first start as done and opens the main screen.
 */
public class WelcomeActivity extends BasicActivity implements View.OnClickListener {

	@ViewInject(id = R.id.welcome_start)
	private Button startBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_layout);
		getActionBar().hide();
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only ever set to false here, so leaving this screen is what marks the first start as
		// done.
		preference.putBoolean("FIRST_IN", false);
		startActivity(null, MainActivity.class);
		finishSimple();
	}
}
