/*
 * Shows a bottom-anchored, full-width sheet that reports an item weight through a CallBack. Six
 * preset rows report fixed values from 0.5 to 5, and the OK button reports typed text once it is
 * non-empty, numeric, above 0 and at most 20. The constructor sets the layout, then the window
 * style, then binds views and listeners, so setBack must be called before the user taps any
 * choice. Tapping the container area dismisses the dialog; onClick closes it in no other case.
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
import com.evdevel.beebox.utils.StringUtil;

public class WeightDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the chosen weight as text, such as "0.5" from a preset or the raw typed string from
     * the OK path.
     */
    public interface CallBack {
        void callBack(String weight);
    }

    private CallBack callBack;

    private Context context;

    RelativeLayout contLayout;

    private LinearLayout haf;

    private LinearLayout one;

    private LinearLayout second;

    private LinearLayout three;

    private LinearLayout four;

    private LinearLayout five;

    private EditText weightInput;

    private Button okBtn;

    public WeightDialog(Context context) {
        // The layout is set before initDialog because it looks views up with findViewById, which
        // needs the content view in place.
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_weight_layout);
        initDialogStyle();
        this.context = context;
        initDialog();
    }

    private void initDialogStyle() {
        Window win = this.getWindow();
        // Zero decor padding and a MATCH_PARENT width let the sheet span the screen edge to edge,
        // while WRAP_CONTENT keeps its height to its content.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.photo_dialog_style);
    }

    private void initDialog() {
        contLayout = (RelativeLayout) findViewById(R.id.container);
        contLayout.setOnClickListener(this);
        haf = (LinearLayout) findViewById(R.id.haf);
        haf.setOnClickListener(this);
        one = (LinearLayout) findViewById(R.id.one);
        one.setOnClickListener(this);
        second = (LinearLayout) findViewById(R.id.second);
        second.setOnClickListener(this);
        three = (LinearLayout) findViewById(R.id.three);
        three.setOnClickListener(this);
        four = (LinearLayout) findViewById(R.id.four);
        four.setOnClickListener(this);
        five = (LinearLayout) findViewById(R.id.five);
        five.setOnClickListener(this);

        okBtn = (Button) findViewById(R.id.ok);
        okBtn.setOnClickListener(this);
        weightInput = (EditText) findViewById(R.id.goods_name);
    }

    public void setBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // Each preset passes a literal string, and callBack is used without a null check, so it
        // must be set through setBack first.
        switch (v.getId()) {
            case R.id.haf:
                callBack.callBack("0.5");
                break;
            case R.id.one:
                callBack.callBack("1");
                break;
            case R.id.second:
                callBack.callBack("2");
                break;
            case R.id.three:
                callBack.callBack("3");
                break;
            case R.id.four:
                callBack.callBack("4");
                break;
            case R.id.five:
                callBack.callBack("5");
                break;
            case R.id.ok:
                // Concatenating with an empty string turns the Editable into a String.
                String weight = "" + weightInput.getText();
                if (CheckUtil.isNull(weight)) {
                    Toast.makeText(context, "请输入物品重量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isNum(weight)) {
                    Toast.makeText(context, "请输入正确的物品重量", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.toDouble(weight) > 20) {
                    Toast.makeText(context, "物品重量不能大于20kg", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.toDouble(weight) <= 0) {
                    Toast.makeText(context, "物品重量必须大于0kg", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed text is passed on as entered, so "2.50" reaches the callback
                // unchanged.
                callBack.callBack(weight);
                break;
            case R.id.container:
                dismiss();
                break;
        }
    }
}
