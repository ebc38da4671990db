/*
 * Bottom-anchored, full-width dialog for picking a parcel size. Each size has two tappable views,
 * a summary and a detail row. Both report the same size label and box type code to the
 * SizeSelectListener. Tapping the background container dismisses the dialog. setListener must be
 * called before a size is tapped, because onClick calls the listener without a null check.
 */
package com.evdevel.beebox.activity.online;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdevel.beebox.R;

/**
 * 选择包裹大小的dialog
 * 
 */
public class PackageSizeDialog extends Dialog implements View.OnClickListener {

	/** 选择事件 */
	public interface SizeSelectListener {
		/**
		 * 选中回调
		 */
		public void onSizeSelected(String size, String boxType);
	}

	/** 背景 */
	RelativeLayout container;
	/** 大项 */
	private LinearLayout bigLayout;
	/** 中项 */
	private LinearLayout midLayout;
	/** 小项 */
	private LinearLayout minLayout;
	/** 明细大 */
	private LinearLayout maxItemLayout;
	/** 明细中 */
	private LinearLayout midItemLayout;
	/** 明细小 */
	private LinearLayout minItemLayout;
	/** 事件 */
	private SizeSelectListener listener;

	/**
	 * 构造
	 */
	public PackageSizeDialog(final Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_package_size_layout);

		final Window window = getWindow();
		// Decor padding is zeroed so the full-width layout reaches the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams layoutParams = window.getAttributes();
		// FILL_PARENT width with WRAP_CONTENT height makes the dialog a full-width strip sized to
		// its content, placed at the bottom by the gravity set below.
		layoutParams.width = LayoutParams.FILL_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.photo_dialog_style);

		container = (RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);

		bigLayout = (LinearLayout) findViewById(R.id.big);
		bigLayout.setOnClickListener(this);
		midLayout = (LinearLayout) findViewById(R.id.mid);
		midLayout.setOnClickListener(this);
		minLayout = (LinearLayout) findViewById(R.id.min);
		minLayout.setOnClickListener(this);

		maxItemLayout = (LinearLayout) findViewById(R.id.max_item);
		maxItemLayout.setOnClickListener(this);
		midItemLayout = (LinearLayout) findViewById(R.id.mid_item);
		midItemLayout.setOnClickListener(this);
		minItemLayout = (LinearLayout) findViewById(R.id.min_item);
		minItemLayout.setOnClickListener(this);
	}

	/**
	 * 设置选中事件
	 */
	public final void setListener(final SizeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.max_item:
		case R.id.big:
			// A size tap does not dismiss the dialog; the listener gets "大"/"4", "中"/"3" or
			// "小"/"2" and must close it itself if needed.
			listener.onSizeSelected("大", "4");
			break;
		case R.id.mid_item:
		case R.id.mid:
			listener.onSizeSelected("中", "3");
			break;
		case R.id.min_item:
		case R.id.min:
			listener.onSizeSelected("小", "2");
			break;
		// Only a tap on the background closes the dialog from here.
		case R.id.container:
			dismiss();
			break;
		}
	}
}
