/*
 * Shows a message with a single OK button that closes the dialog, then runs the optional callback.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;

/**
 * A message with one button; the button closes it and then runs the callback.
 */
public class ToastDialog extends Dialog {

	private CallBack callBack;

	public ToastDialog(Context context, String text) {
		super(context, R.style.Dialog);
		// Uses the scan alert layout, with its button's text replaced by ok_str.
		setContentView(R.layout.dialog_scan_alert);
		((TextView) findViewById(R.id.contentView)).setText(text);
		Button button = (Button) findViewById(R.id.mBtn);
		button.setText(R.string.ok_str);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback field is read at click time, so setCallBack can be called after
				// construction; it runs after the dialog is closed.
				dismiss();
				if (callBack != null) {
					callBack.callBack();
				}
			}
		});
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		void callBack();
	}
}
