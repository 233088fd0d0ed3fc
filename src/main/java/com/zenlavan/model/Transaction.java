package com.zenlavan.model;

/**
 * One credit history entry, filled by Gson from {"description":..., "credits":..., "stamp":...}.
 * Credits are negative for spending; the stamp is in Unix seconds.
 */
public class Transaction {

	private String description = "";
	private Integer credits;
	private Long stamp;

	public String getDescription() {
		return description;
	}

	public Number getCredits() {
		return credits;
	}

	public Number getStamp() {
		return stamp;
	}

}
