package com.zenlavan.model;

import com.zenlavan.activities.HostActivity;

/**
 * A row of the letters list. A row with a null id is the "loading" row. The stamp is in Unix
 * seconds; type is "in" for a letter from the lady and "out" for one to her.
 */
public class LetterShortInfo {

	private String id;
	private String ladyId;
	private String to;
	private String ladyName;
	private String ladyPhoto;
	private String subject;
	private int stamp;
	private boolean isRead;
	private String text;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLadyId() {
		return ladyId;
	}

	public void setLadyId(String ladyId) {
		this.ladyId = ladyId;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getLadyName() {
		return ladyName;
	}

	public void setLadyName(String ladyName) {
		this.ladyName = ladyName;
	}

	public String getLadyPhoto() {
		return ladyPhoto;
	}

	public void setLadyPhoto(String ladyPhoto) {
		this.ladyPhoto = ladyPhoto;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getStamp() {
		return stamp;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * True for a letter the lady sent to the man, as the letter's type says.
	 */
	public boolean isIncoming(HostActivity hostActivity) {
		return "in".equals(type);
	}

}
