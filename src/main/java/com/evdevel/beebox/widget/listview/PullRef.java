package com.evdevel.beebox.widget.listview;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.beebox.R;

/**
 * The pull-to-refresh header and load-more footer of a list, shared by PullRefListView and
 * PullRefExpandableListView. The header counts as row 0, so the item positions given to
 * listeners start at 1.
 */
class PullRef implements AbsListView.OnScrollListener {

	/** Finger distance per pixel the header opens by. */
	private static final float PULL_RATE = 1.8f;

	private final ListView list;
	/**
	 * Set directly by both lists; with none, a release past the header still shows refreshing, but
	 * no load more starts.
	 */
	PullRefListView.IXListViewListener listener;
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
	/**
	 * -1 means no finger position yet, so the first move counts as zero distance.
	 */
	private float lastY = -1;

	PullRef(ListView list) {
		this.list = list;
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		// ListView measures a row whose layout height is 0 as wrap-content; the holder measures the
		// header at the height it is given, so at 0 it is hidden.
		FrameLayout holder = new FrameLayout(list.getContext());
		// Inflated against the holder so its layout params carry the layout's height.
		header = inflater.inflate(R.layout.pullref_header, holder, false);
		headerHint = (TextView) header.findViewById(R.id.pullref_hint);
		headerTime = (TextView) header.findViewById(R.id.pullref_time);
		// The layout must give a fixed height in pixels; wrap-content or match-parent would be
		// negative here.
		headerHeight = header.getLayoutParams().height;
		setHeaderHeight(0);
		holder.addView(header);
		// Not selectable, so taps on the header reach no item listener.
		list.addHeaderView(holder, null, false);
		footer = inflater.inflate(R.layout.pullref_footer, list, false);
		footerHint = (TextView) footer.findViewById(R.id.pullref_more);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.setOnScrollListener(this);
	}

	/** Adds the footer, once, before the list gets its adapter. */
	void addFooter() {
		// Guards against a second footer when setAdapter is called again.
		if (!footerAdded) {
			footerAdded = true;
			list.addFooterView(footer, null, false);
		}
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// The footer row stays in the list; only its text hides.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setClickable(enable);
	}

	void onListRefresh() {
		refreshing = true;
		headerHint.setText(R.string.pullref_refreshing);
		setHeaderHeight(headerHeight);
	}

	void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.pullref_pull);
		setHeaderHeight(0);
	}

	void stopLoadMore() {
		loadingMore = false;
		footerHint.setText(R.string.pullref_more);
	}

	void setRefreshTime(String time) {
		headerTime.setText(list.getResources().getString(R.string.pullref_time, time));
	}

	/** Opens the header as the finger pulls down at the top, and refreshes when let go past it. */
	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen pixels, so the list's own scrolling does not change the distance.
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int shown = header.getLayoutParams().height;
			// Pulls only at the top; once the header is open, an upward move closes it again.
			if (pullRefresh && !refreshing && list.getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
				// A 90 px pull opens the header by 50 px.
				setHeaderHeight((int) (shown + dy / PULL_RATE));
				headerHint.setText(header.getLayoutParams().height > headerHeight
						? R.string.pullref_release : R.string.pullref_pull);
				// Keeps the list pinned at the header while it grows.
				list.setSelection(0);
			}
			break;
		default:
			// Up, cancel and every other action end the pull.
			lastY = -1;
			if (!refreshing && list.getFirstVisiblePosition() == 0) {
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
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last position is the footer, since getCount includes header and footer.
		if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == list.getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startLoadMore() {
		// One load at a time; stopLoadMore must be called before the next can start.
		if (pullLoad && !loadingMore && listener != null) {
			loadingMore = true;
			footerHint.setText(R.string.pullref_loading);
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		// Never negative, since negative heights mean wrap-content or match-parent.
		params.height = Math.max(0, height);
		header.setLayoutParams(params);
	}
}
