package unnamed;

import es.tormevik.app.model.Message;

/**
 * Receives the chat events ChatClient hands on: a stored incoming message, a status code from the
 * chat server, and the progress of a file upload.
 */
public interface MessageListener {

    void onMessage(int friendId, Message message);

    void onStatus(int status);

    void onUploadProgress(int percent, boolean done);
}
