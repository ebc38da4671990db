/*
 * Collects a prepaid mail order: the sender and recipient come back from ContactListActivity
 * through onActivityResult, and the goods type comes from a TypeDialog. The prepaid number is
 * either typed or returned by SendCaptureActivity. Each edit of the number clears vaild and, for
 * 10 to 18 characters, sends a server check whose reply may set vaild again. submitPost reads the
 * shared sender, recipient and vaild state and, once all its checks pass, serializes an OrderDto
 * to JSON and hands it to SubmitPaySuccessActivity.
 */
package com.evdevel.beebox.activity.index.mail;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.online.OnlineActivity;
import com.evdevel.beebox.activity.online.TypeDialog;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.index.SenderDto;
import com.evdevel.beebox.dto.order.OrderDto;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * One onClick serves every control wired in initActivity, and one onActivityResult serves every
 * screen this activity starts for a result.
 */
public class PrePayActivity extends BasicActivity implements View.OnClickListener {


    @ViewInject(id = R.id.senderBtn)
    private LinearLayout senderBtn;
    @ViewInject(id = R.id.senderHintTv)
    private TextView senderHintTv;
    @ViewInject(id = R.id.senderInfoLy)
    private LinearLayout senderInfoLy;
    @ViewInject(id = R.id.senderContactName)
    private TextView senderContactName;
    @ViewInject(id = R.id.senderContactPhone)
    private TextView senderContactPhone;
    @ViewInject(id = R.id.senderContactAddress)
    private TextView senderContactAddress;

    @ViewInject(id = R.id.addresseeBtn)
    private LinearLayout addresseeBtn;
    @ViewInject(id = R.id.addresseeHintTv)
    private TextView addresseeHintTv;
    @ViewInject(id = R.id.addresseeInfoLy)
    private LinearLayout addresseeInfoLy;
    @ViewInject(id = R.id.addresseeContactName)
    private TextView addresseeContactName;
    @ViewInject(id = R.id.addresseeContactPhone)
    private TextView addresseeContactPhone;
    @ViewInject(id = R.id.addresseeContactAddress)
    private TextView addresseeContactAddress;

    @ViewInject(id = R.id.goods_name)
    private TextView goodsName;

    @ViewInject(id = R.id.scannerBtn)
    private ImageButton scannerBtn;
    @ViewInject(id = R.id.prePayIdEd)
    private EditText prePayIdEd;
    @ViewInject(id = R.id.prePayRsTv)
    private TextView prePayRsTv;

    @ViewInject(id = R.id.qiyue)
    private TextView qiyue;
    @ViewInject(id = R.id.agree)
    private CheckBox agreeBox;

    @ViewInject(id = R.id.submit_btn)
    private Button submitBtn;


    /**
     * These request codes tell apart the three kinds of reply arriving in onActivityResult, so
     * each must differ from the others.
     */
    private final int senderRequestCode = 1000;
    private final int addresseeRequestCode = 2000;
    private final int captureRequestCode = 3000;

    /**
     * Null until a contact list returns one; once set, it is passed back to the list as
     * selectedDto on the next pick.
     */
    private SenderDto sender;
    private SenderDto recipient;
    private Resources res;
    private TypeDialog typeDialog;
    /**
     * Set true only by a scanner result that reports validity or by a successful server check;
     * editing the number resets it. An order is submitted only while it is true.
     */
    private boolean vaild = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_pay_layout);
        res = getResources();
        initTitleBar("普通寄件");
        initActivity();
    }


    /**
     * Called from onCreate only after setContentView, since it uses the view fields and attaches
     * listeners to them.
     */
    private void initActivity() {
        rightBtn.setOnClickListener(this);
        senderBtn.setOnClickListener(this);
        addresseeBtn.setOnClickListener(this);
        goodsName.setOnClickListener(this);
        scannerBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        qiyue.setOnClickListener(this);
        prePayIdEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed number is valid again only once checked, as the scanner checks it:
                // 10 to 18 characters.
                vaild = false;
                // The valid label stays hidden until a new check for this exact text succeeds.
                prePayRsTv.setVisibility(View.GONE);
                String key = prePayIdEd.getText().toString();
                // Example: a 12-character number is sent for checking, while 9 or 19 characters
                // leave vaild false and send nothing.
                if (key.length() >= 10 && key.length() <= 18) {
                    // Every qualifying edit sends its own request, and checkMailId drops replies
                    // whose number no longer matches the field.
                    checkMailId(key);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Opens the online mode screen and closes this one, so the contacts and number entered
            // here are not kept.
            case R.id.titlebar_rightBtn:
                //联网方式
                startActivity(null, OnlineActivity.class);
                this.finish();
                break;

            case R.id.senderBtn:
                //发件人
                Bundle senderBundle = new Bundle();
                // The value 1 here, and 2 for the recipient, is a separate marker in the extras;
                // senderRequestCode is what routes the reply back to the sender branch.
                senderBundle.putInt("RequestCode", 1);
                if(sender != null)
                {
                    senderBundle.putSerializable("selectedDto", sender);
                }
                senderBundle.putString("title", getResources().getString(R.string.sender_list_text));
                this.startForResult(senderBundle, senderRequestCode, ContactListActivity.class);
                break;

            case R.id.addresseeBtn:
                //收件人
                Bundle addresseeBundle = new Bundle();
                addresseeBundle.putInt("RequestCode", 2);
                if(recipient != null)
                {
                    addresseeBundle.putSerializable("selectedDto", recipient);
                }
                addresseeBundle.putString("title", getResources().getString(R.string.recipient_list_text));
                this.startForResult(addresseeBundle, addresseeRequestCode, ContactListActivity.class);
                break;

            case R.id.submit_btn:
                //提交订单
                submitPost();
                break;
            case R.id.goods_name:
                openTypeDialog();
                break;
            case R.id.scannerBtn:
                //扫描
                Bundle capBundle = new Bundle();
                // With getPostId, SendCaptureActivity returns the checked number here instead of
                // opening MailActivity.
                capBundle.putBoolean("getPostId", true);
                this.startForResult(capBundle, captureRequestCode, SendCaptureActivity.class);
                break;
           default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or scan changes nothing, so any earlier sender, recipient or number
        // stays in place.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == senderRequestCode)
            {
                //返回发件人
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    sender = (SenderDto)bundle.getSerializable("SenderDto");
                    if(sender != null)
                    {
                        // The hint is swapped for the detail layout only on the first pick; later
                        // picks only refresh the texts.
                        if(senderHintTv.getVisibility() == View.VISIBLE)
                        {
                            senderHintTv.setVisibility(View.GONE);
                            senderInfoLy.setVisibility(View.VISIBLE);
                        }

                        senderContactName.setText(sender.username);
                        senderContactPhone.setText(sender.phone);

                        // Region parts are stored joined by "|" and the bars are stripped for
                        // display: region "A|B" with address "C" shows as "ABC", while submitPost
                        // keeps the bar.
                        senderContactAddress.setText(new StringBuilder(sender.region.replace("|", "")).append(sender.address).toString());
                    }
                }
            }
            else if(requestCode == addresseeRequestCode)
            {
                //返回收件人
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    recipient = (SenderDto)bundle.getSerializable("SenderDto");
                    if(recipient != null)
                    {
                        if(addresseeHintTv.getVisibility() == View.VISIBLE)
                        {
                            addresseeHintTv.setVisibility(View.GONE);
                            addresseeInfoLy.setVisibility(View.VISIBLE);
                        }

                        addresseeContactName.setText(recipient.username);
                        addresseeContactPhone.setText(recipient.phone);

                        addresseeContactAddress.setText(new StringBuilder(recipient.region.replace("|", "")).append(recipient.address).toString());
                    }

                }
            }
            else if(requestCode == captureRequestCode)
            {
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    String postId = bundle.getString("result");
                    // Setting the text fires the watcher first, which clears vaild and may start
                    // its own check; vaild is read from the bundle only afterwards, so the
                    // scanner's verdict is not wiped by the watcher.
                    prePayIdEd.setText(postId);

                    // A missing flag counts as invalid.
                    vaild = bundle.getBoolean("vaild", false);
                    if(vaild)
                    {
                        prePayRsTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void openTypeDialog() {
        // The dialog is built once and reused, so its callback is registered a single time and
        // later opens only show it.
        if (typeDialog == null) {
            typeDialog = new TypeDialog(context);
            typeDialog.setBack(new TypeDialog.CallBack() {
                @Override
                public void callBack(String value) {
                    goodsName.setText(value);
                    typeDialog.dismiss();
                }
            });
        }
        typeDialog.show();
    }

    private void submitPost() {
        // Nothing is built or sent until the agreement box is ticked, both contacts are picked
        // and the number is valid.
        if(!agreeBox.isChecked())
        {
            showToast("请先同意协议");
            return;
        }
        if(sender == null || recipient == null)
        {
            showToast("请填写寄件人和收件人");
            return;
        }
        if(!vaild)
        {
            showToast("预付单无效，请使用其他预付单");
            return;
        }

        Bundle bundle = new Bundle();
        OrderDto dto = new OrderDto();
        // Surrounding whitespace is trimmed.
        dto.mailNo = prePayIdEd.getText().toString().trim();
        // The order time is the current time formatted down to the minute.
        dto.orderTime = DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        dto.senderName = sender.username;
        dto.senderMobile = sender.phone;
        // Region and address are joined with "|" here, unlike the bar-free text shown on screen.
        dto.senderAddr = sender.region + "|" + sender.address;
        dto.customerName = recipient.username;
        dto.customerMobile = recipient.phone;
        dto.customerAddr = recipient.region + "|" + recipient.address;
        // The goods text is taken as the field shows it; nothing here checks that a type was
        // picked.
        dto.goods = goodsName.getText().toString();

        String json = JsonUtil.toJson(dto);
        bundle.putString("dto", json);

        startActivity(bundle, SubmitPaySuccessActivity.class);
    }

    private void checkMailId(final String key)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("id", key);

        addSecRequest(params, "https://api.example/post/check", new Response.Listener<JsonResult>() {
            @Override
            public void onResponse(JsonResult response) {
                // An answer for a number no longer in the field is dropped. Only a success shows
                // the "valid" label and marks the number valid.
                if(!key.equals(prePayIdEd.getText().toString()))
                {
                    return;
                }
                if(response.checkStatusOk())
                {
                    //有效的预付单号
                    vaild = true;
                   prePayRsTv.setVisibility(View.VISIBLE);
                }
                else
                {
                   prePayRsTv.setVisibility(View.GONE);
                }
            }
        });
    }
}
