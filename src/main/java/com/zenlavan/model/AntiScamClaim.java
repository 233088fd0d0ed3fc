package com.zenlavan.model;

import java.io.File;
import java.util.List;

/**
 * Anti-scam claim filled in by the form and sent as one request. The date is the text shown in
 * the form, in the device's date format.
 */
public class AntiScamClaim {

	private String email;
	private String phoneNumber;
	private String date;
	private String message;
	private List<File> attachments;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<File> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<File> attachments) {
		this.attachments = attachments;
	}

}
