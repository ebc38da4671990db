/*
 * Customer home screen: the same carousel as the courier version, plus buttons and a search field
 * that open feature screens. onCreate sets up advInfo and resources. onCreateView injects the
 * views, makes this fragment the click handler and shows the default slides. getSlide replaces
 * them with server slides after a successful reply. Most buttons require login: when
 * CheckUtil.isNull reports ContantsUtil.userPhone as unset, the chosen screen class is stored in
 * the static ContantsUtil.activityCls and LoginActivity opens instead. Slide taps open
 * WebActivity.
 */
package com.evdevel.beebox.activity.index;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.MapShowActivity;
import com.evdevel.beebox.activity.extend.WebActivity;
import com.evdevel.beebox.activity.index.attention.AttentionListActivity;
import com.evdevel.beebox.activity.index.open.OpenCaptureActivity;
import com.evdevel.beebox.activity.index.query.QueryCaptureActivity;
import com.evdevel.beebox.activity.index.query.QueryListActivity;
import com.evdevel.beebox.activity.index.question.QuestionActivity;
import com.evdevel.beebox.activity.index.search.ExpressQueryActivity;
import com.evdevel.beebox.activity.index.send.MailCaptureActivity;
import com.evdevel.beebox.activity.online.OnlineActivity;
import com.evdevel.beebox.activity.user.LoginActivity;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.IndexAdvInfo;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.evdevel.beebox.widget.autoviewpager.AutoScrollViewPager;
import com.evdevel.beebox.widget.autoviewpager.CirclePageIndicator;
import com.evdevel.beebox.widget.autoviewpager.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends BaseFragment implements View.OnClickListener,
		ImagePagerAdapter.ImageOnClickListener {

	private Preference preference;

	@ViewInject(id = R.id.index_surround_rbtn)
	private RadioButton index_surround_rbtn;
	@ViewInject(id = R.id.index_scanner_rbtn)
	private RadioButton index_scanner_rbtn;
	@ViewInject(id = R.id.index_search_rbtn)
	private RadioButton index_search_rbtn;
	@ViewInject(id = R.id.index_mail_rbtn)
	private RadioButton index_mail_rbtn;
	@ViewInject(id = R.id.index_attention_rbtn)
	private RadioButton index_attention_rbtn;
	@ViewInject(id = R.id.index_question_rbtn)
	private RadioButton index_question_rbtn;

	@ViewInject(id = R.id.searcScannerBtn)
	private ImageButton searcScannerBtn;
	@ViewInject(id = R.id.index_scanner_send_rbtn)
	private RadioButton index_scanner_send_rbtn;

	@ViewInject(id = R.id.searchTv)
	private TextView searchTv;

	private DisplayImageOptions options;

	@ViewInject(id = R.id.autoviewpager)
	private AutoScrollViewPager viewPager;

	private ArrayList<ImagePagerAdapter.ImagePagerItem> imagePagerList;

	@ViewInject(id = R.id.indicator)
	private CirclePageIndicator indicator;

	private boolean oncreate = false;
	private List<IndexAdvInfo> advInfo;
	private Resources res;

	public static IndexFragment getInstance() {
		return new IndexFragment();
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
		View view = inflater.inflate(R.layout.fragment_index_layout, container, false);
		// initView uses the @ViewInject fields at once, so fieldView has to receive the inflated
		// view before initView runs.
		fieldView(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Every injected control, searchTv included, shares this fragment's onClick, which tells
		// them apart by view id.
		searcScannerBtn.setOnClickListener(this);
		index_mail_rbtn.setOnClickListener(this);
		index_scanner_rbtn.setOnClickListener(this);
		index_search_rbtn.setOnClickListener(this);
		index_surround_rbtn.setOnClickListener(this);
		index_attention_rbtn.setOnClickListener(this);
		index_question_rbtn.setOnClickListener(this);
		index_scanner_send_rbtn.setOnClickListener(this);
		searchTv.setOnClickListener(this);
		initAutoScroll();
		// Defaults are already showing by now; only an OK reply to this request replaces them.
		getSlide("0");
		if (!oncreate) {
			oncreate = true;
		}
	}

	/**
	 * Each call builds a new list and adapter, which is how the server reply replaces the default
	 * slides instead of adding to them. Server slides take their image from the media path plus
	 * cover and their link from content. With none, three android_asset defaults are used.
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
		// At least one item is always present here, since both branches above add items, so the
		// modulo below has a non-zero divisor.
		if (imagePagerList.size() > 0) {
			viewPager.setAdapter(adapter);
			viewPager.setInterval(4000L);
			viewPager.startAutoScroll();
			// Starts near the middle of the int range at a multiple of the list size. For example,
			// with 3 slides, 1073741823 % 3 is 0, so the start is 1073741823; with 2 slides it is
			// 1073741822.
			viewPager.setCurrentItem(Integer.MAX_VALUE / 2
					- (Integer.MAX_VALUE / 2 % (imagePagerList != null ? imagePagerList.size() : 0)));
			indicator.setViewPager(viewPager);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll stops whenever the fragment pauses and restarts in onResume.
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
		case R.id.index_surround_rbtn:
			// The map screen needs the network; without it only a toast appears. The "activity"
			// extra is 0 here, where the courier fragment passes 1.
			if (context.isNetworkAvailable()) {
				Bundle mapBundle = new Bundle();
				mapBundle.putInt("activity", 0);
				startActivity(mapBundle, MapShowActivity.class);
			} else {
				context.showToast("请先打开网络服务");
			}
			break;
		case R.id.index_question_rbtn:
			startActivity(null, QuestionActivity.class);
			break;
		// The scanner button and the search text open their query screens with no login check, as
		// does the question button above.
		case R.id.searcScannerBtn:
			startActivity(null, QueryCaptureActivity.class);
			break;
		case R.id.searchTv:
			startActivity(null, ExpressQueryActivity.class);
			break;
		case R.id.index_mail_rbtn:
			// Each login-gated case follows one pattern. Without a phone, it records the target
			// class in ContantsUtil.activityCls, shows a toast and opens LoginActivity through the
			// host context. With a phone set, it opens the target through the fragment's own
			// startActivity. A new gated button must set activityCls before the login screen
			// starts.
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				ContantsUtil.activityCls = OnlineActivity.class;
				context.showToast("请先登陆");
				context.startActivity(null, LoginActivity.class);
			} else {
				startActivity(null, OnlineActivity.class);
			}
			break;
		case R.id.index_search_rbtn: {
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				ContantsUtil.activityCls = QueryListActivity.class;
				context.showToast("请先登陆");
				context.startActivity(null, LoginActivity.class);
			} else {
				startActivity(null, QueryListActivity.class);
			}
			break;
		}
		case R.id.index_scanner_send_rbtn: {
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				ContantsUtil.activityCls = MailCaptureActivity.class;
				context.showToast("请先登陆");
				context.startActivity(null, LoginActivity.class);
			} else {
				startActivity(null, MailCaptureActivity.class);
			}
			break;
		}
		case R.id.index_scanner_rbtn: {
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				ContantsUtil.activityCls = OpenCaptureActivity.class;
				context.showToast("请先登陆");
				context.startActivity(null, LoginActivity.class);
			} else {
				startActivity(null, OpenCaptureActivity.class);
			}
			break;
		}
		case R.id.index_attention_rbtn: {
			if (CheckUtil.isNull(ContantsUtil.userPhone)) {
				ContantsUtil.activityCls = AttentionListActivity.class;
				context.showToast("请先登陆");
				context.startActivity(null, LoginActivity.class);
			} else {
				startActivity(null, AttentionListActivity.class);
			}
			break;
		}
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
	 * Posts the slide type through context.addSecRequest. A reply that fails checkStatusOk changes
	 * nothing, so the current slides stay.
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
							// Clear then addAll, so the list holds exactly the server's slides. An
							// empty reply sends initAutoScroll back to the three defaults.
							advInfo.clear();
							advInfo.addAll(infos);
							initAutoScroll();
						}
					}

				});
	}
}
