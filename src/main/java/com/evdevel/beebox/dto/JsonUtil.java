package com.evdevel.beebox.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * JSON text to objects and back, through Gson.
 */
public class JsonUtil {

	/**
	 * One Gson instance is shared; Gson instances are thread-safe.
	 */
	private static final Gson gson = new Gson();

	/** The object read from the JSON text; null for null or empty text. */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * A TypeToken keeps generic types such as List<CouponDto>, which a Class cannot express.
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		return gson.fromJson(json, token.getType());
	}

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/** Converts an already parsed object, such as a map, to the given class. */
	public static <T> T fromObject(Object object, Class<T> classOfT) {
		// Round-trips through a JSON tree, for example turning a parsed map into a DTO whose field
		// names match its keys.
		return gson.fromJson(gson.toJsonTree(object), classOfT);
	}

	public static <T> T fromObject(Object object, TypeToken<T> token) {
		return gson.fromJson(gson.toJsonTree(object), token.getType());
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
