/*
 * Holds one testimonial as shown in a list: an id, a stamp, a name, an image reference and an
 * excerpt, plus the more flag. The accessors copy values unchanged.
 */
package com.zenlavan.model;

/**
 * A testimonial as listed: an excerpt, with more set when the full text is longer.
 */
public class Testimonal {

	private int id;
	private int stamp;
	private String name;
	private boolean more;
	private String excerpt;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only a flag: the full text itself is not held in this object.
	 */
	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
