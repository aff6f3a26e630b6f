package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.BackendServer.Upload;
import es.tormevik.app.stub.backend.Store.Comment;
import es.tormevik.app.stub.backend.Store.Experience;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, a provider's page: its media gallery (artist/get_resources, artist/resources),
 * the comments left with booking scores (booking/comments), its dashboard (artist/progress) and
 * what user/detail shows of them (the first comments, the provider's experiences, its price from
 * its rates). A gallery is {"images":[{"id","url"}], "videos":[..], "videos_yt":[..]}, kept in
 * the user's detail (so user/detail carries it) or in an experience's media.
 */
public class MediaArea implements BackendServer.Area {

    /**
     * Comments shown on a page, comments in one page of booking/comments, and experiences in one
     * page of a provider's page (user/detail, experience/pagination).
     */
    public static final int PAGE_COMMENTS = 3;
    public static final int COMMENTS = 10;
    public static final int EXPERIENCES = 5;

    public static final String[] KINDS = {"images", "videos", "videos_yt"};

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("artist/get_resources", this::getResources);
        server.post("artist/resources", this::resources);
        server.post("booking/comments", this::comments);
        server.post("artist/progress", this::progress);
        store.addDetailPart(this::fillDetail);
    }

    /**
     * The session user's gallery.
     */
    public JsonObject getResources(Request r) {
        User user = r.needUser();
        JsonObject result = new JsonObject();
        for (String kind : KINDS) {
            result.add(kind, list(user.detail, kind).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * Multipart: removes the ids in "deleted" (a JSON array), then adds the files images[n] and
     * videos[n] and the links in "videos_yt" (a JSON array of YouTube URLs).
     */
    public JsonObject resources(Request r) {
        User user = r.needUser();
        delete(user.detail, r.field("deleted"));
        addFiles(store, user.detail, r, "users");
        addLinks(store, user.detail, r.field("videos_yt"));
        return new JsonObject();
    }

    /**
     * One page ("offset") of the comments about the user or experience "id", the newest first, with
     * their "total".
     */
    public JsonObject comments(Request r) {
        int offset = ExploreArea.offset(r);
        List<Comment> about = store.commentsAbout(r.field("id").trim());
        JsonObject reply = new JsonObject();
        reply.addProperty("total", about.size());
        reply.add("result", commentsJson(about, offset, COMMENTS));
        return reply;
    }

    /**
     * The provider's dashboard: rating, number of scores and of page views; earnings and bookings
     * come from the areas that keep them (Store.ProgressPart), "0" without them.
     */
    public JsonObject progress(Request r) {
        User session = r.needUser();
        User provider = r.field("id").trim().isEmpty() ? session : store.user(r.field("id"));
        if (provider == null) {
            throw new Fail(404, "no such user");
        }
        if (provider != session) {
            throw new Fail(403, "another user's dashboard");
        }
        JsonObject result = new JsonObject();
        result.addProperty("current_month", "0");
        result.addProperty("last_month", "0");
        result.addProperty("average", provider.get("average").isEmpty() ? "0" : provider.get("average"));
        result.addProperty("count_scores", String.valueOf(store.commentsAbout(provider.id).size()));
        Integer views;
        synchronized (store) {
            views = store.profileViews.get(provider.id);
        }
        result.addProperty("visit_profile", String.valueOf(views == null ? 0 : views));
        result.addProperty("books", "0");
        for (Store.ProgressPart part : store.progressParts()) {
            part.fill(provider, result);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * user/detail: counts a view by someone else, and adds the first comments, the first page of
     * the user's experiences and, when no other area set one, the price from its rates.
     */
    public void fillDetail(User shown, User viewer, JsonObject result, JsonObject reply) {
        if (viewer == null || !viewer.id.equals(shown.id)) {
            synchronized (store) {
                Integer views = store.profileViews.get(shown.id);
                store.profileViews.put(shown.id, views == null ? 1 : views + 1);
            }
        }
        List<Comment> about = store.commentsAbout(shown.id);
        result.addProperty("comments_total", about.size());
        result.add("comments", commentsJson(about, 0, PAGE_COMMENTS));

        List<Experience> experiences = experiencesOf(store, shown.id);
        JsonArray page = new JsonArray();
        for (int i = 0; i < experiences.size() && i < EXPERIENCES; i++) {
            Experience experience = experiences.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", experience.id);
            item.addProperty("i_like", store.likes(viewer, true, experience.id) ? "1" : "0");
            item.addProperty("artist_name", shown.get("artist_name"));
            item.addProperty("title", experience.get("title"));
            item.addProperty("price", experience.get("price"));
            item.addProperty("average", experience.get("average"));
            item.addProperty("image", experience.get("image"));
            item.addProperty("billing", ExploreArea.rate(shown, "billing"));
            item.addProperty("quantity_type", experience.get("quantity_type"));
            page.add(item);
        }
        result.addProperty("experiences_total", experiences.size());
        result.add("experiences", page);

        JsonElement rates = reply.get("rates");
        if (!result.has("price") && rates != null && rates.getAsJsonObject().has("quantity")) {
            result.add("price", rates.getAsJsonObject().get("quantity"));
        }
    }

    // ----- shared by the experience area

    /**
     * The user's experiences, the oldest first.
     */
    public static List<Experience> experiencesOf(Store store, String userId) {
        List<Experience> result = store.experiences();
        for (Iterator<Experience> it = result.iterator(); it.hasNext(); ) {
            if (!it.next().ownerId.equals(userId)) {
                it.remove();
            }
        }
        return result;
    }

    public JsonArray commentsJson(List<Comment> comments, int offset, int size) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(offset, 0); i < comments.size() && result.size() < size; i++) {
            result.add(store.commentJson(comments.get(i)));
        }
        return result;
    }

    /**
     * The gallery's list of this kind, created when missing.
     */
    public static JsonArray list(JsonObject gallery, String kind) {
        JsonElement list = gallery.get(kind);
        if (list == null || !list.isJsonArray()) {
            list = new JsonArray();
            gallery.add(kind, list);
        }
        return list.getAsJsonArray();
    }

    public static JsonObject add(Store store, JsonObject gallery, String kind, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(store.nextId()));
        item.addProperty("url", url);
        list(gallery, kind).add(item);
        return item;
    }

    /**
     * Takes the ids of a JSON array ("" or "[]" for none) out of every list of the gallery; 400
     * when it is not an array.
     */
    public static void delete(JsonObject gallery, String deleted) {
        if (deleted.trim().isEmpty()) {
            return;
        }
        JsonArray ids = array(deleted, "deleted");
        for (String kind : KINDS) {
            for (Iterator<JsonElement> it = list(gallery, kind).iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().getAsJsonObject().get("id"))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Keeps the request's file parts images[n] (and videos[n], or a part "video") in the gallery.
     */
    public static void addFiles(Store store, JsonObject gallery, Request r, String folder) {
        for (Upload upload : r.files.values()) {
            String kind = upload.name.startsWith("images[") ? "images"
                    : upload.name.startsWith("videos[") || upload.name.equals("video") ? "videos" : null;
            if (kind != null) {
                add(store, gallery, kind, store.saveFile(folder, upload.fileName, upload.bytes));
            }
        }
    }

    /**
     * Adds the YouTube links of a JSON array of URLs ("" for none).
     */
    public static void addLinks(Store store, JsonObject gallery, String links) {
        if (links.trim().isEmpty()) {
            return;
        }
        for (JsonElement link : array(links, "videos_yt")) {
            add(store, gallery, "videos_yt", link.getAsString());
        }
    }

    public static JsonArray array(String json, String name) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, name + " must be a JSON array");
        }
    }
}
