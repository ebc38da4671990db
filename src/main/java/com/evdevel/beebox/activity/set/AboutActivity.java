/*
 * Displays a fixed-title About screen whose only content set here is the app version, and closes
 * when the title bar's back button is tapped.
 */
package com.evdevel.beebox.activity.set;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.utils.SystemUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

public class AboutActivity extends BasicActivity implements View.OnClickListener {

    @ViewInject(id = R.id.versionTv)
    private TextView versionTv;

    private Resources res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        res = getResources();
        initBackTitle("关于我们");
        initActivity();
    }

    /**
     * initialization
     */
    private void initActivity() {
        backBtn.setOnClickListener(this);
        // The right title-bar button is hidden because this screen has no action for it.
        rightBtn.setVisibility(View.GONE);
        // The version_text resource is a format string, and String.format fills it with the
        // version name from SystemUtil.
        versionTv.setText(String.format(res.getString(R.string.version_text), SystemUtil.getVersionName(context)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_backBtn:
                finish();
                break;
        }
    }
}
