/*
 * Shows the details of one parcel and lets the user follow or unfollow it. onCreate reads a title,
 * an optional PackageInfoDto and a fromResult flag from the extras, then fetches the parcel by the
 * dto's id or by the mailNo extra. A successful fetch replaces dto with the server copy and sorts
 * its events. initActivity then fills the rows, and favList sets the label of the right-hand title
 * button. Each display method reveals a row and its divider only when its field has content. After
 * a successful save or delete, the static refresh flag is set for other screens to read.
 */
package com.evdevel.beebox.activity.index.query;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.query.adapter.ExpressDetailAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.EventsDto;
import com.evdevel.beebox.dto.FavPostDto;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.NListView;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpressDetailActivity extends BasicActivity implements
        android.view.View.OnClickListener {

    @ViewInject(id = R.id.top_contaner)
    private LinearLayout topContainer;

    @ViewInject(id = R.id.addresseeAddress)
    private TextView addresseeAddress;

    @ViewInject(id = R.id.idTv)
    private TextView idTv;

    @ViewInject(id = R.id.idLy)
    private LinearLayout idLy;

    @ViewInject(id = R.id.nameTv)
    private TextView nameTv;

    @ViewInject(id = R.id.nameLy)
    private LinearLayout nameLy;

    @ViewInject(id = R.id.beeboxLy)
    private LinearLayout beeboxLy;

    @ViewInject(id = R.id.noteLy)
    private LinearLayout noteLy;

    @ViewInject(id = R.id.timeLy)
    private LinearLayout timeLy;

    @ViewInject(id = R.id.addresseeLy)
    private LinearLayout addresseeLy;

    @ViewInject(id = R.id.sendLy)
    private LinearLayout sendLy;

    @ViewInject(id = R.id.submitLy)
    private LinearLayout submitLy;

    @ViewInject(id = R.id.stateLy)
    private LinearLayout stateLy;

    @ViewInject(id = R.id.beeboxName)
    private TextView beeboxName;

    @ViewInject(id = R.id.beeboxAddress)
    private TextView beeboxAddress;

    @ViewInject(id = R.id.senderName)
    private TextView senderName;

    @ViewInject(id = R.id.senderPhone)
    private TextView senderPhone;

    @ViewInject(id = R.id.senderAddress)
    private TextView senderAddress;

    @ViewInject(id = R.id.addresseeName)
    private TextView addresseeName;

    @ViewInject(id = R.id.addresseePhone)
    private TextView addresseePhone;

    @ViewInject(id = R.id.noteTv)
    private TextView noteTv;

    @ViewInject(id = R.id.timeTv)
    private TextView timeTv;

    @ViewInject(id = R.id.submitTimeTv)
    private TextView submitTimeTv;

    @ViewInject(id = R.id.stateTv)
    private TextView stateTv;

    @ViewInject(id = R.id.stateListView)
    private NListView stateListView;

    @ViewInject(id = R.id.beeboxLine)
    private View beeboxLine;
    
    @ViewInject(id = R.id.sendLine)
    private View sendLine;
    
    @ViewInject(id = R.id.nameLine)
    private View nameLine;

    @ViewInject(id = R.id.addresseeLine)
    private View addresseeLine;

    @ViewInject(id = R.id.noteLine)
    private View noteLine;

    @ViewInject(id = R.id.timeLine)
    private View timeLine;

    @ViewInject(id = R.id.submitLine)
    private View submitLine;

    @ViewInject(id = R.id.stateLine)
    private View stateLine;

    private ExpressDetailAdapter adapter;

    private PackageInfoDto dto;

    private Resources res;

    /**
     * Static, so it is shared across instances and outlives this activity. It is set true after a
     * successful favourite save or delete and is not reset anywhere in this class.
     */
    public static boolean refresh = false;

    /**
     * Set to true when favList finds this parcel's id among the user's favourites.
     */
    private boolean isContain = false;

    private boolean fromResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_express_detail_layout);

        res = getResources();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            initTitleBar(title, false);
            dto = (PackageInfoDto) bundle.getSerializable("PackageInfoDto");
            fromResult = bundle.getBoolean("fromResult", false);
            // dto's id takes priority over mailNo. When neither is present, no request is made.
            // Because initActivity runs only from the fetch response, the rows then keep their
            // layout defaults and the title buttons get no listeners.
            if (dto != null || bundle.containsKey("mailNo"))
                findByPost(dto != null ? dto.id : bundle.getString("mailNo"));
        }

        // The time row is hidden before any data arrives, and displayTime also sets it to GONE, so
        // it stays hidden even when a time is present.
        timeLine.setVisibility(View.GONE);
        timeLy.setVisibility(View.GONE);

    }

    /**
     * Runs only after a successful fetch, so the back and right buttons respond only once data is
     * loaded. The null guard gives the display methods and the adapter a non-null dto and event
     * list.
     */
    private void initActivity() {

        rightBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        if (dto == null) {
            dto = new PackageInfoDto();
            dto.events = new ArrayList<EventsDto>();
        }

        // 运单号
        displayID();
        // Each display call reads only dto and toggles its own row, so their order does not
        // matter. Only displaySubmitTime can lead to displayState.
        displayName();
        // 时间
        displayTime();
        // 蜂柜
        displayBeebox();
        // 提交时间
        displaySubmitTime();
        // 留言
        displayNote();

        // Filtering happens before the adapter is built, so removed events never reach the list.
        // The same list object is changed in place and assigned back.
        dto.events = filter(dto.events);

        adapter = new ExpressDetailAdapter(context, dto.events);
        stateListView.setAdapter(adapter);

        if (dto.state != null) {
            CheckUtil.checkEquels(dto.state, "预约失败");
        }
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. Every description must
     * be non-null, because contains is called on it directly.
     */
    private List<EventsDto> filter(List<EventsDto> events) {

        Iterator<EventsDto> it = events.iterator();
        while (it.hasNext()) {
            EventsDto ev = it.next();
            if (ev.description.contains("进入信息分拣环节"))
                it.remove();
        }

        return events;
    }

    @Override
    public void onClick(View v) {
        // The right button's current label decides the action. When it reads "attention", the
        // label switches to cancel and a save is sent; otherwise it switches back and a delete is
        // sent. The label changes before the request returns, and the response callbacks undo the
        // change on failure.
        switch (v.getId()) {
        case R.id.titlebar_backBtn:
            finish();
            break;
        case R.id.titlebar_rightBtn:
            if (CheckUtil.checkEquels(rightBtn.getText(),
                    res.getString(R.string.attention))) {

                rightBtn.setText(res.getString(R.string.cancel_attention_text));

                // Uses the same type value "0" that favList queries with, so saves, deletes and
                // the list all refer to one favourite category.
                favSave(dto.id, "0");
            } else {
                rightBtn.setText(res.getString(R.string.attention));

                favDelete(dto.id, "0");
            }

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * On success only refresh is set. On failure the label reverts to "attention", undoing the
     * early change made in onClick.
     */
    private void favSave(String oid, String type) {

        loading.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oid", oid);
        params.put("type", type);

        addSecRequest(params, "https://api.example/favorite/save",
                new Response.Listener<JsonResult>() {

                    @Override
                    public void onResponse(JsonResult response) {

                        loading.dismiss();
                        if (response.checkStatusOk()) {
                            refresh = true;
                        } else {
                            rightBtn.setText(res.getString(R.string.attention));
                            showToast("关注失败");
                        }
                    }
                });
    }

    /**
     * A successful delete also finishes the activity. A failure restores the cancel label that
     * onClick had replaced.
     */
    private void favDelete(String oid, String type) {

        loading.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("oid", oid);

        addSecRequest(params, "https://api.example/favorite/delete",
                new Response.Listener<JsonResult>() {

                    @Override
                    public void onResponse(JsonResult response) {

                        loading.dismiss();

                        if (response.checkStatusOk()) {
                            refresh = true;

                            finish();
                        } else {
                            rightBtn.setText(res.getString(R.string.cancel_attention_text));
                            showToast("删除失败");
                        }

                    }
                });
    }

    /**
     * No loading dialog is shown here. The right button becomes visible only when the status is
     * OK, so on a failed status it keeps whatever visibility the title bar already had.
     */
    private void favList() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "0");

        addSecRequest(params, "https://api.example/favorite/list", new Response.Listener<JsonResult>() {

            @Override
            public void onResponse(JsonResult response) {

                if (response.checkStatusOk()) {

                    List<FavPostDto> list = response
                            .get(new TypeToken<ArrayList<FavPostDto>>() {
                            });
                    if (list != null && list.size() > 0) {

                        // Entries with a null object are skipped. The first entry whose object._id
                        // equals dto.id sets the cancel label and returns at once; when nothing
                        // matches, the code after the loop sets "attention".
                        for (FavPostDto fav : list) {

                            if (fav.object != null) {

                                if (CheckUtil.checkEquels(dto.id,
                                        fav.object._id)) {
                                    isContain = true;

                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText(res
                                            .getString(R.string.cancel_attention_text));
                                    return;
                                }
                            }
                        }

                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(res.getString(R.string.attention));
                    } else {
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(res.getString(R.string.attention));
                    }
                }
            }
        });
    }

    /**
     * 运单号
     */
    private void displayID() {

        // Only idLy is shown here; unlike the other rows, there is no divider view to reveal for
        // the id.
        if (!CheckUtil.isNull(dto.id)) {
            idLy.setVisibility(View.VISIBLE);

            idTv.setText(dto.id);
        }
    }

    private void displaySender() {
        if (dto.sender != null && !CheckUtil.isNull(dto.sender.username)) {

            sendLine.setVisibility(View.VISIBLE);
            sendLy.setVisibility(View.VISIBLE);

            senderName.setText(dto.sender.username);
            senderPhone.setText(dto.sender.phone);
            senderAddress.setText((dto.sender.region.replace("|", ""))
                    + dto.sender.address);
        }
    }
    
    private void displayAddressee() {
        if (dto.recipient != null && !CheckUtil.isNull(dto.recipient.username)) {
            
            addresseeLine.setVisibility(View.VISIBLE);
            addresseeLy.setVisibility(View.VISIBLE);
            
            addresseeName.setText(dto.recipient.username);
            addresseePhone.setText(dto.recipient.phone);
            if (dto.recipient.region != null)
                addresseeAddress.setText((dto.recipient.region.replace("|", ""))
                        + dto.recipient.address);
            else
                addresseeAddress.setText(dto.recipient.address.replace("|", ""));
        }
    }

    /**
     * The name row and its divider appear together only for a non-empty name, and both keep their
     * layout visibility otherwise.
     */
    private void displayName() {
        if (!CheckUtil.isNull(dto.name)) {
            
            nameLine.setVisibility(View.VISIBLE);
            nameLy.setVisibility(View.VISIBLE);
            
            nameTv.setText(dto.name);
        }
    }

    /**
     * 留言
     */
    private void displayNote() {
        if (!CheckUtil.isNull(dto.note)) {
            
            noteLine.setVisibility(View.VISIBLE);
            noteLy.setVisibility(View.VISIBLE);
            
            noteTv.setText(dto.note);
        }
    }

    /**
     * 时间
     */
    private void displayTime() {
        if (!CheckUtil.isNull(dto.time)) {
            
            timeLine.setVisibility(View.GONE);
            timeLy.setVisibility(View.GONE);

            timeTv.setText(dto.time);
        }
    }

    /**
     * 蜂柜
     */
    private void displayBeebox() {
        // The nested dto carries the locker's name and address. Its presence alone decides
        // visibility, so a locker with a null name still shows the row.
        if (dto.dto != null) {
            
            beeboxLine.setVisibility(View.VISIBLE);
            beeboxLy.setVisibility(View.VISIBLE);

            beeboxName.setText(dto.dto.name);
            beeboxAddress.setText(dto.dto.address);
        }
    }

    /**
     * 提交时间
     */
    private void displaySubmitTime() {
        // A null, empty or "0" postTime counts as no submit time, and then the state row is shown
        // instead. Otherwise the value is formatted into submitTimeTv and the state row is left as
        // is, so at most one of the two branches runs.
        if (CheckUtil.isNull(dto.postTime) || "0".equals(dto.postTime)) {

            displayState();
        } else {
            submitTimeTv.setText(formatDateTime(dto.postTime));
        }
    }

    /**
     * 状态
     */
    private void displayState() {
        if (!CheckUtil.isNull(dto.state)) {
            stateLine.setVisibility(View.VISIBLE);
            stateLy.setVisibility(View.VISIBLE);

            stateTv.setText(dto.state);
        }
    }

    /**
     * On an OK status the response replaces dto. Events are sorted by their natural order, so
     * EventsDto must be Comparable. A null event list becomes empty so that filter and the adapter
     * can iterate it. initActivity must run before favList because the list callback matches
     * against dto.id. On any other status the loading dialog is dismissed and nothing else
     * happens.
     */
    private void findByPost(String id) {

        loading.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        addSecRequest(params, "https://api.example/post/get",
                new Response.Listener<JsonResult>() {

                    @Override
                    public void onResponse(JsonResult response) {

                        loading.dismiss();

                        if (response.checkStatusOk()) {

                            PackageInfoDto dto = response
                                    .get(PackageInfoDto.class);
                            ExpressDetailActivity.this.dto = dto;
                            if (ExpressDetailActivity.this.dto.events != null) {
                                Collections
                                        .sort(ExpressDetailActivity.this.dto.events);
                            } else {
                                ExpressDetailActivity.this.dto.events = new ArrayList<EventsDto>();
                            }

                            initActivity();

                            favList();
                        }
                    }
                });
    }

    @SuppressWarnings("unused")
    private void ticketGet(String id) {

        loading.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        addSecRequest(params, "https://api.example/ticket/get",
                new Response.Listener<JsonResult>() {

                    @SuppressWarnings("null")
                    @Override
                    public void onResponse(JsonResult response) {

                        loading.dismiss();

                        if (response.checkStatusOk()) {
                            try {

                                PackageInfoDto dto = response
                                        .get(PackageInfoDto.class);
                                ExpressDetailActivity.this.dto = dto;
                                if (ExpressDetailActivity.this.dto.events != null) {
                                    Collections
                                            .sort(ExpressDetailActivity.this.dto.events);
                                } else {
                                    ExpressDetailActivity.this.dto.events = new ArrayList<EventsDto>();
                                }

                                initActivity();

                                favList();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * milTime is read as milliseconds since the epoch, and a non-numeric value throws
     * NumberFormatException. The result uses the device's default time zone, and seconds are
     * dropped. For example, "90000" is 90 seconds after the epoch and prints with minute 01. A new
     * formatter is built on each call.
     */
    private String formatDateTime(String milTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long millisecond = Long.valueOf(milTime);

        Date date = new Date(millisecond);

        return format.format(date);
    }

}
