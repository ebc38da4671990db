// Stand-in for the Baidu suggestion-search SDK: hears the suggestions of a request.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
