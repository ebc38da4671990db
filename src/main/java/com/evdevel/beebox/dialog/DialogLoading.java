package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evdevel.beebox.R;

/**
 * The "loading" dialog shown while a request runs.
 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_loading);
		// Touches outside don't close it, so whoever shows it must dismiss it.
		setCanceledOnTouchOutside(false);
	}
}
