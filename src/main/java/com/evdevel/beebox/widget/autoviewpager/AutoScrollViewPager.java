/*
 * Drives paging with a Handler that reposts its own message: startAutoScroll clears any pending
 * message and queues one, each handling advances one page and queues the next, and stopAutoScroll
 * removes it.
 */
package com.evdevel.beebox.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to the next page by itself every interval while auto-scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL = 0;

	private long interval = 4000L;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no adapter or a single page, the loop keeps running without moving.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			sendEmptyMessageDelayed(SCROLL, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Milliseconds between two pages. */
	public void setInterval(long interval) {
		// A message already queued keeps its old delay; the next one uses this value.
		this.interval = interval;
	}

	public void startAutoScroll() {
		handler.removeMessages(SCROLL);
		handler.sendEmptyMessageDelayed(SCROLL, interval);
	}

	public void stopAutoScroll() {
		handler.removeMessages(SCROLL);
	}
}
