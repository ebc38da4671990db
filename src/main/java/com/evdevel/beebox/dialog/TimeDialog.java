package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdevel.beebox.R;

/**
 * Picks a time of day (24 hours); the callback gets it and closes the dialog by answering true.
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	private final TimePicker picker;
	private CallBack callBack;

	public TimeDialog(Context context, String title) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_time);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		picker = (TimePicker) findViewById(R.id.time_picker);
		// In 24-hour view, hours come as 0 to 23; for example, 2 pm arrives as 14.
		picker.setIs24HourView(true);
		findViewById(R.id.dialog_ok).setOnClickListener(this);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// Answering false keeps the dialog open; with no callback it simply closes.
		if (callBack == null || callBack.callBack(picker.getHour(), picker.getMinute())) {
			dismiss();
		}
	}

	public interface CallBack {
		/** Answers true to close the dialog. */
		boolean callBack(int hour, int minute);
	}
}
