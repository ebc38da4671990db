/*
 * Shows an expandable pull-to-refresh list whose rows come from two parallel lists, group and
 * child, which the adapter reads directly. On each view creation test() refills them with fixed
 * strings and notifies the adapter. A long-press delete path runs through the shared AlertDialog
 * to a server delete request. onStop clears the shared order-message flag and resets the activity
 * and parent tips.
 */
package com.evdevel.beebox.activity.message;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.message.adapter.OrderMessageTwoAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMessageTwoFragment extends BaseFragment implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, View.OnLongClickListener {
    @ViewInject(id = R.id.listView)
    private PullRefExpandableListView listView;

    private List<String> group;
    /**
     * child.get(i) holds the rows under group.get(i); both lists are filled together, so their
     * sizes match.
     */
    private List<List<String>> child;
    private OrderMessageTwoAdapter adapter;
    private String preId;
    private AlertDialog deleteDialog;//删除对话框
    private Resources res;
    private MessageFragment fragment;//父窗口
    private Preference preference;
    private long preTime = 0;
    /**
     * Read in initView to decide whether load-more is enabled and whether the first messageList
     * call is made.
     */
    private boolean oncreate = false;
    private MainActivity mainActivity;

    private boolean hasMore = false;

    public static OrderMessageTwoFragment getInstance() {
        return new OrderMessageTwoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = Preference.instance(context);
        // Reads the same PRE_ORDER_TIME key as the single-list fragment, falling back to the
        // current time when absent.
        preTime = preference.getLong("PRE_ORDER_TIME", System.currentTimeMillis());
        res = getResources();
        group = new ArrayList<>();
        child = new ArrayList<>();
        adapter = new OrderMessageTwoAdapter(context, group, child);
        fragment = (MessageFragment) getParentFragment();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list_two, container, false);
        fieldView(view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Load-more stays disabled unless both hasMore and oncreate are set.
        if (hasMore && oncreate) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        listView.setOnLongClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setXListViewListener(new PullRefExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the paging cursor before calling messageList; load more keeps the
                // cursor.
                preId = null;
                messageList("0");
            }

            @Override
            public void onLoadMore() {
                messageList("0");
            }
        });
        if (!oncreate) {
            messageList("0");
        }
        listView.setAdapter(adapter);
        deleteDialog = new AlertDialog(context, res.getString(R.string.delete_message_warnning));

        // This runs on every view creation and refills the same lists, so a rebuild shows the
        // same 10 groups.
        test();

    }

    /**
     * 填充测试数据
     */
    private void test() {
        // Replaces the rows with 10 groups of 10 children each, 100 child rows in total, built in
        // step so the group and child indexes stay aligned.
        group.clear();
        child.clear();
        for (int i = 0; i < 10; i++) {
            // Group labels run i:0 to i:9, and each child list runs j:0 to j:9.
            group.add("i:" + i);
            List<String> children = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                children.add("j:" + j);
            }
            child.add(children);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 消息列表
     */
    private void messageList(String type) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Same teardown as the single-list screen: the shared flag drops and both the activity and
        // parent tips are refreshed.
        ContantsUtil.hasOrderMessage = false;
        mainActivity.resetMessageLy();
        fragment.setOrderTips();
    }


    /**
     * Ends both pull indicators and stamps the current time as the refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getNowTime());
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes long presses on the list view.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView v, View clickedView, int groupPosition, int childPosition, long id) {
        // Returning false leaves the child click to the list's default handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * @param dto 要删除的消息
     */
    private void longClickAction(final MessageDto dto) {
        // The single dialog is reused, so its callback is replaced on each call to target the
        // given message; cancel does nothing.
        deleteDialog.setCallBack(new AlertDialog.CallBack() {
            @Override
            public void cancel() {

            }

            @Override
            public void callBack() {
                messageDelete(dto);
            }
        });
        deleteDialog.show();
    }

    private void messageDelete(final MessageDto dto) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", dto.id);
        context.addSecRequest(params, "https://api.example/message/delete",
                new Response.Listener<JsonResult>() {
                    @Override
                    public void onResponse(JsonResult response) {
                        if (response.checkStatusOk()) {
                            // On success only the adapter is notified; this reply does not change
                            // group or child.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
