/*
 * Realm model for one chat message, as held in Chat's messages list. It stores a send time, type,
 * text, an optional file, a source, and sender details (user_id, user_name, user_image and
 * modalities). Public accessors forward to realmGet$ and realmSet$ methods that touch the plain
 * fields, so a Realm proxy can override them. The two full constructors differ only in file, which
 * the eight-argument one leaves null.
 */
package es.tormevik.app.model;

import java.util.Date;

import io.realm.es_tormevik_app_model_MessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Message extends RealmObject implements es_tormevik_app_model_MessageRealmProxyInterface {

    /**
     * sentAt is a java.util.Date, unlike the other fields. getSentAt returns the stored, mutable
     * instance.
     */
    public Date sentAt;
    public String type;
    public String message;
    /**
     * file stays null unless the nine-argument constructor or setFile sets it.
     */
    public String file;
    public String source;

    /**
     * user_id is a String here, while Chat keeps ids as int, so matching a message to a chat needs
     * a conversion.
     */
    public String user_id;
    public String user_name;
    public String user_image;
    public String modalities;

    /**
     * When the instance is also a RealmObjectProxy, realm$injectObjectContext() is called before anything else.
     */
    public Message() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Has no file argument, so file remains null. Otherwise it matches the nine-argument form in
     * order.
     */
    public Message(Date sentAt, String type, String message, String source, String user_id, String user_name, String user_image, String modalities) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assignments go through realmSet$, so a proxy override receives them after the context
        // injection above.
        realmSet$sentAt(sentAt);
        realmSet$type(type);
        realmSet$message(message);
        realmSet$source(source);
        realmSet$user_id(user_id);
        realmSet$user_name(user_name);
        realmSet$user_image(user_image);
        realmSet$modalities(modalities);
    }

    /**
     * file sits between message and source. All three are Strings, so a swapped argument order
     * still compiles.
     */
    public Message(Date sentAt, String type, String message, String file, String source, String user_id, String user_name, String user_image, String modalities) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$sentAt(sentAt);
        realmSet$type(type);
        realmSet$message(message);
        realmSet$file(file);
        realmSet$source(source);
        realmSet$user_id(user_id);
        realmSet$user_name(user_name);
        realmSet$user_image(user_image);
        realmSet$modalities(modalities);
    }

    public String getFile() {
        return realmGet$file();
    }

    public String getMessage() {
        return realmGet$message();
    }

    public String getModalities() {
        return realmGet$modalities();
    }

    public Date getSentAt() {
        return realmGet$sentAt();
    }

    public String getSource() {
        return realmGet$source();
    }

    public String getType() {
        return realmGet$type();
    }

    public String getUser_id() {
        return realmGet$user_id();
    }

    public String getUser_image() {
        return realmGet$user_image();
    }

    public String getUser_name() {
        return realmGet$user_name();
    }

    /**
     * Each realmGet$ returns its field unchanged, and the public getters route through these.
     */
    @Override
    public String realmGet$file() {
        return file;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public String realmGet$modalities() {
        return modalities;
    }

    @Override
    public Date realmGet$sentAt() {
        return sentAt;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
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
     * Each realmSet$ assigns its field without checks.
     */
    public void realmSet$file(String file) {
        this.file = file;
    }

    public void realmSet$message(String message) {
        this.message = message;
    }

    public void realmSet$modalities(String modalities) {
        this.modalities = modalities;
    }

    public void realmSet$sentAt(Date sentAt) {
        this.sentAt = sentAt;
    }

    public void realmSet$source(String source) {
        this.source = source;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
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
    public void setFile(String file) {
        realmSet$file(file);
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public void setModalities(String modalities) {
        realmSet$modalities(modalities);
    }

    public void setSentAt(Date sentAt) {
        realmSet$sentAt(sentAt);
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setUser_id(String user_id) {
        realmSet$user_id(user_id);
    }

    public void setUser_image(String user_image) {
        realmSet$user_image(user_image);
    }

    public void setUser_name(String user_name) {
        realmSet$user_name(user_name);
    }
}
