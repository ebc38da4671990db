package com.evdevel.beebox.widget.autoviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevel.beebox.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages that go round without end: page n shows item n % size, its picture loaded through
 * Universal Image Loader (a bundled asset when the item is local), and a tap hands the item's link
 * to the listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

	/** Hears the link of the slide the user tapped. */
	public interface ImageOnClickListener {
		void clickImg(String url);
	}

	public static class ImagePagerItem {
		/** imageUrl names a file in assets rather than a network URL */
		public boolean isLocal;
		public String imageUrl;
		public String link;
	}

	private final Context context;
	private final List<ImagePagerItem> items;
	private ImageOnClickListener imgListener;
	/**
	 * The start logo shows while loading, for an empty URL and on failure; pictures are cached in
	 * memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.start_logo).showImageForEmptyUri(R.drawable.start_logo)
			.showImageOnFail(R.drawable.start_logo).cacheInMemory(true).cacheOnDisk(true).build();

	public ImagePagerAdapter(Context context, List<ImagePagerItem> items) {
		this.context = context;
		this.items = items;
	}

	public ImagePagerAdapter setImgListener(ImageOnClickListener imgListener) {
		this.imgListener = imgListener;
		return this;
	}

	/** The number of slides (getCount is endless). */
	public int getRealCount() {
		return items.size();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages let the user swipe on without end; an empty list must give 0, or
		// position % size would divide by zero.
		return items.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 items, page 7 shows item 1.
		final ImagePagerItem item = items.get(position % items.size());
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(item.isLocal ? "assets://" + item.imageUrl : item.imageUrl, view, options);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imgListener != null) {
					// The item's link is passed as it is, null included.
					imgListener.clickImg(item.link);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each position gets a new view; none is reused.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as its key.
		return view == object;
	}
}
