package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.Store.Comment;
import es.tormevik.app.stub.backend.Store.Experience;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, bookings area. A client checks whether a provider (or an experience's owner) is
 * free on a day (booking/check), gets the price for a quantity (booking/rate) and the provider's
 * questionnaire (booking/questions), and asks for the booking (booking/request). Both sides list
 * their bookings by status (booking/index) and read one (booking/view). The provider accepts, with a
 * counter price and extra expenses from the catalogue (booking/expenses) or its own (booking/accept),
 * or rejects (booking/reject); either side cancels (booking/cancel, with a reason once paid); the
 * client takes a closed one off its list (booking/delete), decides on the extra expenses
 * (booking/expenses_booking) and pays (booking/payment, then a saved card at payment, the payment
 * page api/ingenico/pay, or a drop-in nonce at booking/confirmed). After the event each side scores
 * the other (booking/score), kept as a Store comment.
 * <p>
 * Statuses: 1 asked, 2 accepted (to be paid), 3 rejected, 4 cancelled, 5 paid, 6 done (paid and its
 * event past). The payment provider is outside the app: this stand-in answers unpaid (payment_ko,
 * 402) unless {@link #letPaymentPass} was called for the booking, which only runs and tests do; the
 * cards a client keeps there are added with {@link #addCard}.
 */
public class BookingArea implements BackendServer.Area {

    public static final String[] STATUS_NAMES = {"", "Solicitada", "Aceptada", "Rechazada", "Cancelada", "Confirmada", "Realizada"};

    /**
     * The share of the base price the app keeps, shown to providers as "commission".
     */
    public static final BigDecimal COMMISSION = new BigDecimal("0.10");

    /**
     * Days after the event during which both sides may score it.
     */
    public static final int SCORE_DAYS = 15;

    /**
     * A booking and its course. fields holds the strings the client sent and the prices: price (the
     * rate for the quantity), price_client (the client's offer), price_artist (the provider's counter
     * price), paid_at, canceled_by, cancel_comment, ...
     */
    public static class Booking extends Store.Fields {
        public String id;
        public String clientId;
        public String providerId;
        public String experienceId = "";
        public String statusId = "1";
        /**
         * The provider's questions when the client asked, each {id, type, question, answer}.
         */
        public JsonArray questions = new JsonArray();
        public final List<Expense> expenses = new ArrayList<Expense>();
        /**
         * Who scored the booking: author id to Store comment id.
         */
        public final Map<String, String> scores = new LinkedHashMap<String, String>();
        /**
         * Users who took the booking off their list.
         */
        public final List<String> hiddenFor = new ArrayList<String>();
        public boolean paymentPasses;

        public boolean isParty(User user) {
            return user.id.equals(clientId) || user.id.equals(providerId);
        }
    }

    /**
     * An extra expense the provider added on accepting; accepted is "" until the client decides
     * ("1" or "0").
     */
    public static class Expense {
        public String id;
        public String title;
        public String desc;
        public String price;
        public String accepted = "";
    }

    /**
     * A card a client keeps at the payment provider.
     */
    public static class Card {
        public String id;
        public String userId;
        public String type;
        public String number;
        public String dateEnd;
    }

    /**
     * What a client books: a provider, or an experience of its owner.
     */
    public static class Target {
        public User provider;
        public Experience experience;
    }

    public Store store;
    public BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        store = server.store;
        server.post("booking/check", this::check);
        server.post("booking/rate", this::rate);
        server.post("booking/questions", this::questions);
        server.post("booking/request", this::request);
        server.post("booking/index", this::index);
        server.post("booking/view", this::view);
        server.post("booking/accept", this::accept);
        server.post("booking/reject", this::reject);
        server.post("booking/cancel", this::cancel);
        server.post("booking/delete", this::delete);
        server.post("booking/expenses", this::expenses);
        server.post("booking/expenses_booking", this::expensesBooking);
        server.post("booking/payment", this::payment);
        server.post("payment", this::payWithCard);
        server.post("booking/confirmed", this::confirmed);
        server.post("booking/score", this::score);
        server.get("ingenico/pay", this::paymentPage);
        server.get("ingenico/payment_ok", r -> resultPage(r, "Pago realizado"));
        server.get("ingenico/payment_ko", r -> resultPage(r, "Pago no realizado"));
        server.get("ingenico/payment_cancel", r -> resultPage(r, "Pago cancelado"));
        store.addProgressPart(this::fillProgress);
    }

    // ----- what only runs and tests call (the payment provider's side)

    /**
     * Makes the payment provider accept the next payment of this booking.
     */
    public static void letPaymentPass(Store store, String bookingId) {
        synchronized (store) {
            store.bookings.get(bookingId).paymentPasses = true;
        }
    }

    /**
     * A card the user keeps at the payment provider, offered when paying.
     */
    public static Card addCard(Store store, String userId, String type, String number, String dateEnd) {
        synchronized (store) {
            Card card = new Card();
            card.id = String.valueOf(store.nextId());
            card.userId = userId;
            card.type = type;
            card.number = number;
            card.dateEnd = dateEnd;
            store.cards.add(card);
            return card;
        }
    }

    // ----- before the request

    /**
     * id_artist or id_experience, type, date (yyyy-MM-dd): 200 when the provider is free that day,
     * 402 when the day is past, blocked or has as many bookings as the provider's maximum shows.
     */
    public JsonObject check(Request r) {
        r.needUser();
        Target target = target(r, "id_artist", "id_experience");
        if (!free(target.provider, day(r.field("date")))) {
            throw new Fail(402, "not available that day");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "available");
        return reply;
    }

    /**
     * The total for the quantity (people or units when the price is per person or unit).
     */
    public JsonObject rate(Request r) {
        r.needUser();
        Target target = target(r, "id_artist", "id_experience");
        JsonObject result = new JsonObject();
        result.addProperty("total", money(price(target, quantity(r.field("quantity")))));
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * The provider's questionnaire and whether its answers are required ("1").
     */
    public JsonObject questions(Request r) {
        r.needUser();
        Target target = target(r, "id_artist", "id_experience");
        JsonObject reply = new JsonObject();
        reply.add("result", store.questions(target.provider).deepCopy());
        reply.addProperty("required", target.provider.get("questions_mandatory").equals("1") ? "1" : "0");
        return reply;
    }

    /**
     * artist_id or experience_id, type, quantity, event_at (yyyy-MM-dd HH:mm:ss), address, comment,
     * environment, event_type; optional lat, lon, duration, price_client, tickets,
     * ticket_client_price and answers ([{"id_question","answer"}]). 400 for a missing or wrong field
     * or a required answer left blank, 405 when the provider is not free that day.
     */
    public JsonObject request(Request r) {
        User client = r.needUser();
        Target target = target(r, "artist_id", "experience_id");
        if (target.provider.id.equals(client.id)) {
            throw new Fail(400, "one's own booking");
        }
        for (String key : new String[]{"quantity", "event_at", "address", "comment"}) {
            if (r.field(key).trim().isEmpty()) {
                throw new Fail(400, key + " is needed");
            }
        }
        Date eventAt = dateTime(r.field("event_at"));
        if (!free(target.provider, format(eventAt).substring(0, 10))) {
            throw new Fail(405, "not available that day");
        }
        int quantity = quantity(r.field("quantity"));
        Booking booking = new Booking();
        booking.id = String.valueOf(store.nextId());
        booking.clientId = client.id;
        booking.providerId = target.provider.id;
        booking.experienceId = target.experience == null ? "" : target.experience.id;
        booking.set("type", target.experience == null ? "artist" : "experience");
        booking.set("quantity", String.valueOf(quantity));
        booking.set("event_at", format(eventAt));
        for (String key : new String[]{"address", "comment", "lat", "lon"}) {
            booking.set(key, r.field(key).trim());
        }
        booking.set("environment", r.field("environment").equals("outside") ? "outside" : "inside");
        booking.set("event_type", r.field("event_type").equals("public") ? "public" : "private");
        booking.set("price", money(price(target, quantity)));
        if (!r.field("price_client").trim().isEmpty()) {
            booking.set("price_client", money(amount(r.field("price_client"), "price_client")));
        }
        if (r.field("tickets").equals("1")) {
            booking.set("tickets", "1");
            booking.set("ticket_client_price", money(amount(r.field("ticket_client_price"), "ticket_client_price")));
        }
        String duration = r.field("duration").trim();
        if (duration.isEmpty() && target.experience == null && rates(target.provider).has("hours")) {
            int hours = rates(target.provider).get("hours").getAsInt();
            duration = hours == 0 ? "" : String.valueOf(hours);
        }
        booking.set("duration", duration);
        booking.questions = answered(target.provider, r.field("answers"));
        store.bookings.put(booking.id, booking);
        JsonObject reply = new JsonObject();
        reply.add("result", json(booking, client, false));
        return reply;
    }

    // ----- lists and details

    /**
     * The session user's bookings as client or provider, the newest first; id_status is a JSON
     * array of status ids ("[]" for all). 406 while the user's profile lacks what bookings need.
     */
    public JsonObject index(Request r) {
        User user = r.needUser();
        for (String key : UserArea.COMPLETE_PROFILE) {
            if (user.get(key).trim().isEmpty()) {
                throw new Fail(406, "profile incomplete: " + key);
            }
        }
        List<String> statuses = new ArrayList<String>();
        if (!r.field("id_status").trim().isEmpty()) {
            try {
                for (JsonElement status : JsonParser.parseString(r.field("id_status")).getAsJsonArray()) {
                    statuses.add(status.getAsString());
                }
            } catch (RuntimeException e) {
                throw new Fail(400, "id_status must be a JSON array");
            }
        }
        JsonArray result = new JsonArray();
        for (Booking booking : store.bookings.values()) {
            if (booking.isParty(user) && !booking.hiddenFor.contains(user.id)
                    && (statuses.isEmpty() || statuses.contains(status(booking)))) {
                result.add(json(booking, user, false));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = result.size() - 1; i >= 0; i--) {
            newestFirst.add(result.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", newestFirst);
        return reply;
    }

    /**
     * One booking with its questionnaire answers and the score shown to the viewer.
     */
    public JsonObject view(Request r) {
        User user = r.needUser();
        JsonObject reply = new JsonObject();
        reply.add("result", json(booking(r, user), user, true));
        return reply;
    }

    // ----- the provider's answer

    /**
     * id; optional price_artist (the provider's price) and expenses (a JSON array of {title, desc,
     * price}). Status 1 only.
     */
    public JsonObject accept(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        needProvider(booking, user);
        needStatus(booking, "1");
        List<Expense> expenses = new ArrayList<Expense>();
        if (!r.field("expenses").trim().isEmpty()) {
            JsonArray sent;
            try {
                sent = JsonParser.parseString(r.field("expenses")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail(400, "expenses must be a JSON array");
            }
            for (JsonElement element : sent) {
                JsonObject item = element.getAsJsonObject();
                Expense expense = new Expense();
                expense.id = String.valueOf(store.nextId());
                expense.title = text(item, "title");
                expense.desc = text(item, "desc");
                expense.price = money(amount(text(item, "price"), "expense price"));
                if (expense.title.isEmpty() || expense.desc.isEmpty()) {
                    throw new Fail(400, "each expense needs a title and a description");
                }
                expenses.add(expense);
            }
        }
        if (!r.field("price_artist").trim().isEmpty()) {
            booking.set("price_artist", money(amount(r.field("price_artist"), "price_artist")));
        }
        booking.expenses.addAll(expenses);
        booking.statusId = "2";
        return new JsonObject();
    }

    public JsonObject reject(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        needProvider(booking, user);
        needStatus(booking, "1");
        booking.statusId = "3";
        return new JsonObject();
    }

    /**
     * Either side, while asked or accepted; once paid only with a comment (the reason, 402 without
     * it) and not from the event until the scoring days are over (406).
     */
    public JsonObject cancel(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        String status = status(booking);
        if (status.equals("5") || status.equals("6")) {
            if (!r.has("comment")) {
                throw new Fail(402, "a paid booking is cancelled with a reason");
            }
            if (r.field("comment").trim().isEmpty()) {
                throw new Fail(400, "the reason is empty");
            }
            if (inScoreDays(booking)) {
                throw new Fail(406, "too late to cancel");
            }
        } else if (!status.equals("1") && !status.equals("2")) {
            throw new Fail(400, "status " + status + " can't be cancelled");
        }
        booking.statusId = "4";
        booking.set("canceled_by", user.id);
        booking.set("cancel_comment", r.field("comment").trim());
        return new JsonObject();
    }

    /**
     * Takes a rejected or cancelled booking off the user's list (402 for another status).
     */
    public JsonObject delete(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        if (!booking.statusId.equals("3") && !booking.statusId.equals("4")) {
            throw new Fail(402, "only rejected or cancelled bookings are removed");
        }
        booking.hiddenFor.add(user.id);
        return new JsonObject();
    }

    // ----- expenses and payment

    /**
     * The catalogue of expenses a provider may add (seed "expenses").
     */
    public JsonObject expenses(Request r) {
        r.needUser();
        JsonElement catalogue = store.seed("expenses");
        JsonObject reply = new JsonObject();
        reply.add("result", catalogue == null ? new JsonArray() : catalogue);
        return reply;
    }

    /**
     * The booking's extra expenses with the client's decision on each.
     */
    public JsonObject expensesBooking(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        JsonArray result = new JsonArray();
        for (Expense expense : booking.expenses) {
            result.add(expenseJson(expense));
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    /**
     * The client starts paying an accepted booking; expenses ([{id, accepted}]) records the
     * decisions, each expense needs one. Answers the order ref, the payment page url and the
     * client's saved cards (payment_methods).
     */
    public JsonObject payment(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        needClient(booking, user);
        needStatus(booking, "2");
        decide(booking, r.field("expenses"));
        JsonArray cards = new JsonArray();
        for (Card card : store.cards) {
            if (card.userId.equals(user.id)) {
                JsonObject json = new JsonObject();
                json.addProperty("id", card.id);
                json.addProperty("number", card.number);
                json.addProperty("type", card.type);
                json.addProperty("date_end", card.dateEnd);
                cards.add(json);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ref", ref(booking));
        reply.addProperty("url", server.url() + "api/ingenico/pay?ref=" + ref(booking));
        reply.add("payment_methods", cards);
        return reply;
    }

    /**
     * ref, card_id and optionally expenses (the expense objects with "accepted"): pays with a saved
     * card; 402 when the payment provider refuses.
     */
    public JsonObject payWithCard(Request r) {
        User user = r.needUser();
        Booking booking = byRef(r.field("ref"));
        needClient(booking, user);
        needStatus(booking, "2");
        Card card = null;
        for (Card each : store.cards) {
            if (each.id.equals(r.field("card_id")) && each.userId.equals(user.id)) {
                card = each;
            }
        }
        if (card == null) {
            throw new Fail(404, "no such card");
        }
        decide(booking, r.field("expenses"));
        if (!booking.paymentPasses) {
            throw new Fail(402, "card payment refused");
        }
        paid(booking);
        return new JsonObject();
    }

    /**
     * id and the drop-in's nonce: pays the accepted booking; 402 when the payment provider refuses.
     */
    public JsonObject confirmed(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        needClient(booking, user);
        needStatus(booking, "2");
        if (r.field("nonce").trim().isEmpty()) {
            throw new Fail(400, "nonce is needed");
        }
        decide(booking, "");
        if (!booking.paymentPasses) {
            throw new Fail(402, "payment refused");
        }
        paid(booking);
        return new JsonObject();
    }

    /**
     * The payment page the app opens in a WebView (no session: the ref names the booking). It
     * takes the payment and moves on to .../ingenico/payment_ok, or to .../ingenico/payment_ko when
     * the payment provider refuses.
     */
    public JsonObject paymentPage(Request r) {
        Booking booking = byRef(r.field("ref"));
        String outcome = "payment_ko";
        if (status(booking).equals("2") && booking.paymentPasses && undecided(booking) == null) {
            paid(booking);
            outcome = "payment_ok";
        }
        String next = server.url() + "api/ingenico/" + outcome + "?ref=" + ref(booking);
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head>"
                + "<body><p>Pago de la reserva " + ref(booking) + "</p><a href=\"" + next + "\">Continuar</a>"
                + " <a href=\"" + server.url() + "api/ingenico/payment_cancel?ref=" + ref(booking) + "\">Cancelar</a></body></html>";
        r.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        return null;
    }

    public JsonObject resultPage(Request r, String title) {
        String html = "<html><body><h3>" + title + "</h3><p>" + r.field("ref") + "</p></body></html>";
        r.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        return null;
    }

    // ----- scores

    /**
     * id, score (0-5) and comment: the session user's score of the other side of a paid booking,
     * given from the event up to SCORE_DAYS days later, once.
     */
    public JsonObject score(Request r) {
        User user = r.needUser();
        Booking booking = booking(r, user);
        String status = status(booking);
        if (!status.equals("5") && !status.equals("6") || !inScoreDays(booking)) {
            throw new Fail(400, "only a held booking is scored, up to " + SCORE_DAYS + " days after the event");
        }
        if (booking.scores.containsKey(user.id)) {
            throw new Fail(400, "already scored");
        }
        float score;
        try {
            score = Float.parseFloat(r.field("score").trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "score must be a number");
        }
        if (score < 0 || score > 5) {
            throw new Fail(400, "score goes from 0 to 5");
        }
        String about = user.id.equals(booking.clientId)
                ? (booking.experienceId.isEmpty() ? booking.providerId : booking.experienceId)
                : booking.clientId;
        Comment comment = store.addComment(user.id, about, r.field("score").trim(), r.field("comment").trim());
        booking.scores.put(user.id, comment.id);
        return new JsonObject();
    }

    // ----- the provider's dashboard

    /**
     * artist/progress: the bookings the provider received ("books") and its earnings (the agreed
     * prices of the bookings paid) this month and last month, written with a decimal comma.
     */
    public void fillProgress(User provider, JsonObject result) {
        int books = 0;
        BigDecimal current = BigDecimal.ZERO;
        BigDecimal last = BigDecimal.ZERO;
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        synchronized (store) {
            for (Booking booking : store.bookings.values()) {
                if (!booking.providerId.equals(provider.id)) {
                    continue;
                }
                books++;
                if (!booking.get("paid_at").isEmpty() && !booking.statusId.equals("4")) {
                    Calendar paid = Calendar.getInstance();
                    paid.setTime(dateTime(booking.get("paid_at")));
                    if (sameMonth(paid, now)) {
                        current = current.add(base(booking));
                    } else if (sameMonth(paid, before)) {
                        last = last.add(base(booking));
                    }
                }
            }
        }
        result.addProperty("books", String.valueOf(books));
        result.addProperty("current_month", money(current).replace('.', ','));
        result.addProperty("last_month", money(last).replace('.', ','));
    }

    public static boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    // ----- the booking as the app reads it

    /**
     * The fields booking/index and booking/view give: i_score tells whether the viewer scored the
     * booking, has_score whether the other side did; the detail adds the questions with their
     * answers and the other side's score.
     */
    public JsonObject json(Booking booking, User viewer, boolean detail) {
        User client = store.user(booking.clientId);
        User provider = store.user(booking.providerId);
        Experience experience = store.experience(booking.experienceId);
        JsonObject json = new JsonObject();
        json.addProperty("id", booking.id);
        for (Map.Entry<String, String> field : booking.fields.entrySet()) {
            json.addProperty(field.getKey(), field.getValue());
        }
        String status = status(booking);
        json.addProperty("status_id", status);
        json.addProperty("status_name", STATUS_NAMES[Integer.parseInt(status)]);
        json.addProperty("user_id", booking.clientId);
        json.addProperty("user_name", client == null ? "" : client.fullName());
        json.addProperty("user_image", client == null ? "" : client.get("image"));
        json.addProperty("artist_id", booking.providerId);
        json.addProperty("artist_name", provider == null ? "" : provider.get("artist_name"));
        json.addProperty("artist_image", provider == null ? "" : provider.get("image"));
        json.addProperty("artist_modalities", provider == null ? "" : store.modalityTitles(provider));
        json.addProperty("experience_id", booking.experienceId);
        json.addProperty("experience_name", experience == null ? "" : experience.get("title"));
        json.addProperty("experience_image", experience == null ? "" : experience.get("image"));
        BigDecimal offered = BigDecimal.ZERO;
        for (Expense expense : booking.expenses) {
            offered = offered.add(new BigDecimal(expense.price));
        }
        json.addProperty("total_expenses", booking.expenses.isEmpty() ? "" : money(offered));
        json.addProperty("commission", money(base(booking).multiply(COMMISSION)));
        json.addProperty("commission_customer", "0.00");
        json.addProperty("total", money(total(booking)));
        json.addProperty("distance", distance(provider, booking));
        boolean answered = false;
        for (JsonElement question : booking.questions) {
            answered = answered || !question.getAsJsonObject().get("answer").getAsString().isEmpty();
        }
        json.addProperty("answers", answered ? "1" : "0");
        String otherId = viewer.id.equals(booking.clientId) ? booking.providerId : booking.clientId;
        json.addProperty("i_score", booking.scores.containsKey(viewer.id) ? "1" : "0");
        json.addProperty("has_score", booking.scores.containsKey(otherId) ? "1" : "0");
        for (String key : new String[]{"price_client", "price_artist", "tickets", "ticket_client_price", "paid_at", "canceled_by"}) {
            if (!json.has(key)) {
                json.addProperty(key, "");
            }
        }
        if (detail) {
            json.add("questions", booking.questions.deepCopy());
            if (booking.scores.containsKey(otherId)) {
                json.add("score", scoreJson(booking.scores.get(otherId)));
            }
        }
        return json;
    }

    public JsonObject scoreJson(String commentId) {
        for (Comment comment : store.comments) {
            if (comment.id.equals(commentId)) {
                return store.commentJson(comment);
            }
        }
        return null;
    }

    public static JsonObject expenseJson(Expense expense) {
        JsonObject json = new JsonObject();
        json.addProperty("id", expense.id);
        json.addProperty("title", expense.title);
        json.addProperty("desc", expense.desc);
        json.addProperty("price", expense.price);
        json.addProperty("accepted", expense.accepted);
        return json;
    }

    // ----- rules

    /**
     * The status as it stands now: a paid booking whose event is past is done (6).
     */
    public String status(Booking booking) {
        if (booking.statusId.equals("5") && dateTime(booking.get("event_at")).getTime() < System.currentTimeMillis()) {
            booking.statusId = "6";
        }
        return booking.statusId;
    }

    /**
     * Whether now lies after the event and at most SCORE_DAYS days later.
     */
    public static boolean inScoreDays(Booking booking) {
        long event = dateTime(booking.get("event_at")).getTime();
        long now = System.currentTimeMillis();
        return now > event && now <= event + SCORE_DAYS * 24L * 3600 * 1000;
    }

    /**
     * Free on the day: not past, not within a blocked interval, and fewer accepted or paid bookings
     * that day than the provider's maximum shows ("availability"; none set means no limit).
     */
    public boolean free(User provider, String day) {
        if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) < 0) {
            return false;
        }
        for (JsonElement element : provider.daysBlocked) {
            JsonObject interval = element.getAsJsonObject();
            if (day.compareTo(interval.get("date_start").getAsString()) >= 0 && day.compareTo(interval.get("date_end").getAsString()) <= 0) {
                return false;
            }
        }
        String max = provider.get("availability").trim();
        if (max.matches("\\d+") && Integer.parseInt(max) > 0) {
            int taken = 0;
            for (Booking booking : store.bookings.values()) {
                String status = status(booking);
                if (booking.providerId.equals(provider.id) && booking.get("event_at").startsWith(day)
                        && (status.equals("2") || status.equals("5") || status.equals("6"))) {
                    taken++;
                }
            }
            return taken < Integer.parseInt(max);
        }
        return true;
    }

    /**
     * The provider's rates, else the seed's "default_rates".
     */
    public JsonObject rates(User provider) {
        if (provider.rates != null) {
            return provider.rates;
        }
        JsonElement defaults = store.seed("default_rates");
        return defaults == null ? new JsonObject() : defaults.getAsJsonObject();
    }

    /**
     * The price for the quantity: the provider's rate (or the experience's price) once, or times
     * the quantity when it is per person or per unit.
     */
    public BigDecimal price(Target target, int quantity) {
        String unit;
        String type;
        if (target.experience != null) {
            unit = target.experience.get("price");
            type = target.experience.get("quantity_type");
        } else {
            JsonObject rates = rates(target.provider);
            unit = rates.has("quantity") ? rates.get("quantity").getAsString() : "";
            type = rates.has("quantity_type") ? rates.get("quantity_type").getAsString() : "";
        }
        BigDecimal price = unit.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(unit.trim().replace(',', '.'));
        return type.equals("person") || type.equals("unit") ? price.multiply(BigDecimal.valueOf(quantity)) : price;
    }

    /**
     * The agreed price: the provider's counter price, else the client's offer, else the rate.
     */
    public static BigDecimal base(Booking booking) {
        for (String key : new String[]{"price_artist", "price_client", "price"}) {
            if (!booking.get(key).isEmpty()) {
                return new BigDecimal(booking.get(key));
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * What the client pays: the agreed price and the expenses it accepted.
     */
    public static BigDecimal total(Booking booking) {
        BigDecimal total = base(booking);
        for (Expense expense : booking.expenses) {
            if (expense.accepted.equals("1")) {
                total = total.add(new BigDecimal(expense.price));
            }
        }
        return total;
    }

    /**
     * Records the client's decisions ([{id, accepted "1"|"0"}], other keys ignored); 400 when one
     * names no expense of the booking or an expense is left undecided.
     */
    public void decide(Booking booking, String decisions) {
        if (!decisions.trim().isEmpty()) {
            JsonArray sent;
            try {
                sent = JsonParser.parseString(decisions).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail(400, "expenses must be a JSON array");
            }
            for (JsonElement element : sent) {
                JsonObject item = element.getAsJsonObject();
                Expense expense = null;
                for (Expense each : booking.expenses) {
                    if (each.id.equals(text(item, "id"))) {
                        expense = each;
                    }
                }
                String accepted = text(item, "accepted");
                if (expense == null || !accepted.equals("1") && !accepted.equals("0")) {
                    throw new Fail(400, "each expense is accepted (1) or refused (0)");
                }
                expense.accepted = accepted;
            }
        }
        if (undecided(booking) != null) {
            throw new Fail(400, "expense " + undecided(booking).id + " is undecided");
        }
    }

    public static Expense undecided(Booking booking) {
        for (Expense expense : booking.expenses) {
            if (expense.accepted.isEmpty()) {
                return expense;
            }
        }
        return null;
    }

    public void paid(Booking booking) {
        booking.statusId = "5";
        booking.set("paid_at", format(new Date()));
        booking.paymentPasses = false;
    }

    /**
     * The provider's questions with the answers sent ([{"id_question","answer"}]); 400 when the
     * provider requires answers and one is blank.
     */
    public JsonArray answered(User provider, String answers) {
        Map<String, String> given = new LinkedHashMap<String, String>();
        if (!answers.trim().isEmpty()) {
            try {
                for (JsonElement element : JsonParser.parseString(answers).getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    given.put(text(answer, "id_question"), text(answer, "answer"));
                }
            } catch (RuntimeException e) {
                throw new Fail(400, "answers must be a JSON array");
            }
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : store.questions(provider)) {
            JsonObject question = element.getAsJsonObject().deepCopy();
            String answer = given.get(question.get("id").getAsString());
            answer = answer == null || answer.equals("null") ? "" : answer.trim();
            if (answer.isEmpty() && provider.get("questions_mandatory").equals("1")) {
                throw new Fail(400, "the answer to question " + question.get("id").getAsString() + " is required");
            }
            question.addProperty("answer", answer);
            questions.add(question);
        }
        return questions;
    }

    /**
     * The provider (id_artist/artist_id) or the experience (id_experience/experience_id with type
     * "experience") the request names; 404 when there is none.
     */
    public Target target(Request r, String artistKey, String experienceKey) {
        Target target = new Target();
        if (r.field("type").equals("experience")) {
            target.experience = store.experience(r.field(experienceKey));
            target.provider = target.experience == null ? null : store.user(target.experience.ownerId);
        } else {
            target.provider = store.user(r.field(artistKey));
        }
        if (target.provider == null || !target.provider.isProvider()) {
            throw new Fail(404, "no such provider or experience");
        }
        return target;
    }

    /**
     * The booking "id", which the user must be a party to (404 otherwise).
     */
    public Booking booking(Request r, User user) {
        Booking booking = store.bookings.get(r.field("id").trim());
        if (booking == null || !booking.isParty(user)) {
            throw new Fail(404, "no such booking");
        }
        return booking;
    }

    public static String ref(Booking booking) {
        return "QTA" + booking.id;
    }

    public Booking byRef(String ref) {
        Booking booking = ref.startsWith("QTA") ? store.bookings.get(ref.substring(3)) : null;
        if (booking == null) {
            throw new Fail(404, "no such payment order");
        }
        return booking;
    }

    public static void needProvider(Booking booking, User user) {
        if (!booking.providerId.equals(user.id)) {
            throw new Fail(400, "only the provider answers a request");
        }
    }

    public static void needClient(Booking booking, User user) {
        if (!booking.clientId.equals(user.id)) {
            throw new Fail(400, "only the client pays");
        }
    }

    public void needStatus(Booking booking, String statusId) {
        if (!status(booking).equals(statusId)) {
            throw new Fail(400, "booking is in status " + booking.statusId);
        }
    }

    /**
     * Kilometres from the provider's place to the event, one decimal; "" when either is unknown.
     */
    public static String distance(User provider, Booking booking) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(provider.get("lat")));
            double lon1 = Math.toRadians(Double.parseDouble(provider.get("lon")));
            double lat2 = Math.toRadians(Double.parseDouble(booking.get("lat")));
            double lon2 = Math.toRadians(Double.parseDouble(booking.get("lon")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return String.format(Locale.ROOT, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    public static int quantity(String text) {
        String value = text.trim().isEmpty() ? "1" : text.trim();
        if (!value.matches("\\d+") || Integer.parseInt(value) < 1) {
            throw new Fail(400, "quantity must be a whole number from 1");
        }
        return Integer.parseInt(value);
    }

    public static BigDecimal amount(String text, String name) {
        try {
            BigDecimal amount = new BigDecimal(text.trim().replace(',', '.'));
            if (amount.signum() < 0) {
                throw new NumberFormatException();
            }
            return amount;
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " must be an amount");
        }
    }

    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    /**
     * A yyyy-MM-dd day; 400 otherwise.
     */
    public static String day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.format(format.parse(text.trim()));
        } catch (ParseException e) {
            throw new Fail(400, "not a date (yyyy-MM-dd): " + text);
        }
    }

    /**
     * A yyyy-MM-dd HH:mm:ss time; 400 otherwise.
     */
    public static Date dateTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new Fail(400, "not a time (yyyy-MM-dd HH:mm:ss): " + text);
        }
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(date);
    }
}
