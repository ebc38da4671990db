/*
 * Shows a message with confirm and cancel buttons. Either button closes the dialog, then reports
 * which one was pressed to the callback, if one is set.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;

/**
 * A message with confirm and cancel buttons; the callback hears which one was pressed.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

	private CallBack callBack;

	public AlertDialog(Context context, String message) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_alert);
		((TextView) findViewById(R.id.contentView)).setText(message);
		((Button) findViewById(R.id.confirmBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.cancelBtn)).setOnClickListener(this);
	}

	public void setConfirmText(String text) {
		((Button) findViewById(R.id.confirmBtn)).setText(text);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// Closing first lets the callback open another dialog. With no callback, a press only
		// closes.
		dismiss();
		if (callBack == null) {
			return;
		}
		// Only the two buttons use this listener, so anything but confirm is cancel.
		if (v.getId() == R.id.confirmBtn) {
			callBack.callBack();
		} else {
			callBack.cancel();
		}
	}

	public interface CallBack {
		void cancel();

		void callBack();
	}
}
