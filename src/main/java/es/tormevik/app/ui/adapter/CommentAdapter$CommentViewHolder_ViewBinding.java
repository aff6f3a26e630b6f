/*
 * Connects a CommentAdapter.CommentViewHolder to the views of one comment row: the constructor
 * finds each view by resource id inside the row and stores it in the holder, and unbind sets those
 * fields to null again.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
   public CommentAdapter.CommentViewHolder holder;

   public CommentAdapter$CommentViewHolder_ViewBinding(CommentAdapter.CommentViewHolder target, View source) {
      this.holder = target;
      // Any id missing from the row, or bound to a view of another class, makes construction
      // throw.
      target.mRootNode = Utils.findRequiredViewAsType(source, 2131296908, "field 'mRootNode'", LinearLayout.class);
      target.mImageAuthor = Utils.findRequiredViewAsType(source, 2131296579, "field 'mImageAuthor'", ImageView.class);
      target.mTextNameAuthor = Utils.findRequiredViewAsType(source, 2131297050, "field 'mTextNameAuthor'", TextView.class);
      target.mTextCommentAuthor = Utils.findRequiredViewAsType(source, 2131297014, "field 'mTextCommentAuthor'", TextView.class);
      target.mRatingBar = Utils.findRequiredViewAsType(source, 2131296890, "field 'mRatingBar'", RatingBar.class);
   }

   @Override
   public void unbind() {
      CommentAdapter.CommentViewHolder holder = this.holder;
      // A second unbind finds the holder already null and throws.
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         holder.mRootNode = null;
         holder.mImageAuthor = null;
         holder.mTextNameAuthor = null;
         holder.mTextCommentAuthor = null;
         holder.mRatingBar = null;
      }
   }
}
