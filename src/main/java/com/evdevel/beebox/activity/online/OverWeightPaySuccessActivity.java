/*
 * Confirms a successful overweight payment and offers three ways out. The book button opens
 * OnlineActivity and the search button opens QueryListActivity. The title-bar back button and the
 * back key both return to MainActivity. Each way out finishes this screen.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 支付成功提示
 *
 */
public class OverWeightPaySuccessActivity extends BasicActivity implements View.OnClickListener {

    @ViewInject(id = R.id.book)
    private Button bookButton;
    @ViewInject(id = R.id.seach_order)
    private Button searchOrderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is set up with back handling disabled here, and its back button is wired
        // to this listener below.
        initTitleBar("支付结果", false);
        setContentView(R.layout.activity_overweight_pay_succeed);
        backBtn.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        searchOrderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_backBtn:
                this.returnToMain();
                break;
            case R.id.book:
                startActivity(null, OnlineActivity.class);
                this.finish();
                break;
            case R.id.seach_order:
                startActivity(null, QueryListActivity.class);
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        returnToMain();
    }

    /**
     * 返回主界面
     */
    private void returnToMain() {
        this.finish();
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front and
        // removes the activities above it.
        Intent it = new Intent(context, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(it);
    }
}
