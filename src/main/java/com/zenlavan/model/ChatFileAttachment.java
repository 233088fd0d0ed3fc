package com.zenlavan.model;

/**
 * A file uploaded into a chat. The path is relative to the chat uploads folder.
 */
public class ChatFileAttachment {

	private String type;
	private int id;
	private String path;
	private int width;
	private int height;

	public void setType(String type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
