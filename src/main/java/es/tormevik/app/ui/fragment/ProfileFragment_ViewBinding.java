/*
 * Connects a ProfileFragment to the views of its inflated layout with ButterKnife. The constructor
 * looks up each view by id, stores fifteen of them in the fragment's fields, and gives eighteen
 * views a click listener that forwards to a fragment method. Views with a listener are also kept
 * in this object's own fields, because this object is the one that later clears those listeners.
 * unbind() undoes all of this exactly once: it first nulls the fragment's view fields, then
 * detaches and drops every listener view.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind() sets it to null, and that null is how a second unbind()
   * call is detected.
   */
  public ProfileFragment target;

  /**
   * Each view* field holds a view that was given a click listener, so that unbind() can remove the
   * listener. These fields are non-null only between construction and unbind().
   */
  public View viewInvoice;

  public View viewMoreComments;

  public View viewCloseSession;

  public View viewLinkedAccounts;

  public View viewEditProfile;

  public View viewEditMedia;

  public View viewEditModalities;

  public View viewEditRate;

  public View viewEditAvailability;

  public View viewEditQuestionnaire;

  public View viewEditConditions;

  public View viewEditCancel;

  public View viewChangePassword;

  public View viewReview;

  public View viewInviteFriends;

  public View viewHelp;

  public View viewSendReport;

  public View viewOpenSourcesLibraries;

  /**
   * source is the root of the inflated layout, and every lookup searches under it. Each
   * findRequired* call throws IllegalStateException when the id is absent or the view has another
   * type. The quoted text names the field or method in that message, so a layout change that drops
   * one of these ids fails here instead of later with a null.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Fields with no click handler use findRequiredViewAsType, which finds and casts in one step.
    target.mTextCountLinkedAccounts = Utils.findRequiredViewAsType(source, R.id.text_count_linked_accounts, "field 'mTextCountLinkedAccounts'", TextView.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.image_user, "field 'mImageUser'", ImageView.class);
    target.mImageSf = Utils.findRequiredViewAsType(source, R.id.image_sf, "field 'mImageSf'", ImageView.class);
    // image_invoice is both a field and a click target. It is found once as a plain View and then
    // cast for the field, and that same instance is kept in viewInvoice and given the listener.
    view = Utils.findRequiredView(source, R.id.image_invoice, "field 'mImageInvoice' and method 'seeInvoice'");
    target.mImageInvoice = Utils.castView(view, R.id.image_invoice, "field 'mImageInvoice'", ImageView.class);
    viewInvoice = view;
    // DebouncingOnClickListener runs doClick only while a flag shared by all such listeners is
    // set. On a click it clears the flag and posts the reset on the view, so a second tap on any
    // bound view is dropped until the main thread handles that post. The anonymous class captures
    // target, which is why unbind() must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeInvoice(v);
      }
    });
    target.mLayoutComments = Utils.findRequiredViewAsType(source, R.id.layout_comments, "field 'mLayoutComments'", LinearLayout.class);
    // Same find-then-cast pattern as the invoice image: one lookup serves both mTextMoreComments
    // and the showMoreComments handler.
    view = Utils.findRequiredView(source, R.id.text_more_comments, "field 'mTextMoreComments' and method 'showMoreComments'");
    target.mTextMoreComments = Utils.castView(view, R.id.text_more_comments, "field 'mTextMoreComments'", TextView.class);
    viewMoreComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMoreComments(v);
      }
    });
    target.mTextEditProfile = Utils.findRequiredViewAsType(source, R.id.text_edit_profile, "field 'mTextEditProfile'", TextView.class);
    target.mRecyclerMedia = Utils.findRequiredViewAsType(source, R.id.recycler_media, "field 'mRecyclerMedia'", RecyclerView.class);
    target.mTextWhat = Utils.findRequiredViewAsType(source, R.id.text_what, "field 'mTextWhat'", TextView.class);
    target.mLayoutArtistOptions = Utils.findRequiredViewAsType(source, R.id.layout_edit_artist, "field 'mLayoutArtistOptions'", LinearLayout.class);
    target.mTextNameProfile = Utils.findRequiredViewAsType(source, R.id.text_name_profile, "field 'mTextNameProfile'", TextView.class);
    target.mTextLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'mTextLocation'", TextView.class);
    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTextDescription'", TextView.class);
    // Logging out is bound like the views above: the view fills mLayoutCloseSession and also
    // forwards clicks to closeSession.
    view = Utils.findRequiredView(source, R.id.layout_close_session, "field 'mLayoutCloseSession' and method 'closeSession'");
    target.mLayoutCloseSession = Utils.castView(view, R.id.layout_close_session, "field 'mLayoutCloseSession'", LinearLayout.class);
    viewCloseSession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSession(v);
      }
    });
    target.mRatingAverage = Utils.findRequiredViewAsType(source, R.id.rating_average, "field 'mRatingAverage'", RatingBar.class);
    // From here on, each view has only a click handler. It is not stored on the fragment; it is
    // kept here and wired to the named fragment method.
    view = Utils.findRequiredView(source, R.id.layout_linked_accounts, "method 'seeLinkedAccounts'");
    viewLinkedAccounts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.seeLinkedAccounts(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_profile, "method 'goEditProfile'");
    viewEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditProfile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_media, "method 'goEditMedia'");
    viewEditMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditMedia(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_modalities, "method 'goEditModalities'");
    viewEditModalities = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditModalities(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_rate, "method 'goEditRate'");
    viewEditRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditRate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_availability, "method 'goEditAvailability'");
    viewEditAvailability = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditAvailability(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_questionnaire, "method 'goEditQuestionnaire'");
    viewEditQuestionnaire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditQuestionnaire(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_conditions, "method 'goEditConditions'");
    viewEditConditions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditConditions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_cancel, "method 'goEditCancel'");
    viewEditCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_change_password, "method 'goChangePassword'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goChangePassword(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_review, "method 'goReview'");
    viewReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goReview(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_invite_friends, "method 'inviteFriends'");
    viewInviteFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteFriends(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'goHelp'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHelp(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_send_report, "method 'goSendReport'");
    viewSendReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSendReport(v);
      }
    });
    // Last handler. Every view bound with a listener above needs a matching
    // setOnClickListener(null) and null assignment in unbind().
    view = Utils.findRequiredView(source, R.id.layout_open_sources_libraries, "method 'showDialogOpenSourcesLibraries'");
    viewOpenSourcesLibraries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showDialogOpenSourcesLibraries(v);
      }
    });
  }

  /**
   * Releases the views so the fragment stops referencing them once its view is gone. A second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first and the local copy is used for the rest, so the null field marks
    // this binding as spent.
    this.target = null;

    // Every fragment field assigned in the constructor is reset here. A newly bound field needs a
    // line in both places.
    target.mTextCountLinkedAccounts = null;
    target.mImageUser = null;
    target.mImageSf = null;
    target.mImageInvoice = null;
    target.mLayoutComments = null;
    target.mTextMoreComments = null;
    target.mTextEditProfile = null;
    target.mRecyclerMedia = null;
    target.mTextWhat = null;
    target.mLayoutArtistOptions = null;
    target.mTextNameProfile = null;
    target.mTextLocation = null;
    target.mTextDescription = null;
    target.mLayoutCloseSession = null;
    target.mRatingAverage = null;

    // Removing each listener drops the anonymous class holding the fragment, so a view that
    // outlives this binding can no longer call into it. Each field is then nulled.
    viewInvoice.setOnClickListener(null);
    viewInvoice = null;
    viewMoreComments.setOnClickListener(null);
    viewMoreComments = null;
    viewCloseSession.setOnClickListener(null);
    viewCloseSession = null;
    viewLinkedAccounts.setOnClickListener(null);
    viewLinkedAccounts = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
    viewEditMedia.setOnClickListener(null);
    viewEditMedia = null;
    viewEditModalities.setOnClickListener(null);
    viewEditModalities = null;
    viewEditRate.setOnClickListener(null);
    viewEditRate = null;
    viewEditAvailability.setOnClickListener(null);
    viewEditAvailability = null;
    viewEditQuestionnaire.setOnClickListener(null);
    viewEditQuestionnaire = null;
    viewEditConditions.setOnClickListener(null);
    viewEditConditions = null;
    viewEditCancel.setOnClickListener(null);
    viewEditCancel = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewReview.setOnClickListener(null);
    viewReview = null;
    viewInviteFriends.setOnClickListener(null);
    viewInviteFriends = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewSendReport.setOnClickListener(null);
    viewSendReport = null;
    viewOpenSourcesLibraries.setOnClickListener(null);
    viewOpenSourcesLibraries = null;
  }
}
