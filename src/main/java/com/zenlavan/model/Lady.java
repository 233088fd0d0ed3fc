package com.zenlavan.model;

import java.io.Serializable;

/**
 * A lady as shown in lists, invitations and active chats.
 */
public class Lady implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String age;
	private String residence;
	private boolean online;
	private boolean webcam;
	private String photo;
	private boolean favorite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isWebcam() {
		return webcam;
	}

	public void setWebcam(boolean webcam) {
		this.webcam = webcam;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * The chat history screen shows this as the lady's label and reads the id back from the text
	 * after " ID ", so nothing may follow the id.
	 */
	@Override
	public String toString() {
		return name + " ID " + id;
	}

}
