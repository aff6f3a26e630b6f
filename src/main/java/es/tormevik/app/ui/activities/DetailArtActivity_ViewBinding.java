/*
 * Binds a DetailArtActivity to its layout. The constructor resolves each listed view id under the
 * source root into the activity's fields, and nine of the views get debounced click listeners that
 * forward to handler methods on the activity. Each view with a listener is also stored in a field
 * here, so unbind can remove that listener. Binding happens once after the layout is inflated.
 * Unbind must then be called exactly once, because it clears target and throws on a repeat.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class DetailArtActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which marks the bindings as cleared.
   */
  public DetailArtActivity target;

  /**
   * Each view field in this class holds a view with a click listener and is kept only so unbind
   * can detach it. Seven of these views also sit in activity fields, while the back image and the
   * price-info layout are held here alone.
   */
  public View viewImageFavourite;

  public View viewImageInvoice;

  public View viewTextMoreComments;

  public View viewBtnAsk;

  public View viewLayoutQueryAvailability;

  public View viewLayoutQueryConditions;

  public View viewLayoutQueryCancelPolicy;

  public View viewImageBack;

  public View viewLayoutInfoPrice;

  public DetailArtActivity_ViewBinding(final DetailArtActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views follow one pattern. findRequiredView fails with an exception carrying the
    // description text if the id is absent, castView checks the type before the field is set, and
    // the untyped reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.image_favourite, "field 'mImageFavourite' and method 'setFavourite'");
    target.mImageFavourite = Utils.castView(view, R.id.image_favourite, "field 'mImageFavourite'", ImageView.class);
    viewImageFavourite = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a quick double
    // tap on the favourite icon calls setFavourite only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setFavourite(clicked);
      }
    });
    // Views with no handler use findRequiredViewAsType, which looks up and type-checks in one
    // call; none of these lookups depends on another, so their order is free.
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    target.mImageArt = Utils.findRequiredViewAsType(source, R.id.image_art, "field 'mImageArt'", ImageView.class);
    target.mImageSf = Utils.findRequiredViewAsType(source, R.id.image_sf, "field 'mImageSf'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_invoice, "field 'mImageInvoice' and method 'seeInvoice'");
    target.mImageInvoice = Utils.castView(view, R.id.image_invoice, "field 'mImageInvoice'", ImageView.class);
    viewImageInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.seeInvoice(clicked);
      }
    });
    // RecyclerView is the AndroidX class, so the layout must use that class for the type check to
    // pass.
    target.mRecyclerMedia = Utils.findRequiredViewAsType(source, R.id.recycler_media_art, "field 'mRecyclerMedia'", RecyclerView.class);
    target.mRecyclerExperiences = Utils.findRequiredViewAsType(source, R.id.recycler_experiences, "field 'mRecyclerExperiences'", RecyclerView.class);
    target.mLayoutComments = Utils.findRequiredViewAsType(source, R.id.layout_comments, "field 'mLayoutComments'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.text_more_comments, "field 'mTextMoreComments' and method 'showMoreComments'");
    target.mTextMoreComments = Utils.castView(view, R.id.text_more_comments, "field 'mTextMoreComments'", TextView.class);
    viewTextMoreComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMoreComments(clicked);
      }
    });
    target.mLayoutExperiences = Utils.findRequiredViewAsType(source, R.id.layout_experiences, "field 'mLayoutExperiences'", LinearLayout.class);
    // The description names both the button field and its getArtist handler, so an exception for a
    // missing id points at both.
    view = Utils.findRequiredView(source, R.id.btn_ask, "field 'mBtnAsk' and method 'getArtist'");
    target.mBtnAsk = Utils.castView(view, R.id.btn_ask, "field 'mBtnAsk'", Button.class);
    viewBtnAsk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.getArtist(clicked);
      }
    });
    target.mRatingAverage = Utils.findRequiredViewAsType(source, R.id.rating_average, "field 'mRatingAverage'", RatingBar.class);
    target.mTextLocationShow = Utils.findRequiredViewAsType(source, R.id.text_location_show, "field 'mTextLocationShow'", TextView.class);
    target.mTextNameArt = Utils.findRequiredViewAsType(source, R.id.text_name_art, "field 'mTextNameArt'", TextView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.text_category, "field 'mTextCategory'", TextView.class);
    target.mTextPriceShow = Utils.findRequiredViewAsType(source, R.id.text_price_show, "field 'mTextPriceShow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_query_availability, "field 'mLayoutQueryAvailability' and method 'checkAvailability'");
    target.mLayoutQueryAvailability = Utils.castView(view, R.id.layout_query_availability, "field 'mLayoutQueryAvailability'", LinearLayout.class);
    viewLayoutQueryAvailability = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkAvailability(clicked);
      }
    });
    target.mTextQueryAvailabilityArt = Utils.findRequiredViewAsType(source, R.id.text_query_availability_art, "field 'mTextQueryAvailabilityArt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_query_conditions, "field 'mLayoutQueryConditions' and method 'checkConditions'");
    target.mLayoutQueryConditions = Utils.castView(view, R.id.layout_query_conditions, "field 'mLayoutQueryConditions'", LinearLayout.class);
    viewLayoutQueryConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkConditions(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_query_cancel_policy, "field 'mLayoutQueryCancelPolicy' and method 'checkCancelPolicy'");
    target.mLayoutQueryCancelPolicy = Utils.castView(view, R.id.layout_query_cancel_policy, "field 'mLayoutQueryCancelPolicy'", LinearLayout.class);
    viewLayoutQueryCancelPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkCancelPolicy(clicked);
      }
    });
    // Separators are bound as bare View with no type check, so any view class in the layout is
    // accepted for these ids.
    target.mSep1 = Utils.findRequiredView(source, R.id.sep1, "field 'mSep1'");
    target.mSep2 = Utils.findRequiredView(source, R.id.sep2, "field 'mSep2'");
    target.mSep3 = Utils.findRequiredView(source, R.id.sep3, "field 'mSep3'");
    target.mSep4 = Utils.findRequiredView(source, R.id.sep4, "field 'mSep4'");
    target.mSep5 = Utils.findRequiredView(source, R.id.sep5, "field 'mSep5'");
    // Bound only for its click handler; the activity has no field for this image, so nothing is
    // cast.
    view = Utils.findRequiredView(source, R.id.image_back, "method 'goBack'");
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_info_price, "method 'showInfoPrice'");
    viewLayoutInfoPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showInfoPrice(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DetailArtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the check above and throws instead of running the
    // cleanup twice.
    this.target = null;

    // Nulling these fields means the activity no longer holds the views of the unbound layout.
    target.mImageFavourite = null;
    target.mTextDescription = null;
    target.mImageArt = null;
    target.mImageSf = null;
    target.mImageInvoice = null;
    target.mRecyclerMedia = null;
    target.mRecyclerExperiences = null;
    target.mLayoutComments = null;
    target.mTextMoreComments = null;
    target.mLayoutExperiences = null;
    target.mBtnAsk = null;
    target.mRatingAverage = null;
    target.mTextLocationShow = null;
    target.mTextNameArt = null;
    target.mTextCategory = null;
    target.mTextPriceShow = null;
    target.mLayoutQueryAvailability = null;
    target.mTextQueryAvailabilityArt = null;
    target.mLayoutQueryConditions = null;
    target.mLayoutQueryCancelPolicy = null;
    target.mSep1 = null;
    target.mSep2 = null;
    target.mSep3 = null;
    target.mSep4 = null;
    target.mSep5 = null;

    // Each anonymous listener captured target, so leaving one attached would keep the activity
    // reachable from its view.
    viewImageFavourite.setOnClickListener(null);
    viewImageFavourite = null;
    viewImageInvoice.setOnClickListener(null);
    viewImageInvoice = null;
    viewTextMoreComments.setOnClickListener(null);
    viewTextMoreComments = null;
    viewBtnAsk.setOnClickListener(null);
    viewBtnAsk = null;
    viewLayoutQueryAvailability.setOnClickListener(null);
    viewLayoutQueryAvailability = null;
    viewLayoutQueryConditions.setOnClickListener(null);
    viewLayoutQueryConditions = null;
    viewLayoutQueryCancelPolicy.setOnClickListener(null);
    viewLayoutQueryCancelPolicy = null;
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLayoutInfoPrice.setOnClickListener(null);
    viewLayoutInfoPrice = null;
  }
}
