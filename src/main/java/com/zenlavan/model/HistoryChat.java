/*
 * Holds the record of one past chat session as a plain bean with no logic. Values go in through
 * setters and come out unchanged, with nothing checked or converted, so the time fields stay as
 * the text received.
 */
package com.zenlavan.model;

/**
 * One past chat session. The times are numeric texts, stampInv is in Unix seconds and lastMess is
 * the id of the session's last message.
 */
public class HistoryChat {

	private String dvcTime;
	/**
	 * gid is the only int among the names and ids, so it reads 0 when never set, not null.
	 */
	private int gid;
	private String gname;
	private String lastMess;
	/**
	 * Kept in seconds, so a java.util.Date needs stampInv * 1000L: 1600000000 becomes
	 * 1600000000000 ms.
	 */
	private long stampInv;
	private String totalTime;
	private String uid;
	private String uname;
	private String videoTime;

	public String getDvcTime() {
		return dvcTime;
	}

	public void setDvcTime(String dvcTime) {
		this.dvcTime = dvcTime;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getLastMess() {
		return lastMess;
	}

	public void setLastMess(String lastMess) {
		this.lastMess = lastMess;
	}

	public long getStampInv() {
		return stampInv;
	}

	public void setStampInv(long stampInv) {
		this.stampInv = stampInv;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

}
