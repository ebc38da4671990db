/*
 * Courier home screen: radio buttons that open feature screens, above an auto-scrolling image
 * carousel. onCreate sets up shared state (the advInfo list and resources). onCreateView injects
 * the annotated views, makes this fragment the click handler and builds the carousel. The carousel
 * first shows three bundled default slides. getSlide then asks the server for slides and, on a
 * successful reply, replaces advInfo and rebuilds the carousel from it. Tapping a slide opens its
 * link in WebActivity, and auto-scroll follows the pause and resume callbacks.
 */
package com.evdevel.beebox.activity.index;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.integral.IntegralActivity;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.activity.index.statistics.StatisticsActivity;
import com.evdevel.beebox.activity.index.waitting.WaittingMailActivity;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.IndexAdvInfo;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.autoviewpager.AutoScrollViewPager;
import com.evdevel.beebox.widget.autoviewpager.CirclePageIndicator;
import com.evdevel.beebox.widget.autoviewpager.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexCourierFragment extends BaseFragment implements View.OnClickListener,
		ImagePagerAdapter.ImageOnClickListener {

	private Preference preference;

	@ViewInject(id = R.id.index_surround_rbtn)
	private RadioButton index_surround_rbtn;
	@ViewInject(id = R.id.index_waitting_mail_rbtn)
	private RadioButton index_waitting_mail_rbtn;
	@ViewInject(id = R.id.index_integral_rbtn)
	private RadioButton index_integral_rbtn;
	@ViewInject(id = R.id.index_statistics_rbtn)
	private RadioButton index_statistics_rbtn;
	@ViewInject(id = R.id.index_question_rbtn)
	private RadioButton index_question_rbtn;

	private DisplayImageOptions options;

	@ViewInject(id = R.id.autoviewpager)
	private AutoScrollViewPager viewPager;

	private ArrayList<ImagePagerAdapter.ImagePagerItem> imagePagerList;

	@ViewInject(id = R.id.indicator)
	private CirclePageIndicator indicator;

	private boolean oncreate = false;
	private List<IndexAdvInfo> advInfo;
	private Resources res;

	public static IndexCourierFragment getInstance() {
		return new IndexCourierFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = Preference.instance(context);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.start_logo)
				.showImageForEmptyUri(R.drawable.start_logo)
				.showImageOnLoading(R.drawable.start_logo).showImageOnFail(R.drawable.start_logo)
				.cacheInMemory(true).cacheOnDisc(true).build();

		advInfo = new ArrayList<IndexAdvInfo>();
		res = getActivity().getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courier_index_layout, container, false);
		// initView uses the @ViewInject fields straight away, so fieldView must be given the
		// inflated view before initView runs.
		fieldView(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		index_waitting_mail_rbtn.setOnClickListener(this);
		index_statistics_rbtn.setOnClickListener(this);
		index_integral_rbtn.setOnClickListener(this);
		index_surround_rbtn.setOnClickListener(this);
		index_question_rbtn.setOnClickListener(this);

		initAutoScroll();
		// The carousel is built before the request is sent, so the defaults stay on screen until a
		// reply with an OK status arrives, or for good if none does.
		getSlide("0");
		if (!oncreate) {
			oncreate = true;
		}
	}

	/**
	 * Builds a fresh list and adapter on every call, so a call after the server reply replaces the
	 * pager's content rather than adding to it. A server slide gets its image URL from the media
	 * path plus cover and its link from content. With no server slides, three local assets whose
	 * links point into android_asset are used instead.
	 */
	private void initAutoScroll() {
		ArrayList<ImagePagerAdapter.ImagePagerItem> imagePagerList = new ArrayList<ImagePagerAdapter.ImagePagerItem>();
		ImagePagerAdapter adapter = new ImagePagerAdapter(context, imagePagerList)
				.setImgListener(this);
		if (advInfo.size() > 0) {
			for (IndexAdvInfo itemInfo : advInfo) {
				ImagePagerAdapter.ImagePagerItem item = new ImagePagerAdapter.ImagePagerItem();
				item.isLocal = false;
				item.imageUrl = "http://media-server.example/file/image/" + itemInfo.cover;
				item.link = itemInfo.content;
				imagePagerList.add(item);
			}
		} else {
			ImagePagerAdapter.ImagePagerItem item = new ImagePagerAdapter.ImagePagerItem();
			item.isLocal = true;
			item.imageUrl = "default_img_1.png";
			item.link = "file:///android_asset/posthtml_news_one.html";
			imagePagerList.add(item);

			item = new ImagePagerAdapter.ImagePagerItem();
			item.isLocal = true;
			item.imageUrl = "default_img_2.png";
			item.link = "file:///android_asset/posthtml_news_two.html";
			imagePagerList.add(item);

			item = new ImagePagerAdapter.ImagePagerItem();
			item.isLocal = true;
			item.imageUrl = "default_img_3.png";
			item.link = "file:///android_asset/posthtml_news_three.html";
			imagePagerList.add(item);
		}
		// Either branch above adds at least one item, so this holds on every call and the modulo
		// below never divides by zero.
		if (imagePagerList.size() > 0) {
			viewPager.setAdapter(adapter);
			viewPager.setInterval(4000L);
			viewPager.startAutoScroll();
			// Starts near the middle of the int range, at a multiple of the list size.
			// Integer.MAX_VALUE / 2 is 1073741823; with 3 slides 1073741823 % 3 is 0, so the start
			// is 1073741823. With 2 slides the remainder is 1, so the start is 1073741822.
			viewPager.setCurrentItem(Integer.MAX_VALUE / 2
					- (Integer.MAX_VALUE / 2 % (imagePagerList != null ? imagePagerList.size() : 0)));
			indicator.setViewPager(viewPager);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll runs only while the fragment is resumed; onResume starts it again.
		viewPager.stopAutoScroll();
	}
	@Override
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_waitting_mail_rbtn:
			startActivity(null, WaittingMailActivity.class);
			break;
		case R.id.index_integral_rbtn:
			startActivity(null, IntegralActivity.class);
			break;
		case R.id.index_statistics_rbtn:
			startActivity(null, StatisticsActivity.class);
			break;
		case R.id.index_surround_rbtn:
			// The map screen is opened only when the network is available; otherwise just a toast
			// is shown. The "activity" extra is 1 here, while IndexFragment passes 0 to the same
			// screen.
			if (context.isNetworkAvailable()) {
				Bundle mapBundle = new Bundle();
				mapBundle.putInt("activity", 1);
				startActivity(mapBundle, MapShowActivity.class);
			} else {
				context.showToast("请先打开网络服务");
			}
			break;
		case R.id.index_question_rbtn:
			startActivity(null, QuestionActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void clickImg(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("title", res.getString(R.string.news_detail));
		bundle.putString("content", url);
		bundle.putInt("from", 0);
		if (!url.contains("android_asset")) {
			bundle.putBoolean("fromServer", true);
		}
		startActivity(bundle, WebActivity.class);
	}

	/**
	 * Posts the slide type through context.addSecRequest. Only a response that passes
	 * checkStatusOk changes anything, so a failed reply leaves the current carousel in place.
	 */
	private void getSlide(String type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		context.addSecRequest(params, "https://api-server.example/slide/list",
				new Response.Listener<JsonResult>() {

					@Override
					public void onResponse(JsonResult response) {
						if (response.checkStatusOk()) {
							List<IndexAdvInfo> infos = response
									.get(new TypeToken<ArrayList<IndexAdvInfo>>() {
									});
							// Clearing first leaves the list holding exactly the server's slides.
							// If the server returns an empty list, initAutoScroll falls back to
							// the three defaults again.
							advInfo.clear();
							advInfo.addAll(infos);
							initAutoScroll();
						}
					}

				});
	}
}
