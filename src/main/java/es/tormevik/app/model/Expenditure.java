package es.tormevik.app.model;

/**
 * An additional expense of a booking. price is a decimal text; accepted is "1", "0" or empty
 * while undecided; mode is "default", "other" or null.
 */
public class Expenditure {

    public String id;
    public String title;
    public String desc;
    public String price;
    public String mode;
    public String accepted;

    public String getAccepted() {
        return accepted;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
