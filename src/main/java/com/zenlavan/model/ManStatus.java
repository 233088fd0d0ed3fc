/*
 * Serializable snapshot of account counters: credits, unread and total inbox letters, and the
 * number of active dialogs.
 */
package com.zenlavan.model;

import java.io.Serializable;

public class ManStatus implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String TYPE_FULL = "full";
	public static final String TYPE_CHAT = "chat";
	public static final String TYPE_MAIL = "mail";
	
	/**
	 * Each counter is an int that defaults to 0 until set; no setter rejects negative values or
	 * checks that unread does not exceed total.
	 */
	private int credits;

	private int inboxUnread;

	private int inboxTotal;

	private int activeDialogsCount;

	
	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getInboxUnread() {
		return inboxUnread;
	}

	public void setInboxUnread(int inboxUnread) {
		this.inboxUnread = inboxUnread;
	}

	public int getInboxTotal() {
		return inboxTotal;
	}

	public void setInboxTotal(int inboxTotal) {
		this.inboxTotal = inboxTotal;
	}

	public int getActiveDialogsCount() {
		return activeDialogsCount;
	}

	public void setActiveDialogsCount(int activeDialogsCount) {
		this.activeDialogsCount = activeDialogsCount;
	}
	
}
