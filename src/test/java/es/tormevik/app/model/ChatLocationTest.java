package es.tormevik.app.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ChatLocationTest {

    /**
     * The chat screen sends toString as a location message and the chat list reads it back with
     * JSONObject; the sign-up and profile screens parse it the same way.
     */
    @Test
    public void locationTextReadsBackAsJson() throws Exception {
        ChatLocation sent = new ChatLocation();
        sent.setAddress("Calle \"Mayor\" 1,\nMadrid");
        sent.setLat(40.4168);
        sent.setLon(-3.7038);

        JSONObject json = new JSONObject(sent.toString());

        assertEquals(40.4168, json.getDouble("lat"), 0);
        assertEquals(-3.7038, json.getDouble("lon"), 0);
        assertEquals("Calle \"Mayor\" 1,\nMadrid", json.getString("address"));
    }
}
