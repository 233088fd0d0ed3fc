// Stand-in for the media-server SDK's WSMessage: one JSON frame, {"action": ..., "payload": {...}}.
package com.norvanix.fpwcsapi.ws;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class WSMessage {
	private final String action;
	private final JsonElement payload;

	public WSMessage(String action, Object payload) {
		this.action = action;
		this.payload = new Gson().toJsonTree(payload);
	}

	public String getAction() {
		return action;
	}

	public JsonElement getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return action + " " + payload;
	}
}
