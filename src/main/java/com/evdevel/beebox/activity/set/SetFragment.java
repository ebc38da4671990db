/*
 * Builds the settings tab, whose rows open the question, about and expiry-time screens, show a
 * share dialog, or check for an app update. Update state lives in Preference: UPDATE_STATUS says
 * an update is known, and UPDATE_URL holds its link. When the flag is set, the check reuses the
 * stored link; otherwise it asks the findLatest endpoint, and a successful answer stores the link,
 * raises the flag and shows the confirm dialog. Confirming clears the flag and opens the link in a
 * viewer, so the pending state lasts until the user accepts.
 */
package com.evdevel.beebox.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.activity.share.ShareDialog;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dto.Issue;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.SystemUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */

public class SetFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.about)
    private RelativeLayout aboutApp;

    @ViewInject(id = R.id.get_version)
    private RelativeLayout checkUpdate;

    @ViewInject(id = R.id.question)
    private RelativeLayout question;

    @ViewInject(id = R.id.share)
    private RelativeLayout share;

    @ViewInject(id = R.id.setTime)
    private RelativeLayout setTime;

    @ViewInject(id = R.id.update_value)
    private TextView updateValue;

    private AlertDialog dialog;

    private Preference preference;

    private ShareDialog shareDialog;

    public static SetFragment getInstance() {
        return new SetFragment();
    }

    private boolean oncreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference and the share dialog are created here so they exist before onCreateView,
        // where initView reads the update flag.
        preference = Preference.instance(context);
        shareDialog = new ShareDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_layout, container, false);

        // initView dereferences the @ViewInject fields, such as checkUpdate, so it runs after
        // fieldView.
        fieldView(view);

        initView(view);
        return view;
    }

    private void initView(View view) {
        backBtn = (ImageButton) view.findViewById(R.id.titlebar_backBtn);
        titleView = (TextView) view.findViewById(R.id.titlebar_tv);
        checkUpdate.setOnClickListener(this);
        aboutApp.setOnClickListener(this);
        setTime.setOnClickListener(this);
        question.setOnClickListener(this);
        share.setOnClickListener(this);

        // The label reflects only the cached flag; no request is made until the row is tapped.
        boolean hasUpdate = preference.getBoolean("UPDATE_STATUS", false);
        if (hasUpdate) {
            updateValue.setText("有新版本");
        } else {
            updateValue.setText("已经是最新版本");
        }
        // The expiry-time row is made visible only when context.isUserApp() returns false.
        if (!context.isUserApp()) {
            showOutdateTime();
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        boolean hasUpdate = preference.getBoolean("UPDATE_STATUS", false);
        if (hasUpdate) {
            String url = preference.getString("UPDATE_URL");
            showUpdateDialog(url);
        } else {
            // The loading indicator shown here is dismissed first thing in onResponse.
            context.loading.show();
            Map<String, Object> params = new HashMap<String, Object>();
            // The request carries type "0" and the installed version from SystemUtil.getVesion.
            params.put("type", "0");
            params.put("number", SystemUtil.getVesion(context));
            context.addSecRequest(params, "https://beebox-apps.example/issue/findLatest", new Response.Listener<JsonResult>() {

                @Override
                public void onResponse(JsonResult response) {
                    context.loading.dismiss();
                    // Any status that checkStatusOk rejects is reported as already up to date.
                    if (response.checkStatusOk()) {
                        Issue issue = response.get(Issue.class);
                        preference.putString("UPDATE_URL", issue.link);
                        showUpdateDialog(issue.link);
                        // With the flag now true, the next tap on this row skips the request and
                        // reopens the dialog with the stored link.
                        preference.putBoolean("UPDATE_STATUS", true);
                    } else {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    private void showUpdateDialog(final String url) {
        // A new AlertDialog replaces the previous one on each call.
        dialog = new AlertDialog(context, "有新版本，您确定要更新吗");
        dialog.setCallBack(new AlertDialog.CallBack() {

            @Override
            public void cancel() {

            }

            @Override
            public void callBack() {
                // The flag is cleared before the viewer opens, so after confirming, the next check
                // queries the server again.
                preference.putBoolean("UPDATE_STATUS", false);
                Uri uri = Uri.parse(url);
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(downloadIntent);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_version:
                checkUpdate();
                break;
            case R.id.question:
                startActivity(null, QuestionActivity.class);
                break;
            case R.id.share:
                shareDialog.show();
                break;
            case R.id.about:
                startActivity(null, AboutActivity.class);
                break;
            case R.id.setTime:
                startActivity(null, SetTimeActivity.class);
                break;
        }
    }

    private void showOutdateTime() {
        setTime.setVisibility(View.VISIBLE);
    }
}
