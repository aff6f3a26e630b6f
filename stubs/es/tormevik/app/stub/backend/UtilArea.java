package es.tormevik.app.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.tormevik.app.stub.backend.BackendServer.Request;

/**
 * Backend stand-in, util area: the app's terms (util/info), the category tree (util/categories)
 * and the provinces (util/provinces), all read from the seed file.
 */
public class UtilArea implements BackendServer.Area {

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("util/info", this::info);
        server.post("util/categories", this::categories);
        server.post("util/provinces", this::provinces);
    }

    public JsonObject info(Request r) {
        return result(store.seed("info"));
    }

    /**
     * The whole tree; a provider's session gets the categories open to its role.
     */
    public JsonObject categories(Request r) {
        return result(store.categories(r.user != null && r.user.isProvider() ? r.user.roleId : null));
    }

    public JsonObject provinces(Request r) {
        return result(store.seed("provinces"));
    }

    public static JsonObject result(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add("result", value);
        return reply;
    }
}
