package es.tormevik.app.model;

/**
 * A rating with its text, as the profile and experience screens list it. Every field is a String,
 * the score too; an empty score means no rating was given.
 */
public class Comment {

    public String id;
    public String message;
    public String score;
    public String sent_at;
    public String user_id;
    public String user_image;
    public String user_name;

    public String getMessage() {
        return message;
    }

    public String getScore() {
        return score;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
