package com.evdevel.beebox.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdevel.beebox.R;

/**
 * PullRefListView's pull-to-refresh header and load-more footer on a list of groups and their
 * rows.
 */
public class PullRefExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** What the list's owner does when the user pulls to refresh or asks for more rows. */
	public interface IXListViewListener extends PullRefListView.IXListViewListener {
	}

	/** Finger distance per pixel the header opens by. */
	private static final float PULL_RATE = 1.8f;

	private IXListViewListener listener;
	private final View header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final View footer;
	private final TextView footerHint;
	/** The header's full height; pulling further than this and letting go refreshes. */
	private final int headerHeight;
	private boolean pullRefresh = true;
	private boolean pullLoad = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean footerAdded;
	private float lastY = -1;

	public PullRefExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pullref_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.pullref_hint);
		headerTime = (TextView) header.findViewById(R.id.pullref_time);
		headerHeight = header.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.pullref_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.pullref_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setClickable(enable);
	}

	/** Shows the header as refreshing, for a refresh that the owner started itself. */
	public void onListRefresh() {
		refreshing = true;
		headerHint.setText(R.string.pullref_refreshing);
		setHeaderHeight(headerHeight);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.pullref_pull);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText(R.string.pullref_more);
	}

	/** The time of the last refresh, shown in the header. */
	public void setRefreshTime(String time) {
		headerTime.setText(getResources().getString(R.string.pullref_time, time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
				setHeaderHeight((int) (shown + dy / PULL_RATE));
				headerHint.setText(header.getLayoutParams().height > headerHeight
						? R.string.pullref_release : R.string.pullref_pull);
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && getFirstVisiblePosition() == 0) {
				if (pullRefresh && header.getLayoutParams().height > headerHeight) {
					onListRefresh();
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		if (pullLoad && !loadingMore && listener != null) {
			loadingMore = true;
			footerHint.setText(R.string.pullref_loading);
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = Math.max(0, height);
		header.setLayoutParams(params);
	}
}
