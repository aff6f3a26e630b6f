/*
 * Connects a BookingAdapter.BookingViewHolder to the views of one booking row: the constructor
 * finds each view by resource id inside the row and assigns it to the holder field of the same
 * name, and unbind nulls those fields again. The holder reference is the only state and shows
 * whether the binding is still live, so each binding can be unbound once. The assignments name
 * holder fields directly, so this field list must match the holder's fields one for one.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookingAdapter$BookingViewHolder_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind, and null afterwards.
    */
   public BookingAdapter.BookingViewHolder holder;

   /**
    * source is the inflated row. Every lookup is required, so a layout that lacks any of these
    * ids, or holds a view of a different class under one, makes construction throw.
    */
   public BookingAdapter$BookingViewHolder_ViewBinding(BookingAdapter.BookingViewHolder target, View source) {
      this.holder = target;
      // Lookups search only inside source, so the same ids in other rows do not clash.
      target.mRootNode = Utils.findRequiredViewAsType(source, 2131296908, "field 'mRootNode'", LinearLayout.class);
      target.mImageArt = Utils.findRequiredViewAsType(source, 2131296576, "field 'mImageArt'", ImageView.class);
      target.mTextCategory = Utils.findRequiredViewAsType(source, 2131297012, "field 'mTextCategory'", TextView.class);
      target.mTextName = Utils.findRequiredViewAsType(source, 2131297047, "field 'mTextName'", TextView.class);
      target.mTextWhere = Utils.findRequiredViewAsType(source, 2131297089, "field 'mTextWhere'", TextView.class);
      target.mTextWhen = Utils.findRequiredViewAsType(source, 2131297088, "field 'mTextWhen'", TextView.class);
      target.mTextTime = Utils.findRequiredViewAsType(source, 2131297075, "field 'mTextTime'", TextView.class);
      target.mTextTotal = Utils.findRequiredViewAsType(source, 2131297078, "field 'mTextTotal'", TextView.class);
      target.mTextTotalType = Utils.findRequiredViewAsType(source, 2131297080, "field 'mTextTotalType'", TextView.class);
      target.mTextPrice = Utils.findRequiredViewAsType(source, 2131297061, "field 'mTextPrice'", TextView.class);
      target.mTextComissionQTA = Utils.findRequiredViewAsType(source, 2131297013, "field 'mTextComissionQTA'", TextView.class);
      target.mImageUserStatus = Utils.findRequiredViewAsType(source, 2131296604, "field 'mImageUserStatus'", ImageView.class);
      target.mTextStatus = Utils.findRequiredViewAsType(source, 2131297072, "field 'mTextStatus'", TextView.class);
      // The action fields are bound as ImageView even though their names contain Text, so the
      // layout must hold image views under these ids.
      target.mTextActionChat = Utils.findRequiredViewAsType(source, 2131296271, "field 'mTextActionChat'", ImageView.class);
      target.mTextActionAssesment = Utils.findRequiredViewAsType(source, 2131296263, "field 'mTextActionAssesment'", ImageView.class);
      target.mTextActionRemove = Utils.findRequiredViewAsType(source, 2131296284, "field 'mTextActionRemove'", ImageView.class);
      target.mTextActionPayment = Utils.findRequiredViewAsType(source, 2131296283, "field 'mTextActionPayment'", ImageView.class);
      target.mTextActionKo = Utils.findRequiredViewAsType(source, 2131296276, "field 'mTextActionKo'", ImageView.class);
      target.mTextActionOk = Utils.findRequiredViewAsType(source, 2131296282, "field 'mTextActionOk'", ImageView.class);
      target.ivDetailBooking = Utils.findRequiredViewAsType(source, 2131296614, "field 'ivDetailBooking'", ImageView.class);
      target.ivQuestionnaire = Utils.findRequiredViewAsType(source, 2131296626, "field 'ivQuestionnaire'", ImageView.class);
      target.mTextBasePrice = Utils.findRequiredViewAsType(source, 2131297011, "field 'mTextBasePrice'", TextView.class);
      // Container views are cast to LinearLayout, so changing one of them in the layout to another
      // ViewGroup type makes its lookup throw.
      target.mLayoutProposal = Utils.findRequiredViewAsType(source, 2131296784, "field 'mLayoutProposal'", LinearLayout.class);
      target.mLabelProposal = Utils.findRequiredViewAsType(source, 2131296669, "field 'mLabelProposal'", TextView.class);
      target.mTextProposal = Utils.findRequiredViewAsType(source, 2131297090, "field 'mTextProposal'", TextView.class);
      target.mLayoutCounterOffer = Utils.findRequiredViewAsType(source, 2131296694, "field 'mLayoutCounterOffer'", LinearLayout.class);
      target.mTextCounterOffer = Utils.findRequiredViewAsType(source, 2131297018, "field 'mTextCounterOffer'", TextView.class);
      target.mLayoutAdditionalExpenditure = Utils.findRequiredViewAsType(source, 2131296677, "field 'mLayoutAdditionalExpenditure'", LinearLayout.class);
      target.mTextAdditionalExpenditure = Utils.findRequiredViewAsType(source, 2131297006, "field 'mTextAdditionalExpenditure'", TextView.class);
      target.mLayoutInfoOffer = Utils.findRequiredViewAsType(source, 2131296740, "field 'mLayoutInfoOffer'", LinearLayout.class);
      target.mLayoutSeeAdditionalExpenditure = Utils.findRequiredViewAsType(source, 2131296770, "field 'mLayoutSeeAdditionalExpenditure'", LinearLayout.class);
      target.mLayoutInfoCounterOffer = Utils.findRequiredViewAsType(source, 2131296736, "field 'mLayoutInfoCounterOffer'", LinearLayout.class);
   }

   /**
    * Releases the view references taken in the constructor, as the Unbinder contract requires.
    */
   @Override
   public void unbind() {
      BookingAdapter.BookingViewHolder holder = this.holder;
      // A null holder means unbind already ran; the exception refuses a second release.
      if(holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Dropped first, so this binding is marked as released before any of the holder's fields
         // are touched.
         this.holder = null;
         // Nulling each field makes the holder stop referencing the row views; any holder code
         // that runs after unbind sees null here.
         holder.mRootNode = null;
         holder.mImageArt = null;
         holder.mTextCategory = null;
         holder.mTextName = null;
         holder.mTextWhere = null;
         holder.mTextWhen = null;
         holder.mTextTime = null;
         holder.mTextTotal = null;
         holder.mTextTotalType = null;
         holder.mTextPrice = null;
         holder.mTextComissionQTA = null;
         holder.mImageUserStatus = null;
         holder.mTextStatus = null;
         holder.mTextActionChat = null;
         holder.mTextActionAssesment = null;
         holder.mTextActionRemove = null;
         holder.mTextActionPayment = null;
         holder.mTextActionKo = null;
         holder.mTextActionOk = null;
         holder.ivDetailBooking = null;
         holder.ivQuestionnaire = null;
         holder.mTextBasePrice = null;
         holder.mLayoutProposal = null;
         holder.mLabelProposal = null;
         holder.mTextProposal = null;
         holder.mLayoutCounterOffer = null;
         holder.mTextCounterOffer = null;
         holder.mLayoutAdditionalExpenditure = null;
         holder.mTextAdditionalExpenditure = null;
         holder.mLayoutInfoOffer = null;
         holder.mLayoutSeeAdditionalExpenditure = null;
         holder.mLayoutInfoCounterOffer = null;
      }
   }
}
