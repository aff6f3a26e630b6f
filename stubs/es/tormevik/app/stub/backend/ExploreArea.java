package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.Store.Experience;
import es.tormevik.app.stub.backend.Store.Favourite;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, explore area: the top lists (explore/index), one type listed page by page
 * (explore/artists|attractions|experiences|teachers), the search with its filters (explore/search),
 * the session user's favourites by type (favorites/artists|attractions|experiences|teachers) and
 * adding or removing one (favorites/fav, favorites/unfav). Everything is computed from the stored
 * users (a provider's type is its role name in the seed: artist, attraction or teacher) and the
 * stored experiences; "i_like" tells whether the viewer has the item among its favourites.
 */
public class ExploreArea implements BackendServer.Area {

    /**
     * Items in each top list, and items in one page of a listing, a search or a favourites list.
     */
    public static final int TOP = 10;
    public static final int PAGE = 10;

    public Store store;

    /**
     * One provider or experience as the lists show it.
     */
    public static class Item {
        public String type;
        public User provider;
        public Experience experience;

        /**
         * The user who offers it: the provider itself, or the experience's owner.
         */
        public User owner;
        public String id;
        public String name;
        public String subtitle;
        public String price;
        public String average;

        public boolean isExperience() {
            return experience != null;
        }
    }

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("explore/index", this::index);
        server.post("explore/artists", r -> listing(r, "artist"));
        server.post("explore/attractions", r -> listing(r, "attraction"));
        server.post("explore/experiences", r -> listing(r, "experience"));
        server.post("explore/teachers", r -> listing(r, "teacher"));
        server.post("explore/search", this::search);
        server.post("favorites/artists", r -> favourites(r, "artist"));
        server.post("favorites/attractions", r -> favourites(r, "attraction"));
        server.post("favorites/experiences", r -> favourites(r, "experience"));
        server.post("favorites/teachers", r -> favourites(r, "teacher"));
        server.post("favorites/fav", r -> fav(r, true));
        server.post("favorites/unfav", r -> fav(r, false));
        // user/detail tells whether the viewer likes the shown user.
        store.addDetailPart((shown, viewer, result, reply) ->
                result.addProperty("i_like", store.likes(viewer, false, shown.id) ? "1" : "0"));
    }

    /**
     * The best rated items of each type: {"artist":{total,result}, "attractions":..,
     * "experiences":.., "teachers":..}.
     */
    public JsonObject index(Request r) {
        JsonObject reply = new JsonObject();
        reply.add("artist", page(r.user, items("artist"), 0, TOP, false));
        reply.add("attractions", page(r.user, items("attraction"), 0, TOP, false));
        reply.add("experiences", page(r.user, items("experience"), 0, TOP, false));
        reply.add("teachers", page(r.user, items("teacher"), 0, TOP, false));
        return reply;
    }

    /**
     * Every item of one type, best rated first, one page from "offset".
     */
    public JsonObject listing(Request r, String type) {
        return page(r.user, items(type), offset(r), PAGE, false);
    }

    /**
     * Items of the sent "type" ("" for every type) that match all the filters sent: "term" (in the
     * name, subtitle or description), "modalities" (a JSON array of category ids, one in common
     * with the provider's), "id_province", "date" (yyyy-MM-dd, the provider has not blocked it)
     * and the price bounds "price_from" and "price_to" (an item without a price matches no bound).
     */
    public JsonObject search(Request r) {
        String type = r.field("type").trim();
        String term = r.field("term").trim().toLowerCase(Locale.ROOT);
        List<String> modalities = new ArrayList<String>();
        if (!r.field("modalities").trim().isEmpty()) {
            try {
                for (JsonElement id : JsonParser.parseString(r.field("modalities")).getAsJsonArray()) {
                    modalities.add(id.getAsString());
                }
            } catch (RuntimeException e) {
                throw new Fail(400, "modalities must be a JSON array");
            }
        }
        String province = r.field("id_province").trim();
        String date = r.field("date").trim();
        if (!date.isEmpty()) {
            day(date);
        }
        Float from = r.field("price_from").trim().isEmpty() ? null : number(r.field("price_from"));
        Float to = r.field("price_to").trim().isEmpty() ? null : number(r.field("price_to"));

        List<Item> found = new ArrayList<Item>();
        for (Item item : type.isEmpty() ? items(null) : items(type)) {
            if (!term.isEmpty() && !(item.name + " " + item.subtitle + " " + description(item)).toLowerCase(Locale.ROOT).contains(term)) {
                continue;
            }
            if (!modalities.isEmpty() && Collections.disjoint(modalities, item.owner.modalities)) {
                continue;
            }
            if (!province.isEmpty() && !province.equals(item.isExperience() ? item.experience.get("province_id") : item.owner.get("province_id"))) {
                continue;
            }
            if (!date.isEmpty() && blocked(item.owner, date)) {
                continue;
            }
            if (from != null || to != null) {
                Float price = item.price.isEmpty() ? null : parse(item.price);
                if (price == null || (from != null && price < from) || (to != null && price > to)) {
                    continue;
                }
            }
            found.add(item);
        }
        return page(r.user, found, offset(r), PAGE, true);
    }

    /**
     * The session user's favourites of one type, the last added first.
     */
    public JsonObject favourites(Request r, String type) {
        User user = r.needUser();
        List<Favourite> favourites;
        synchronized (store) {
            favourites = new ArrayList<Favourite>(store.favourites);
        }
        Collections.reverse(favourites);
        List<Item> liked = new ArrayList<Item>();
        for (Favourite favourite : favourites) {
            if (!favourite.userId.equals(user.id)) {
                continue;
            }
            Item item = favourite.experience ? experienceItem(store.experience(favourite.id)) : providerItem(store.user(favourite.id));
            if (item != null && item.type.equals(type)) {
                liked.add(item);
            }
        }
        return page(user, liked, offset(r), PAGE, false);
    }

    /**
     * Adds (like) or removes a favourite: "experience" "1" with "id_experience", or "0" with
     * "id_user". 404 for an unknown item or, on removal, one that is not a favourite.
     */
    public JsonObject fav(Request r, boolean like) {
        User user = r.needUser();
        boolean experience = r.field("experience").equals("1");
        String id = experience ? r.field("id_experience").trim() : r.field("id_user").trim();
        if (!experience && !r.field("experience").equals("0") || id.isEmpty()) {
            throw new Fail(400, "experience and id_experience or id_user are needed");
        }
        if (experience ? store.experience(id) == null : providerItem(store.user(id)) == null) {
            throw new Fail(404, "no such item");
        }
        synchronized (store) {
            Favourite favourite = store.favourite(user.id, experience, id);
            if (like && favourite == null) {
                favourite = new Favourite();
                favourite.userId = user.id;
                favourite.experience = experience;
                favourite.id = id;
                store.favourites.add(favourite);
            } else if (!like) {
                if (favourite == null) {
                    throw new Fail(404, "not a favourite");
                }
                store.favourites.remove(favourite);
            }
        }
        return new JsonObject();
    }

    // ----- items

    /**
     * The items of a type (null for all), best rated first: superfamous ones before the others,
     * then by average, then the newest first.
     */
    public List<Item> items(String type) {
        List<Item> items = new ArrayList<Item>();
        if (!"experience".equals(type)) {
            for (User user : store.users()) {
                Item item = providerItem(user);
                if (item != null && (type == null || item.type.equals(type))) {
                    items.add(item);
                }
            }
        }
        if (type == null || "experience".equals(type)) {
            for (Experience experience : store.experiences()) {
                Item item = experienceItem(experience);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                int famous = Boolean.compare("1".equals(b.owner.get("superfamous")), "1".equals(a.owner.get("superfamous")));
                if (famous != 0) {
                    return famous;
                }
                int rating = Float.compare(rating(b.average), rating(a.average));
                return rating != 0 ? rating : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
            }
        });
        return items;
    }

    /**
     * A provider (roles 3, 5, 6) as an item of its role's type; null for any other account. Its
     * price and billing come from its rates.
     */
    public Item providerItem(User user) {
        if (user == null || !user.isProvider()) {
            return null;
        }
        Item item = new Item();
        item.type = store.roleName(user.roleId);
        item.provider = user;
        item.owner = user;
        item.id = user.id;
        item.name = user.get("artist_name");
        item.subtitle = store.modalityTitles(user);
        item.price = rate(user, "quantity");
        item.average = user.get("average");
        return item;
    }

    /**
     * An experience whose owner still exists; its subtitle is the owner's artist name.
     */
    public Item experienceItem(Experience experience) {
        User owner = experience == null ? null : store.user(experience.ownerId);
        if (owner == null) {
            return null;
        }
        Item item = new Item();
        item.type = "experience";
        item.experience = experience;
        item.owner = owner;
        item.id = experience.id;
        item.name = experience.get("title");
        item.subtitle = owner.get("artist_name");
        item.price = experience.get("price");
        item.average = experience.get("average");
        return item;
    }

    /**
     * {"total":n,"result":[...]}: the items from offset on, at most size of them. A search
     * gives every item the same keys (type, title, subtitle); the other lists give a provider its
     * artist_name and modalities, an experience its title and owner's artist_name.
     */
    public JsonObject page(User viewer, List<Item> items, int offset, int size, boolean search) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && result.size() < size; i++) {
            Item item = items.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("id", item.id);
            if (search) {
                json.addProperty("type", item.type);
                json.addProperty("title", item.name);
                json.addProperty("subtitle", item.subtitle);
            } else if (item.isExperience()) {
                json.addProperty("title", item.name);
                json.addProperty("artist_name", item.subtitle);
            } else {
                json.addProperty("artist_name", item.name);
                json.addProperty("modalities", item.subtitle);
            }
            json.addProperty("price", item.price);
            json.addProperty("average", item.average);
            json.addProperty("superfamous", item.owner.get("superfamous"));
            json.addProperty("billing", rate(item.owner, "billing"));
            json.addProperty("quantity_type", item.isExperience() ? item.experience.get("quantity_type") : rate(item.owner, "quantity_type"));
            json.addProperty("image", item.isExperience() ? item.experience.get("image") : item.owner.get("image"));
            json.addProperty("i_like", store.likes(viewer, item.isExperience(), item.id) ? "1" : "0");
            result.add(json);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", items.size());
        reply.add("result", result);
        return reply;
    }

    // ----- helpers

    public String description(Item item) {
        return item.isExperience() ? item.experience.get("desc") : item.owner.get("desc");
    }

    /**
     * A value of the user's rates, or "" when it has none.
     */
    public static String rate(User user, String key) {
        JsonObject rates = user.rates;
        return rates != null && rates.has(key) && !rates.get(key).isJsonNull() ? rates.get(key).getAsString() : "";
    }

    /**
     * Whether the date falls in one of the intervals the provider blocked (its daysBlocked, kept by
     * the settings area).
     */
    public static boolean blocked(User user, String date) {
        long day = day(date);
        for (JsonElement element : user.daysBlocked) {
            JsonObject block = element.getAsJsonObject();
            if (day(block.get("date_start").getAsString()) <= day && day <= day(block.get("date_end").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A yyyy-MM-dd date (the first ten characters) as milliseconds; 400 when it is not one.
     */
    public static long day(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(date.trim().length() > 10 ? date.trim().substring(0, 10) : date.trim()).getTime();
        } catch (ParseException e) {
            throw new Fail(400, "date must be yyyy-MM-dd: " + date);
        }
    }

    public static int offset(Request r) {
        try {
            return r.field("offset").trim().isEmpty() ? 0 : Integer.parseInt(r.field("offset").trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "offset must be a number");
        }
    }

    public static float number(String value) {
        Float number = parse(value);
        if (number == null) {
            throw new Fail(400, "not a price: " + value);
        }
        return number;
    }

    public static Float parse(String value) {
        try {
            return Float.parseFloat(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float rating(String average) {
        Float value = average == null || average.isEmpty() ? null : parse(average);
        return value == null ? 0f : value;
    }
}
