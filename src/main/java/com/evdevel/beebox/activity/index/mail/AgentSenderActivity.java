/*
 * Shows the agent-sender layout with the submit title bar, then runs initActivity for screen
 * setup.
 */
package com.evdevel.beebox.activity.index.mail;

import android.os.Bundle;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;

public class AgentSenderActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_agent_sender_layout);
		initTitleBar("提交");
		initActivity();
	}

	private void initActivity() {

	}

}
