// Stand-in for the accessor interface Realm's annotation processor generates for
// es.tormevik.app.model.Message (io.realm:realm-android-library; the processor does not run here).
package io.realm;

import java.util.Date;

public interface es_tormevik_app_model_MessageRealmProxyInterface {

    Date realmGet$sentAt();

    void realmSet$sentAt(Date value);

    String realmGet$type();

    void realmSet$type(String value);

    String realmGet$message();

    void realmSet$message(String value);

    String realmGet$file();

    void realmSet$file(String value);

    String realmGet$source();

    void realmSet$source(String value);

    String realmGet$user_id();

    void realmSet$user_id(String value);

    String realmGet$user_name();

    void realmSet$user_name(String value);

    String realmGet$user_image();

    void realmSet$user_image(String value);

    String realmGet$modalities();

    void realmSet$modalities(String value);
}
