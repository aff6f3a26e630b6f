package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, a provider's settings: availability (maximum shows and blocked dates), rates,
 * cancel policy, conditions and booking questionnaire. Each is read back as the provider saved it;
 * rates and questionnaire stay on the Store's user for the booking endpoints, and the user's profile
 * fields (availability, cancel_policy, conditions, ...) show them in user/detail.
 */
public class SettingsArea implements BackendServer.Area {

    /**
     * The rate keys the app sends and reads, strings and ints.
     */
    public static final List<String> RATE_TEXTS = Arrays.asList(
            "quantity", "quantity_type", "billing", "billing_type", "tickets", "price_max", "price_deal");
    public static final List<String> RATE_NUMBERS = Arrays.asList("performances", "days", "hours", "minutes");

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("artist/get_availability", this::getAvailability);
        server.post("artist/edit_availability", this::editAvailability);
        server.post("artist/rates", this::rates);
        server.post("artist/rates_update", this::updateRates);
        server.post("artist/get_cancel_policy", this::getCancelPolicy);
        server.post("artist/edit_cancel_policy", this::editCancelPolicy);
        server.post("artist/edit_conditions", this::editConditions);
        server.post("artist/questions", this::questions);
        server.post("artist/questions_update", this::updateQuestions);
    }

    /**
     * The maximum shows and the blocked intervals, dates as yyyy-MM-dd HH:mm:ss.
     */
    public JsonObject getAvailability(Request r) {
        User user = r.needUser();
        JsonArray days = new JsonArray();
        for (JsonElement element : user.daysBlocked) {
            JsonObject interval = new JsonObject();
            interval.addProperty("date_start", element.getAsJsonObject().get("date_start").getAsString() + " 00:00:00");
            interval.addProperty("date_end", element.getAsJsonObject().get("date_end").getAsString() + " 00:00:00");
            days.add(interval);
        }
        JsonObject result = new JsonObject();
        result.addProperty("availability", user.get("availability"));
        result.add("days_blocked", days);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * quantity: the maximum shows, a whole number; dates: a JSON array of {date_start, date_end}
     * (yyyy-MM-dd, a time part is dropped), or "{}" for none. Replaces the blocked dates.
     */
    public JsonObject editAvailability(Request r) {
        User user = r.needUser();
        String quantity = r.field("quantity").trim();
        if (!quantity.matches("\\d+")) {
            throw new Fail(400, "quantity must be a whole number");
        }
        JsonArray intervals = new JsonArray();
        JsonElement dates;
        try {
            dates = JsonParser.parseString(r.field("dates"));
        } catch (RuntimeException e) {
            throw new Fail(400, "dates must be JSON");
        }
        if (dates.isJsonArray()) {
            for (JsonElement element : dates.getAsJsonArray()) {
                JsonObject interval = new JsonObject();
                interval.addProperty("date_start", day(element.getAsJsonObject().get("date_start")));
                interval.addProperty("date_end", day(element.getAsJsonObject().get("date_end")));
                intervals.add(interval);
            }
        } else if (!dates.isJsonObject() || !dates.getAsJsonObject().entrySet().isEmpty()) {
            throw new Fail(400, "dates must be a list of intervals");
        }
        user.set("availability", quantity);
        user.daysBlocked = intervals;
        return new JsonObject();
    }

    /**
     * The yyyy-MM-dd day of a sent date; 400 when it is missing or not a date.
     */
    public static String day(JsonElement date) {
        String text = date == null || date.isJsonNull() ? "" : date.getAsString().trim();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.format(format.parse(text.length() > 10 ? text.substring(0, 10) : text));
        } catch (ParseException e) {
            throw new Fail(400, "not a date: " + text);
        }
    }

    /**
     * The provider's rates, the seed's "default_rates" until some are saved.
     */
    public JsonObject rates(Request r) {
        User user = r.needUser();
        JsonObject reply = new JsonObject();
        reply.add("result", currentRates(user));
        return reply;
    }

    public JsonObject currentRates(User user) {
        JsonObject rates;
        if (user.rates != null) {
            rates = user.rates.deepCopy();
        } else {
            JsonElement defaults = store.seed("default_rates");
            rates = defaults == null ? new JsonObject() : defaults.getAsJsonObject();
        }
        rates.addProperty("id_user", user.id);
        return rates;
    }

    /**
     * Sets the rate fields sent (the others keep their value): quantity is needed, a price;
     * quantity_type performance|person|unit; the durations whole numbers ("" = 0).
     */
    public JsonObject updateRates(Request r) {
        User user = r.needUser();
        JsonObject rates = currentRates(user);
        String quantity = r.field("quantity").trim();
        if (!quantity.matches("\\d+([.,]\\d+)?")) {
            throw new Fail(400, "quantity must be a price");
        }
        if (r.has("quantity_type") && !Arrays.asList("performance", "person", "unit").contains(r.field("quantity_type"))) {
            throw new Fail(400, "unknown quantity_type");
        }
        if ("1".equals(r.field("tickets")) && r.field("price_max").trim().isEmpty()) {
            throw new Fail(400, "price_max is needed with tickets");
        }
        for (String key : RATE_TEXTS) {
            if (r.has(key)) {
                rates.addProperty(key, r.field(key).trim());
            }
        }
        for (String key : RATE_NUMBERS) {
            if (r.has(key)) {
                String value = r.field(key).trim();
                if (!value.isEmpty() && !value.matches("\\d+")) {
                    throw new Fail(400, key + " must be a whole number");
                }
                rates.addProperty(key, value.isEmpty() ? 0 : Integer.parseInt(value));
            }
        }
        user.rates = rates;
        return new JsonObject();
    }

    /**
     * The seed's cancel policies and the id of the provider's ("" while none is chosen).
     */
    public JsonObject getCancelPolicy(Request r) {
        User user = r.needUser();
        JsonObject reply = new JsonObject();
        reply.addProperty("id_cancel_policy", user.get("cancel_policy"));
        reply.add("result", store.seed("cancel_policies"));
        return reply;
    }

    /**
     * Chooses the policy with this id (400 for an id the catalogue lacks); its title and text go
     * into user/detail as cancel_policy_name and cancel_policy_desc.
     */
    public JsonObject editCancelPolicy(Request r) {
        User user = r.needUser();
        for (JsonElement element : store.seed("cancel_policies").getAsJsonArray()) {
            JsonObject policy = element.getAsJsonObject();
            if (policy.get("id").getAsString().equals(r.field("id").trim())) {
                user.set("cancel_policy", policy.get("id").getAsString());
                user.detail.add("cancel_policy_name", policy.get("title"));
                user.detail.add("cancel_policy_desc", policy.get("text"));
                return new JsonObject();
            }
        }
        throw new Fail(400, "unknown cancel policy " + r.field("id"));
    }

    public JsonObject editConditions(Request r) {
        User user = r.needUser();
        user.set("conditions", r.field("conditions").trim());
        user.set("technical_conditions", r.field("technical_conditions").trim());
        user.set("rules", r.field("rules").trim());
        return new JsonObject();
    }

    /**
     * The questionnaire clients answer when they ask for a booking, and whether answers are
     * required ("1") or not ("0").
     */
    public JsonObject questions(Request r) {
        User user = r.needUser();
        JsonObject reply = new JsonObject();
        reply.add("questions", store.questions(user).deepCopy());
        reply.addProperty("mandatory", user.get("questions_mandatory"));
        return reply;
    }

    /**
     * questions: a JSON array of {question, type}, each with a text and type bool or text (else
     * 400); mandatory: "1" or "0". Replaces the questionnaire; every question gets a new id.
     */
    public JsonObject updateQuestions(Request r) {
        User user = r.needUser();
        JsonArray sent;
        try {
            sent = JsonParser.parseString(r.field("questions")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(400, "questions must be a JSON array");
        }
        if (!Arrays.asList("0", "1").contains(r.field("mandatory"))) {
            throw new Fail(400, "mandatory must be 0 or 1");
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject question = element.getAsJsonObject();
            String text = question.has("question") ? question.get("question").getAsString().trim() : "";
            String type = question.has("type") ? question.get("type").getAsString() : "";
            if (text.isEmpty() || !Arrays.asList("bool", "text").contains(type)) {
                throw new Fail(400, "each question needs a text and the type bool or text");
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("id", String.valueOf(store.nextId()));
            saved.addProperty("type", type);
            saved.addProperty("question", text);
            questions.add(saved);
        }
        user.questions = questions;
        user.set("questions_mandatory", r.field("mandatory"));
        return new JsonObject();
    }
}
