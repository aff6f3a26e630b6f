package es.tormevik.app.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import es.tormevik.app.stub.backend.BackendServer.Fail;
import es.tormevik.app.stub.backend.BackendServer.Request;
import es.tormevik.app.stub.backend.Store.User;

/**
 * Backend stand-in, chat area. The chat server stand-in (stubs/chat-server) reports every message it
 * relays to chat/store, which keeps it, stamps sent_at and answers both users' data; chat/messages
 * hands a user the messages sent to them while they were not connected (once each), and
 * chat/download the bytes of an attachment to its sender or receiver. The chat server writes the
 * attachments to a folder that this area reads: -Dqta.chat.files (default "chat-files").
 */
public class ChatArea implements BackendServer.Area {

    /**
     * One stored message; file is the attachment's id ("" for text and location).
     */
    public static class Message {
        public String from;
        public String to;
        public String type;
        public String content;
        public String file;
        public String sentAt;
        public boolean delivered;
    }

    public Store store;
    public final List<Message> messages = new ArrayList<Message>();

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.post("chat/store", this::storeMessage);
        server.post("chat/messages", this::messages);
        server.post("chat/download", this::download);
    }

    /**
     * From the chat server: from, to, type, content, file and delivered (1 when the receiver got it
     * live). 404 when either user is unknown.
     */
    public JsonObject storeMessage(Request r) {
        User from = store.user(r.field("from"));
        User to = store.user(r.field("to"));
        if (from == null || to == null) {
            throw new Fail(404, "no such user");
        }
        Message message = new Message();
        message.from = from.id;
        message.to = to.id;
        message.type = r.field("type");
        message.content = r.field("content");
        message.file = r.field("file");
        message.sentAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        message.delivered = "1".equals(r.field("delivered"));
        messages.add(message);

        JsonObject reply = json(message);
        reply.add("from", userData(from));
        reply.add("to", userData(to));
        return reply;
    }

    /**
     * The messages sent to id_user that did not reach them live, oldest first, each with its
     * sender's data; they count as delivered from then on.
     */
    public JsonObject messages(Request r) {
        User user = store.user(r.field("id_user"));
        if (user == null) {
            throw new Fail(404, "no such user");
        }
        JsonArray results = new JsonArray();
        for (Message message : messages) {
            if (message.to.equals(user.id) && !message.delivered) {
                message.delivered = true;
                JsonObject item = json(message);
                JsonObject sender = userData(store.user(message.from));
                for (String key : sender.keySet()) {
                    item.add(key, sender.get(key));
                }
                results.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    /**
     * The attachment's bytes, for the session user when they sent or received it; else 404.
     */
    public JsonObject download(Request r) throws IOException {
        User user = r.needUser();
        for (Message message : messages) {
            if (!message.file.isEmpty() && message.file.equals(r.field("file"))
                    && (message.from.equals(user.id) || message.to.equals(user.id))) {
                File file = new File(System.getProperty("qta.chat.files", "chat-files"), message.file);
                if (!file.isFile()) {
                    break;
                }
                r.raw(Files.readAllBytes(file.toPath()), "application/octet-stream");
                return null;
            }
        }
        throw new Fail(404, "no such file");
    }

    public static JsonObject json(Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("type", message.type);
        json.addProperty("sent_at", message.sentAt);
        json.addProperty("content", message.content);
        json.addProperty("file", message.file);
        return json;
    }

    /**
     * What a chat shows of a user: id, name (the artist name when there is one), image and the
     * titles of their modalities.
     */
    public JsonObject userData(User user) {
        String name = user.get("artist_name");
        if (name.isEmpty()) {
            name = user.fullName();
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        data.addProperty("user_name", name);
        data.addProperty("user_image", user.get("image"));
        data.addProperty("modalities", store.modalityTitles(user));
        return data;
    }
}
