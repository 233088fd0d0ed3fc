/*
 * Serializable holder for one chat entry, with an id, the Lady it is with and a message, read and
 * written through plain accessors.
 */
package com.zenlavan.model;

import java.io.Serializable;

public class ActiveChat implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private Lady lady;
	private String message;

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

}
