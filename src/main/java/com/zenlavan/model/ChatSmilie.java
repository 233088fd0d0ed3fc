package com.zenlavan.model;

import java.io.Serializable;

/**
 * A smiley: the code typed in a message and the URL of its image.
 */
public class ChatSmilie implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String href;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

}
