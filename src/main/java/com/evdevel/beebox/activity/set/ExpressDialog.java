/*
 * Bottom-sheet dialog listing one same-city and two other-city courier options, which passes the
 * chosen label to an ExpressSelectListener and closes. The receiver address given to the
 * constructor decides which rows stay usable. If it contains 广州, only the same-city row works; any
 * other non-empty address leaves only the two other-city rows; an empty address leaves all three.
 * setListener must be called before a row is tapped, since onClick uses the listener without a
 * null check.
 */
package com.evdevel.beebox.activity.set;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.util.StringUtils;

public class ExpressDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	RelativeLayout container;
	private TextView toastText;
	
	private LinearLayout sameCityLayout;
	private LinearLayout differentCityLayout;
	private LinearLayout differentCityLayout2;
	private TextView sameCityText;
	private TextView differentCityText;
	private TextView differentCityText2;
	
	private String recAddress;
	
	
	private ExpressDialog.ExpressSelectListener listener;

	public ExpressDialog(Context context, String recAddress) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_express_layout);
		
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.photo_dialog_style);


		this.context = context;
		this.recAddress = recAddress;
		System.out.println("recAddress = " + recAddress);
		container = (RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);
		
		toastText = (TextView) findViewById(R.id.toast_content);
		toastText.setText(Html.fromHtml(this.context.getResources().getString(R.string.express_toast)));
		
		sameCityLayout = (LinearLayout) findViewById(R.id.express_same_city_item);
		sameCityLayout.setOnClickListener(this);
		differentCityLayout = (LinearLayout) findViewById(R.id.express_deferent_city_item);
		differentCityLayout.setOnClickListener(this);
		differentCityLayout2 = (LinearLayout) findViewById(R.id.express_deferent_city_item2);
		differentCityLayout2.setOnClickListener(this);
		
		sameCityText = (TextView) findViewById(R.id.express_same_city_text);
		differentCityText = (TextView) findViewById(R.id.express_deferent_city_text);
		differentCityText2 = (TextView) findViewById(R.id.express_deferent_city_text2);
		
		//如果是广州的地址，则只能同城快递
		if(!StringUtils.isEqual(this.recAddress, "")){
			if(this.recAddress.contains("广州")){
				differentCityLayout.setClickable(false);
				differentCityLayout2.setClickable(false);
				differentCityText.setTextColor(context.getResources().getColor(R.color.gray));
				differentCityText2.setTextColor(context.getResources().getColor(R.color.gray));
			}else{
				sameCityLayout.setClickable(false);
				sameCityText.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
		
	}
	
	public interface ExpressSelectListener{
		void onSelect(String text);
	}
	
	public final void setListener(ExpressDialog.ExpressSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		
		// Each enabled row reports its label and closes, and a tap on the container closes without
		// reporting. The same-city label matches the text CaculateFeeActivity writes for a
		// Guangzhou receiver, so both paths show the same courier name.
		switch(v.getId()){
		case R.id.container:
			dismiss();
			break;
		case R.id.express_same_city_item:
			listener.onSelect("小蜜蜂邮包包(广州同城快递)");
			dismiss();
			break;
		case R.id.express_deferent_city_item:
			listener.onSelect("邮政快递包裹");
			dismiss();
			break;
		case R.id.express_deferent_city_item2:
			listener.onSelect("EMS国内标准快递");
			dismiss();
			break;

		}
		
	}

	
}
