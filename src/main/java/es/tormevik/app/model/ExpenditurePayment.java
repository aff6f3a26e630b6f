/*
 * Pairs an id with an accepted value, both kept as strings. accepted is text rather than a
 * boolean, so callers compare its content.
 */
package es.tormevik.app.model;

public class ExpenditurePayment {

    public String id;
    public String accepted;

    /**
     * Leaves both fields null.
     */
    public ExpenditurePayment() {
    }

    public ExpenditurePayment(String id, String accepted) {
        this.id = id;
        this.accepted = accepted;
    }

    public String getAccepted() {
        return accepted;
    }

    public String getId() {
        return id;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For example, id "3" and accepted "1" print as {id='3', accepted='1'}.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", accepted='" + accepted + '\'' +
                '}';
    }
}
