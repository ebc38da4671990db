package com.evdevel.beebox.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list with a header that the user pulls down to refresh and a footer that loads more rows.
 * The header counts as row 0, so the item positions given to listeners start at 1.
 */
public class PullRefListView extends ListView {

	/** What the list's owner does when the user pulls to refresh or asks for more rows. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final PullRef pullRef;

	public PullRefListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullRef = new PullRef(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter, and only once.
		pullRef.addFooter();
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		pullRef.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRef.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullRef.setPullLoadEnable(enable);
	}

	/** Shows the header as refreshing, for a refresh that the owner started itself. */
	public void onListRefresh() {
		pullRef.onListRefresh();
	}

	/**
	 * Call when the refresh ends, or the header stays open and later pulls are ignored.
	 */
	public void stopRefresh() {
		pullRef.stopRefresh();
	}

	/**
	 * Call after each onLoadMore, or no further load starts.
	 */
	public void stopLoadMore() {
		pullRef.stopLoadMore();
	}

	/** The time of the last refresh, shown in the header. */
	public void setRefreshTime(String time) {
		pullRef.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pull sees every event before ListView scrolls; the return value is ListView's own.
		pullRef.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
