/*
 * Plain data holder with no logic: each of its seven public String fields has a plain getter and
 * setter, and each is null until set.
 */
package es.tormevik.app.model;

/**
 * An account linked to the user. accepted is "0" while the link is pending; token opens a
 * session as that account.
 */
public class LinkedAccount {

    public String id;
    public String name;
    public String image;
    public String modalities;
    public String role;
    public String token;
    /**
     * Stored as text rather than a boolean, so any value other than "0" passes through untouched.
     */
    public String accepted;

    public String getAccepted() {
        return accepted;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getModalities() {
        return modalities;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    /**
     * Hands back the token exactly as stored, with no check; null before setToken runs.
     */
    public String getToken() {
        return token;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModalities(String modalities) {
        this.modalities = modalities;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
