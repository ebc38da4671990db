package com.evdevel.beebox.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.evdevel.beebox.R;
import com.evdevel.beebox.dialog.DialogLoading;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.KeyDto;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.utils.ImageLoaderUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen: the title bar in the action bar, view binding, the loading dialog,
 * preferences, screen changes and the requests to the server.
 */
public class BasicActivity extends FragmentActivity {

	/**
	 * One queue serves all screens. It is made from the application context, so it keeps no screen
	 * alive.
	 */
	private static RequestQueue requestQueue;

	public BasicActivity context;
	public DialogLoading loading;
	public Preference preference;

	public ImageButton backBtn;
	public TextView titleView;
	public Button rightBtn;

	/** Called instead of the listener with a failed result when a request fails on the network. */
	protected Response.ErrorListener errorListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before touching loading or preference, which are set
		// here.
		context = this;
		ImageLoaderUtil.initialize(getApplicationContext());
		loading = new DialogLoading(this);
		preference = Preference.instance(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding right after the layout is set makes the @ViewInject fields usable from the next
		// line. Ids absent from the layout bind to null.
		ViewBinder.bind(this, new ViewBinder.Finder() {
			@Override
			public View find(int id) {
				return findViewById(id);
			}
		});
	}

	/** The title bar with the screen's label as title and the right button showing rightText. */
	public void initTitleBar(String rightText) {
		// Empty or null text hides the right button.
		showTitleBar(String.valueOf(getTitle()), rightText, !TextUtils.isEmpty(rightText));
	}

	/** The title bar with the given title; the right button shows only when showRight is set. */
	public void initTitleBar(String title, boolean showRight) {
		showTitleBar(title, "", showRight);
	}

	/** The title bar with the given title and back button. */
	public void initBackTitle(String title) {
		// The right button shows, but with no text.
		showTitleBar(title, "", true);
	}

	/**
	 * The title bar with a drop-down in place of the title, whose choices the caller gives it; the
	 * right button shows rightText.
	 */
	public Spinner initPopTitle(String rightText) {
		initTitleBar(rightText);
		// The drop-down takes a copy of the title's layout rules, so it sits where the title was.
		Spinner spinner = new Spinner(this);
		((ViewGroup) titleView.getParent()).addView(spinner,
				new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) titleView.getLayoutParams()));
		titleView.setVisibility(View.GONE);
		return spinner;
	}

	private void showTitleBar(String title, String rightText, boolean showRight) {
		// Each call installs a new custom view and looks the buttons up again. References kept
		// from an earlier call point to views no longer shown.
		ActionBar bar = getActionBar();
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.titlebar);
		View view = bar.getCustomView();
		backBtn = (ImageButton) view.findViewById(R.id.titlebar_backBtn);
		titleView = (TextView) view.findViewById(R.id.titlebar_tv);
		rightBtn = (Button) view.findViewById(R.id.titlebar_rightBtn);
		titleView.setText(title);
		rightBtn.setText(rightText);
		// INVISIBLE keeps the button's space in the bar.
		rightBtn.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** Writes the text to the error log. */
	public void showLogError(String text) {
		Log.e(getClass().getSimpleName(), text);
	}

	public void startActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startForResult(Bundle bundle, int requestCode, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/** Hands the intent back to the caller as RESULT_OK and closes the screen. */
	public void finishResult(Intent intent) {
		setResult(RESULT_OK, intent);
		finish();
	}

	public void finishSimple() {
		finish();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The user app, unless the system property beebox.app names the courier app (ContantsUtil.COURIER_TYPE). */
	public boolean isUserApp() {
		return ContantsUtil.USER_TYPE.equals(System.getProperty("beebox.app", ContantsUtil.APP_TYPE));
	}

	/** Asks the server for a session id and key and keeps them. */
	public void getKey() {
		addSecRequest(null, ContantsUtil.GET_KEY, new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult result) {
				// A refusal keeps the previous session and key.
				if (result.checkStatusOk()) {
					saveKeyDto(result.get(KeyDto.class));
				}
			}
		});
	}

	public void saveKeyDto(KeyDto dto) {
		// Memory is set first, so requests sent right after carry the new xid. The preferences
		// hold a copy.
		ContantsUtil.sessionId = dto.xid;
		ContantsUtil.securiteStr = dto.key;
		preference.putString("session_id", dto.xid);
		preference.putString("key_id", dto.key);
	}

	/**
	 * Posts the parameters, with the session id as "xid", to the url; the listener gets the answer
	 * on the main thread, or a failed result when the network fails.
	 */
	public void addSecRequest(Map<String, Object> params, String url, final Response.Listener<JsonResult> listener) {
		// Every value is sent as its String.valueOf text, so a null value goes out as "null".
		final Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				form.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		// This is added after the caller's parameters, so it overrides any "xid" among them. With
		// no session, no xid is sent.
		if (ContantsUtil.sessionId != null) {
			form.put("xid", ContantsUtil.sessionId);
		}
		Request<JsonResult> request = new Request<JsonResult>(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				} else {
					listener.onResponse(JsonResult.fail());
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}

			@Override
			protected Response<JsonResult> parseNetworkResponse(NetworkResponse response) {
				// The body is read as UTF-8 whatever the headers say. An unreadable body or bad
				// JSON becomes JsonResult.fail(), so the listener always gets a result.
				JsonResult result = null;
				try {
					result = JsonResult.fromString(new String(response.data, "UTF-8"));
				} catch (UnsupportedEncodingException | RuntimeException e) {
					result = null;
				}
				return Response.success(result == null ? JsonResult.fail() : result,
						HttpHeaderParser.parseCacheHeaders(response));
			}

			@Override
			protected void deliverResponse(JsonResult response) {
				// Volley delivers this on the main thread, so the listener may touch views.
				listener.onResponse(response);
			}
		};
		request.setShouldCache(false);
		// One try of up to 15 seconds with no retries, so the queue never resends a POST.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
		// The queue is made on first use.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		requestQueue.add(request);
	}
}
