/*
 * Serializable set of criteria for listing mail: box, lady id, man id, deleted state and read
 * state.
 */
package com.zenlavan.model;

import java.io.Serializable;

public class MailFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values meant for box, though the field is a free String and accepts any text.
	 */
	public static final String BOX_ALL = "all";
	public static final String BOX_IN = "in";
	public static final String BOX_OUT = "out";
	
	public static final int READ = 1;
	public static final int UNREAD = 0;
	
	public static final int DELETE_YES = 1;
	public static final int DELETE_NO = 0;
	
	private String box;
	
	private String ladyId;
	
	private String manId;
	
	/**
	 * These are boxed Integers, so they start out null and can stay null; a plain int would
	 * default to 0, which equals both DELETE_NO and UNREAD.
	 */
	private Integer deleted;
	
	private Integer read;

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getLadyId() {
		return ladyId;
	}

	public void setLadyId(String ladyId) {
		this.ladyId = ladyId;
	}

	public String getManId() {
		return manId;
	}

	public void setManId(String manId) {
		this.manId = manId;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}
	
}
