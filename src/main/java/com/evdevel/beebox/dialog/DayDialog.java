package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evdevel.beebox.R;

import java.util.Calendar;

/**
 * Picks a day up to the last day of maxYear; the callback gets it (month from 1) and closes the
 * dialog by answering true.
 */
public class DayDialog extends Dialog implements View.OnClickListener {

	private final DatePicker picker;
	private CallBack callBack;

	public DayDialog(Context context, String title, int maxYear) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_day);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		picker = (DatePicker) findViewById(R.id.day_picker);
		Calendar max = Calendar.getInstance();
		// Days up to December 31 of maxYear can be picked. No earliest day is set here.
		max.set(maxYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(max.getTimeInMillis());
		findViewById(R.id.dialog_ok).setOnClickListener(this);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// The picker's month starts at 0, so January arrives as 1. Answering false keeps the
		// dialog open; with no callback it simply closes.
		if (callBack == null || callBack.callBack(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth())) {
			dismiss();
		}
	}

	public interface CallBack {
		/** Answers true to close the dialog. */
		boolean callBack(int year, int month, int day);
	}
}
