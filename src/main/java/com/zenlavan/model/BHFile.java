package com.zenlavan.model;

import java.io.Serializable;

/**
 * A file by its address: a URL for server files, a local path for a file to upload. Also filled
 * by Gson, so the field names are the JSON keys "href" and "description".
 */
public class BHFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String href;
	private String description;

	public BHFile() {
	}

	public BHFile(String href) {
		this.href = href;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
