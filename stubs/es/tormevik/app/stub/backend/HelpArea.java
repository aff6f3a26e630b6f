package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.BackendServer.Upload;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, help: the FAQs (util/faqs) and the app review questions (help/questions) from
 * the seed file, the review answers (help/send) and incident reports with an optional photo
 * (help/incidence), kept in the Store's reviews and incidences.
 */
public class HelpArea implements BackendServer.Area {

    public Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("util/faqs", this::faqs);
        server.post("help/questions", this::questions);
        server.post("help/send", this::send);
        server.post("help/incidence", this::incidence);
    }

    public JsonObject faqs(Request r) {
        return UtilArea.result(store.seed("faqs"));
    }

    public JsonObject questions(Request r) {
        return UtilArea.result(store.seed("help_questions"));
    }

    /**
     * answers: a JSON array of {id_question, answer}; every review question needs a non-empty
     * answer (else 400).
     */
    public JsonObject send(Request r) {
        User user = r.needUser();
        Map<String, String> answers = new LinkedHashMap<String, String>();
        try {
            for (JsonElement element : JsonParser.parseString(r.field("answers")).getAsJsonArray()) {
                JsonObject answer = element.getAsJsonObject();
                answers.put(answer.get("id_question").getAsString(), answer.get("answer").getAsString());
            }
        } catch (RuntimeException e) {
            throw new Fail(400, "answers must be a JSON array of {id_question, answer}");
        }
        JsonArray saved = new JsonArray();
        for (JsonElement element : store.seed("help_questions").getAsJsonArray()) {
            String id = element.getAsJsonObject().get("id").getAsString();
            String answer = answers.get(id);
            if (answer == null || answer.trim().isEmpty()) {
                throw new Fail(400, "question " + id + " is not answered");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id_question", id);
            entry.addProperty("answer", answer);
            saved.add(entry);
        }
        JsonObject review = new JsonObject();
        review.addProperty("user_id", user.id);
        review.add("answers", saved);
        synchronized (store) {
            store.reviews.add(review);
        }
        return new JsonObject();
    }

    /**
     * message: the report, not blank (else 400); image: an optional photo, kept as a file.
     */
    public JsonObject incidence(Request r) {
        User user = r.needUser();
        String message = r.field("message").trim();
        if (message.isEmpty()) {
            throw new Fail(400, "message is needed");
        }
        Upload image = r.files.get("image");
        JsonObject incidence = new JsonObject();
        incidence.addProperty("user_id", user.id);
        incidence.addProperty("message", message);
        incidence.addProperty("image", image == null ? "" : store.saveFile("incidences", image.fileName, image.bytes));
        synchronized (store) {
            store.incidences.add(incidence);
        }
        return new JsonObject();
    }
}
