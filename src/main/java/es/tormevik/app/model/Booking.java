/*
 * Holds one booking record. Public string fields cover ids, dates, amounts, status, and the names
 * and images of the user, artist and experience, and a ScoreBooking sits in mScore. Every accessor
 * reads or writes its field directly, with no parsing, validation or default, so any field never
 * set stays null. Amounts and counts such as total, price, quantity and tickets are strings too,
 * so arithmetic needs parsing by the caller.
 */
package es.tormevik.app.model;

public class Booking {

    /**
     * id and the other id fields here are strings, so compare them with equals, not ==.
     */
    public String id;
    public String experience_id;
    public String user_id;
    public String event_type;
    public String experience_name;
    /**
     * event_at and paid_at are unparsed text, and nothing in this class checks their format.
     */
    public String event_at;
    public String paid_at;
    /**
     * status_id and status_name are independent. Setting one leaves the other unchanged.
     */
    public String status_id;
    public String duration;
    public String address;
    /**
     * total, the commission fields and the later price_client, price_artist, total_expenses and
     * ticket_client_price are stored separately. Nothing here derives one from another.
     */
    public String total;
    public String comission_customer;
    public String commission;
    public String comment;
    public String answer;
    /**
     * canceled_by is free text, and nothing here ties it to status_id.
     */
    public String canceled_by;
    public String type;
    public String price;
    public String environment;
    public String quantity;
    public String distance;
    /**
     * user_image, experience_image and artist_image are plain strings, and no loading or checking
     * happens here.
     */
    public String user_image;
    public String experience_image;
    public String artist_id;
    public String artist_image;
    public String artist_name;
    /**
     * artist_modalities is a single string, so any list it holds must be split by the caller.
     */
    public String artist_modalities;
    public String total_expenses;
    public String price_client;
    public String price_artist;
    public String tickets;
    public String ticket_client_price;
    public String status_name;
    /**
     * i_score and has_score are strings, not numbers or booleans. They are kept apart from mScore,
     * and setting one does not affect the other.
     */
    public String i_score;
    public String has_score;
    public String user_name;
    /**
     * mScore is null until setmScore is called.
     */
    public ScoreBooking mScore;

    /**
     * The getters from here on return stored values unchanged, so an unset field yields null.
     */
    public String getAddress() {
        return address;
    }

    public String getAnswer() {
        return answer;
    }

    public String getArtist_id() {
        return artist_id;
    }

    public String getArtist_image() {
        return artist_image;
    }

    public String getArtist_modalities() {
        return artist_modalities;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getCanceled_by() {
        return canceled_by;
    }

    public String getComission_customer() {
        return comission_customer;
    }

    public String getComment() {
        return comment;
    }

    public String getCommission() {
        return commission;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getEvent_at() {
        return event_at;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getExperience_id() {
        return experience_id;
    }

    public String getExperience_image() {
        return experience_image;
    }

    public String getExperience_name() {
        return experience_name;
    }

    public String getHas_score() {
        return has_score;
    }

    public String getI_score() {
        return i_score;
    }

    public String getId() {
        return id;
    }

    public String getPaid_at() {
        return paid_at;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_artist() {
        return price_artist;
    }

    public String getPrice_client() {
        return price_client;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus_id() {
        return status_id;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getTicket_client_price() {
        return ticket_client_price;
    }

    public String getTickets() {
        return tickets;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_expenses() {
        return total_expenses;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Returns the stored ScoreBooking itself, so changes made through it show in this booking.
     */
    public ScoreBooking getmScore() {
        return mScore;
    }

    /**
     * The setters from here on store their argument as given, null included, without trimming or
     * validation.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setArtist_id(String artist_id) {
        this.artist_id = artist_id;
    }

    public void setArtist_image(String artist_image) {
        this.artist_image = artist_image;
    }

    public void setArtist_modalities(String artist_modalities) {
        this.artist_modalities = artist_modalities;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public void setCanceled_by(String canceled_by) {
        this.canceled_by = canceled_by;
    }

    public void setComission_customer(String comission_customer) {
        this.comission_customer = comission_customer;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setEvent_at(String event_at) {
        this.event_at = event_at;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setExperience_id(String experience_id) {
        this.experience_id = experience_id;
    }

    public void setExperience_image(String experience_image) {
        this.experience_image = experience_image;
    }

    public void setExperience_name(String experience_name) {
        this.experience_name = experience_name;
    }

    public void setHas_score(String has_score) {
        this.has_score = has_score;
    }

    public void setI_score(String i_score) {
        this.i_score = i_score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaid_at(String paid_at) {
        this.paid_at = paid_at;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_artist(String price_artist) {
        this.price_artist = price_artist;
    }

    public void setPrice_client(String price_client) {
        this.price_client = price_client;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setTicket_client_price(String ticket_client_price) {
        this.ticket_client_price = ticket_client_price;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_expenses(String total_expenses) {
        this.total_expenses = total_expenses;
    }

    public void setType(String type) {
        this.type = type;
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

    /**
     * Replaces the reference. The passed ScoreBooking is kept, not copied.
     */
    public void setmScore(ScoreBooking mScore) {
        this.mScore = mScore;
    }
}
