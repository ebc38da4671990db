/*
 * Draws one dot per real slide, centred in the view, and repaints when the pager reports a new
 * page; the pager's adapter must be an ImagePagerAdapter, since the current position is taken
 * modulo its real count.
 */
package com.evdevel.beebox.widget.autoviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evdevel.beebox.R;

/**
 * A row of dots under a banner, one per slide of its ImagePagerAdapter, the current slide's dot
 * filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = ((ImagePagerAdapter) viewPager.getAdapter()).getRealCount();
		float radius = getHeight() / 4f;
		// Dots are 2r wide with 2r gaps, so the row spans (4n-2)r; for example, a height of 20
		// gives r=5, three dots span 50px, and in a width of 100 the first centre is 25+5=30.
		float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(getResources().getColor(i == viewPager.getCurrentItem() % count ? R.color.white : R.color.gray));
			canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
