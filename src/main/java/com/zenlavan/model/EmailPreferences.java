/*
 * Holds two email opt-in flags as ints, where 1 means on and any other value means off;
 * newsletters start off (0) and personal notifications start on (1).
 */
package com.zenlavan.model;

public class EmailPreferences {

	private int newsletters = 0;
	
	private int personalNotifications = 1;

	public boolean isNewsletters() {
		return newsletters == 1;
	}

	public void setNewsletters(int newsletters) {
		this.newsletters = newsletters;
	}

	public int getNewsletters() {
		return newsletters;
	}
	
	public boolean isPersonalNotifications() {
		return personalNotifications == 1;
	}

	public  int getPersonalNotifications() {
		return personalNotifications;
	}

	public void setPersonalNotifications(int pushPersonalLog) {
		this.personalNotifications = pushPersonalLog;
	} 
	
}
