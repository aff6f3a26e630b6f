/*
 * Connects the views of a booking detail screen to fields of DetailBookingActivity and sends
 * clicks on six of them to the activity's handler methods. The constructor looks up each view
 * under the given source view by id, casts it to the declared widget type and stores it on the
 * target. Views that carry a click handler are also kept in this object's own fields. unbind
 * undoes that work once: it drops the target, nulls every bound field and detaches each stored
 * listener, so it must follow the constructor and may run only one time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class DetailBookingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  public DetailBookingActivity target;

  /**
   * Holds the view bound to showQuestionnaire so unbind can detach its listener; the other view
   * fields below do the same for their handlers.
   */
  public View view2131296672;

  public View view2131296673;

  public View view2131296740;

  public View view2131296770;

  public View view2131296736;

  public View view2131296679;

  /**
   * Runs every lookup in order, and Butter Knife's Utils lookups throw an exception naming the
   * quoted field or method when an id is missing from source or the view has another type, so a
   * layout lacking any of these ids cannot be bound at all.
   */
  public DetailBookingActivity_ViewBinding(final DetailBookingActivity target, View source) {
    this.target = target;

    // Reused for each view that has both a field and a click handler: it is looked up once as a
    // plain View, then cast for the field and given a listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flAction, "field 'mLayoutAction' and method 'showQuestionnaire'");
    target.mLayoutAction = Utils.castView(view, R.id.flAction, "field 'mLayoutAction'", LinearLayout.class);
    view2131296672 = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes it; the debouncing base class drops repeat clicks that arrive before the main
    // thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showQuestionnaire(p0);
      }
    });
    // Ids here do not always match the field names (ivFilter feeds mImageAction, ivLike feeds
    // mImageCancelBooking), so renaming a layout id means editing the matching line in this
    // constructor.
    target.mImageAction = Utils.findRequiredViewAsType(source, R.id.ivFilter, "field 'mImageAction'", ImageView.class);
    // The message names both the field and the method, so a missing flCancelBooking reports
    // everything that would have been left unbound.
    view = Utils.findRequiredView(source, R.id.flCancelBooking, "field 'mLayoutCancelBooking' and method 'cancelBookingWhenConfirmed'");
    target.mLayoutCancelBooking = Utils.castView(view, R.id.flCancelBooking, "field 'mLayoutCancelBooking'", LinearLayout.class);
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBookingWhenConfirmed(p0);
      }
    });
    target.mImageCancelBooking = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'mImageCancelBooking'", ImageView.class);
    target.mImageArt = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'mImageArt'", ImageView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'mTextCategory'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTextName'", TextView.class);
    target.mTextWhere = Utils.findRequiredViewAsType(source, R.id.tvWhere, "field 'mTextWhere'", TextView.class);
    target.mTextWhen = Utils.findRequiredViewAsType(source, R.id.tvWhen, "field 'mTextWhen'", TextView.class);
    target.mTextDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'mTextDistance'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTextTime'", TextView.class);
    target.mTextTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'mTextTotal'", TextView.class);
    target.mTextTotalType = Utils.findRequiredViewAsType(source, R.id.tvTotalLabel, "field 'mTextTotalType'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'mTextPrice'", TextView.class);
    target.mTextComissionQTA = Utils.findRequiredViewAsType(source, R.id.tvComission, "field 'mTextComissionQTA'", TextView.class);
    target.mImageUserStatus = Utils.findRequiredViewAsType(source, R.id.ivImageStatus, "field 'mImageUserStatus'", ImageView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'mTextStatus'", TextView.class);
    // The mTextAction fields are bound as ImageView, not TextView, so the activity must declare
    // them as ImageView or a supertype for the cast to succeed.
    target.mTextActionChat = Utils.findRequiredViewAsType(source, R.id.messageIcon, "field 'mTextActionChat'", ImageView.class);
    target.mTextActionAssesment = Utils.findRequiredViewAsType(source, R.id.ivAssesment, "field 'mTextActionAssesment'", ImageView.class);
    target.mTextActionRemove = Utils.findRequiredViewAsType(source, R.id.ivRemove, "field 'mTextActionRemove'", ImageView.class);
    target.mTextActionPayment = Utils.findRequiredViewAsType(source, R.id.ivPayment, "field 'mTextActionPayment'", ImageView.class);
    target.mTextActionKo = Utils.findRequiredViewAsType(source, R.id.ivKO, "field 'mTextActionKo'", ImageView.class);
    target.mTextActionOk = Utils.findRequiredViewAsType(source, R.id.ivOK, "field 'mTextActionOk'", ImageView.class);
    target.mTextBasePrice = Utils.findRequiredViewAsType(source, R.id.tvBasePrice, "field 'mTextBasePrice'", TextView.class);
    target.mLayoutProposal = Utils.findRequiredViewAsType(source, R.id.llProposal, "field 'mLayoutProposal'", LinearLayout.class);
    target.mLabelProposal = Utils.findRequiredViewAsType(source, R.id.tvProposalLabel, "field 'mLabelProposal'", TextView.class);
    target.mTextProposal = Utils.findRequiredViewAsType(source, R.id.tvProposal, "field 'mTextProposal'", TextView.class);
    target.mLayoutCounterOffer = Utils.findRequiredViewAsType(source, R.id.llCounterOffer, "field 'mLayoutCounterOffer'", LinearLayout.class);
    target.mTextCounterOffer = Utils.findRequiredViewAsType(source, R.id.tvCounterOffer, "field 'mTextCounterOffer'", TextView.class);
    target.mLayoutAdditionalExpenditure = Utils.findRequiredViewAsType(source, R.id.llAdditionalExpenditure, "field 'mLayoutAdditionalExpenditure'", LinearLayout.class);
    target.mTextAdditionalExpenditure = Utils.findRequiredViewAsType(source, R.id.tvAdditionalExpenditure, "field 'mTextAdditionalExpenditure'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llInfoOffer, "field 'mLayoutInfoOffer' and method 'showInfoOffer'");
    target.mLayoutInfoOffer = Utils.castView(view, R.id.llInfoOffer, "field 'mLayoutInfoOffer'", LinearLayout.class);
    view2131296740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoOffer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSeeAdditionalExpenditure, "field 'mLayoutSeeAdditionalExpenditure' and method 'showAdditionalExpenditure'");
    target.mLayoutSeeAdditionalExpenditure = Utils.castView(view, R.id.llSeeAdditionalExpenditure, "field 'mLayoutSeeAdditionalExpenditure'", LinearLayout.class);
    view2131296770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAdditionalExpenditure(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInfoCounterOffer, "field 'mLayoutInfoCounterOffer' and method 'showInfoCounterOffer'");
    target.mLayoutInfoCounterOffer = Utils.castView(view, R.id.llInfoCounterOffer, "field 'mLayoutInfoCounterOffer'", LinearLayout.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoCounterOffer(p0);
      }
    });
    target.mTextNumPeople = Utils.findRequiredViewAsType(source, R.id.tvNumPeople, "field 'mTextNumPeople'", TextView.class);
    target.mTextTypeEvent = Utils.findRequiredViewAsType(source, R.id.tvTypeEvent, "field 'mTextTypeEvent'", TextView.class);
    target.mTextTypeEnclosure = Utils.findRequiredViewAsType(source, R.id.tvTypeEnclosure, "field 'mTextTypeEnclosure'", TextView.class);
    target.mLayoutSaleTickets = Utils.findRequiredViewAsType(source, R.id.llSaleTicket, "field 'mLayoutSaleTickets'", LinearLayout.class);
    // ivClientPrice is bound as a TextView, so the view with that id in the layout must be a
    // TextView despite its prefix.
    target.mLabelClientTickets = Utils.findRequiredViewAsType(source, R.id.ivClientPrice, "field 'mLabelClientTickets'", TextView.class);
    target.mTextPriceTickets = Utils.findRequiredViewAsType(source, R.id.tvPriceTickets, "field 'mTextPriceTickets'", TextView.class);
    target.mTextComments = Utils.findRequiredViewAsType(source, R.id.tvCommentJson, "field 'mTextComments'", TextView.class);
    // fabBack has a click handler but no activity field, so only this object's view field refers
    // to it.
    view = Utils.findRequiredView(source, R.id.fabBack, "method 'goBack'");
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  /**
   * Must be called at most once and only after the constructor; a second call finds target null
   * and throws.
   */
  @Override
  public void unbind() {
    DetailBookingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a failure part way through still leaves this binding
    // marked as cleared.
    this.target = null;

    // Nulls each view field on the activity, in the order they were bound, so the activity stops
    // referring to the view hierarchy.
    target.tvTitle = null;
    target.mLayoutAction = null;
    target.mImageAction = null;
    target.mLayoutCancelBooking = null;
    target.mImageCancelBooking = null;
    target.mImageArt = null;
    target.mTextCategory = null;
    target.mTextName = null;
    target.mTextWhere = null;
    target.mTextWhen = null;
    target.mTextDistance = null;
    target.mTextTime = null;
    target.mTextTotal = null;
    target.mTextTotalType = null;
    target.mTextPrice = null;
    target.mTextComissionQTA = null;
    target.mImageUserStatus = null;
    target.mTextStatus = null;
    target.mTextActionChat = null;
    target.mTextActionAssesment = null;
    target.mTextActionRemove = null;
    target.mTextActionPayment = null;
    target.mTextActionKo = null;
    target.mTextActionOk = null;
    target.mTextBasePrice = null;
    target.mLayoutProposal = null;
    target.mLabelProposal = null;
    target.mTextProposal = null;
    target.mLayoutCounterOffer = null;
    target.mTextCounterOffer = null;
    target.mLayoutAdditionalExpenditure = null;
    target.mTextAdditionalExpenditure = null;
    target.mLayoutInfoOffer = null;
    target.mLayoutSeeAdditionalExpenditure = null;
    target.mLayoutInfoCounterOffer = null;
    target.mTextNumPeople = null;
    target.mTextTypeEvent = null;
    target.mTextTypeEnclosure = null;
    target.mLayoutSaleTickets = null;
    target.mLabelClientTickets = null;
    target.mTextPriceTickets = null;
    target.mTextComments = null;

    // Removing each listener breaks the view-to-activity link held by the anonymous listener;
    // nulling the field then releases this object's own reference to the view.
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131296736.setOnClickListener(null);
    view2131296736 = null;
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
  }
}
