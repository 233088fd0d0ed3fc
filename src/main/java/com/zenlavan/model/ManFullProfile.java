/*
 * Holds the man's own profile as a mutable bean of String fields with no logic. Values are copied
 * in and out unchanged, including numbers such as height and weight. Every field starts null and
 * nothing here fills in a default, so a field the caller never sets stays out of an update.
 */
package com.zenlavan.model;

/**
 * The man's own profile. Every value is text; null means "not set" and is not sent on update.
 */
public class ManFullProfile {

	private String firstName;
	private String lastName;
	/**
	 * Plain text; nothing here checks its format.
	 */
	private String emailAddress;
	/**
	 * The region fields are independent: nothing ties usState or province to the chosen country,
	 * so the caller decides which one applies and leaves the other null.
	 */
	private String country;
	private String usState;
	private String province;
	private String address;
	private String city;
	/**
	 * Text, so codes with leading zeros keep their form: "02134" stays "02134", whereas as an int
	 * it would become 2134.
	 */
	private String zip;
	private String cityCode;
	/**
	 * The phone number comes as two separate texts, a country code and a number; nothing here
	 * joins or validates them.
	 */
	private String phoneNumberCountryCode;
	private String phoneNumberNumber;
	/**
	 * Text in whatever format the caller gives; no parsing or age check happens here.
	 */
	private String birthday;
	/**
	 * Numbers kept as text in the units the names give, centimetres and kilograms, such as "180"
	 * and "80"; parsing is left to the reader.
	 */
	private String heightCm;
	private String weightKg;
	/**
	 * Attribute values are text as received; nothing here limits them to a fixed set of choices.
	 */
	private String hairColor;
	private String eyeColor;
	private String maritalStatus;
	private String religion;
	private String drinking;
	private String smoking;
	private String education;
	private String languageRating2;
	private String languageRating3;
	private String profession;
	private String interests;
	private String kharacter;
	/**
	 * The wanted age range is two texts, a start and an end, with no check that start <= end, so
	 * "45" to "30" is stored as is; compared as strings, "9" sorts after "30".
	 */
	private String lookingForAgeStarting;
	private String lookingForAgeEnding;
	private String lookingForType;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getUsState() {
		return usState;
	}

	public void setUsState(String usState) {
		this.usState = usState;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getPhoneNumberCountryCode() {
		return phoneNumberCountryCode;
	}

	public void setPhoneNumberCountryCode(String phoneNumberCountryCode) {
		this.phoneNumberCountryCode = phoneNumberCountryCode;
	}

	public String getPhoneNumberNumber() {
		return phoneNumberNumber;
	}

	public void setPhoneNumberNumber(String phoneNumberNumber) {
		this.phoneNumberNumber = phoneNumberNumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeightCm() {
		return heightCm;
	}

	public void setHeightCm(String heightCm) {
		this.heightCm = heightCm;
	}

	public String getWeightKg() {
		return weightKg;
	}

	public void setWeightKg(String weightKg) {
		this.weightKg = weightKg;
	}

	public String getHairColor() {
		return hairColor;
	}

	public void setHairColor(String hairColor) {
		this.hairColor = hairColor;
	}

	public String getEyeColor() {
		return eyeColor;
	}

	public void setEyeColor(String eyeColor) {
		this.eyeColor = eyeColor;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getReligion() {
		return religion;
	}

	public void setReligion(String religion) {
		this.religion = religion;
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

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setLanguageRating2(String languageRating2) {
		this.languageRating2 = languageRating2;
	}

	public void setLanguageRating3(String languageRating3) {
		this.languageRating3 = languageRating3;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getKharacter() {
		return kharacter;
	}

	public void setKharacter(String kharacter) {
		this.kharacter = kharacter;
	}

	public void setLookingForAgeStarting(String lookingForAgeStarting) {
		this.lookingForAgeStarting = lookingForAgeStarting;
	}

	public void setLookingForAgeEnding(String lookingForAgeEnding) {
		this.lookingForAgeEnding = lookingForAgeEnding;
	}

	public void setLookingForType(String lookingForType) {
		this.lookingForType = lookingForType;
	}

}
