/*
 * Bottom-anchored, full-width dialog for choosing a parcel box size. The constructor sets the
 * layout before it styles the window and looks up the views, so findViewById has content to
 * search. Tapping one of the three options reports a display label and a numeric code to the
 * callback from setBack, and tapping the container background dismisses the dialog.
 */
package com.evdevel.beebox.activity.online;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdevel.beebox.R;

public class SizeDialog extends Dialog implements android.view.View.OnClickListener{
	RelativeLayout  contLayout;
	/**
	 * Must be set through setBack before any size is tapped, because the option cases call it
	 * without a null check.
	 */
	private CallBack callBack;
	private Context context;
	private LinearLayout big,mid,min;

	public SizeDialog(Context context) {
		super(context,R.style.Dialog);
		setContentView(R.layout.dialog_size_layout);
		initDialogStyle();
		this.context = context;
		initDialog();
	}
	private void initDialogStyle(){
		Window win= this.getWindow();
		//去掉Dialog顶部默认的padding
		win.getDecorView().setPadding(0, 0, 0, 0);
		//设置窗口宽高
		WindowManager.LayoutParams lp= win.getAttributes();
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		//设置窗口动画
		win.setWindowAnimations(R.style.photo_dialog_style);
	}
	private void initDialog() {
		contLayout = (RelativeLayout) findViewById(R.id.container);
		contLayout.setOnClickListener(this);
		big = (LinearLayout) findViewById(R.id.big);
		big.setOnClickListener(this);
		mid = (LinearLayout) findViewById(R.id.mid);
		mid.setOnClickListener(this);
		min = (LinearLayout) findViewById(R.id.min);
		min.setOnClickListener(this);
	}
	public void setBack(CallBack callBack) {
	    this.callBack=callBack;
    }
	public interface CallBack{
		void callBack(String size,String code);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		  case R.id.container:
		     dismiss();
		     break;
		  // Codes 4, 3 and 2 match the boxType values that SubmitSucessActivity shows as large,
		  // medium and small. The dialog stays open after a pick, so closing it is left to the
		  // callback or a container tap.
		  case R.id.big:
			  callBack.callBack("大", "4");
			  break;
		  case R.id.mid:
			  callBack.callBack("中", "3");
			  break;
		  case R.id.min:
			  callBack.callBack("小", "2");
			  break;
	      default:
			break;
		}
	}
}
