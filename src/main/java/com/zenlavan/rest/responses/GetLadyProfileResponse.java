/*
 * Holds the profile endpoint body for one lady as immutable public fields, each tied to its JSON
 * key by SerializedName. Most values use wrapper types or String, so a key absent from the JSON
 * stays null rather than taking a default. The class does no parsing of its own; birthday and the
 * other text fields are kept exactly as the server sends them.
 */
package com.zenlavan.rest.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLadyProfileResponse {

    public final
    @SerializedName("status_string")
    String statusString;
    /**
     * Boolean flags here have three states: true, false, or null when the key is missing, so
     * callers must null-check before unboxing.
     */
    public final
    @SerializedName("has_webcam")
    Boolean hasWebcam;
    /**
     * Null when the key is absent, so check before using it as an int.
     */
    public final
    @SerializedName("videos_count")
    Integer videosCount;
    public final
    @SerializedName("has_interview")
    Boolean hasInterview;
    public final
    @SerializedName("marital_status")
    String maritalStatus;
    public final
    @SerializedName("is_online")
    Boolean isOnline;
    public final
    @SerializedName("interests")
    String interests;
    public final
    @SerializedName("age")
    Integer age;
    public final
    @SerializedName("eyes_color")
    String eyesColor;
    public final
    @SerializedName("id")
    String id;
    public final
    @SerializedName("favorite")
    Boolean favorite;
    public final
    @SerializedName("birthday")
    String birthday;
    public final
    @SerializedName("firstname")
    String firstname;
    public final
    @SerializedName("weight")
    Integer weight;
    public final
    @SerializedName("occupation")
    String occupation;
    public final
    @SerializedName("education")
    String education;
    /**
     * Declared as Object, so Gson fills it with its generic types, such as maps for JSON objects
     * and lists for arrays, and callers must cast.
     */
    public final
    @SerializedName("navigation")
    Object navigation;
    /**
     * Elements are likewise generic Gson values rather than a typed model.
     */
    public final
    @SerializedName("children")
    List<Object> children;
    public final
    @SerializedName("smoking")
    String smoking;
    public final
    @SerializedName("english")
    String english;
    public final
    @SerializedName("height")
    Integer height;
    public final
    @SerializedName("plans_children")
    String plansChildren;
    public final
    @SerializedName("residence")
    String residence;
    public final
    @SerializedName("hair_color")
    String hairColor;
    public final
    @SerializedName("drinking")
    String drinking;
    public final
    @SerializedName("self_description")
    String selfDescription;
    public final
    @SerializedName("zodiac")
    String zodiac;
    public final
    @SerializedName("religion")
    String religion;
    public final
    @SerializedName("searching_for")
    String searchingFor;
    /**
     * Primitive, unlike the other flags: a missing or null key leaves it false, so absence cannot
     * be told apart from false.
     */
    public final
    @SerializedName("verified")
    boolean verified;

    /**
     * Parameters follow an order unrelated to the field list, so positional calls must match this
     * signature; verified arrives boxed but is stored as a primitive, so passing null throws
     * NullPointerException on assignment.
     */
    public GetLadyProfileResponse(String birthday, String firstname, String occupation, String education, String statusString, String plansChildren, Object navigation, List<Object> children, String smoking, String english, Boolean hasInterview, Integer videosCount, String id, Boolean isOnline, String residence, String eyesColor, Integer height, String drinking, String zodiac, Integer weight, Boolean hasWebcam, String hairColor, String religion, String maritalStatus, String selfDescription, String interests, Boolean favorite, Integer age, String searchingFor, Boolean verified) {
        this.birthday = birthday;
        this.firstname = firstname;
        this.occupation = occupation;
        this.education = education;
        this.statusString = statusString;
        this.plansChildren = plansChildren;
        this.navigation = navigation;
        this.children = children;
        this.smoking = smoking;
        this.english = english;
        this.hasInterview = hasInterview;
        this.videosCount = videosCount;
        this.id = id;
        this.isOnline = isOnline;
        this.residence = residence;
        this.eyesColor = eyesColor;
        this.height = height;
        this.drinking = drinking;
        this.zodiac = zodiac;
        this.weight = weight;
        this.hasWebcam = hasWebcam;
        this.hairColor = hairColor;
        this.religion = religion;
        this.maritalStatus = maritalStatus;
        this.selfDescription = selfDescription;
        this.interests = interests;
        this.favorite = favorite;
        this.age = age;
        this.searchingFor = searchingFor;
        this.verified = verified;
    }
}
