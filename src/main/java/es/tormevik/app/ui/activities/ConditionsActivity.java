/*
 * Shows usage conditions as HTML text. onCreate reads the "conditions" extra and then calls
 * setupContent. When that extra is present, setupContent builds three sections, each with an h3
 * heading from string resources followed by the conditions, technical_conditions or rules extra
 * and two line breaks. When it is absent, a string read through PreferencesHelper is shown
 * instead.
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

import unnamed.PreferencesHelper;

public class ConditionsActivity extends Activity {

  @BindView(R.id.text_title) public TextView mTitleHeadbar;
  @BindView(R.id.image_back) public ImageView mImageBack;
  @BindView(R.id.text_user_conditions) public TextView mTextConditions;

  /**
   * The initial empty value is overwritten in onCreate by the extra, which may be null; that null
   * is what selects the preferences branch.
   */
  public String conditions = "";
  public String technicalConditions = "";
  public String rules = "";



  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
  }

  public final void setupContent() {
    mTitleHeadbar.setText(R.string.user_conditions_title);
    mImageBack.setImageResource(R.drawable.ic_back);
    if (conditions != null) {

      technicalConditions = getIntent().getStringExtra("technical_conditions");
      rules = getIntent().getStringExtra("rules");

      // Missing extras become empty strings; otherwise concatenation would print the text "null"
      // in their section.
      if (technicalConditions == null) technicalConditions="";
      if (rules == null) rules="";

      String text = "<h3>";
      String text1 = getResources().getString(R.string.user_conditions_conditions);
      String text2 = "</h3>";
      // For example, with conditions "A" this part becomes "<h3>" + heading + "</h3>A<br><br>",
      // and the next two sections are appended the same way.
      String text3 = text + text1 + text2 + conditions + "<br><br>";

      text = "<h3>";
      text1 = getResources().getString(R.string.user_conditions_technical_conditions);
      text2 = "</h3>";
      text3 += text + text1 + text2 + technicalConditions + "<br><br>";

      text = "<h3>";
      text1 = getResources().getString(R.string.user_conditions_rules);
      text2 = "</h3>";
      text3 += text + text1 + text2 + rules + "<br><br>";

      // Html.fromHtml turns the h3 and br tags into styled, line-broken text.
      mTextConditions.setText(Html.fromHtml(text3));
    } else {
      String conditions1 =
        PreferencesHelper.getString(getApplicationContext(), "", "");
      mTextConditions.setText(Html.fromHtml(conditions1));
    }
  }


  @OnClick(R.id.top_bar_back_layout) public void goBack(View view){
    finish();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_conditions);
    ButterKnife.bind(this);

    // Must be read before setupContent, because its nullness picks which branch runs.
    conditions = getIntent().getStringExtra("conditions");

    setupContent();
  }

}
