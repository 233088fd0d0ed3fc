/*
 * Holds one message of a support thread, the kind a SupportTicket lists: its sender, text, stamp
 * and attachments, copied in and out unchanged, with no logic.
 */
package com.zenlavan.model;

import java.util.List;

/**
 * One message of a support thread. The stamp is in Unix seconds.
 */
public class TicketMessage {

	private String id;
	private String threadId;
	private String userId;
	private String userName;
	private String text;
	private long stamp;
	private List<Attachment> attachments;

	public void setId(String id) {
		this.id = id;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getStamp() {
		return stamp;
	}

	public void setStamp(long stamp) {
		this.stamp = stamp;
	}

	/**
	 * Unlike SupportTicket.getTicketMessages, this returns the field as set, so it stays null
	 * until setAttachments is called; check for null before iterating.
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

}
