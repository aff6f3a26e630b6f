/*
 * Screen for entering a city. onCreate inflates the layout, binds the views, and then calls
 * setupViews, which fills the top bar with the title and icons and makes the location and refresh
 * actions visible. The location action fills the city field with fixed text, refresh clears it,
 * and both the back action and the set-city action leave the screen.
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

public class CityActivity extends AppCompatActivity {

  @BindView(R.id.text_title) public TextView mTextTitle;
  @BindView(R.id.image_back) public ImageView mImageBack;
  @BindView(R.id.image_location) public ImageView mImageLocation;
  @BindView(R.id.image_refresh) public ImageView mImageRefresh;
  @BindView(R.id.layout_action_location) public LinearLayout mLayoutActionLocation;
  @BindView(R.id.layout_action_refresh) public LinearLayout mLayoutActionRefresh;

  @BindView(R.id.et_city) public EditText mEditCity;


  /**
   * Dereferences the bound fields, so it can run only after ButterKnife.bind.
   */
  public final void setupViews() {
    mTextTitle.setText(R.string.city);
    mImageBack.setImageDrawable(getDrawable(R.drawable.ic_back));
    mImageLocation.setImageDrawable(getDrawable(R.drawable.ic_location));
    mImageRefresh.setImageDrawable(getDrawable(R.drawable.ic_refresh_location));

    mLayoutActionLocation.setVisibility(View.VISIBLE);
    mLayoutActionRefresh.setVisibility(View.VISIBLE);
  }

  /**
   * Wraps the base context with Calligraphy so the screen's text uses its font configuration.
   */
  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
  }

  @OnClick(R.id.top_bar_back_layout) public void goBack(View view){
    onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_city);
    // Binding needs the layout from setContentView to be inflated first, and it must finish before
    // setupViews touches the fields.
    ButterKnife.bind(this);
    setupViews();

  }

  @OnClick(R.id.layout_action_location) public void setLocation(View view){
      mEditCity.setText("Sevilla, Sevilla");
  }

  @OnClick(R.id.layout_action_refresh) public void refresh(View view){
      // Setting an empty string leaves the field blank.
      mEditCity.setText("");
  }

  /**
   * Closes the screen without reading mEditCity.
   */
  @OnClick(R.id.tv_set_city) public void setCity(View view){
      finish();
  }
}
