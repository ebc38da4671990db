// Stand-in for the Baidu suggestion-search SDK: the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}

	List<SuggestionInfo> suggestions;

	/** The suggestions, or null when nothing matched (as the SDK answers "not found"). */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
