package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.BackendServer.Upload;
import es.tormevik.app.stub.backend.Store.Experience;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, experience area: a provider's experiences, created and updated from the app's
 * multipart form (experience/create, experience/update), deleted (experience/delete), listed
 * (experience/index for the owner, experience/pagination for anyone) and read (experience/view,
 * experience/rates). Each keeps the form's fields, its main image and a gallery (see MediaArea).
 */
public class ExperienceArea implements BackendServer.Area {

    /**
     * Form fields needed by create and update.
     */
    public static final List<String> REQUIRED = Arrays.asList("title", "address", "desc", "province_id", "price");

    /**
     * Form fields kept as sent.
     */
    public static final List<String> FIELDS = Arrays.asList(
            "title", "address", "desc", "province_id", "price", "quantity_type", "performances", "days",
            "hours", "minutes", "tickets", "price_max", "price_deal");

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("experience/index", this::index);
        server.post("experience/pagination", this::pagination);
        server.post("experience/create", this::create);
        server.post("experience/update", this::update);
        server.post("experience/delete", this::delete);
        server.post("experience/view", this::view);
        server.post("experience/rates", this::rates);
    }

    /**
     * All of the session user's experiences.
     */
    public JsonObject index(Request r) {
        User user = r.needUser();
        JsonArray result = new JsonArray();
        for (Experience experience : MediaArea.experiencesOf(store, user.id)) {
            result.add(item(experience));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * One page of the experiences of "id_user" from "offset".
     */
    public JsonObject pagination(Request r) {
        List<Experience> experiences = MediaArea.experiencesOf(store, r.field("id_user").trim());
        JsonArray result = new JsonArray();
        for (int i = Math.max(ExploreArea.offset(r), 0); i < experiences.size() && result.size() < MediaArea.EXPERIENCES; i++) {
            result.add(item(experiences.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.addProperty("total", experiences.size());
        return reply;
    }

    /**
     * 400 without the required fields or the main image part "image".
     */
    public JsonObject create(Request r) {
        User user = r.needUser();
        check(r);
        Upload image = r.files.get("image");
        if (image == null) {
            throw new Fail(400, "the main image is needed");
        }
        Experience experience = store.addExperience(user.id);
        save(experience, r);
        JsonObject reply = new JsonObject();
        reply.add("result", item(experience));
        return reply;
    }

    /**
     * Experience "id" of the session user (404 otherwise): the fields, a new main image when
     * image_deleted is "1", the gallery ids in "deleted" removed and the new media added.
     */
    public JsonObject update(Request r) {
        User user = r.needUser();
        Experience experience = own(user, r.field("id"));
        check(r);
        if (!r.field("image_deleted").equals("1")) {
            r.files.remove("image");
        }
        MediaArea.delete(experience.media, r.field("deleted"));
        save(experience, r);
        JsonObject reply = new JsonObject();
        reply.add("result", item(experience));
        return reply;
    }

    public JsonObject delete(Request r) {
        User user = r.needUser();
        Experience experience = own(user, r.field("id"));
        store.removeExperience(experience.id);
        return new JsonObject();
    }

    /**
     * The experience with its gallery, its owner's name, conditions and cancel policy, whether the
     * viewer likes it, and its rates (the owner's billing, the experience's own prices).
     */
    public JsonObject view(Request r) {
        Experience experience = store.experience(r.field("id"));
        User owner = experience == null ? null : store.user(experience.ownerId);
        if (owner == null) {
            throw new Fail(404, "no such experience");
        }
        JsonObject result = item(experience);
        result.addProperty("user_name", owner.get("artist_name"));
        result.addProperty("i_like", store.likes(r.user, true, experience.id) ? "1" : "0");
        for (String key : Arrays.asList("conditions", "technical_conditions", "rules", "superfamous")) {
            result.addProperty(key, owner.get(key));
        }
        for (String key : Arrays.asList("cancel_policy_name", "cancel_policy_desc")) {
            JsonElement value = owner.detail.get(key);
            result.addProperty(key, value == null ? "" : value.getAsString());
        }
        for (String kind : MediaArea.KINDS) {
            result.add(kind, MediaArea.list(experience.media, kind).deepCopy());
        }
        JsonObject rates = rates(experience);
        rates.addProperty("id_user", owner.id);
        rates.addProperty("billing", ExploreArea.rate(owner, "billing"));
        rates.addProperty("billing_type", ExploreArea.rate(owner, "billing_type"));
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply.add("rates", rates);
        return reply;
    }

    /**
     * The experience's prices as the edit form reads them ("id_experience").
     */
    public JsonObject rates(Request r) {
        Experience experience = store.experience(r.field("id_experience"));
        if (experience == null) {
            throw new Fail(404, "no such experience");
        }
        JsonObject reply = new JsonObject();
        reply.add("result", rates(experience));
        return reply;
    }

    public JsonObject rates(Experience experience) {
        JsonObject rates = new JsonObject();
        rates.addProperty("quantity", experience.get("price"));
        for (String key : Arrays.asList("quantity_type", "tickets", "price_max", "price_deal")) {
            rates.addProperty(key, experience.get(key));
        }
        for (String key : Arrays.asList("performances", "days", "hours", "minutes")) {
            rates.addProperty(key, number(experience.get(key)));
        }
        return rates;
    }

    /**
     * One experience as the lists read it.
     */
    public JsonObject item(Experience experience) {
        JsonObject json = new JsonObject();
        json.addProperty("id", experience.id);
        for (String key : Arrays.asList("title", "desc", "image", "price", "address", "province_id", "quantity_type", "average")) {
            json.addProperty(key, experience.get(key));
        }
        json.addProperty("province_name", store.provinceTitle(experience.get("province_id")));
        json.addProperty("images", MediaArea.list(experience.media, "images").size());
        json.addProperty("videos", MediaArea.list(experience.media, "videos").size() + MediaArea.list(experience.media, "videos_yt").size());
        return json;
    }

    public void check(Request r) {
        for (String key : REQUIRED) {
            if (r.field(key).trim().isEmpty()) {
                throw new Fail(400, key + " is needed");
            }
        }
        if (store.provinceTitle(r.field("province_id").trim()).isEmpty()) {
            throw new Fail(400, "unknown province");
        }
    }

    public void save(Experience experience, Request r) {
        for (String key : FIELDS) {
            if (r.has(key)) {
                experience.set(key, r.field(key).trim());
            }
        }
        Upload image = r.files.get("image");
        if (image != null) {
            experience.set("image", store.saveFile("experiences", image.fileName, image.bytes));
        }
        MediaArea.addFiles(store, experience.media, r, "experiences");
        MediaArea.addLinks(store, experience.media, r.field("videos_yt"));
    }

    public Experience own(User user, String id) {
        Experience experience = store.experience(id);
        if (experience == null || !experience.ownerId.equals(user.id)) {
            throw new Fail(404, "no such experience of yours");
        }
        return experience;
    }

    public static int number(String value) {
        try {
            return value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
