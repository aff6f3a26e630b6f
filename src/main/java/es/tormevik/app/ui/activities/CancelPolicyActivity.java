/*
 * Shows one cancellation policy whose name and description arrive as intent extras, rendered as
 * HTML under an upper-cased title. onCreate binds the views, reads both extras and then calls
 * populateViews, which builds the text. The back control closes the activity.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CancelPolicyActivity extends Activity {
    /**
     * Both start empty but become null if the matching extra is missing, which populateViews
     * checks for.
     */
    public String policyName = "";
    public String policyDesc = "";

    @BindView(R.id.title_headbar)
    public TextView mTitleHeadbar;
    @BindView (R.id.image_back)
    public ImageView mImageBack;
    @BindView(R.id.text_policy)
    public TextView mTextPolicy;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.go_back)
    public void goBack(View v){
        // Closes the activity outright instead of going through back-press handling.
        CancelPolicyActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_policy_layout);
        // Binding must precede populateViews, which writes into the bound views.
        ButterKnife.bind(this);
        policyName = getIntent().getStringExtra("cancel_policy_name");
        policyDesc = getIntent().getStringExtra("cancel_policy_desc");
        populateViews();
    }

    public final void populateViews() {
        mTitleHeadbar.setText(getResources().getString(R.string.cancel_policies).toUpperCase());
        mImageBack.setImageResource(R.drawable.icon_headbar_arrow);
        // With no policy name the text view keeps its layout content; a missing description alone
        // becomes an empty string.
        if (policyName != null){
            // Name N with description D yields "<h3>N</h3>D<br><br>", so the description's own
            // HTML renders below a heading and two line breaks.
            String text = "<h3>"+policyName+"</h3>";
            text += (policyDesc != null ? policyDesc : "") + "<br><br>";
            mTextPolicy.setText(Html.fromHtml(text));
        }
    }


}
