/*
 * Lists the signed-in user's chats from a Realm database and refreshes them from the server.
 * initViews opens Realm, reads the saved user, queries that user's chats and shows either the list
 * or the no-results text. onResume registers the fragment with ChatClient and calls loadChats,
 * which fetches messages asynchronously into responseCallback. The callback files each message
 * under the chat for its sender, creating that chat if needed and raising its unread count, then
 * queries the chats again and sets a fresh adapter. onDestroyView closes Realm, and the callback
 * checks for that before it touches the database.
 */
package es.tormevik.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Chat;
import es.tormevik.app.model.Message;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import unnamed.ApiService;
import unnamed.AppUtils;
import retrofit2.Callback;
import unnamed.ChatClient;
import io.realm.Realm;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import unnamed.MessageListener;
import retrofit2.Response;
import io.realm.RealmResults;
import unnamed.ServiceGenerator;

public class MessageFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, MessageListener {

    /**
     * Null when no user is saved; loadChats then only stops the refresh spinner.
     */
    public User user ;
    /**
     * Opened in initViews and closed in onDestroyView. responseCallback returns early once it is
     * closed.
     */
    public Realm database ;
    public RealmResults<Chat> chats;
    public MessageAdapter adapter ;
    /**
     * Starts as an empty list so the size checks work before any query. Once a user is known it
     * holds the live query result.
     */
    public List<Chat> chatList = new ArrayList<>();

    @BindView(R.id.message_sr)
    public SwipeRefreshLayout srMessages;

    @BindView(R.id.message_rv)
    public RecyclerView rvMessages;

    @BindView(R.id.text_no_results)
    public TextView mTextNoResults;

    //Eventos-------------------------------------------------------------------------------------

    @Override
    public void onRefresh() {
        // The spinner is turned off in responseCallback on both its success and failure paths, or
        // directly by loadChats when there is no user.
        srMessages.setRefreshing(true);
        if(rvMessages.getAdapter() != null){
            rvMessages.getAdapter().notifyDataSetChanged();
        }

        loadChats();
    }

    //Activacion carga de datos-------------------------------------------------------------------

    final Handler handler = new Handler();


    /**
     * Expects a JSON body with a "results" array whose entries carry sent_at, type, content,
     * user_id, user_name, user_image, modalities and, when the type is not text, file.
     */
    public Callback<JsonObject> responseCallback = new Callback<JsonObject>() {
        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {

            // A failed request only stops the spinner; the list shown stays as it was.
            srMessages.setRefreshing(false);
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // The response can arrive after onDestroyView has closed Realm. Returning here avoids
            // queries and writes on a closed instance.
            if (database == null || database.isClosed()) {
                return;
            }
            if (response.isSuccessful() && response.body()!=null) {
                for(JsonElement m:response.body().getAsJsonArray("results")){


                    Message message ;

                    // Only non-text items read "file". Both branches mark the message with source
                    // "your", the value onMessage checks.
                    if(m.getAsJsonObject().get("type").getAsString().equals("text")){
                        message = new Message(AppUtils.parseDateTime(m.getAsJsonObject().get("sent_at").getAsString()), m.getAsJsonObject().get("type").getAsString() , m.getAsJsonObject().get("content").getAsString(),
                                            "your",
                                            m.getAsJsonObject().get("user_id").getAsString(),
                                            m.getAsJsonObject().get("user_name").getAsString(),
                                            m.getAsJsonObject().get("user_image").getAsString(),
                                            m.getAsJsonObject().get("modalities").getAsString()
                                            );
                    }else{
                        message = new Message(AppUtils.parseDateTime(m.getAsJsonObject().get("sent_at").getAsString()), m.getAsJsonObject().get("type").getAsString() , m.getAsJsonObject().get("content").getAsString(),
                                            m.getAsJsonObject().get("file").getAsString(),
                                            "your",
                                            m.getAsJsonObject().get("user_id").getAsString(),
                                            m.getAsJsonObject().get("user_name").getAsString(),
                                            m.getAsJsonObject().get("user_image").getAsString(),
                                            m.getAsJsonObject().get("modalities").getAsString()
                                            );
                    }

                    // Messages are stored only when a user is known; the chat key pairs the user's
                    // id with the sender's user_id.
                    if (user != null){

                        try {
                            Chat chat = database.where(Chat.class).equalTo("userId", Integer.valueOf(user.getId())).and().equalTo("friendId", Integer.valueOf(message.getUser_id())).findFirst();

                            // The transaction opens after the lookup. If anything throws, the
                            // catch cancels it and the loop goes on to the next message.
                            database.beginTransaction();

                            // The first message from a sender creates the chat, and the sender's
                            // user_id becomes friendId.
                            if(chat == null){
                                chat = new Chat(Integer.valueOf(user.getId()),
                                        m.getAsJsonObject().get("user_id").getAsInt(),
                                        message.getUser_name(),
                                        message.getUser_image(),
                                        message.getModalities());
                            }

                            chat.getMessages().add(message);
                            // Each stored message adds one unread. For example, three messages
                            // from one sender in a response raise that chat's count by 3. Name,
                            // image and modalities are overwritten with the latest message's
                            // values.
                            chat.setUnreadMessages(chat.getUnreadMessages() + 1);
                            chat.setUser_name(message.getUser_name());
                            chat.setUser_image(message.getUser_image());
                            chat.setModalities(message.getModalities());

                            database.copyToRealmOrUpdate(chat);
                            database.commitTransaction();

                        } catch (Exception e) {
                            if (database.isInTransaction()) {
                                database.cancelTransaction();
                            }
                            e.printStackTrace();
                        }

                    }
                }
                // Queried again after all writes, so the list includes chats created in this pass.
                chats = database.where(Chat.class).equalTo("userId", Integer.valueOf(user.getId())).findAll();
                chatList = chats;


                // Only one of the empty-results text and the list is visible at a time. initViews
                // and onMessage apply the same rule.
                if(chatList.size() == 0){
                    mTextNoResults.setVisibility(View.VISIBLE);
                    rvMessages.setVisibility(View.GONE);
                }else{
                    mTextNoResults.setVisibility(View.GONE);
                    rvMessages.setVisibility(View.VISIBLE);
                }

                // A new adapter is built over the refreshed list each time instead of notifying
                // the old one.
                adapter = new MessageAdapter(getActivity(), getContext(), chatList);
                rvMessages.setAdapter(adapter);

            }

            // Also reached for an unsuccessful response or an empty body, so the spinner always
            // stops.
            srMessages.setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_messages, container, false);

        // Binding must come first because initViews uses the bound views.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the live result before Realm is closed, since results from a closed Realm cannot
        // be read and later size checks would fail.
        chatList = new ArrayList<>();
        if (database != null && !database.isClosed()) {
            database.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again and the chats reloaded every time the fragment resumes.
        ChatClient.INSTANCE.setListener(this);
        loadChats();
    }

    //Actualizacion UI----------------------------------------------------------------------------

    @Override
    public void onStatus(int user_id) {

    }

    @Override
    public void onMessage(int user_id, Message message) {

        // Only messages with source "your" rebuild the list, and only when an adapter already
        // exists. A chat whose friendId matches user_id triggers the rebuild over the current
        // chatList.
        if(message.getSource().equals("your")){
            for(Chat c : chatList){
                if(c.getFriendId() == user_id){
                    if(this.adapter != null){
                        this.adapter = new MessageAdapter(getActivity(), getContext(), chatList);
                        rvMessages.setAdapter(this.adapter);
                    }
                }
            }
        }

        // Visibility is checked again after every message, whatever its source.
        if(chatList.size() == 0){
            mTextNoResults.setVisibility(View.VISIBLE);
            rvMessages.setVisibility(View.GONE);
        }else{
            mTextNoResults.setVisibility(View.GONE);
            rvMessages.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadProgress(int user_id, boolean status) {

    }

    //Metodos varios------------------------------------------------------------------------------


    public final void loadChats(){
        if(user!= null){
            ApiService apiService = ServiceGenerator.createService(ApiService.class);
            // enqueue runs the request in the background and delivers the result to
            // responseCallback.
            apiService.getMessages(Integer.valueOf(user.getId())).enqueue(responseCallback);
        }else{
            srMessages.setRefreshing(false);
        }
    }

    public final void setupRecyclerView(){
        rvMessages.setLayoutManager(new LinearLayoutManager(getContext()));
        // The value 1 is the vertical orientation, which draws dividers between rows.
        rvMessages.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // The adapter is attached only when chats was queried, which happens only when a user
        // exists.
        if(chats != null ){
            rvMessages.setAdapter(adapter);
        }
    }

    public final void initViews(){

        // initViews runs from onCreateView after binding, so each new view gets its own Realm
        // instance, and onDestroyView closes it.
        database = Realm.getDefaultInstance();

        user = AppUtils.getSavedUser(getContext());

        if (user != null) {
            chats = database.where(Chat.class).equalTo("userId", Integer.valueOf(user.getId())).findAll();

            chatList = chats;
        }

        if(chatList.size() == 0){
            mTextNoResults.setVisibility(View.VISIBLE);
            rvMessages.setVisibility(View.GONE);
        }else{
            mTextNoResults.setVisibility(View.GONE);
            rvMessages.setVisibility(View.VISIBLE);
        }

        srMessages.setColorSchemeResources(R.color.colorPrimaryDark);
        srMessages.setOnRefreshListener(this::onRefresh);

        // The adapter is built even when there is no user, over the empty list, but
        // setupRecyclerView attaches it only when chats is set.
        adapter = new MessageAdapter(getActivity(), getContext(), chatList);
        setupRecyclerView();

    }
}
