/*
 * Bottom-sheet dialog that lets the user pick a goods category or type a custom goods name, then
 * hands the chosen text to a TypeSelectListener and closes. The constructor inflates the layout,
 * sizes the window and makes this class the click handler for every row, the OK button and the
 * outer container. onClick maps the clicked view id to a fixed label or reads the typed name. The
 * category passed in only decides whether the first row is enabled. setListener must be called
 * before any row is tapped, because onClick uses the listener without a null check.
 */
package com.evdevel.beebox.activity.online;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevel.beebox.R;
import com.evdevel.beebox.util.StringUtils;

public class TypeDialogForPack extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	RelativeLayout container;
	private TextView toastText;
	
	private LinearLayout foldLayout;
	private LinearLayout clothLayout;
	private LinearLayout foodLayout;
	private LinearLayout dayLayout;
	private LinearLayout computerLayout;
	private LinearLayout handsLayout;
	
	private Button okButton;
	
	private EditText goodsNameInput;
	
	
	private TextView foldText;
	private String category;
	
	
	private TypeDialogForPack.TypeSelectListener listener;

	public TypeDialogForPack(Context context, String category) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_type_layout);
		
		Window window = getWindow();
		// Zeroing the decor padding together with the MATCH_PARENT width lets the sheet span the
		// full screen width, and BOTTOM gravity anchors it to the lower edge.
		window.getDecorView().setPadding(0, 0, 0, 0); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.photo_dialog_style);

		this.context = context;
		this.category = category;
		container = (RelativeLayout) findViewById(R.id.container);

		toastText = (TextView) findViewById(R.id.toast_content);
		toastText.setText(Html.fromHtml(this.context.getResources().getString(R.string.type_toast)));
		container.setOnClickListener(this);
		foldLayout = (LinearLayout) findViewById(R.id.fold);
		foldLayout.setOnClickListener(this);
		foldText = (TextView) findViewById(R.id.foldTv);
		clothLayout = (LinearLayout) findViewById(R.id.cloth);
		clothLayout.setOnClickListener(this);
		dayLayout = (LinearLayout) findViewById(R.id.day);
		dayLayout.setOnClickListener(this);
		foodLayout = (LinearLayout) findViewById(R.id.food);
		foodLayout.setOnClickListener(this);
		computerLayout = (LinearLayout) findViewById(R.id.computor);
		computerLayout.setOnClickListener(this);
		handsLayout = (LinearLayout) findViewById(R.id.hands);
		handsLayout.setOnClickListener(this);
		
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		goodsNameInput = (EditText) findViewById(R.id.goods_name);
		
		
		// This runs after the rows get their click listener on purpose: setting a click listener
		// makes a view clickable again, so disabling it earlier would be undone. The grey text
		// marks the row as unavailable for a "PACK" order.
		if(StringUtils.isEqual(category, "PACK")){
			foldLayout.setClickable(false);
			foldText.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			foldLayout.setClickable(true);
			foldText.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	
	public interface TypeSelectListener{
		void onSelect(String text);
	}
	
	public final void setListener(TypeDialogForPack.TypeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		
		// Each category row reports its fixed label and closes the dialog. A tap on the outer
		// container closes without reporting anything.
		switch(v.getId()){
		case R.id.container:
			dismiss();
			break;
		case R.id.fold:
			listener.onSelect("文件");
			dismiss();
			break;
		case R.id.cloth:
			listener.onSelect("服饰");
			dismiss();
			break;
		case R.id.food:
			listener.onSelect("食品");
			dismiss();
			break;
		case R.id.day:
			listener.onSelect("日用品");
			dismiss();
			break;
		case R.id.computor:
			listener.onSelect("数码产品");
			dismiss();
			break;
		case R.id.hands:
			listener.onSelect("首饰");
			dismiss();
			break;
		case R.id.ok:
			// Concatenating with an empty string turns the Editable into a String. On empty input
			// the dialog stays open with a toast so the user can retry.
			String goodsName = "" + goodsNameInput.getText();
			if(StringUtils.isEmpty(goodsName)){
				Toast.makeText(context, "请输入物品名称", Toast.LENGTH_SHORT).show();
			}else{
				listener.onSelect(goodsName);
				dismiss();
			}
			break;
		}
		
	}

	
}
