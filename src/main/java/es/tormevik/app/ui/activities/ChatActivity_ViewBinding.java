/*
 * Connects a ChatActivity to the views of its inflated layout. The constructor looks up each
 * required view by id, stores the typed ones in the activity's fields, and attaches click
 * listeners that call the activity's goBack, deleteConversation, send and sendFile handlers. Views
 * that only carry a listener are also kept in this object's own fields so unbind can detach them
 * later. unbind may run once: it clears the activity's view fields and removes every listener it
 * added.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  public ChatActivity target;

  /**
   * Kept only so unbind can remove its listener; the other View fields below serve the same
   * purpose.
   */
  public View viewBack;

  public View viewDeleteConversation;

  public View viewSendButton;

  public View viewSendText;

  public View viewSendFileButton;

  public View viewSendFileText;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // This one view is both a field and a click target, so it is looked up once, cast for the
    // field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'goBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // The debouncing listener drops a rapid second tap instead of calling goBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'mImageUser'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvModalitiesUser = Utils.findRequiredViewAsType(source, R.id.tv_modalities_user, "field 'tvModalitiesUser'", TextView.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rvChat'", RecyclerView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.delete_conversation_button, "method 'deleteConversation'");
    viewDeleteConversation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // deleteConversation is the only handler here that receives the clicked view.
        target.deleteConversation(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "method 'send'");
    viewSendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // The send button and the send text both call the same send(), so a tap on either one sends.
    view = Utils.findRequiredView(source, R.id.send_text, "method 'send'");
    viewSendText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_file_button, "method 'sendFile'");
    viewSendFileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFile();
      }
    });
    // As with sending, both the file button and the file text route to sendFile().
    view = Utils.findRequiredView(source, R.id.send_file_text, "method 'sendFile'");
    this.viewSendFileText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendFile();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // After the first unbind, target is null, so a repeated call fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mImageUser = null;
    target.tvUserName = null;
    target.tvModalitiesUser = null;
    target.rvChat = null;
    target.etMessage = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDeleteConversation.setOnClickListener(null);
    viewDeleteConversation = null;
    viewSendButton.setOnClickListener(null);
    viewSendButton = null;
    viewSendText.setOnClickListener(null);
    viewSendText = null;
    viewSendFileButton.setOnClickListener(null);
    viewSendFileButton = null;
    this.viewSendFileText.setOnClickListener(null);
    this.viewSendFileText = null;
  }
}
