package com.zenlavan.model;

/**
 * Bytes of a photo to upload.
 */
public class FileUpload {

	private byte[] content;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

}
