/*
 * Binds SplashActivity's logo ImageView into mImageLogo and clears it on unbind. unbind may run
 * only once and throws on a second call.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        // Throws if iv_logo is missing or is not an ImageView, so mImageLogo is never left null
        // after construction.
        splashActivity.mImageLogo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'mImageLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashActivity splashActivity = this.target;
        if (splashActivity != null) {
            this.target = null;
            splashActivity.mImageLogo = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
