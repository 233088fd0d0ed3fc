/*
 * Carries the search criteria for the ladies list as a serializable bean with no logic. Each
 * criterion is a boxed field whose accessors only copy values in and out, so a caller can tell an
 * unset criterion (null) from a set one such as false or 0. Range criteria come as from/to pairs
 * and coded attributes as Integer numbers; nothing here checks or converts them.
 */
package com.zenlavan.model;

import java.io.Serializable;

/**
 * Search filter for the ladies list. Every field is boxed, and null means "not set".
 */
public class LadiesFilter implements Serializable {

	/**
	 * Fixed at 1L, so a filter serialized earlier still deserializes after compatible changes;
	 * every field is a Boolean, String or Integer, and each of these is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Three-state flags: null leaves the criterion out, while Boolean.FALSE is a set value;
	 * auto-unboxing a null one into boolean throws NullPointerException.
	 */
	private Boolean favorite;
	private Boolean online;
	private Boolean asian;
	private Boolean slavic;
	private Boolean latin;
	private String country;
	private String residence;
	private String name;
	private String id;
	/**
	 * Each bound of a range is independent: either may be null on its own, and nothing requires
	 * ageFrom <= ageTo, so a filter from 40 to 30 is stored as is.
	 */
	private Integer ageFrom;
	private Integer ageTo;
	private Integer heightFrom;
	private Integer heightTo;
	private Integer weightFrom;
	private Integer weightTo;
	/**
	 * Coded choices held as Integer numbers whose meaning is fixed elsewhere; null, not 0, marks
	 * the criterion as unset, since 0 may itself be a code.
	 */
	private Integer hairColor;
	private Integer eyesColor;
	private Integer smoking;
	private Integer drinking;
	private Integer education;
	private Integer maritalStatus;
	private Integer english;
	private Integer children;
	private Integer plansChildren;
	private Integer religion;
	private Integer zodiac;

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public Boolean getAsian() {
		return asian;
	}

	public Boolean getSlavic() {
		return slavic;
	}

	public Boolean getLatin() {
		return latin;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns null when no lower age is set; assigning that to an int throws NullPointerException,
	 * so check for null before unboxing.
	 */
	public Integer getAgeFrom() {
		return ageFrom;
	}

	public void setAgeFrom(Integer ageFrom) {
		this.ageFrom = ageFrom;
	}

	public Integer getAgeTo() {
		return ageTo;
	}

	public void setAgeTo(Integer ageTo) {
		this.ageTo = ageTo;
	}

	public Integer getHeightFrom() {
		return heightFrom;
	}

	public void setHeightFrom(Integer heightFrom) {
		this.heightFrom = heightFrom;
	}

	public Integer getHeightTo() {
		return heightTo;
	}

	public void setHeightTo(Integer heightTo) {
		this.heightTo = heightTo;
	}

	public Integer getWeightFrom() {
		return weightFrom;
	}

	public void setWeightFrom(Integer weightFrom) {
		this.weightFrom = weightFrom;
	}

	public Integer getWeightTo() {
		return weightTo;
	}

	public void setWeightTo(Integer weightTo) {
		this.weightTo = weightTo;
	}

	public Integer getHairColor() {
		return hairColor;
	}

	public void setHairColor(Integer hairColor) {
		this.hairColor = hairColor;
	}

	public Integer getEyesColor() {
		return eyesColor;
	}

	public void setEyesColor(Integer eyesColor) {
		this.eyesColor = eyesColor;
	}

	public Integer getSmoking() {
		return smoking;
	}

	public void setSmoking(Integer smoking) {
		this.smoking = smoking;
	}

	public Integer getDrinking() {
		return drinking;
	}

	public void setDrinking(Integer drinking) {
		this.drinking = drinking;
	}

	public Integer getEducation() {
		return education;
	}

	public void setEducation(Integer education) {
		this.education = education;
	}

	public Integer getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(Integer maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public Integer getEnglish() {
		return english;
	}

	public void setEnglish(Integer english) {
		this.english = english;
	}

	public Integer getChildren() {
		return children;
	}

	public void setChildren(Integer children) {
		this.children = children;
	}

	public Integer getPlansChildren() {
		return plansChildren;
	}

	public void setPlansChildren(Integer plansChildren) {
		this.plansChildren = plansChildren;
	}

	public Integer getReligion() {
		return religion;
	}

	public void setReligion(Integer religion) {
		this.religion = religion;
	}

	public Integer getZodiac() {
		return zodiac;
	}

	public void setZodiac(Integer zodiac) {
		this.zodiac = zodiac;
	}

}
