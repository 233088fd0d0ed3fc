package com.zenlavan.model;

/**
 * Invitation to chat sent by a lady. The stamp is in Unix seconds.
 */
public class ChatInvitation {

	private String id;
	private Lady lady;
	private String message;
	private int stamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Lady getLady() {
		return lady;
	}

	public void setLady(Lady lady) {
		this.lady = lady;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStamp() {
		return stamp;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

}
