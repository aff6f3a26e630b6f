/*
 * Connects an AtracctionAdapter.AttractionViewHolder to the views of one inflated row: the
 * constructor looks up each view by resource id inside the row and stores it in the holder field
 * of the same name, and unbind later sets every one of those fields back to null. The holder
 * reference kept here is the only state, and it records whether the binding is still live.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AtracctionAdapter$AttractionViewHolder_ViewBinding implements Unbinder {
   public AtracctionAdapter.AttractionViewHolder holder;

   public AtracctionAdapter$AttractionViewHolder_ViewBinding(AtracctionAdapter.AttractionViewHolder target, View source) {
      this.holder = target;
      // Each lookup throws if the id is missing from the row or names a view of another class; the
      // quoted field name goes into that error message.
      target.mRootNode = Utils.findRequiredViewAsType(source, 2131296908, "field 'mRootNode'", LinearLayout.class);
      target.mImageFavourite = Utils.findRequiredViewAsType(source, 2131296593, "field 'mImageFavourite'", ImageView.class);
      target.mImageSf = Utils.findRequiredViewAsType(source, 2131296601, "field 'mImageSf'", ImageView.class);
      target.mImageInvoice = Utils.findRequiredViewAsType(source, 2131296595, "field 'mImageInvoice'", ImageView.class);
      target.mImageAttraction = Utils.findRequiredViewAsType(source, 2131296578, "field 'mImageAttraction'", ImageView.class);
      target.mTextAttraction = Utils.findRequiredViewAsType(source, 2131297009, "field 'mTextAttraction'", TextView.class);
      target.mTextPrice = Utils.findRequiredViewAsType(source, 2131297064, "field 'mTextPrice'", TextView.class);
      target.mTextCategory = Utils.findRequiredViewAsType(source, 2131297012, "field 'mTextCategory'", TextView.class);
      target.mRatingBar = Utils.findRequiredViewAsType(source, 2131296890, "field 'mRatingBar'", RatingBar.class);
   }

   @Override
   public void unbind() {
      AtracctionAdapter.AttractionViewHolder holder = this.holder;
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing the reference before the fields means a second unbind call hits the null check
         // above and throws.
         this.holder = null;
         holder.mRootNode = null;
         holder.mImageFavourite = null;
         holder.mImageSf = null;
         holder.mImageInvoice = null;
         holder.mImageAttraction = null;
         holder.mTextAttraction = null;
         holder.mTextPrice = null;
         holder.mTextCategory = null;
         holder.mRatingBar = null;
      }
   }
}
