/*
 * Bottom-sheet dialog for choosing a goods weight, either from six preset ranges or by typing a
 * value. It reports a display label plus a numeric weight string to a WeightSelectListener. The
 * constructor wires the preset rows, the OK button and the outer container to onClick, which maps
 * the view id to a fixed pair or checks the typed input. Choosing a weight does not close the
 * dialog; only a tap on the container dismisses it. setListener must be called before any
 * selection, since the listener is used without a null check.
 */
package com.evdevel.beebox.activity.set;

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
import com.evdevel.beebox.utils.StringUtil;

public class WeightDialogForCaculate extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	RelativeLayout container;
	private TextView toastText;
	
	private LinearLayout halfKgLayout;
	private LinearLayout oneKgLayout;
	private LinearLayout twoKgLayout;
	private LinearLayout threeKgLayout;
	private LinearLayout fourKgLayout;
	private LinearLayout fiveKgLayout;
	
	private Button okButton;
	
	private EditText goodsWeightInput;
	
	
	private WeightDialogForCaculate.WeightSelectListener listener;

	public WeightDialogForCaculate(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_weight_for_caculate_layout);
		
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0); 
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.photo_dialog_style);


		this.context = context;
		container = (RelativeLayout) findViewById(R.id.container);
		container.setOnClickListener(this);
		
		toastText = (TextView) findViewById(R.id.toast_content);
		toastText.setText(Html.fromHtml(this.context.getResources().getString(R.string.weight_toast_for_caculate)));
		halfKgLayout = (LinearLayout) findViewById(R.id.haf);
		halfKgLayout.setOnClickListener(this);
		oneKgLayout = (LinearLayout) findViewById(R.id.one);
		oneKgLayout.setOnClickListener(this);
		twoKgLayout = (LinearLayout) findViewById(R.id.second);
		twoKgLayout.setOnClickListener(this);
		threeKgLayout = (LinearLayout) findViewById(R.id.three);
		threeKgLayout.setOnClickListener(this);
		fourKgLayout = (LinearLayout) findViewById(R.id.four);
		fourKgLayout.setOnClickListener(this);
		fiveKgLayout = (LinearLayout) findViewById(R.id.five);
		fiveKgLayout.setOnClickListener(this);
		
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		// The typed weight is read from the view with id goods_name in this layout.
		goodsWeightInput = (EditText) findViewById(R.id.goods_name);
	}
	
	public interface WeightSelectListener{
		void onSelect(String text, String weight);
	}
	
	public final void setListener(WeightDialogForCaculate.WeightSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.container:
			dismiss();
			break;
		// Each preset sends the range text together with its upper bound as the weight. For
		// example, the 0.5 to 1 kg row sends "1.0".
		case R.id.haf:
			listener.onSelect("0kg<GW≦0.5kg", "0.5");
			break;
		case R.id.one:
			listener.onSelect("0.5kg<GW≦1kg", "1.0");
			break;
		case R.id.second:
			listener.onSelect("1kg<GW≦2kg", "2.0");
			break;
		case R.id.three:
			listener.onSelect("2kg<GW≦3kg", "3.0");
			break;
		case R.id.four:
			listener.onSelect("3kg<GW≦4kg", "4.0");
			break;
		case R.id.five:
			listener.onSelect("4kg<GW≦5kg", "5.0");
			break;
		case R.id.ok:
			String weightInput = "" + goodsWeightInput.getText();
			if(StringUtils.isEmpty(weightInput)){
				Toast.makeText(context, "请输入物品重量", Toast.LENGTH_SHORT).show();
			}else{
				// The pattern accepts an optional sign and digits with an optional fraction, or a
				// bare fraction such as ".5"; anything else gets the format toast. Signed values
				// pass here, but negatives and zero are rejected by the range checks below.
				if(weightInput.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")){
					// The accepted range is above 0 up to and including 20: "20" passes, while
					// "20.1" and "0" are rejected. On success the label is the input plus "kg", so
					// "2.5" gives the label "2.5kg" and the weight "2.5".
					if(StringUtil.toDouble(weightInput) > 20){
						Toast.makeText(context, "物品重量不能大于20kg", Toast.LENGTH_SHORT).show();
					}else if(StringUtil.toDouble(weightInput) <= 0){
						Toast.makeText(context, "物品重量必须大于0kg", Toast.LENGTH_SHORT).show();
					}else{
						listener.onSelect(weightInput + "kg", weightInput);
					}
				}else{
					Toast.makeText(context, "请输入正确的物品重量", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
	}

	
}
