/*
 * Holds one account's profile as public, mostly String fields, each with a getter and a setter.
 * The fields run from login data such as email and token, through artist details, billing and
 * policy text, to lists of media, experiences and comments. Every getter and setter reads or
 * writes the public field directly, so both paths see the same value. No value is checked, parsed
 * or converted here; numbers, coordinates, dates and flags stay as text for callers to interpret.
 */
package es.tormevik.app.model;

import java.util.ArrayList;

public class User {


    /**
     * Ids are kept as Strings, role_id included, so comparisons against them are done as text.
     */
    public String id;
    public String email;
    public String role_id;
    /**
     * token is stored as given and read back by getToken; nothing in this class clears or
     * refreshes it.
     */
    public String token;
    public String name;
    public String surname;
    public String image;
    public String nif;
    public String phone;
    /**
     * birthday stays as the raw text it was set to, with no date format enforced here.
     */
    public String birthday;
    public String address;
    public String province;
    public String provinceId;
    public String professional;
    /**
     * lat and lon are text, so a caller must parse them before using them as coordinates, and an
     * unset one is null.
     */
    public String lat;
    public String lon;
    /**
     * average is also text rather than a number; parse it before comparing or averaging.
     */
    public String average;

    /**
     * The fields from here to technical_conditions are further profile details; each stays null
     * until set.
     */
    public String artist_name;
    public String artist_email;
    public String profession;
    public String superfamous;
    /**
     * show_prices is a String, not a boolean, so checks on it compare text.
     */
    public String show_prices;
    public String modalities;
    public String civil_status;
    public String education;
    public String description;
    public String availability;
    public String conditions;
    public String social_denomination;
    public String bank_account;
    public String bank_owner;
    /**
     * questions_mandatory is a single String, not a list of Question objects.
     */
    public String questions_mandatory;
    public String cancel_policy;
    public String rules;
    public String technical_conditions;

    /**
     * The three lists start null, not empty, so callers must check for null before iterating.
     */
    public ArrayList<Media> media;
    public ArrayList<Experience> mListExperiences;
    public ArrayList<Comment> comments;

    public String getAddress() {
        return address;
    }

    public String getArtist_email() {
        return artist_email;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAvailability() {
        return availability;
    }

    public String getAverage() {
        return average;
    }

    public String getBank_account() {
        return bank_account;
    }

    public String getBank_owner() {
        return bank_owner;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCancel_policy() {
        return cancel_policy;
    }

    public String getCivil_status() {
        return civil_status;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this user's
     * comments.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public String getConditions() {
        return conditions;
    }

    public String getDescription() {
        return description;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * As with getComments, the caller gets the live media list.
     */
    public ArrayList<Media> getMedia() {
        return media;
    }

    public String getModalities() {
        return modalities;
    }

    public String getName() {
        return name;
    }

    public String getNif() {
        return nif;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessional() {
        return professional;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getQuestions_mandatory() {
        return questions_mandatory;
    }

    /**
     * Returns role_id as text; no mapping to a role type is done here.
     */
    public String getRole_id() {
        return role_id;
    }

    public String getRules() {
        return rules;
    }

    public String getShow_prices() {
        return show_prices;
    }

    public String getSocial_denomination() {
        return social_denomination;
    }

    public String getSuperfamous() {
        return superfamous;
    }

    public String getSurname() {
        return surname;
    }

    public String getTechnical_conditions() {
        return technical_conditions;
    }

    public String getToken() {
        return token;
    }

    /**
     * Getter for mListExperiences, named with the field's m prefix as is; Teacher has a getter and
     * setter of the same names.
     */
    public ArrayList<Experience> getmListExperiences() {
        return mListExperiences;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArtist_email(String artist_email) {
        this.artist_email = artist_email;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public void setBank_owner(String bank_owner) {
        this.bank_owner = bank_owner;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCancel_policy(String cancel_policy) {
        this.cancel_policy = cancel_policy;
    }

    public void setCivil_status(String civil_status) {
        this.civil_status = civil_status;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Stores the reference as given; passing null clears the media list.
     */
    public void setMedia(ArrayList<Media> media) {
        this.media = media;
    }

    public void setModalities(String modalities) {
        this.modalities = modalities;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setQuestions_mandatory(String questions_mandatory) {
        this.questions_mandatory = questions_mandatory;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setShow_prices(String show_prices) {
        this.show_prices = show_prices;
    }

    public void setSocial_denomination(String social_denomination) {
        this.social_denomination = social_denomination;
    }

    public void setSuperfamous(String superfamous) {
        this.superfamous = superfamous;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTechnical_conditions(String technical_conditions) {
        this.technical_conditions = technical_conditions;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Replaces the experience list with the given reference, null included.
     */
    public void setmListExperiences(ArrayList<Experience> mListExperiences) {
        this.mListExperiences = mListExperiences;
    }
}
