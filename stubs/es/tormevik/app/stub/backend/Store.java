package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
     * What is stored with string fields (a user, an experience, a booking).
     */
    public static class Fields {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();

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
    }

    /**
     * A user account. Profile strings sit in fields; areas may keep their own data in detail (merged
     * into the "result" of user/detail) and rates (the top-level "rates" of user/detail).
     */
    public static class User extends Fields {
        public String id;
        public String roleId;
        public String password;
        public String arn = "";
        public final List<String> modalities = new ArrayList<String>();
        public final List<String> documents = new ArrayList<String>();
        public final JsonObject detail = new JsonObject();
        public JsonObject rates;
        /**
         * A provider's settings (SettingsArea): blocked date intervals, each {"date_start",
         * "date_end"} as yyyy-MM-dd; the booking questionnaire, each {"id", "type" (bool|text),
         * "question"}, null until first read (see {@link Store#questions}).
         */
        public JsonArray daysBlocked = new JsonArray();
        public JsonArray questions;

        public String email() {
            return get("email");
        }

        /**
         * Name and surname, as the app shows a person.
         */
        public String fullName() {
            return (get("name") + " " + get("surname")).trim();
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
     * An experience a provider offers: its owner and the fields the app sends at experience/create
     * (title, desc, address, province_id, price, quantity_type, image, ...). The experience area
     * writes them; explore and favourites read them.
     */
    public static class Experience extends Fields {
        public String id;
        public String ownerId;
        /**
         * Its gallery (experience area): "images", "videos", "videos_yt", each [{"id","url"}].
         */
        public final JsonObject media = new JsonObject();
    }

    /**
     * A client's score (1-5) and comment on a booking (booking/score, bookings area), about a
     * provider (aboutId = its user id) or an experience (aboutId = the experience id). Pages of
     * them are read at booking/comments and in user/detail (media area).
     */
    public static class Comment {
        public String id;
        public String aboutId;
        public String authorId;
        public String score;
        public String message;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        public String sentAt;
    }

    /**
     * Adds what another area keeps to a provider's artist/progress result (e.g. the bookings
     * area: "books", "current_month", "last_month").
     */
    public interface ProgressPart {
        void fill(User provider, JsonObject result);
    }

    /**
     * A user's favourite: a provider (experience false, id is the provider's user id) or an
     * experience (experience true, id is the experience id).
     */
    public static class Favourite {
        public String userId;
        public boolean experience;
        public String id;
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
    public final Map<String, Experience> experiences = new LinkedHashMap<String, Experience>();
    public final List<Favourite> favourites = new ArrayList<Favourite>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final List<ProgressPart> progressParts = new ArrayList<ProgressPart>();
    /**
     * How often each user's page was opened by someone else (user/detail), by user id.
     */
    public final Map<String, Integer> profileViews = new HashMap<String, Integer>();
    /**
     * Booking requests by id, and the cards clients keep at the payment provider (bookings area).
     */
    public final Map<String, BookingArea.Booking> bookings = new LinkedHashMap<String, BookingArea.Booking>();
    public final List<BookingArea.Card> cards = new ArrayList<BookingArea.Card>();

    public Store(JsonObject seed) {
        this.seed = seed;
    }

    public Store(String seedPath) throws IOException {
        this(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject());
        addCatalogue(Paths.get(seedPath).toAbsolutePath().resolveSibling("images"));
    }

    /**
     * The seed's catalogue, as if its providers had signed up and filled in their pages: each of
     * "providers" with its profile fields, modalities, rates (over the seed's default_rates), profile
     * photo ("image") and gallery photos ("media"); each of "experiences" with its fields and main
     * image, owned by the provider with that "owner" email. Pictures are files of the folder (images/
     * beside the seed file), kept as uploads.
     */
    public synchronized void addCatalogue(Path folder) throws IOException {
        JsonArray providers = seed.has("providers") ? seed.getAsJsonArray("providers") : new JsonArray();
        for (JsonElement element : providers) {
            JsonObject provider = element.getAsJsonObject();
            User user = addUser(provider.get("role_id").getAsString(), provider.get("email").getAsString(), provider.get("password").getAsString());
            for (String key : PROFILE_FIELDS) {
                if (provider.has(key)) {
                    user.set(key, provider.get(key).getAsString());
                }
            }
            user.set("image", upload(folder, "users", user.get("image")));
            for (JsonElement id : provider.getAsJsonArray("modalities")) {
                user.modalities.add(id.getAsString());
            }
            user.rates = seed.getAsJsonObject("default_rates").deepCopy();
            for (Map.Entry<String, JsonElement> rate : provider.getAsJsonObject("rates").entrySet()) {
                user.rates.add(rate.getKey(), rate.getValue());
            }
            for (JsonElement photo : provider.getAsJsonArray("media")) {
                MediaArea.add(this, user.detail, "images", upload(folder, "media", photo.getAsString()));
            }
        }
        JsonArray experiences = seed.has("experiences") ? seed.getAsJsonArray("experiences") : new JsonArray();
        for (JsonElement element : experiences) {
            Experience experience = addExperience(userByEmail(element.getAsJsonObject().get("owner").getAsString()).id);
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                experience.set(field.getKey(), field.getValue().getAsString());
            }
            experience.fields.remove("owner");
            experience.set("image", upload(folder, "experiences", experience.get("image")));
        }
    }

    /**
     * Keeps the file of the folder as an upload and returns its path.
     */
    public String upload(Path folder, String uploads, String fileName) throws IOException {
        return saveFile(uploads, fileName, Files.readAllBytes(folder.resolve(fileName)));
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

    /**
     * The provider's booking questionnaire (and, through the field "questions_mandatory", whether
     * its answers are required): what the provider saved, else the seed's "booking_questions".
     */
    public synchronized JsonArray questions(User user) {
        if (user.questions == null) {
            JsonObject defaults = seed.getAsJsonObject("booking_questions");
            user.questions = new JsonArray();
            if (defaults != null) {
                for (JsonElement question : defaults.getAsJsonArray("questions").deepCopy()) {
                    question.getAsJsonObject().addProperty("id", String.valueOf(nextId()));
                    user.questions.add(question);
                }
                if (user.get("questions_mandatory").isEmpty()) {
                    user.set("questions_mandatory", defaults.get("mandatory").getAsString());
                }
            }
        }
        return user.questions;
    }

    /**
     * What the app's help screens sent (HelpArea): review answers and incident reports, each a
     * JSON record with the sender's "user_id".
     */
    public final List<JsonObject> reviews = new ArrayList<JsonObject>();
    public final List<JsonObject> incidences = new ArrayList<JsonObject>();

    // ----- experiences (experience area) and favourites (explore area)

    public synchronized Experience addExperience(String ownerId) {
        Experience experience = new Experience();
        experience.id = String.valueOf(nextId());
        experience.ownerId = ownerId;
        experiences.put(experience.id, experience);
        return experience;
    }

    public synchronized Experience experience(String id) {
        return id == null ? null : experiences.get(id.trim());
    }

    public synchronized List<Experience> experiences() {
        return new ArrayList<Experience>(experiences.values());
    }

    public synchronized boolean removeExperience(String id) {
        return experiences.remove(id) != null;
    }

    public synchronized Favourite favourite(String userId, boolean experience, String id) {
        for (Favourite favourite : favourites) {
            if (favourite.userId.equals(userId) && favourite.experience == experience && favourite.id.equals(id)) {
                return favourite;
            }
        }
        return null;
    }

    /**
     * Whether the viewer likes the provider or experience; false for a guest (null viewer).
     */
    public synchronized boolean likes(User viewer, boolean experience, String id) {
        return viewer != null && favourite(viewer.id, experience, id) != null;
    }

    // ----- comments (written by the bookings area, read by the media area)

    /**
     * Keeps the comment and sets the average score ("average") of the user or experience it is
     * about.
     */
    public synchronized Comment addComment(String authorId, String aboutId, String score, String message) {
        Comment comment = new Comment();
        comment.id = String.valueOf(nextId());
        comment.authorId = authorId;
        comment.aboutId = aboutId;
        comment.score = score;
        comment.message = message;
        comment.sentAt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
        comments.add(comment);
        float sum = 0;
        List<Comment> about = commentsAbout(aboutId);
        for (Comment each : about) {
            sum += Float.parseFloat(each.score);
        }
        String average = String.valueOf(Math.round(sum / about.size() * 10) / 10f);
        if (user(aboutId) != null) {
            user(aboutId).set("average", average);
        } else if (experience(aboutId) != null) {
            experience(aboutId).set("average", average);
        }
        return comment;
    }

    /**
     * The comments about a user or experience, the newest first.
     */
    public synchronized List<Comment> commentsAbout(String aboutId) {
        List<Comment> result = new ArrayList<Comment>();
        for (Comment comment : comments) {
            if (comment.aboutId.equals(aboutId)) {
                result.add(0, comment);
            }
        }
        return result;
    }

    /**
     * A comment or score as the app reads it, with its author's name and image.
     */
    public synchronized JsonObject commentJson(Comment comment) {
        User author = user(comment.authorId);
        JsonObject json = new JsonObject();
        json.addProperty("id", comment.id);
        json.addProperty("sent_at", comment.sentAt);
        json.addProperty("score", comment.score);
        json.addProperty("message", comment.message);
        json.addProperty("user_id", comment.authorId);
        json.addProperty("user_name", author == null ? "" : author.fullName());
        json.addProperty("user_image", author == null ? "" : author.get("image"));
        return json;
    }

    public synchronized void addProgressPart(ProgressPart part) {
        progressParts.add(part);
    }

    public synchronized List<ProgressPart> progressParts() {
        return new ArrayList<ProgressPart>(progressParts);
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
