package unnamed;

/**
 * Hears each incoming chat message whose source is "your", with the sender's id, name, image and
 * modalities, so the app can tell the user about it.
 */
public interface ChatMessageListener {

    void onNewMessage(int friendId, String userName, String userImage, String userModalities);
}
