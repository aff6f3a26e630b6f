package es.tormevik.app.model;

import org.json.JSONObject;

/**
 * A picked place: its address line and coordinates. toString gives the JSON text that is sent as
 * a chat location message and read back by the chat list, {"lat":..,"lon":..,"address":".."}.
 */
public class ChatLocation {

    public String address;
    public Double lat;
    public Double lon;

    public String getAddress() {
        return address;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * The address is quoted as a JSON string, so quotes and line breaks in it stay readable.
     */
    @Override
    public String toString() {
        return "{\"lat\":" + lat + ",\"lon\":" + lon + ",\"address\":" + JSONObject.quote(address) + "}";
    }
}
