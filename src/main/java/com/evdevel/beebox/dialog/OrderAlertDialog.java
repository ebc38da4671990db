/*
 * Shows a modal confirm dialog with OK and cancel image buttons and a message given as a string
 * resource id. Touching outside does not close it, so the user must press a button. Each button
 * first calls the matching CallBack method when one is set and then dismisses the dialog.
 * setContentText replaces the initial text.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdevel.beebox.R;

/*****
 * 确认订单dialog
 *
 */
public class OrderAlertDialog extends Dialog {

	private TextView contentView;
	private ImageButton okBtn;
	private ImageButton cancelBtn;
	/**
	 * callBack may stay null; then the buttons only dismiss the dialog.
	 */
	private CallBack callBack;

	public OrderAlertDialog(Context context, int title) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_order_alert);
		setCanceledOnTouchOutside(false);
		initDialog(title);
	}

	private void initDialog(int title) {
		okBtn = (ImageButton) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.callBack();
				}
				dismiss();
			}
		});
		
		cancelBtn = (ImageButton) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.cancel();
				}
				dismiss();
			}
		});
		
		contentView = (TextView) findViewById(R.id.contentView);
		// title is a string resource id, which TextView.setText(int) looks up.
		contentView.setText(title);

	}

	public void setContentText(String text) {
		contentView.setText(text);
	}
	
	/**
	 * These set the button images from a drawable resource.
	 */
	public void setOkImage(int res){
		okBtn.setImageResource(res);
	}
	
	public void setCancelImage(int res){
		cancelBtn.setImageResource(res);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public interface CallBack {
		public void callBack();
		public void cancel();
	}
}
