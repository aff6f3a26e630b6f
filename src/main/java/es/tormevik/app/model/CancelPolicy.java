package es.tormevik.app.model;

/**
 * A cancellation policy the provider can choose: a title and its full text.
 */
public class CancelPolicy {

    public String id;
    public String title;
    public String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
