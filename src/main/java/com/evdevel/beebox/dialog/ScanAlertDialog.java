/*
 * Shows a message with one button after a QR scan. Tapping outside closes it without the callback,
 * while the button calls CallBack.callBack when one is set and then dismisses. The caller sets the
 * message and button text after construction.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdevel.beebox.R;

/*****
 * 二维码扫码后的boxCode
 *
 */
public class ScanAlertDialog extends Dialog {

	private TextView contentView;
	private Button mBtn;
	private CallBack callBack;

	public ScanAlertDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_scan_alert);
		setCanceledOnTouchOutside(true);
		initDialog();
	}

	private void initDialog() {
		mBtn = (Button) findViewById(R.id.mBtn);
		mBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.callBack();
				}
				dismiss();
			}
		});
		// contentView keeps the layout's text until setContentText is called.
		contentView = (TextView) findViewById(R.id.contentView);

	}

	public void setButtnText(String str) {
		mBtn.setText(str);
	}

	public void setContentText(String str) {
		contentView.setText(str);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		public void callBack();
	}
}
