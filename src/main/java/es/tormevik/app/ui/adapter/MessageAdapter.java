/*
 * Lists chat conversations, one row per Chat, showing the other user's avatar, name, up to two
 * modalities, unread count and last-message time. A tap opens ChatActivity with the friend's id,
 * name, image and modalities as extras. A long press opens a confirmation dialog that deletes the
 * chat from the default Realm. After deleting, it asks the MessageFragment shown in MainActivity
 * to refresh. The deletion runs on the UI thread inside a Realm transaction.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Chat;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.fragment.MessageFragment;

import java.util.List;

import unnamed.AppUtils;
import io.realm.Realm;
import com.squareup.picasso.Picasso;

/**
 * Adapter for messages
 */
public class MessageAdapter
        extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Read on each bind and for the count; the list passed to the constructor is kept as is.
     */
    public List<Chat> chats;
    public Context context;

    /**
     * Hosts the dialog and snackbars, and must be a MainActivity for the delete flow, which casts
     * it to reach the fragment manager.
     */
    public Activity activity;

    /**
     * Constructor
     *
     * @param activity activity instance
     * @param context  context
     * @param chats    list of chats
     */
    public MessageAdapter(Activity activity, Context context, List<Chat> chats) {
        this.activity = activity;
        this.context = context;
        this.chats = chats;
    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView = inflater.inflate(R.layout.item_message, parent, false);
        return new MessageAdapter.MessageViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(final MessageAdapter.MessageViewHolder holder, final int position) {
        final Chat chat = chats.get(position);

        // The listener captures this bind's Chat, so a recycled row's tap opens the chat that row
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("id_friend", chat.getFriendId());
                // The image extra is the stored path, without the server prefix used for the
                // avatar below.
                intent.putExtra("user_name", chat.getUser_name());
                intent.putExtra("user_image", chat.getUser_image());
                intent.putExtra("modalities", chat.getModalities());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // getSelf supplies the adapter, because inside this anonymous listener this refers
                // to the listener.
                showChatDialog(chat, getSelf());
                // The long press is consumed, so releasing the touch does not also open the chat.
                return true;
            }
        });

        // The avatar path gets the server base URL prepended, and the avatar shape shows until the
        // image loads.
        Picasso.with(context)
                .load("https://app.service.example/" + chat.getUser_image())
                .placeholder(R.drawable.shape_avatar)
                .into(holder.ivImage);

        // An empty modalities string hides the category text. Otherwise the string is split on
        // commas and at most two entries are shown in upper case. For example, rock,jazz,pop gives
        // ROCK, JAZZ... and rock alone gives ROCK.
        if (chat.getModalities().equals("")) {
            holder.tvCategory.setText("");
            holder.tvCategory.setVisibility(View.GONE);
        } else if (!chat.getModalities().equals("")) {
            holder.tvCategory.setVisibility(View.VISIBLE);
            // String.split drops trailing empty pieces, so rock with a trailing comma still has
            // length 1 and shows ROCK.
            String[] modalities = chat.getModalities().split(",");

            if (modalities.length == 1) {
                holder.tvCategory.setText(modalities[0].toUpperCase());
            } else if (modalities.length == 2) {
                holder.tvCategory.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
            } else {
                holder.tvCategory.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
            }
        } else {
            holder.tvCategory.setVisibility(View.GONE);
            holder.tvCategory.setText("");
        }

        holder.tvArtistName.setText(chat.getUser_name());

        // Only an exact zero hides the counter; any other count shows as its decimal text. Setting
        // visibility in both branches also resets recycled rows.
        if (chat.getUnreadMessages() == 0) {
            holder.tvMessageCounter.setVisibility(View.GONE);
        } else {
            holder.tvMessageCounter.setVisibility(View.VISIBLE);
            holder.tvMessageCounter.setText(chat.getUnreadMessages() + "");
        }

        // The time comes from the last message's sent time. With no messages the text is cleared.
        if (chat.getMessages() != null && chat.getMessages().size() != 0) {
            holder.tvTime.setText(AppUtils.formatRelativeTime(
                    chat.getMessages().last().getSentAt().getTime(), context));
        } else {
            holder.tvTime.setText("");
        }
    }

    public MessageAdapter getSelf() {
        return this;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Shows chat delete dialog
     *
     * @param chat    selected conversation
     * @param adapter instance of this adapter
     */
    public void showChatDialog(Chat chat, MessageAdapter adapter) {
        // Built on the activity window. It has no title bar and can be dismissed with back.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_delete_user);
        LinearLayout mContent = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        TextView mTextDeleteQuestion = (TextView) dialog.findViewById(R.id.text_delete_question);

        // The question joins three parts with no separators: the delete prompt string, the user
        // name, then the chat string. Any spacing must therefore come from the string resources.
        mTextDeleteQuestion.setText(context.getResources().getString(R.string.text_do_you_want_delete) +
                chat.getUser_name() + context.getResources().getString(R.string.chat));

        Button buttonNo = (Button) dialog.findViewById(R.id.button_no);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonYes = (Button) dialog.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming dismisses the dialog and shows the deleting snackbar before the Realm
                // work starts.
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
                AppUtils.showSnackbar(activity, activity.getString(R.string.deleting));

                // The instance is opened here and closed in finally, so it is released on every
                // exit path.
                Realm realm = Realm.getDefaultInstance();
                try {
                realm.beginTransaction();

                // isValid is false when the chat was already removed from Realm. In that case
                // nothing is deleted and an error snackbar shows instead.
                if (chat.isValid()) {
                    chat.deleteFromRealm();

                    // Needs activity to be a MainActivity. The list refreshes only when its tab
                    // container shows a MessageFragment, and onRefresh runs before the commit below.
                    Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
                    if (fragment != null && fragment instanceof MessageFragment) {
                        ((MessageFragment) fragment).onRefresh();
                    }
                } else {
                    AppUtils.showSnackbar(activity, activity.getString(R.string.unknown_error));
                }

                realm.commitTransaction();
                } finally {
                    // The code is still in a transaction here only if something threw before the
                    // commit. The cancel then rolls back the deletion rather than leaving the
                    // transaction open.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                    realm.close();
                }
            }
        });

        dialog.show();
    }

    /**
     * Holds one chat row's views; ButterKnife.bind in the constructor fills the fields, so they
     * are ready before the first onBindViewHolder call.
     */
    public static class MessageViewHolder
            extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        public ImageView ivImage;

        @BindView(R.id.tv_category)
        public TextView tvCategory;

        @BindView(R.id.tv_artist_name)
        public TextView tvArtistName;

        @BindView(R.id.tv_message_counter)
        public TextView tvMessageCounter;

        @BindView(R.id.tv_time)
        public TextView tvTime;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
