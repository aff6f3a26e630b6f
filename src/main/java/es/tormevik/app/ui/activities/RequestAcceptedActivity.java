/*
 * Shows a confirmation screen for an accepted request from a JSON string passed in the launching
 * intent under "result". onCreate binds the views, reads that string and calls populateViews,
 * which parses it into an Art plus date, time and price strings and fills each view. The art field
 * filled there is later read by goChat, which forwards its fields to ChatActivity. Back and the
 * bookings and explore actions all restart MainActivity in a fresh, cleared task.
 */
package es.tormevik.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RequestAcceptedActivity extends AppCompatActivity {

    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvCategory)
    public TextView tvCategory;
    @BindView(R.id.tvArtistName)
    public TextView tvArtistName;
    @BindView(R.id.tvDate)
    public TextView tvDate;
    @BindView(R.id.tvDuration)
    public TextView tvDuration;
    @BindView(R.id.tvPrice)
    public TextView tvPrice;
    @BindView(R.id.tvChat)
    public TextView tvChat;
    @BindView(R.id.tvState)
    public TextView tvState;

    /**
     * Filled by populateViews and read by goChat, so a chat tap only sees the fields the JSON
     * parse reached.
     */
    public Art art;

    public String resultJson = "";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492926);

        // Must run before populateViews, since binding is what assigns the annotated view fields
        // it writes to.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // getStringExtra returns null when the intent carries no "result" extra.
        resultJson = intent.getStringExtra("result");

        populateViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RequestAcceptedActivity.this, MainActivity.class);
        // Clearing the task drops this screen and anything beneath it, so back from MainActivity
        // cannot return here; the default back handling is not called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public final void populateViews() {
        String strDate = "";
        String strTime = "";
        String strPrice = "";

        // A missing key throws at that read and skips the rest. Strings not yet read keep their
        // empty defaults, and the art keeps the fields read so far.
        art = new Art();
        try {
            JSONObject jsonObj = new JSONObject(resultJson);
            // The same event_at value is parsed twice, once for the slash date and once for the
            // time of day.
            strDate = AppUtils.toSlashDate(jsonObj.getString("event_at"));
            strTime = AppUtils.toTimeOnly(jsonObj.getString("event_at"));
            strPrice = jsonObj.getString("total");

            art.setId(jsonObj.getString("artist_id"));
            art.setName(jsonObj.getString("artist_name"));
            art.setUrl(jsonObj.getString("artist_image"));
            art.setCategory(jsonObj.getString("artist_modalities"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored image value is a path appended to the fixed media host; the error drawable is
        // shown if loading fails.
        RequestCreator request = Picasso.with(this).load("https://media.example/" + art.getUrl());
        request.error(2131231031);
        request.into(ivImage);

        if (art.getCategory() != null && !art.getCategory().equals("")) {
            tvCategory.setVisibility(View.VISIBLE);
            // Only the first two categories are shown, e.g. "tattoo,piercing,henna" gives "TATTOO,
            // PIERCING..." and "tattoo" gives "TATTOO".
            String[] category = art.getCategory().split(",");
            if (category.length == 1) {
                tvCategory.setText(category[0].toUpperCase());
            } else if (category.length == 2) {
                tvCategory.setText(category[0].toUpperCase() + ", " + category[1].toUpperCase());
            } else {
                tvCategory.setText(category[0].toUpperCase() + ", " + category[1].toUpperCase() + "...");
            }
        } else {
            tvCategory.setVisibility(View.GONE);
            tvCategory.setText("");
        }


        tvArtistName.setText(art.getName());
        // A string resource sits between the date and the time.
        String completeDate = strDate + getString(2131820548) + strTime;
        tvDate.setText(completeDate);
        // The total is shown as received, followed by the euro sign.
        String completePrice = strPrice + "€";
        tvPrice.setText(completePrice);
        tvChat.setText(Html.fromHtml(getString(2131820740)));
        tvState.setText(Html.fromHtml(getString(2131821326)));
    }

    @OnClick(R.id.tvChat)
    public void goChat(View v) {
        Intent i = new Intent(getApplicationContext(), ChatActivity.class);
        // The id is parsed to an Integer here, so a non-numeric or unset id throws instead of
        // opening the chat.
        i.putExtra("id_friend", Integer.valueOf(art.getId()));
        i.putExtra("user_name", art.getName());
        i.putExtra("user_image", art.getUrl());
        i.putExtra("modalities", art.getCategory());
        startActivity(i);
    }

    @OnClick(R.id.tvState)
    public void goBookings(View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        Intent intent = new Intent(this, MainActivity.class);
        // The "go_to" extra is the only difference from goExplore; it tells MainActivity to open
        // the bookings section.
        intent.putExtra("go_to", "bookings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.tvExplore)
    public void goExplore(View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        Intent intent = new Intent(RequestAcceptedActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
