package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.Store.Link;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, manager area: the accounts linked to an owner account (the one that logged
 * in with email and password, id_owner). A request makes a pending link; the other side's
 * consent comes from outside the app (Store.acceptLink).
 */
public class ManagerArea implements BackendServer.Area {

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("manager/index", this::index);
        server.post("manager/request", this::request);
        server.post("manager/cancel", this::cancel);
    }

    /**
     * The owner named by id_owner (the session user when empty). The session must be the owner's
     * or that of an account the owner has linked; else 403.
     */
    public User owner(Request r) {
        User user = r.needUser();
        String ownerId = r.field("id_owner").trim();
        if (ownerId.isEmpty() || ownerId.equals(user.id)) {
            return user;
        }
        User owner = store.user(ownerId);
        Link link = store.link(ownerId, user.id);
        if (owner == null || link == null || !link.accepted) {
            throw new Fail(403, "not linked to this owner");
        }
        return owner;
    }

    /**
     * "results": the owner first, then each link; accepted ones carry a live token to switch to
     * them with user/autologin, pending ones have accepted "0" and no token.
     */
    public JsonObject index(Request r) {
        User owner = owner(r);
        JsonArray results = new JsonArray();
        results.add(account(owner, true, r));
        for (Link link : store.linksOf(owner.id)) {
            User user = store.user(link.userId);
            if (user != null) {
                results.add(account(user, link.accepted, r));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    public JsonObject account(User user, boolean accepted, Request r) {
        JsonObject account = new JsonObject();
        account.addProperty("id", user.id);
        String name = user.isProvider() && !user.get("artist_name").isEmpty()
                ? user.get("artist_name") : user.fullName();
        account.addProperty("name", name);
        account.addProperty("image", user.get("image"));
        account.addProperty("role_name", store.roleName(user.roleId));
        account.addProperty("modalities", store.modalityTitles(user));
        account.addProperty("accepted", accepted ? "1" : "0");
        account.addProperty("token", !accepted ? "" : user == r.user ? r.token : store.tokenFor(user));
        return account;
    }

    /**
     * Asks to link the account with this email: 404 unknown email, 400 own or already linked.
     */
    public JsonObject request(Request r) {
        User owner = owner(r);
        User user = store.userByEmail(r.field("email"));
        if (user == null) {
            throw new Fail(404, "no user with this email");
        }
        if (user.id.equals(owner.id) || store.link(owner.id, user.id) != null) {
            throw new Fail(400, "already linked");
        }
        store.addLink(owner.id, user.id);
        return new JsonObject();
    }

    /**
     * Removes the link (pending or accepted) with id_user; 404 when there is none.
     */
    public JsonObject cancel(Request r) {
        User owner = owner(r);
        if (!store.removeLink(owner.id, r.field("id_user").trim())) {
            throw new Fail(404, "no such link");
        }
        return new JsonObject();
    }
}
