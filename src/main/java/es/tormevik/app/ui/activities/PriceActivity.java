/*
 * Shows a price screen with minimum and maximum inputs under a header with back and refresh
 * actions. Refresh empties both inputs, back acts as the system back key, and the next button
 * closes the screen with finish. onCreate binds the views with ButterKnife before setupViews sets
 * the header title and icons.
 */
package es.tormevik.app.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PriceActivity extends AppCompatActivity {

    @BindView(R.id.imageIzq)
    public ImageView mImageBack;

    @BindView(R.id.textTitleWhiteCenter)
    public TextView mTextTitle;

    @BindView(R.id.imageDerSelectAll)
    public ImageView mImageRefresh;

    /**
     * Bound to the same layoutActionDerSelectAll view whose clicks go to refresh, and shown by
     * setupViews.
     */
    @BindView(R.id.layoutActionDerSelectAll)
    public LinearLayout mLayoutActionLocation;

    @BindView(R.id.editMinPrice)
    public EditText mEditMinPrice;

    @BindView(R.id.editMaxPrice)
    public EditText mEditMaxPrice;


    public final void setupViews() {
        mTextTitle.setText(R.string.select_price);
        mImageBack.setImageDrawable(getDrawable(R.drawable.back));
        mImageRefresh.setImageDrawable(getDrawable(R.drawable.ic_refresh_16px));

        // Making this layout visible is what lets the refresh icon be tapped.
        mLayoutActionLocation.setVisibility(View.VISIBLE);
    }

    @Override public void attachBaseContext(Context base) { super.attachBaseContext((CalligraphyContextWrapper.wrap(base))); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_price);

        ButterKnife.bind(this);

        setupViews();
    }


    // ========================================================================
    // DESENCADENADORES
    // ========================================================================

    @OnClick(R.id.layoutActionIzqBack)
    public void goBack(View v) {
        // The header's back action behaves like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.layoutActionDerSelectAll)
    public void refresh(View v) {
        // Setting both inputs to empty text clears any range the user typed.
        mEditMinPrice.setText("");
        mEditMaxPrice.setText("");
    }

    @OnClick(R.id.layoutBtnNext)
    public void setPrice(View v) {
        finish();
    }
}
