/*
 * Realm model for one conversation between userId and friendId, with an unread counter, a
 * RealmList of Message and the display fields user_name, user_image and modalities. Each public
 * getter and setter forwards to a realmGet$ or realmSet$ method that reads or writes the plain
 * field. These methods implement the Realm proxy interface, so a Realm proxy subclass can override
 * them to reach stored data instead. Both constructors inject the proxy context before any field
 * is written.
 */
package es.tormevik.app.model;

import io.realm.es_tormevik_app_model_ChatRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Chat extends RealmObject implements es_tormevik_app_model_ChatRealmProxyInterface {

    /**
     * Read through realmGet$userId and written through setUserId. No plain getter exists for it.
     */
    public int userId;
    public int friendId;
    /**
     * Only setUnreadMessages changes this. Adding to messages does not update it.
     */
    public int unreadMessages;
    /**
     * getMessages returns this list itself, so appending to the result changes this chat.
     */
    public RealmList<Message> messages;

    public String user_name;
    public String user_image;
    public String modalities;

    /**
     * When the instance is also a RealmObjectProxy, realm$injectObjectContext() is called before any field is assigned.
     */
    public Chat() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Runs the same RealmObjectProxy check before the setters. Only this constructor creates the messages list.
     * A Chat built with the no-arg constructor has null messages, and unreadMessages starts at 0
     * either way.
     */
    public Chat(int userId, int friendId, String user_name, String user_image, String modalities) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through realmSet$ rather than the fields, so a proxy overriding those methods
        // receives them.
        realmSet$userId(userId);
        realmSet$friendId(friendId);
        // Each chat gets its own empty list, so chats built this way never share one.
        realmSet$messages(new RealmList<>());
        realmSet$user_name(user_name);
        realmSet$user_image(user_image);
        realmSet$modalities(modalities);
    }

    public int getFriendId() {
        return realmGet$friendId();
    }

    public RealmList<Message> getMessages() {
        return realmGet$messages();
    }

    public String getModalities() {
        return realmGet$modalities();
    }

    public int getUnreadMessages() {
        return realmGet$unreadMessages();
    }

    public String getUser_image() {
        return realmGet$user_image();
    }

    public String getUser_name() {
        return realmGet$user_name();
    }

    /**
     * Each realmGet$ returns its field as is. The public getters call these instead of the fields
     * so a proxy override takes effect.
     */
    @Override
    public int realmGet$friendId() {
        return friendId;
    }

    @Override
    public RealmList realmGet$messages() {
        return messages;
    }

    @Override
    public String realmGet$modalities() {
        return modalities;
    }

    @Override
    public int realmGet$unreadMessages() {
        return unreadMessages;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$user_image() {
        return user_image;
    }

    @Override
    public String realmGet$user_name() {
        return user_name;
    }

    /**
     * Each realmSet$ assigns its field with no checks.
     */
    public void realmSet$friendId(int friendId) {
        this.friendId = friendId;
    }

    /**
     * Takes a raw RealmList, which getMessages hands back as RealmList<Message> without any check.
     */
    public void realmSet$messages(RealmList messages) {
        this.messages = messages;
    }

    public void realmSet$modalities(String modalities) {
        this.modalities = modalities;
    }

    public void realmSet$unreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    public void realmSet$user_image(String user_image) {
        this.user_image = user_image;
    }

    public void realmSet$user_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * The public setters forward to realmSet$ so a proxy override sees every write.
     */
    public void setFriendId(int friendId) {
        realmSet$friendId(friendId);
    }

    public void setModalities(String modalities) {
        realmSet$modalities(modalities);
    }

    public void setUnreadMessages(int unreadMessages) {
        realmSet$unreadMessages(unreadMessages);
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    public void setUser_image(String user_image) {
        realmSet$user_image(user_image);
    }

    public void setUser_name(String user_name) {
        realmSet$user_name(user_name);
    }

}
