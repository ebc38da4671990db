/*
 * Shows order messages in a pull-to-refresh list, fetching pages from the server by a cursor and
 * letting the user mark items read or delete them. messageList posts the request. Its reply
 * appends rows to dtos, moves the preId cursor, flags items newer than the stored PRE_ORDER_TIME
 * as unread, and updates the parent MessageFragment's tip through the shared
 * ContantsUtil.hasOrderMessage flag. Item taps and long presses act on dtos, which the adapter
 * also holds, so changes show after notifyDataSetChanged. onStop clears the shared flag and resets
 * the tips.
 */
package com.evdevel.beebox.activity.message;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.message.adapter.OrderMessageAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dialog.AlertDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(id = R.id.list)
    private PullRefListView listView;

    /**
     * Backing list handed to the adapter in onCreate; it is only cleared and refilled in place, so
     * the adapter keeps seeing the same list.
     */
    private List<MessageDto> dtos;
    private OrderMessageAdapter adapter;
    /**
     * Paging cursor sent as the id parameter: null asks for the first page, otherwise it is the id
     * of the last item received.
     */
    private String preId;
    private AlertDialog deleteDialog;//删除对话框
    private Resources res;
    private MessageFragment fragment;//父窗口
    private Preference preference;
    /**
     * Time of the newest order message already seen, stored under PRE_ORDER_TIME; items timed
     * after it count as unread.
     */
    private long preTime = 0;
    /**
     * Set after the first request, so a later view rebuild on the same instance reuses dtos
     * instead of fetching again.
     */
    private boolean oncreate = false;
    private MainActivity mainActivity;

    private boolean hasMore = false;

    public static OrderMessageFragment getInstance() {
        return new OrderMessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = Preference.instance(context);
        // With no saved value the default is the current time, so on a first run only messages
        // timed after this moment are flagged unread.
        preTime = preference.getLong("PRE_ORDER_TIME", System.currentTimeMillis());
        res = getResources();
        dtos = new ArrayList<>();
        adapter = new OrderMessageAdapter(context, dtos);
        fragment = (MessageFragment) getParentFragment();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        fieldView(view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // On the first view oncreate is still false, so load-more starts disabled until a page
        // reply switches it.
        if (hasMore && oncreate) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setXListViewListener(new PullRefListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the request ask for the first page and makes the reply
                // clear dtos before adding.
                preId = null;
                messageList(true, "0");
            }

            @Override
            public void onLoadMore() {
                messageList(false, "0");
            }
        });
        if (!oncreate) {
            messageList(true, "0");
            oncreate = true;
        }
        listView.setAdapter(adapter);
        deleteDialog = new AlertDialog(context, res.getString(R.string.delete_message_warnning));

    }

    /**
     * 消息列表
     */
    private synchronized void messageList(Boolean refresh, String type) {
        // Cursor at send time, compared in the reply to detect a refresh that ran in between.
        final String cursor = preId;
        if (refresh)
            context.loading.show();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", preId);
        context.addSecRequest(params, "https://api.example/message/list",
                new Response.Listener<JsonResult>() {
                    @Override
                    public void onResponse(JsonResult response) {
                        // A load-more reply that a refresh has overtaken (the cursor has moved
                        // since it was sent) is dropped.
                        if (!refresh && !CheckUtil.checkEquels(cursor, preId)) {
                            return;
                        }
                        if (response.checkStatusOk()) {
                            List<MessageDto> list = response.get(new TypeToken<ArrayList<MessageDto>>() {
                            });
                            // preId is null here only for a first-page request, because a
                            // non-empty reply sets it below.
                            if (preId == null) {
                                dtos.clear();
                            }
                            dtos.addAll(list);
                            if (list.size() > 0) {
                                preId = list.get(list.size() - 1).id;
                                listView.setPullLoadEnable(true);
                                // Fewer than 20 items marks the last page: a page of 20 leaves
                                // load-more on, a page of 7 turns it off.
                                if (list.size() < 20) {
                                    listView.setPullLoadEnable(false);
                                }
                            } else {
                                hasMore = false;
                                listView.setPullLoadEnable(false);
                            }
                            long seenTime = preTime;
                            for (MessageDto dto : list) {
                                // Each item newer than the time seen before this page is flagged
                                // unread, and the newest of them becomes the time seen.
                                if (seenTime < dto.time) {
                                    // Example: with a seen time of 100, items at 150 and 120 are
                                    // both flagged unread and preTime ends at 150, whatever their
                                    // order.
                                    preTime = Math.max(preTime, dto.time);
                                    dto.read = false;
                                    ContantsUtil.hasOrderMessage = true;
                                    fragment.setOrderTips();
                                }
                            }
                            // Stored after every successful reply, so the unread cut-off outlives
                            // the fragment.
                            preference.putLong("PRE_ORDER_TIME", preTime);
                            adapter.notifyDataSetChanged();
                        } else {
                            context.showToast("获取失败");
                        }
                        // Only a refresh showed the loading dialog, so only a refresh dismisses
                        // it; onLoad then ends both pull indicators, also after a failure.
                        if (refresh)
                            context.loading.dismiss();
                        onLoad();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen counts all order messages as seen for the badge: the shared flag
        // drops and both the activity and parent tips are updated.
        ContantsUtil.hasOrderMessage = false;
        mainActivity.resetMessageLy();
        fragment.setOrderTips();
    }


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getNowTime());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //未读消息-->已读
        dtos.get(position - 1).read = true;
        // List positions sit one above dtos indexes (position 1 is dtos index 0); the scan below
        // clears the badge only when no item in dtos is still unread.
        boolean hasUnread = false;//有没有下一个未读信息
        for (MessageDto dto : dtos) {
            if (!dto.read) {
                hasUnread = true;
            }
        }
        if (!hasUnread) {
            ContantsUtil.hasOrderMessage = false;
            fragment.setOrderTips();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //长按删除
        longClickAction(dtos.get(position - 1));
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * @param dto 要删除的消息
     */
    private void longClickAction(final MessageDto dto) {
        // The single dialog is reused, so its callback is replaced on each long press to target
        // the item just pressed; cancel does nothing.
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
                            // The row is removed only after the server confirms; a failed delete
                            // leaves the list unchanged and shows no message.
                            dtos.remove(dto);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
