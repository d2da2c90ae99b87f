package com.base.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class JsonUtil {

	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	/** Fills the @Expose fields of a new T from the JSON; null when the text is not such JSON. */
	public static <T> T getObjectFromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			// Malformed or mistyped JSON gives null instead of an exception.
			return null;
		}
	}
}
