/*
 * Holds one full testimonial: its id, stamp, author name and HTML content, copied in and out
 * unchanged. Showing html as plain text would display any tags it contains.
 */
package com.zenlavan.model;

/**
 * A full testimonial; html is its content.
 */
public class TestimonalDetails {

	private int id;
	private int stamp;
	private String name;
	private String html;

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

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

}
