/*
 * Represents one support thread, its header and its messages, filled in through setters. The only
 * logic is in getTicketMessages: when no list was set, it creates and stores an empty one. Callers
 * can therefore iterate or add without a null check, and later calls return that same list.
 */
package com.zenlavan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A support thread. ticketId is the number used to open it; the stamps are in Unix seconds.
 */
public class SupportTicket {

	/**
	 * The thread has two identifiers; ticketId is a long, so a number above 2147483647 still fits.
	 */
	private int id;
	private long ticketId;
	private String userId;
	private String userName;
	private boolean isRead;
	private String category;
	private String subject;
	private String text;
	/**
	 * Unix seconds as long; multiply by 1000 for milliseconds, e.g. 1700000000 becomes
	 * 1700000000000.
	 */
	private long stamp;
	private long stampLastMessage;
	private int priority;
	private List<TicketMessage> ticketMessages;

	public void setId(int id) {
		this.id = id;
	}

	public long getTicketId() {
		return ticketId;
	}

	public void setTicketId(long ticketId) {
		this.ticketId = ticketId;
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

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public long getStampLastMessage() {
		return stampLastMessage;
	}

	public void setStampLastMessage(long stampLastMessage) {
		this.stampLastMessage = stampLastMessage;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * This never returns null: without a message list the ticket has an empty one.
	 */
	public List<TicketMessage> getTicketMessages() {
		if(ticketMessages == null) {
			ticketMessages = new ArrayList<TicketMessage>();
		}
		return ticketMessages;
	}

	/**
	 * Stores the given list itself, not a copy; passing null makes the next getTicketMessages call
	 * replace it with a new empty list.
	 */
	public void setTicketMessages(List<TicketMessage> ticketMessages) {
		this.ticketMessages = ticketMessages;
	}

}
