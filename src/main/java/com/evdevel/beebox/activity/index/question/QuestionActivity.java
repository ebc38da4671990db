/*
 * Shows a help menu of five entries. A tap on any entry builds a Bundle with from set to 1, a
 * title from string resources, the URL of a local asset HTML page and a short key, and then opens
 * WebActivity with it. The listeners and the cached Resources are both set up in initActivity,
 * which onCreate calls after the layout and title bar are in place.
 */
package com.evdevel.beebox.activity.index.question;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 帮助
 * 
 */
public class QuestionActivity extends BasicActivity implements View.OnClickListener {
	@ViewInject(id = R.id.contrabandLy)
	private LinearLayout contrabandLy;
	@ViewInject(id = R.id.queryTimeLy)
	private LinearLayout queryTimeLy;
	@ViewInject(id = R.id.queryCostLy)
	private LinearLayout queryCostLy;
	@ViewInject(id = R.id.serviceRangeLy)
	private LinearLayout serviceRangeLy;
	@ViewInject(id = R.id.anotherQuestionLy)
	private LinearLayout anotherQuestionLy;

	/**
	 * Set in initActivity. onClick reads every title through it, so it must be set before the
	 * first tap.
	 */
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_layout);
		initTitleBar("");

		initActivity();
	}

	private void initActivity() {
		contrabandLy.setOnClickListener(this);
		queryTimeLy.setOnClickListener(this);
		queryCostLy.setOnClickListener(this);
		serviceRangeLy.setOnClickListener(this);
		anotherQuestionLy.setOnClickListener(this);

		res = this.getResources();
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle for each tap, so values from an earlier tap never carry over.
		Bundle b = new Bundle();
		b.putInt("from", 1);
		switch (v.getId()) {
		case R.id.contrabandLy:
			b.putString("title", res.getString(R.string.contraband_text));
			b.putString("content", "file:///android_asset/posthtml_contraband.html");
			b.putString("num", "jinyun");
			break;
		case R.id.queryTimeLy:
			b.putString("title", res.getString(R.string.query_time_text));
			b.putString("content", "file:///android_asset/posthtml_time.html");
			b.putString("num", "shixiao");
			break;
		case R.id.queryCostLy:
			b.putString("title", res.getString(R.string.query_cost_text));
			b.putString("content", "file:///android_asset/posthtml_cost.html");
			b.putString("num", "yunfei");
			break;
		case R.id.serviceRangeLy:
			b.putString("title", res.getString(R.string.service_range_text));
			b.putString("content", "file:///android_asset/posthtml_service.html");
			b.putString("num", "fuwu");
			break;
		case R.id.anotherQuestionLy:
			b.putString("title", res.getString(R.string.another_question_text));
			b.putString("content", "file:///android_asset/posthtml_another_question.html");
			b.putString("num", "changjian");
			break;

		}
		// The base-activity helper opens WebActivity with the bundle built above.
		startActivity(b, WebActivity.class);
	}
}
