/*
 * Bottom-anchored, full-width dialog for picking the kind of goods in a parcel. Each of the six
 * fixed options sends a preset label to the callback from setBack. The ok button sends the name
 * typed in goods_name instead and answers empty input with a toast. Tapping the container
 * background dismisses the dialog; a pick does not, so closing after a choice is up to the caller.
 */
package com.evdevel.beebox.activity.online;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdevel.beebox.R;
import com.evdevel.beebox.utils.CheckUtil;

public class TypeDialog extends Dialog implements android.view.View.OnClickListener{
	RelativeLayout  contLayout;
	private CallBack callBack;
	/**
	 * Kept for the toast shown when the typed name is empty.
	 */
	private Context context;
	private LinearLayout fold,cloth,day,food,computor,hands;
	private Button okBtn;
	private EditText goodsName;

	public TypeDialog(Context context) {
		super(context,R.style.Dialog);
		setContentView(R.layout.dialog_type_layout);
		initDialogStyle();
		this.context = context;
		// initDialog must run after setContentView, since the views are looked up from that
		// layout.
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
		fold = (LinearLayout) findViewById(R.id.fold);
		fold.setOnClickListener(this);
		cloth = (LinearLayout) findViewById(R.id.cloth);
		cloth.setOnClickListener(this);
		day = (LinearLayout) findViewById(R.id.day);
		day.setOnClickListener(this);
		food = (LinearLayout) findViewById(R.id.food);
		food.setOnClickListener(this);
		computor = (LinearLayout) findViewById(R.id.computor);
		computor.setOnClickListener(this);
		hands = (LinearLayout) findViewById(R.id.hands);
		hands.setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
		goodsName = (EditText) findViewById(R.id.goods_name);
	}
	public void setBack(CallBack callBack) {
	    this.callBack=callBack;
    }
	public interface CallBack{
		void callBack(String type);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		  case R.id.fold:
			  // The callback must already be set through setBack, because each preset case calls
			  // it without a null check.
			  callBack.callBack("文件");
			  break;
		  case R.id.ok:
			// Prefixing "" turns the field's text into a String for the empty check and the
			// callback.
			String name = ""+ goodsName.getText();
			if (CheckUtil.isNull(name)) {
				Toast.makeText(context, "请输入物品名称", Toast.LENGTH_SHORT).show();
			}else {
				// The typed name is passed on as entered, without trimming.
				callBack.callBack(name);
			}
			  break;
		  case R.id.cloth:
			  callBack.callBack("服饰");
			  break;
		  case R.id.day:
			  callBack.callBack("日用品");
			  break;
		  case R.id.food:
			  callBack.callBack("食品");
			  break;
		  case R.id.computor:
			  callBack.callBack("数码产品");
			  break;
		  case R.id.hands:
			  callBack.callBack("首饰");
			  break;
	      case R.id.container:
		     dismiss();
		     break;
	      default:
			break;
		}
	}
}
