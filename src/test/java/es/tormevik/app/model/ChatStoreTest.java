package es.tormevik.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.List;

import org.junit.Test;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;

public class ChatStoreTest {

    /**
     * Stores a received message the way ChatClient and MessageFragment do: find the chat by
     * (userId, friendId), create it for a first message, add the message, count it unread.
     */
    private static void receive(Realm realm, int userId, int friendId, Message message) {
        Chat chat = realm.where(Chat.class).equalTo("userId", userId).and().equalTo("friendId", friendId).findFirst();
        realm.beginTransaction();
        if (chat == null) {
            chat = new Chat(userId, friendId, message.getUser_name(), message.getUser_image(), message.getModalities());
        }
        chat.getMessages().add(message);
        chat.setUnreadMessages(chat.getUnreadMessages() + 1);
        realm.copyToRealmOrUpdate(chat);
        realm.commitTransaction();
    }

    private static Message text(long sentAt, String friendId, String text) {
        return new Message(new Date(sentAt), "text", text, "your", friendId, "Ana", "ana.png", "dance");
    }

    @Test
    public void oneChatPerFriendCollectsMessagesUntilDeleted() {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("chat-store-test.realm").schemaVersion(1L).build());
        Realm realm = Realm.getDefaultInstance();

        receive(realm, 1, 7, text(2000, "7", "second"));
        receive(realm, 1, 7, text(1000, "7", "first"));
        receive(realm, 1, 8, text(3000, "8", "other friend"));
        receive(Realm.getDefaultInstance(), 2, 7, text(4000, "7", "other user"));

        List<Chat> chats = realm.where(Chat.class).equalTo("userId", 1).findAll();
        assertEquals(2, chats.size());
        Chat chat = realm.where(Chat.class).equalTo("userId", 1).and().equalTo("friendId", 7).findFirst();
        assertEquals(2, chat.getUnreadMessages());
        List<Message> shown = chat.getMessages().sort("sentAt", Sort.ASCENDING);
        assertEquals("first", shown.get(0).getMessage());
        assertEquals("second", shown.get(1).getMessage());

        // A chat built anew for the same pair overwrites the stored one instead of adding one.
        realm.copyToRealmOrUpdate(new Chat(1, 7, "Ana M.", "ana2.png", "dance"));
        assertEquals(2, chats.size());
        assertSame(chat, realm.where(Chat.class).equalTo("userId", 1).and().equalTo("friendId", 7).findFirst());
        assertEquals("Ana M.", chat.getUser_name());

        realm.beginTransaction();
        chat.deleteFromRealm();
        realm.commitTransaction();
        assertFalse(chat.isValid());
        assertEquals(1, chats.size());
        assertNull(realm.where(Chat.class).equalTo("userId", 1).and().equalTo("friendId", 7).findFirst());
        assertEquals(1, realm.where(Chat.class).equalTo("userId", 2).findAll().size());
    }
}
