// Stand-in for the Baidu suggestion-search SDK: what to suggest for (city and typed keyword).
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
	String city;
	String keyword;

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
