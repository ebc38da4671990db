/*
 * Shows a paged list of type "1" messages with pull to refresh and load more, and tracks unread
 * ones for badge tips. Each request sends the id of the last loaded message as a cursor, and
 * refresh clears that cursor so paging restarts. Messages newer than a time kept in preferences
 * set the shared unread flag and update the parent MessageFragment's tip. Clicking items and
 * stopping the fragment clear that flag again. onCreate sets the parent fragment, host activity
 * and saved time that the later callbacks use.
 */
package com.evdevel.beebox.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.message.adapter.NormalMessageAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.DateUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName NormailMessageFragment
 * 
 *            类描述：普通信息
 * 
 */
public class NormailMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(id = R.id.list)
	private PullRefListView listView;

	private MainActivity mainActivity;

	private MessageFragment fragment;

	private Preference preference;

	private boolean oncreate = false;
	private boolean hasMore = true;

	private NormalMessageAdapter adapter;
	private List<MessageDto> dtos;
	private String preId;
	private long preTime = 0;

	public static NormailMessageFragment getInstance() {
		return new NormailMessageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = Preference.instance(context);
		// With no saved value the current time is used, so on a first run only messages timed
		// after now count as new.
		preTime = preference.getLong("PRE_NORMAL_TIME", System.currentTimeMillis());
		dtos = new ArrayList<MessageDto>();
		adapter = new NormalMessageAdapter(context, dtos);
		// These casts require nesting inside a MessageFragment hosted by MainActivity, or they
		// throw ClassCastException.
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
		listView.setPullRefreshEnable(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// On first creation oncreate is still false, so loading more stays off until the first
		// response decides.
		if (hasMore && oncreate) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}

		listView.setXListViewListener(new PullRefListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				preId = null;
				messageList(true, "1");
			}

			@Override
			public void onLoadMore() {
				messageList(false, "1");
			}
		});

		// oncreate outlives view recreation, so the first load runs once per fragment instance and
		// later views reuse the rows already in dtos.
		if (!oncreate) {
			messageList(true, "1");
			oncreate = true;
		}
	}

	private void messageList(final Boolean refresh, String type) {
		if (refresh) {
			context.loading.show();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		// A null preId asks for the first page, and otherwise it holds the id of the last message
		// received.
		params.put("id", preId);
		context.addSecRequest(params, "https://api.example/message/list", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult result) {
				if (refresh) {
					context.loading.dismiss();
				}
				onLoad();
				if (result.checkStatusOk()) {
					List<MessageDto> list = result.get(new TypeToken<ArrayList<MessageDto>>() {
					});
					// A null cursor means a first load or refresh, so old rows are dropped, and
					// otherwise the page is appended.
					if (preId == null) {
						dtos.clear();
					}
					dtos.addAll(list);
					if (list.size() > 0) {
						preId = list.get(list.size() - 1).id;
						listView.setPullLoadEnable(true);
						// A page shorter than 20 is treated as the last one. For example, 12 items
						// turn load more off, while exactly 20 keep it on.
						if (list.size() < 20) {
							listView.setPullLoadEnable(false);
						}
					} else {
						listView.setPullLoadEnable(false);
						hasMore = false;
					}

					// preTime rises with each newer message in list order. With a saved 100 and
					// times 150, 120 and 200 in that order, 150 and 200 are marked unread, but 120
					// is not because preTime is already 150.
					for (MessageDto dto : list) {
						if (preTime < dto.time) {
							preTime = dto.time;
							dto.read = false;
							ContantsUtil.hasNormalMessage = true;
							fragment.setNormalTips();
						}
					}

					// Saved after every successful response, so the next session compares against
					// the newest time seen.
					preference.putLong("PRE_NORMAL_TIME", preTime);

					adapter.notifyDataSetChanged();
				} else {
					context.showToast("获取失败");
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen treats all normal messages as seen and clears the indicators in the
		// activity and parent fragment.
		ContantsUtil.hasNormalMessage = false;
		mainActivity.resetMessageLy();
		fragment.setNormalTips();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getNowTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one, so position 1 maps to the first message in dtos.
		dtos.get(position - 1).read = true;
		boolean hasUnread = false;
		for (MessageDto dto : dtos) {
			if (!dto.read) {
				hasUnread = true;
			}
		}
		// The shared flag clears only once no loaded message is still unread.
		if (!hasUnread) {
			ContantsUtil.hasNormalMessage = false;
			fragment.setNormalTips();
		}
		adapter.notifyDataSetChanged();
	}
}
