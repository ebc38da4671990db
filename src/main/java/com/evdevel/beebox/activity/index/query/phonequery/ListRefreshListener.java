package com.evdevel.beebox.activity.index.query.phonequery;

import android.app.Activity;

import com.evdevel.beebox.widget.listview.PullRefListView;

/**
 * The result list's pull listener. The results come whole with the screen that shows them, so
 * there is nothing to fetch again: a pull only puts the list back at rest.
 */
public class ListRefreshListener implements PullRefListView.IXListViewListener {

	private final Activity activity;

	public ListRefreshListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Nothing is fetched; the header only goes back to rest.
		list().stopRefresh();
	}

	@Override
	public void onLoadMore() {
		list().stopLoadMore();
	}

	private PullRefListView list() {
		// Looked up on each pull, so the activity must hold a PullRefListView with id queryList.
		return (PullRefListView) activity.findViewById(com.evdevel.beebox.R.id.queryList);
	}
}
