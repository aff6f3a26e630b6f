/*
 * Holds one listing as public fields. Most are strings, including price, rate and superfamous, and
 * there is a favourite flag plus lists of Media, Comment and Experience. Artist, Attraction and
 * Experience extend it. Each accessor reads or writes its field directly with no checks or copies,
 * so a caller's changes to a returned list show in this object.
 */
package es.tormevik.app.model;

import java.util.ArrayList;

public class Art {

    public String id;
    public String url;
    public String name;
    public String category;
    public String description;
    /**
     * price and rate are text, so any arithmetic or comparison needs parsing by the caller first.
     */
    public String price;
    public String rate;
    public String conditions;
    /**
     * media and comments stay null until set, and the getters hand back the stored lists
     * themselves.
     */
    public ArrayList<Media> media;
    public ArrayList<Comment> comments;
    public String type;
    public String superfamous;
    public String quantity_type;
    public String show_prices;
    public String address;
    public String province_id;
    public String province;
    public String billing;
    public String cancel_policy_name;
    public String cancel_policy_desc;
    public String technical_conditions;
    public String rules;
    /**
     * This is a primitive, so it starts as false rather than null.
     */
    public boolean favourite;
    /**
     * Artist declares its own field with this name, which hides this one. On an Artist, the
     * overridden accessors use the subclass field, and this one is left untouched.
     */
    public ArrayList<Experience> mListExperiences;

    public String getAddress() {
        return address;
    }

    public String getBilling() {
        return billing;
    }

    public String getCancel_policy_desc() {
        return cancel_policy_desc;
    }

    public String getCancel_policy_name() {
        return cancel_policy_name;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public String getConditions() {
        return conditions;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Media> getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getQuantity_type() {
        return quantity_type;
    }

    public String getRate() {
        return rate;
    }

    public String getRules() {
        return rules;
    }

    public String getShow_prices() {
        return show_prices;
    }

    public String getSuperfamous() {
        return superfamous;
    }

    public String getTechnical_conditions() {
        return technical_conditions;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Overridden in Artist, so on an Artist this returns the subclass field instead.
     */
    public ArrayList<Experience> getmListExperiences() {
        return mListExperiences;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBilling(String billing) {
        this.billing = billing;
    }

    public void setCancel_policy_desc(String cancel_policy_desc) {
        this.cancel_policy_desc = cancel_policy_desc;
    }

    public void setCancel_policy_name(String cancel_policy_name) {
        this.cancel_policy_name = cancel_policy_name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMedia(ArrayList<Media> media) {
        this.media = media;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setQuantity_type(String quantity_type) {
        this.quantity_type = quantity_type;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setShow_prices(String show_prices) {
        this.show_prices = show_prices;
    }

    public void setSuperfamous(String superfamous) {
        this.superfamous = superfamous;
    }

    public void setTechnical_conditions(String technical_conditions) {
        this.technical_conditions = technical_conditions;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmListExperiences(ArrayList<Experience> mListExperiences) {
        this.mListExperiences = mListExperiences;
    }

    /**
     * Prints only id, url, name, category, price, rate, conditions, technical_conditions, rules
     * and favourite. Description, media, comments and the address, province, billing and
     * cancel-policy fields are left out. Unset strings print as null inside quotes. For example,
     * with id "7", name "Duo", price "50" and everything else unset, the output is {id='7',
     * url='null', name='Duo', category='null', price='50', rate='null', conditions='null',
     * technical_conditions='null', rules='null', favourite=false}.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", price='" + price + '\'' +
                ", rate='" + rate + '\'' +
                ", conditions='" + conditions + '\'' +
                ", technical_conditions='" + technical_conditions + '\'' +
                ", rules='" + rules + '\'' +
                ", favourite=" + favourite +
                '}';
    }
}
