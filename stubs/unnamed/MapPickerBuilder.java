// Stand-in for the map place picker's intent builder (the place-picker library is not served by any
// registry). It takes every setter name the app's screens call: the place and zoom are kept and
// handed to the plain picker com.dalbenix.placepicker.PlacePickerActivity; the switches, colours and
// icons only style a map screen, which the plain picker does not have, so they are accepted and
// not used.
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.dalbenix.placepicker.PlacePickerActivity;

public class MapPickerBuilder {

    private double latitude;
    private double longitude;
    private float zoom;

    // ---- place and zoom

    public MapPickerBuilder setLatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public MapPickerBuilder setCenter(double latitude, double longitude) {
        return setLatLong(latitude, longitude);
    }

    public MapPickerBuilder setLocation(double latitude, double longitude) {
        return setLatLong(latitude, longitude);
    }

    public MapPickerBuilder setMapZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public MapPickerBuilder setZoom(float zoom) {
        return setMapZoom(zoom);
    }

    // ---- map screen switches (not used by the plain picker)

    public MapPickerBuilder showLatLong(boolean show) { return this; }

    public MapPickerBuilder setAddressRequired(boolean required) { return this; }

    public MapPickerBuilder hideMarkerShadow(boolean hide) { return this; }

    public MapPickerBuilder setShowMyLocation(boolean show) { return this; }

    public MapPickerBuilder setShowCurrentLocation(boolean show) { return this; }

    public MapPickerBuilder setShowSearch(boolean show) { return this; }

    public MapPickerBuilder setShowSearchBar(boolean show) { return this; }

    public MapPickerBuilder setShowFab(boolean show) { return this; }

    public MapPickerBuilder setShowMarker(boolean show) { return this; }

    // ---- icons and colours (not used by the plain picker)

    public MapPickerBuilder setMarkerDrawable(int drawableRes) { return this; }

    public MapPickerBuilder setMarkerIcon(int drawableRes) { return this; }

    public MapPickerBuilder setMarkerImageColor(int colorRes) { return this; }

    public MapPickerBuilder setFabColor(int colorRes) { return this; }

    public MapPickerBuilder setPrimaryTextColor(int colorRes) { return this; }

    public MapPickerBuilder setSecondaryTextColor(int colorRes) { return this; }

    public MapPickerBuilder setToolbarColor(int colorRes) { return this; }

    public MapPickerBuilder setStatusBarColor(int colorRes) { return this; }

    public MapPickerBuilder setIconColor(int colorRes) { return this; }

    public MapPickerBuilder setTitleColor(int colorRes) { return this; }

    public MapPickerBuilder setPrimaryColor(int colorRes) { return this; }

    public MapPickerBuilder setSecondaryColor(int colorRes) { return this; }

    public MapPickerBuilder setAccentColor(int colorRes) { return this; }

    public MapPickerBuilder setTitle(int res) { return this; }

    /**
     * The intent that opens the picker on the place set above; its result carries the picked
     * place as extra "ADDRESS_INTENT".
     */
    public Intent build(Activity activity) {
        Intent intent = new Intent(activity, PlacePickerActivity.class);
        intent.putExtra(PlacePickerActivity.EXTRA_LATITUDE, latitude);
        intent.putExtra(PlacePickerActivity.EXTRA_LONGITUDE, longitude);
        intent.putExtra(PlacePickerActivity.EXTRA_ZOOM, zoom);
        return intent;
    }
}
