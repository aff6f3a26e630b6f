// Stand-in for the accessor interface Realm's annotation processor generates for
// es.tormevik.app.model.Chat (io.realm:realm-android-library; the processor does not run here).
// Besides the accessors it names the fields that identify a stored Chat, which the in-memory
// Realm stand-in's copyToRealmOrUpdate matches on: the app keeps one chat per (userId, friendId).
package io.realm;

import es.tormevik.app.model.Message;

public interface es_tormevik_app_model_ChatRealmProxyInterface {

    String[] KEY_FIELDS = {"userId", "friendId"};

    int realmGet$userId();

    void realmSet$userId(int value);

    int realmGet$friendId();

    void realmSet$friendId(int value);

    int realmGet$unreadMessages();

    void realmSet$unreadMessages(int value);

    RealmList<Message> realmGet$messages();

    void realmSet$messages(RealmList<Message> value);

    String realmGet$user_name();

    void realmSet$user_name(String value);

    String realmGet$user_image();

    void realmSet$user_image(String value);

    String realmGet$modalities();

    void realmSet$modalities(String value);
}
