package com.zenlavan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A lady's video. A src of "null" means the video is not bought yet. Also filled by Gson from the
 * flat keys id, src, thumb_src, width, height and is_payment_needed.
 */
public class LadyVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	@SerializedName("is_payment_needed")
	private boolean paymentNeeded;
	private String src;
	@SerializedName("thumb_src")
	private String thumbSrc;
	private int width;
	private int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPaymentNeeded(boolean paymentNeeded) {
		this.paymentNeeded = paymentNeeded;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getThumbSrc() {
		return thumbSrc;
	}

	public void setThumbSrc(String thumbSrc) {
		this.thumbSrc = thumbSrc;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
