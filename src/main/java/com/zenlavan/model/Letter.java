/*
 * Serializable letter record holding sender id, name and photo, subject, body, stamp, read state
 * and attached files, all reached through plain accessors.
 */
package com.zenlavan.model;

import java.io.Serializable;
import java.util.List;

public class Letter implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String ladyId;
	/**
	 * Stored as a plain int; this class does no conversion on it.
	 */
	private int stamp;
	private String subject;
	private String message;
	private String ladyName;
	private String ladyPhoto;
	private boolean isRead;
	/**
	 * Unlike the list getters in LadyPhotos, getAttachment returns the stored reference as it is,
	 * so it is null until setAttachment is called.
	 */
	private List<BHFile> attachment;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<BHFile> getAttachment() {
		return attachment;
	}

	public void setAttachment(List<BHFile> attachment) {
		this.attachment = attachment;
	}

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

	public int getStamp() {
		return stamp;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	/**
	 * Because the accessors are named isRead and setRead, bean-style tools see a boolean property
	 * called read.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

}
