/*
 * Loads messages of type "0" from the message list endpoint and shows them through
 * NormalMessageAdapter. onCreate builds the shared backing list and adapter. onCreateView binds
 * the views and starts the request, and the response replaces the list contents. Loading more
 * stays off because hasMore is only ever false here, and no refresh listener is attached, so the
 * one request per created view is the only fetch.
 */
package com.evdevel.beebox.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.message.adapter.NormalMessageAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.MessageDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.listview.PullRefListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName CourierMessageFragment
 * 
 *            类描述：快递员信息
 * 
 */
public class CourierMessageFragment extends BaseFragment {
	@ViewInject(id = R.id.list)
	private PullRefListView listView;

	private Preference preference;

	private boolean oncreate = false;
	private boolean hasMore = false;

	private NormalMessageAdapter adapter;
	private List<MessageDto> dtos;

	public static CourierMessageFragment getInstance() {
		return new CourierMessageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = Preference.instance(context);
		dtos = new ArrayList<MessageDto>();
		adapter = new NormalMessageAdapter(context, dtos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courier_message_list, container, false);
		fieldView(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// hasMore starts false and nothing sets it, so this always takes the branch that disables
		// loading more.
		if (hasMore) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setAdapter(adapter);
		// Runs on every onCreateView, so returning to this fragment repeats the request and
		// replaces what was shown.
		messageList("0");
	}

	private void messageList(String type) {
		// context supplies the loading dialog, the request helper and the toast used by this
		// request.
		context.loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		context.addSecRequest(params, "https://api.example/message/list", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult result) {
				context.loading.dismiss();
				// On success the list is cleared before adding, so only the latest response is
				// shown. On failure the old rows stay and a toast appears.
				if (result.checkStatusOk()) {
					List<MessageDto> list = result.get(new TypeToken<ArrayList<MessageDto>>() {
					});

					dtos.clear();
					dtos.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					context.showToast("获取失败");
				}
			}
		});
	}
}
