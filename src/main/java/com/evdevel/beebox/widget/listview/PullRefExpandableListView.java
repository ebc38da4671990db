package com.evdevel.beebox.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * PullRefListView's pull-to-refresh header and load-more footer on a list of groups and their
 * rows.
 */
public class PullRefExpandableListView extends ExpandableListView {

	/** What the list's owner does when the user pulls to refresh or asks for more rows. */
	public interface IXListViewListener extends PullRefListView.IXListViewListener {
	}

	private final PullRef pullRef;

	public PullRefExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built in the constructor, so lists inflated from XML get the header at once.
		pullRef = new PullRef(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The footer goes in before the adapter, and only once.
		pullRef.addFooter();
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		// The expandable interface adds nothing, so the same owner code serves both lists.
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

	public void stopRefresh() {
		pullRef.stopRefresh();
	}

	public void stopLoadMore() {
		pullRef.stopLoadMore();
	}

	/** The time of the last refresh, shown in the header. */
	public void setRefreshTime(String time) {
		pullRef.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pull is tracked first; the list still handles every event, so it scrolls as usual.
		pullRef.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
