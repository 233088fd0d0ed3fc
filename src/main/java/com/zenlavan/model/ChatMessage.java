package com.zenlavan.model;

/**
 * One chat line. The timestamp is in Unix seconds. The message is null for control messages,
 * which are not shown.
 */
public class ChatMessage {

	private String id;
	private String fromId;
	private String toId;
	private String message;
	private boolean system;
	private int timestamp;

	public ChatMessage() {
	}

	public ChatMessage(String message, int timestamp, String fromId, String toId) {
		this.message = message;
		this.timestamp = timestamp;
		this.fromId = fromId;
		this.toId = toId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

}
