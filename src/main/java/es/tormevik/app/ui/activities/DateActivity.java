/*
 * Shows a screen with a title, back and refresh icons, and a view that opens a date picker. The
 * views are injected in onCreate, and the click methods are wired through annotations.
 */
package es.tormevik.app.ui.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DateActivity extends AppCompatActivity {

  @BindView(2131297099)
  public TextView mTextTitle;

  @BindView(2131296672)
  public LinearLayout mLayoutActionLocation;

  @BindView(2131296573)
  public ImageView mImageRefresh;

  @BindView(2131296580)
  public ImageView mImageBack;

  /**
   * Binding must follow setContentView, because the lookups search the layout that call inflates.
   * initViews in turn needs the bound fields, so it runs last.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492893);
    ButterKnife.bind(this);

    initViews();
  }

  public final void initViews() {
    mTextTitle.setText(2131820802);

    mImageBack.setImageDrawable(getDrawable(2131231001));
    mImageRefresh.setImageDrawable(getDrawable(2131231005));

    // Set visible layout refresh
    mLayoutActionLocation.setVisibility(View.VISIBLE);
  }

  /**
   * Wrapping the base context lets the Calligraphy library apply its custom fonts to the views
   * this activity inflates.
   */
  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }


  @OnClick(2131296343)
  public void date(View view) {
    DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, 2018, 11, 14);
    datePickerDialog.show();
  }

  @OnClick(2131296672)
  public void refresh(View view) {
  }

  @OnClick(2131296385)
  public void setDate(View view) {
  }

  /**
   * Back is delegated to onBackPressed, so it behaves the same as the system back key.
   */
  @OnClick(2131296679)
  public void goBack(View view) {
    onBackPressed();
  }
}
