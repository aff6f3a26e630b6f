/*
 * Adds the audio row's control area, control icon, file name label and seek bar to the shared row
 * binding. The parent constructor binds the shared views first. Unbind clears this class's fields,
 * then hands over to the parent's unbind, so the shared views are cleared last.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$MessageAudioViewHolder_ViewBinding extends ChatAdapter$ChatViewHolder_ViewBinding {
  /**
   * Hides the parent's target field, so each level keeps its own holder reference and its own
   * already-cleared check.
   */
  public ChatAdapter.MessageAudioViewHolder target;

  public ChatAdapter$MessageAudioViewHolder_ViewBinding(ChatAdapter.MessageAudioViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The audio holder declares its own tvTime, so this fills that field while the parent
    // constructor fills the inherited one; both point at the same view.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.layoutControl = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'layoutControl'", LinearLayout.class);
    target.mImageControl = Utils.findRequiredViewAsType(source, R.id.image_control, "field 'mImageControl'", ImageView.class);
    target.tvNameFile = Utils.findRequiredViewAsType(source, R.id.tv_name_file, "field 'tvNameFile'", TextView.class);
    target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", SeekBar.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MessageAudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.layoutControl = null;
    target.mImageControl = null;
    target.tvNameFile = null;
    target.sbAudio = null;

    super.unbind();
  }
}
