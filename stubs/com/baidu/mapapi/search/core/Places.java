// Stand-in for the Baidu search SDK's place data (an online service): the places it knows, from places.json beside it.
package com.baidu.mapapi.search.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {

	public static class Place {
		public String name, address, city, district, uid;
	}

	private static List<Place> places;

	/** The places in the city (every city when null or empty) whose name, or address when asked, holds the keyword. */
	public static synchronized List<Place> find(String city, String keyword, boolean inAddress) {
		if (places == null) {
			try (InputStream in = Places.class.getResourceAsStream("places.json")) {
				places = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
						new TypeToken<List<Place>>() {
						}.getType());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		List<Place> out = new ArrayList<Place>();
		for (Place p : places) {
			boolean inCity = city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city);
			if (inCity && keyword != null && !keyword.isEmpty()
					&& (p.name.contains(keyword) || inAddress && p.address.contains(keyword))) {
				out.add(p);
			}
		}
		return out;
	}
}
