package com.zenlavan.model;

/**
 * File attached to a support ticket message: its URL and description.
 */
public class Attachment {

	private String path;
	private String description;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
