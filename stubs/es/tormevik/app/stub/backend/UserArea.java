package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.BackendServer.Upload;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, user area: register, check, login, autologin, recover, change password,
 * logout, profile read and update, the user's modalities (artist/get_modalities,
 * artist/edit_modalities) and the push endpoint (sns/createEndPoint).
 */
public class UserArea implements BackendServer.Area {

    /**
     * What user/is_registered needs before a booking request: the fields EditProfileActivity asks for.
     */
    public static final List<String> COMPLETE_PROFILE = Arrays.asList(
            "name", "surname", "address", "province_id", "phone", "birthday", "profession", "nif");

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("user/register", this::register);
        server.post("user/check", this::check);
        server.post("user/login", this::login);
        server.post("user/autologin", this::autologin);
        server.post("user/recover", this::recover);
        server.post("user/is_registered", this::isRegistered);
        server.post("user/logout", this::logout);
        server.post("user/change_password", this::changePassword);
        server.post("user/detail", this::detail);
        server.post("user/profile", this::profile);
        server.post("artist/get_modalities", this::getModalities);
        server.post("artist/edit_modalities", this::editModalities);
        server.post("sns/createEndPoint", this::createEndPoint);
    }

    /**
     * Form (roles 2/4) or multipart with documents images[n] and id_modalities (roles 3/5/6).
     * 406 when the email is taken, 402 without a profile image.
     */
    public JsonObject register(Request r) {
        String email = r.field("email").trim();
        String roleId = r.field("role_id");
        if (!email.contains("@") || r.field("password").isEmpty() || !Arrays.asList("2", "3", "4", "5", "6").contains(roleId)) {
            throw new Fail(400, "email, password and role_id are needed");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(406, "email already registered");
        }
        if (r.field("image").trim().isEmpty()) {
            throw new Fail(402, "a profile image is needed");
        }
        User user = store.addUser(roleId, email, r.field("password"));
        user.arn = r.field("arn");
        setProfile(user, r);
        for (Upload upload : r.files.values()) {
            if (upload.name.startsWith("images[")) {
                user.documents.add(store.saveFile("documents", upload.fileName, upload.bytes));
            }
        }
        if (r.has("id_modalities")) {
            setModalities(user, r.field("id_modalities"));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", store.userJson(user, ""));
        return reply;
    }

    /**
     * First step of a provider's sign-up: 406 when the email or artist name is taken; else the
     * modalities the role can choose from.
     */
    public JsonObject check(Request r) {
        String email = r.field("email").trim();
        String roleId = r.field("id_role");
        if (!email.contains("@") || roleId.isEmpty()) {
            throw new Fail(400, "email and id_role are needed");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail(406, "email already registered");
        }
        String artistName = r.field("artist_name").trim();
        for (User other : store.users()) {
            if (!artistName.isEmpty() && other.get("artist_name").equalsIgnoreCase(artistName)) {
                throw new Fail(406, "artist name already registered");
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("modalities", store.categories(roleId));
        return reply;
    }

    /**
     * 404 for an unknown email, 400 for a wrong password; else a new session.
     */
    public JsonObject login(Request r) {
        if (r.field("email").trim().isEmpty() || r.field("password").isEmpty()) {
            throw new Fail(400, "email and password are needed");
        }
        User user = store.userByEmail(r.field("email"));
        if (user == null) {
            throw new Fail(404, "no user with this email");
        }
        if (!user.password.equals(r.field("password"))) {
            throw new Fail(400, "wrong password");
        }
        if (!r.field("arn").isEmpty()) {
            user.arn = r.field("arn");
        }
        JsonObject reply = new JsonObject();
        reply.add("result", store.userJson(user, store.openSession(user)));
        return reply;
    }

    /**
     * Logs in with a live token (one's own or a linked account's) and opens a new session.
     */
    public JsonObject autologin(Request r) {
        User user = r.needUser();
        if (!r.field("arn").isEmpty()) {
            user.arn = r.field("arn");
        }
        JsonObject reply = new JsonObject();
        reply.add("result", store.userJson(user, store.openSession(user)));
        return reply;
    }

    /**
     * Body status "200" when the email belongs to a user (the reset mail itself is not sent).
     */
    public JsonObject recover(Request r) {
        if (store.userByEmail(r.field("email")) == null) {
            throw new Fail(404, "no user with this email");
        }
        return new JsonObject();
    }

    /**
     * 406 while the profile lacks a field a booking needs.
     */
    public JsonObject isRegistered(Request r) {
        User user = r.needUser();
        for (String key : COMPLETE_PROFILE) {
            if (user.get(key).trim().isEmpty()) {
                throw new Fail(406, "profile incomplete: " + key);
            }
        }
        return new JsonObject();
    }

    public JsonObject logout(Request r) {
        r.needUser();
        store.closeSession(r.token);
        return new JsonObject();
    }

    /**
     * 405 when password_old is not the current password.
     */
    public JsonObject changePassword(Request r) {
        User user = r.needUser();
        if (!user.password.equals(r.field("password_old"))) {
            throw new Fail(405, "wrong password");
        }
        if (r.field("password").isEmpty()) {
            throw new Fail(400, "password is needed");
        }
        user.password = r.field("password");
        return new JsonObject();
    }

    /**
     * The user with field id (one's own without it): profile, media lists, comments and the
     * top-level "rates". The token is only given to its owner.
     */
    public JsonObject detail(Request r) {
        User shown = r.field("id").trim().isEmpty() ? r.needUser() : store.user(r.field("id"));
        if (shown == null) {
            throw new Fail(404, "no such user");
        }
        boolean own = r.user != null && r.user.id.equals(shown.id);
        JsonObject result = store.userJson(shown, own ? r.token : "");
        result.add("images", new JsonArray());
        result.add("videos", new JsonArray());
        result.add("videos_yt", new JsonArray());
        result.add("comments", new JsonArray());
        result.addProperty("comments_total", 0);
        for (String key : shown.detail.keySet()) {
            result.add(key, shown.detail.get(key).deepCopy());
        }
        JsonObject rates = shown.rates;
        if (rates == null) {
            JsonElement defaults = store.seed("default_rates");
            rates = defaults == null ? new JsonObject() : defaults.getAsJsonObject();
        } else {
            rates = rates.deepCopy();
        }
        rates.addProperty("id_user", shown.id);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.add("rates", rates);
        for (Store.DetailPart part : store.detailParts()) {
            part.fill(shown, r.user, result, reply);
        }
        return reply;
    }

    /**
     * Form (roles 2/4) or multipart (providers): sets the profile fields sent; role and email
     * stay.
     */
    public JsonObject profile(Request r) {
        User user = r.needUser();
        setProfile(user, r);
        Upload image = r.files.get("image");
        if (image != null) {
            user.set("image", store.saveFile("users", image.fileName, image.bytes));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", store.userJson(user, r.token));
        return reply;
    }

    /**
     * Copies the profile fields present in the request (not email); a base64 "image" becomes a
     * stored file.
     */
    public void setProfile(User user, Request r) {
        for (String key : Store.PROFILE_FIELDS) {
            if (r.has(key) && !key.equals("email") && !key.equals("image")) {
                user.set(key, r.field(key).trim());
            }
        }
        String image = r.field("image").trim();
        if (!image.isEmpty()) {
            byte[] bytes = Base64.getMimeDecoder().decode(image);
            user.set("image", store.saveFile("users", user.id + ".jpg", bytes));
        }
    }

    /**
     * The ids of the user's chosen categories.
     */
    public JsonObject getModalities(Request r) {
        User user = r.needUser();
        JsonArray ids = new JsonArray();
        for (String id : user.modalities) {
            ids.add(id);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", ids);
        return reply;
    }

    public JsonObject editModalities(Request r) {
        setModalities(r.needUser(), r.field("id_modalities"));
        return new JsonObject();
    }

    /**
     * Takes a JSON array of category ids, e.g. ["12","7"]; 400 for an id the catalogue lacks.
     */
    public void setModalities(User user, String json) {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, "id_modalities must be a JSON array");
        }
        for (JsonElement id : ids) {
            if (store.category(id.getAsString()) == null) {
                throw new Fail(400, "unknown modality " + id);
            }
        }
        user.modalities.clear();
        for (JsonElement id : ids) {
            user.modalities.add(id.getAsString());
        }
    }

    /**
     * Registers a device's push token; the arn returned is what the app sends at login.
     */
    public JsonObject createEndPoint(Request r) {
        if (r.field("token").isEmpty()) {
            throw new Fail(400, "token is needed");
        }
        String arn = "arn:stub:endpoint/" + r.field("platform") + "/" + store.nextId();
        synchronized (store) {
            store.endpoints.put(arn, r.field("token"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("arn", arn);
        return reply;
    }
}
