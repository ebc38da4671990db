/*
 * Hosts the package query screen: a spinner in the title bar switches the content area between two
 * fragments, and the right title-bar button opens a capture screen chosen by the current spinner
 * entry. onCreate sets the layout and gets the spinner from initPopTitle before calling
 * initActivity, because initActivity configures that spinner. A hover overlay is shown only while
 * the SEND_FIRST_IN preference is false. It is hidden by tapping it, by the right button or by
 * Back. Fragments are swapped through replaceFragment, which reuses an instance already registered
 * under its tag.
 */
package com.evdevel.beebox.activity.index.query;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.open.OpenCaptureActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

public class QueryListActivity extends BasicActivity implements View.OnClickListener {

    @ViewInject(id = R.id.hover)
    private RelativeLayout hover;
    private Spinner spinner;
    @ViewInject(id = R.id.edLy)
    private LinearLayout edLy;
    @ViewInject(id = R.id.querySearchEdt)
    private EditText querySearchEdt;

    /**
     * Index of the spinner entry whose fragment is in the content area. It starts at 0 to match
     * the sender fragment loaded in initActivity, so a selection callback for position 0 does not
     * swap that fragment again.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_list_layout);
        spinner = initPopTitle("扫码寄件");

        initActivity();

        // The flag is written right after the overlay is shown, so the overlay appears on the
        // first launch only, even if the user never taps it.
        if (!preference.getBoolean("SEND_FIRST_IN", false)) {
            hover.setVisibility(View.VISIBLE);
            hover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hover.setVisibility(View.GONE);
                }
            });
            preference.putBoolean("SEND_FIRST_IN", true);
        }
    }

    private void initActivity() {

        rightBtn.setOnClickListener(this);

        // The tag "sender" lets the spinner listener find this instance later with
        // findFragmentByTag.
        replaceFragment("sender", QueryTabFragment.getInstance(), false);

        spinner.setSelection(0);
        String[] selectStrings = {"我寄出的", "寄给我的"};
        // The two entries become spinner positions 0 and 1, which both the listener below and
        // onClick test.
        ArrayAdapter<String> choiceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_style_edit, R.id.mSpinnerDropEditTv, selectStrings);
        choiceAdapter.setDropDownViewResource(R.layout.spinner_drop_list_edit);
        spinner.setAdapter(choiceAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current entry is ignored, so no transaction runs.
                if (position != selectedPosition) {
                    if (position == 0) {
                        // 我的发件
                        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("sender");
                        boolean isCreate = false;
                        // The fragment kept under the tag is reused. A new one is made only when
                        // none exists, and isCreate then keeps that transaction off the back
                        // stack.
                        if (fragment == null) {
                            fragment = QueryTabFragment.getInstance();
                            isCreate = true;
                        }
                        replaceFragment("sender", fragment, isCreate);
                    } else {
                        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("receiver");
                        boolean isCreate = false;
                        if (fragment == null) {
                            fragment = QuerySendMeOrderFragment.getInstance();
                            isCreate = true;
                        }
                        replaceFragment("receiver", fragment, isCreate);
                    }
                    // Updated only after a swap, so the next callback compares against the
                    // fragment actually shown.
                    selectedPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edLy.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rightBtn:
                // Entry 0 opens MailCaptureActivity, and any other entry opens
                // OpenCaptureActivity.
                if (spinner.getSelectedItemPosition() == 0) {
                    startActivity(null, MailCaptureActivity.class);
                } else {
                    startActivity(null, OpenCaptureActivity.class);
                }

                hover.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * 替换Fragment
     *
     * @param fragment 替换进来的fragment
     */
    public void replaceFragment(String tag, BaseFragment fragment, boolean isCreate) {
        // Replace whatever is in the content view with this fragment,
        // and add the transaction to the back stack unless newly created
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in R.id.content, so only one of the two lists is
        // attached at a time.
        transaction.replace(R.id.content, fragment, tag);
        if (!isCreate) {
            transaction.addToBackStack(tag);
        }
        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the overlay. Otherwise it finishes the activity directly instead of
        // popping fragments from the back stack.
        if (hover.getVisibility() == View.VISIBLE) {
            hover.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
