/*
 * Parses a push notification JSON string into title, body, id and icon, and offers a check that an
 * id is present.
 */
package com.zenlavan.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageModel {

	private String title;
	private String body;
	private String id;
	private String icon;

	public NotificationMessageModel(String title, String body, String id,
			String icon) {
		super();
		this.title = title;
		this.body = body;
		this.id = id;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Only id is checked, so title, body and icon may still be null in models built through the
	 * constructor.
	 */
	public boolean areNecessaryFieldsValid() {
		return (id != null);
	}

	/**
	 * Returns null rather than a partial model when the string is not valid JSON or any of the
	 * four keys is missing, because getString throws JSONException. Callers must therefore check
	 * for null before using the result.
	 */
	public static NotificationMessageModel parseModel(String jsonString) {

		NotificationMessageModel model = null;

		JSONObject obj;

		try {
			obj = new JSONObject(jsonString);

			String title = obj.getString("title");
			String body = obj.getString("body");
			// The id is the tag with every occurrence of chat_ removed; for example, tag chat_42
			// gives id 42.
			String id = obj.getString("tag").replace("chat_", "");
			String icon = obj.getString("icon");


			model = new NotificationMessageModel(title, body, id, icon);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;
	}

	@Override
	public String toString() {
		return "title " + title + "\n" + "body " + body + "\n" + "id " + id
				+ "\n" + "icon " + icon + "\n";
	}

}
