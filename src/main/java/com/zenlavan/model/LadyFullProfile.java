/*
 * Holds one lady's full profile as display-ready values with no logic. Each measurement, attribute
 * and free-text section is a String copied in and out unchanged, so a height such as "170" and a
 * coded answer are both shown exactly as received. Four primitive booleans record online status,
 * webcam, verification and favourite state. The class is Serializable, so a whole profile can be
 * passed as one object.
 */
package com.zenlavan.model;

import java.io.Serializable;

/**
 * A lady's full profile. Every value is kept as the text to show.
 */
public class LadyFullProfile implements Serializable {

	/**
	 * Fixed at 1L, so a serialized profile reads back after compatible field changes; every field
	 * is a String or a boolean, and both serialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, like Lady's id, so two ids must be compared with equals rather than ==.
	 */
	private String id;
	private String firstName;
	private String residence;
	/**
	 * Age and birthday are stored separately as given; nothing derives one from the other, so they
	 * can disagree if the source does.
	 */
	private String age;
	private String birthday;
	/**
	 * Plain text, not numbers, with no unit attached. Parsing is left to the reader, and
	 * Integer.parseInt throws NumberFormatException on an empty or null value.
	 */
	private String height;
	private String weight;
	private String hairColor;
	private String eyesColor;
	private String drinking;
	private String smoking;
	private String occupation;
	private String education;
	private String maritalStatus;
	private String english;
	private String religion;
	private String plansChildren;
	private String zodiac;
	private String children;
	/**
	 * Free-text sections, possibly long; null and "" are not told apart here.
	 */
	private String interests;
	private String selfDescription;
	private String searchingFor;
	/**
	 * The underscore names carry into the accessor names setIs_online and isHas_webcam; as
	 * primitives these flags read false when never set, i.e. offline and no webcam.
	 */
	private boolean is_online;
	private boolean has_webcam;
	/**
	 * Primitive, so there is no unset state: false covers both "not verified" and "never
	 * reported".
	 */
	private boolean verified;
	private boolean favorite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getResidence() {
		return residence;
	}

	public void setResidence(String residence) {
		this.residence = residence;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHairColor() {
		return hairColor;
	}

	public void setHairColor(String hairColor) {
		this.hairColor = hairColor;
	}

	public String getEyesColor() {
		return eyesColor;
	}

	public void setEyesColor(String eyesColor) {
		this.eyesColor = eyesColor;
	}

	public String getDrinking() {
		return drinking;
	}

	public void setDrinking(String drinking) {
		this.drinking = drinking;
	}

	public String getSmoking() {
		return smoking;
	}

	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
	}

	public String getPlansChildren() {
		return plansChildren;
	}

	public void setPlansChildren(String plansChildren) {
		this.plansChildren = plansChildren;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getSelfDescription() {
		return selfDescription;
	}

	public void setSelfDescription(String selfDescription) {
		this.selfDescription = selfDescription;
	}

	public String getSearchingFor() {
		return searchingFor;
	}

	public void setSearchingFor(String searchingFor) {
		this.searchingFor = searchingFor;
	}

	public void setIs_online(boolean is_online) {
		this.is_online = is_online;
	}

	public boolean isHas_webcam() {
		return has_webcam;
	}

	public void setHas_webcam(boolean has_webcam) {
		this.has_webcam = has_webcam;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
