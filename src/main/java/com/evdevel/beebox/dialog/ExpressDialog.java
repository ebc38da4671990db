/*
 * A dialog whose same-city item, different-city item and container each close it when clicked;
 * clicks on any other id are ignored.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.view.View;

import com.evdevel.beebox.R;

public class ExpressDialog extends Dialog implements
View.OnClickListener {
	private ExpressSelectListener  listener;
	/**
	 * 邮件类型选择回调接口
	 */
	public interface ExpressSelectListener {
	}


	protected ExpressDialog() {
		super(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.express_same_city_item:
			dismiss();
			break;
		case R.id.express_deferent_city_item:
			dismiss();
			break;
		case R.id.container:
			dismiss();
			break;
		}
	}
}
