package es.tormevik.app.model;

/**
 * A stored card as the booking screens show it: the number comes masked from the server and
 * date_end is its expiry text.
 */
public class CreditCard {

    public String id;
    public String number;
    public String type;
    public String date_end;

    public String getDate_end() {
        return date_end;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }
}
