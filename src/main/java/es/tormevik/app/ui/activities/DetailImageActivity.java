/*
 * Shows one image full screen in a zoomable TouchImageView, taken either from a relative URL or
 * from a local file path passed in the launching intent. onCreate binds the views with Butter
 * Knife and then picks the source. With no url_image extra it has Picasso load the image file
 * scaled to the longer screen side, and with a non-empty url_image it loads from a fixed remote
 * base address. Otherwise it shows a logo drawable. A click on the back button triggers normal
 * back navigation.
 */
package es.tormevik.app.ui.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ortiz.touchview.TouchImageView;

import es.tormevik.app.R;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

public class DetailImageActivity extends AppCompatActivity {


    @BindView(R.id.mImageDetail)
    public TouchImageView mImageDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    /**
     * Overwritten in onCreate; null there means no url_image extra was passed, and that selects
     * the file path branch.
     */
    public String imageUrl = "";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.fabBack)
    public void goBack(View view){
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_image);
        // Must follow setContentView, since binding looks up mImageDetail and tvTitle in the
        // inflated layout.
        ButterKnife.bind(this);

        imageUrl  =  getIntent().getStringExtra("url_image");
        if (imageUrl == null){
            try {

                // image is treated as a file path; a missing extra reaches new File(null), which
                // throws, and the catch shows the logo instead.
                String image  =  getIntent().getStringExtra("image");

                // Get the dimensions of the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                BitmapFactory.decodeFile(image,bmOptions);

                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;

                // val_height is the longer screen side, whatever the orientation.
                int val_height = Math.max(height, width);

                float widthRatio = (float) val_height / (float) bmOptions.outWidth;
                float heightRatio = (float) val_height / (float) bmOptions.outHeight;
                // Taking the smaller ratio makes the longer image side equal val_height; on a
                // 1080x1920 screen a 3000x2000 image gives ratios 0.64 and 0.96, so it is resized
                // to 1920x1280.
                float ratio = Math.min(widthRatio, heightRatio);

                // Scale the bitmap so it fits the larger screen side
                int targetW = Math.round(bmOptions.outWidth * ratio);
                int targetH = Math.round(bmOptions.outHeight * ratio);

                RequestCreator fileRequest = Picasso.with(getApplicationContext()).load(new File(image));
                // Width is kept at least 1 pixel; height is passed as computed.
                fileRequest.resize(Math.max(targetW,1),targetH);
                fileRequest.centerInside();
                fileRequest.into(mImageDetail);

            }catch (Exception e) {
                mImageDetail.setImageResource(R.drawable.ic_qualitylogo_darkblue);
            }
        }else {
            if (!imageUrl.equals("")){
                // imageUrl is appended to a fixed base address, so it must be a path relative to
                // that base.
                String url = "https://app.images.example/"+imageUrl;
                RequestCreator request = Picasso.with(getApplicationContext()).load(url);
                request.placeholder(R.drawable.ic_qualitylogo_darkblue);
                request.into(mImageDetail);
            }else{
                mImageDetail.setImageResource(R.drawable.ic_qualitylogo_darkblue);
            }
        }

        // Runs right after the load is queued, not once the image is shown.
        finishImageLoad();

    }

    public final void finishImageLoad() {
    }
}
