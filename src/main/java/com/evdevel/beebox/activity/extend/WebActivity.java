/*
 * Shows a titled page in a WebView, built either from the content extra or from HTML fetched by
 * number. When from is 0, content is loaded as HTML if fromServer is set and as a URL otherwise.
 * When from is 1, getHtml fetches HTML for "num". Both the error listener and getHtml's non-OK
 * branch load content as a URL, so content is both the displayed page and the fallback.
 */
package com.evdevel.beebox.activity.extend;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.index.IndexHtmlDto;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BasicActivity{

	@ViewInject(id = R.id.web_content)
	private WebView webview;
	
	private String title = "";
	private String content = "";
	private int from = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_layout);
		// On a network error the content given is loaded as a URL as a fallback.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				webview.loadUrl(content);
			}
		};
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			title = bundle.getString("title");
			content = bundle.getString("content");
			initTitleBar(title, false);
			initActivity();
			// A missing "from" extra reads as 0, so the content extra is then loaded directly.
			from = bundle.getInt("from");
			if(from == 0){
				//直接是内容
				boolean fromServer = bundle.getBoolean("fromServer", false);
				if(fromServer)
					webview.loadData(content, "text/html;charset=UTF-8", null);
				else
					webview.loadUrl(content);
			}else if(from == 1){
				//找服务器找
				String num = bundle.getString("num");
				// A null or empty num sends no request, and the page stays blank.
				if(num!=null && !CheckUtil.isNull(num)){
					getHtml(num);
				}
			}
		}
	}
	
	private void initActivity(){
		WebSettings settings = webview.getSettings();
		// JavaScript stays off, so pages render as static HTML.
		settings.setJavaScriptEnabled(false);
		settings.setDefaultTextEncodingName("utf-8");
		// SINGLE_COLUMN fits the page content into the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
	
	private void getHtml(String num){
		loading.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", num);
		addSecRequest(params, "https://api.service.example/html/get", new Response.Listener<JsonResult>() {
			@Override
			public void onResponse(JsonResult response) {
				loading.dismiss();
				if(response.checkStatusOk()){
					IndexHtmlDto dto = response.get(IndexHtmlDto.class);
					// Keeps the fetched HTML in content, so later fallbacks use it rather than the
					// content given.
					content = dto.content;
					webview.loadData(content, "text/html;charset=UTF-8", null);
				}else{
					// A non-OK status falls back to loading the content given as a URL.
					webview.loadUrl(content);
				}
			}
		});
	}
}
