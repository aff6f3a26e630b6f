/*
 * Shows the splash layout for two seconds, then closes itself. It opens MainActivity when the
 * saved is_logged flag is true and OnBoardingActivity otherwise. The flag is read once in
 * onCreate, so a change made during the delay is not seen.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;

import unnamed.AppUtils;
import unnamed.PreferencesHelper;

public class SplashActivity extends Activity {
    public Context context = this;
    /**
     * Created during field initialisation on the main thread, so the posted runnable runs on the
     * main looper.
     */
    public Handler handler = new Handler();
    public boolean isLoggedIn = false;
    @BindView(2131296596)
    public ImageView mImageLogo;
    public Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent;
            if (isLoggedIn) {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, OnBoardingActivity.class);
            }
            startActivity(intent);
            // Finishing takes the splash off the back stack, so pressing back from the next screen
            // does not return here.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        PreferenceManager.getDefaultSharedPreferences(this.context);
        this.isLoggedIn = PreferencesHelper.getBoolean(getApplicationContext(), "is_logged", false);
        AppUtils.fetchTerms(getApplicationContext(), this);
        // Waits 2000 ms before navigateRunnable runs.
        this.handler.postDelayed(this.navigateRunnable, 2000L);
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable stops navigation if the splash is closed during the delay.
        this.handler.removeCallbacks(this.navigateRunnable);
        super.onDestroy();
    }
}
