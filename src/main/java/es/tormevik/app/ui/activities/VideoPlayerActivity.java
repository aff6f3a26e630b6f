/*
 * Plays a video full screen from a URL passed as "url_video", falling back to a "video" path extra
 * when that URL is absent. onCreate parses the URL, and startPlayback sizes the view, attaches a
 * MediaController and starts playing. Orientation changes toggle the header bar and size the view
 * again. Width and height come from a fixed aspect ratio and the display metrics, not from the
 * video itself.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;

import unnamed.AppUtils;

public class VideoPlayerActivity extends AppCompatActivity {

    @BindView(R.id.video)
    public VideoView videoView;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.layoutHeadbar)
    public LinearLayout mLayoutHeadbar;

    /**
     * Set only when "url_video" is present; startPlayback prefers it to the path extra.
     */
    public Uri videoUri;

    public String videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492931);
        ButterKnife.bind(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        User user = AppUtils.getSavedUser(this.getApplicationContext());

        // Requires the launching intent to carry an extras bundle, since getExtras() is
        // dereferenced without a check.
        videoUrl = getIntent().getExtras().getString("url_video");

        if (videoUrl != null) {
            videoUri = Uri.parse(getIntent().getExtras().getString("url_video"));
        }
        startPlayback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends in goBack, which calls finish.
        goBack(null);
    }

    @OnClick(R.id.goBackSessionDetail)
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header bar so the video gets the whole screen, portrait shows it,
        // and other orientations leave it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutHeadbar.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutHeadbar.setVisibility(View.VISIBLE);
        }
        resizeVideoView();
    }

    public final void resizeVideoView() {
        // With the fixed ratio 1.5 (height over width), a 1080x1920 portrait display gives a
        // screen ratio of about 1.78, so the first branch sets height 1920 and width 1280. A
        // 1920x1080 landscape display gives 0.5625, so width becomes 1920 and height 2880.
        float videoProportion = getAspectRatio();
        int dWidth = getResources().getDisplayMetrics().widthPixels;
        int dHeight = getResources().getDisplayMetrics().heightPixels;
        float screenProportion = (float) dHeight / (float) dWidth;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (videoProportion < screenProportion) {
            lp.height = dHeight;
            lp.width = (int) ((float) dHeight / videoProportion);
        } else {
            lp.width = dWidth;
            lp.height = (int) ((float) dWidth * videoProportion);
        }
        videoView.setLayoutParams(lp);

        // The same params object is then set to the default display's full width and height, and
        // those are the sizes the view keeps.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp2.width = metrics.widthPixels;
        lp2.height = metrics.heightPixels;
        videoView.setLayoutParams(lp2);
    }

    public final float getAspectRatio() {
        // The fixed 200x300 dimensions make the result 1.5 whatever video is loaded.
        int videoWidth = 200;
        int videoHeight = 300;
        return (float) videoHeight / (float) videoWidth;
    }

    public final void startPlayback() {
        resizeVideoView();

        MediaController mediaController = new MediaController(this);

        // A null videoUri means "url_video" was missing, so the "video" string extra is used as
        // the path.
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        } else {
            videoView.setVideoPath(getIntent().getStringExtra("video"));
        }

        videoView.setMediaController(mediaController);
        videoView.start();
        videoView.requestFocus();
    }
}
