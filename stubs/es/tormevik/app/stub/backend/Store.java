package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory state of the backend stand-in (see BackendServer): users, session tokens, account
 * links, stored files, push endpoints and one id counter shared by every area. Catalogue data
 * that no endpoint writes comes from the seed JSON file. Methods are synchronized: the server
 * answers on several threads.
 */
public class Store {

    /**
     * The profile fields a user carries as strings, as the app reads them from a user JSON.
     */
    public static final List<String> PROFILE_FIELDS = Arrays.asList(
            "email", "name", "surname", "birthday", "address", "province_id", "nif", "civil_status",
            "profession", "education", "phone", "artist_name", "artist_email", "desc", "conditions",
            "cancel_policy", "technical_conditions", "rules", "questions_mandatory",
            "social_denomination", "bank_account", "bank_owner", "professional", "superfamous",
            "show_prices", "lat", "lon", "image", "average", "availability");

    /**
     * A user account. Profile strings sit in fields; areas may keep their own data in detail (merged
     * into the "result" of user/detail) and rates (the top-level "rates" of user/detail).
     */
    public static class User {
        public String id;
        public String roleId;
        public String password;
        public String arn = "";
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        public final List<String> modalities = new ArrayList<String>();
        public final List<String> documents = new ArrayList<String>();
        public final JsonObject detail = new JsonObject();
        public JsonObject rates;

        /**
         * The field's value, or "" when unset.
         */
        public String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        public void set(String key, String value) {
            fields.put(key, value == null ? "" : value);
        }

        public String email() {
            return get("email");
        }

        /**
         * Curator, venue and institution (roles 3, 5, 6) offer themselves to clients.
         */
        public boolean isProvider() {
            return "3".equals(roleId) || "5".equals(roleId) || "6".equals(roleId);
        }
    }

    /**
     * A link between an owner account and another account; pending until the other side accepts.
     */
    public static class Link {
        public String ownerId;
        public String userId;
        public boolean accepted;
    }

    /**
     * Adds viewer-dependent parts to a user/detail reply (e.g. whether the viewer likes the user).
     * viewer is null for a guest.
     */
    public interface DetailPart {
        void fill(User shown, User viewer, JsonObject result, JsonObject reply);
    }

    public final JsonObject seed;
    public int lastId;
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> sessions = new HashMap<String, String>();
    public final List<Link> links = new ArrayList<Link>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Map<String, String> endpoints = new HashMap<String, String>();
    public final List<DetailPart> detailParts = new ArrayList<DetailPart>();

    public Store(JsonObject seed) {
        this.seed = seed;
    }

    public Store(String seedPath) throws IOException {
        this(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /**
     * A new id, unique across every kind of record.
     */
    public synchronized int nextId() {
        return ++lastId;
    }

    /**
     * The seed entry under this key (a copy, so callers may change it), or null.
     */
    public synchronized JsonElement seed(String key) {
        JsonElement value = seed.get(key);
        return value == null ? null : value.deepCopy();
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    public synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email().equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    public synchronized Collection<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User addUser(String roleId, String email, String password) {
        User user = new User();
        user.id = String.valueOf(nextId());
        user.roleId = roleId;
        user.password = password;
        user.set("email", email.trim());
        users.put(user.id, user);
        return user;
    }

    /**
     * Opens a new session for the user and returns its token.
     */
    public synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    /**
     * The user of a live session token, or null.
     */
    public synchronized User session(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /**
     * A live token of the user: one of its open sessions, else a new one.
     */
    public synchronized String tokenFor(User user) {
        for (Map.Entry<String, String> entry : sessions.entrySet()) {
            if (entry.getValue().equals(user.id)) {
                return entry.getKey();
            }
        }
        return openSession(user);
    }

    /**
     * Keeps the bytes and returns the relative path the app is given for them.
     */
    public synchronized String saveFile(String folder, String fileName, byte[] bytes) {
        String path = "uploads/" + folder + "/" + nextId() + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return path;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public synchronized void addDetailPart(DetailPart part) {
        detailParts.add(part);
    }

    public synchronized List<DetailPart> detailParts() {
        return new ArrayList<DetailPart>(detailParts);
    }

    // ----- links between accounts (manager area)

    public synchronized Link link(String ownerId, String userId) {
        for (Link link : links) {
            if (link.ownerId.equals(ownerId) && link.userId.equals(userId)) {
                return link;
            }
        }
        return null;
    }

    public synchronized List<Link> linksOf(String ownerId) {
        List<Link> result = new ArrayList<Link>();
        for (Link link : links) {
            if (link.ownerId.equals(ownerId)) {
                result.add(link);
            }
        }
        return result;
    }

    public synchronized Link addLink(String ownerId, String userId) {
        Link link = new Link();
        link.ownerId = ownerId;
        link.userId = userId;
        links.add(link);
        return link;
    }

    public synchronized boolean removeLink(String ownerId, String userId) {
        return links.remove(link(ownerId, userId));
    }

    /**
     * The other account's consent to a pending link. No app endpoint sends it (it comes from
     * outside the app), so runs and tests call it.
     */
    public synchronized boolean acceptLink(String ownerId, String userId) {
        Link link = link(ownerId, userId);
        if (link == null) {
            return false;
        }
        link.accepted = true;
        return true;
    }

    // ----- catalogue look-ups

    /**
     * The role name the app shows for a role id ("client", "artist", "attraction", ...).
     */
    public synchronized String roleName(String roleId) {
        JsonObject roles = seed.getAsJsonObject("roles");
        return roles != null && roles.has(roleId) ? roles.get(roleId).getAsString() : "client";
    }

    public synchronized String provinceTitle(String provinceId) {
        JsonArray provinces = seed.getAsJsonArray("provinces");
        if (provinces != null) {
            for (JsonElement province : provinces) {
                JsonObject p = province.getAsJsonObject();
                if (p.get("id").getAsString().equals(provinceId)) {
                    return p.get("title").getAsString();
                }
            }
        }
        return "";
    }

    /**
     * The seed's category tree; with a role id, only the top categories open to that role (a
     * category without "roles" is open to all). The "roles" lists are left out.
     */
    public synchronized JsonArray categories(String roleId) {
        JsonArray result = new JsonArray();
        JsonArray categories = seed.getAsJsonArray("categories");
        if (categories == null) {
            return result;
        }
        for (JsonElement element : categories.deepCopy()) {
            JsonObject category = element.getAsJsonObject();
            JsonElement roles = category.remove("roles");
            boolean open = roleId == null || roles == null;
            if (!open) {
                for (JsonElement role : roles.getAsJsonArray()) {
                    open = open || role.getAsString().equals(roleId);
                }
            }
            if (open) {
                result.add(category);
            }
        }
        return result;
    }

    /**
     * The category with this id anywhere in the seed's category tree, or null.
     */
    public synchronized JsonObject category(String id) {
        return findCategory(seed.getAsJsonArray("categories"), id);
    }

    public static JsonObject findCategory(JsonArray nodes, String id) {
        if (nodes == null) {
            return null;
        }
        for (JsonElement node : nodes) {
            JsonObject category = node.getAsJsonObject();
            if (category.get("id").getAsString().equals(id)) {
                return category;
            }
            JsonObject found = findCategory(category.getAsJsonArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The titles of the user's modalities, comma separated, as the app splits them.
     */
    public synchronized String modalityTitles(User user) {
        StringBuilder titles = new StringBuilder();
        for (String id : user.modalities) {
            JsonObject category = category(id);
            if (category != null) {
                if (titles.length() > 0) {
                    titles.append(",");
                }
                titles.append(category.get("title").getAsString());
            }
        }
        return titles.toString();
    }

    /**
     * The user JSON the app reads at login, autologin, register and user/detail: every profile
     * field, the derived ones and the given token ("" when it is not the reader's own).
     */
    public synchronized JsonObject userJson(User user, String token) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("role_id", user.roleId);
        json.addProperty("role_name", roleName(user.roleId));
        for (String key : PROFILE_FIELDS) {
            json.addProperty(key, user.get(key));
        }
        json.addProperty("province", provinceTitle(user.get("province_id")));
        json.addProperty("modalities", modalityTitles(user));
        json.addProperty("token", token == null ? "" : token);
        return json;
    }
}
