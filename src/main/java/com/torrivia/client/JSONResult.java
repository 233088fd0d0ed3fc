package com.torrivia.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Top-level fields of a JSON object reply, each as a string (2 gives "2"). Null or invalid input
 * gives an empty result.
 */
public class JSONResult {
	private final Map<String, String> fileds = new HashMap<String, String>();

	public static JSONResult parseResult(String json) {
		JSONResult result = new JSONResult();
		if (json == null)
			return result;
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				result.fileds.put(key, object.isNull(key) ? null : object.get(key).toString());
			}
		} catch (JSONException e) {
			// not a JSON object: no fields
		}
		return result;
	}

	public Map<String, String> getFileds() {
		return fileds;
	}
}
