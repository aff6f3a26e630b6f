// Stand-in for the map place picker (the place-picker library is not served by any registry, and
// no map can be shown here). A plain screen built in code: it shows the coordinates it was opened
// on and a select button, which returns RESULT_OK with extra "ADDRESS_INTENT" = an AddressData for
// that place. The addresses come from android.location.Geocoder; when it finds none, one Address
// holding the coordinates (also as its address line) is returned. Back returns RESULT_CANCELED.
package com.dalbenix.placepicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacePickerActivity extends Activity {

    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ZOOM = "zoom";
    public static final String ADDRESS_INTENT = "ADDRESS_INTENT";

    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        latitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0d);
        longitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0d);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView coordinates = new TextView(this);
        coordinates.setText(coordinatesText());
        root.addView(coordinates);

        Button select = new Button(this);
        select.setText(android.R.string.ok);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlace();
            }
        });
        root.addView(select);

        setContentView(root);
    }

    private void selectPlace() {
        Intent result = new Intent();
        result.putExtra(ADDRESS_INTENT, new AddressData(latitude, longitude, findAddresses()));
        setResult(RESULT_OK, result);
        finish();
    }

    private List<Address> findAddresses() {
        List<Address> addresses = new ArrayList<>();

        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (found != null) addresses.addAll(found);
            } catch (IOException | IllegalArgumentException e) {
                // No geocoder service or coordinates out of range: the plain address below is used.
            }
        }

        if (addresses.isEmpty()) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, coordinatesText());
            addresses.add(address);
        }

        return addresses;
    }

    private String coordinatesText() {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
