/*
 * Plain holder for one user's rate settings: quantities, prices and billing kept as text, and
 * hours, days, minutes and performances kept as whole numbers, each reachable through its public
 * field or a matching getter and setter. Nothing here checks or converts values, so parsing and
 * checks fall to callers.
 */
package es.tormevik.app.model;

public class Rates {

    /**
     * Quantity and price values are Strings, so callers parse them before any arithmetic, and an
     * unset one is null.
     */
    public String quantity;
    public String quantity_type;
    public String price_max;
    public String price_deal;
    public String billing;
    public String billing_type;
    /**
     * These int fields default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    public int hours;
    public int days;
    public int minutes;
    public int performances;
    public String tickets;

    /**
     * Kept as a String; nothing here links it to a User object.
     */
    public String id_user;

    public String getBilling() {
        return billing;
    }

    public String getBilling_type() {
        return billing_type;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public String getId_user() {
        return id_user;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getPerformances() {
        return performances;
    }

    public String getPrice_deal() {
        return price_deal;
    }

    public String getPrice_max() {
        return price_max;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getQuantity_type() {
        return quantity_type;
    }

    public String getTickets() {
        return tickets;
    }

    public void setBilling(String billing) {
        this.billing = billing;
    }

    public void setBilling_type(String billing_type) {
        this.billing_type = billing_type;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setPerformances(int performances) {
        this.performances = performances;
    }

    public void setPrice_deal(String price_deal) {
        this.price_deal = price_deal;
    }

    public void setPrice_max(String price_max) {
        this.price_max = price_max;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setQuantity_type(String quantity_type) {
        this.quantity_type = quantity_type;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }
}
