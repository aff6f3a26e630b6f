package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    /**
     * A 403 ends the session through clearSession (AppUtils.openMainActivity): the user is logged
     * out, while the push registration and the cached terms stay, as on a normal logout.
     */
    @Test
    public void forcedLogoutKeepsOnlyDeviceEntries() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper.putBoolean(context, "is_logged", true);
        PreferencesHelper.putString(context, "json_user", "{\"id\":\"7\"}");
        PreferencesHelper.putString(context, "pref_token_user", "token");
        PreferencesHelper.putString(context, "id_owner", "7");
        PreferencesHelper.putString(context, "registration_id", "arn:1");
        PreferencesHelper.putString(context, "pref_token_firebase", "fcm");
        PreferencesHelper.putString(context, "", "terms");

        PreferencesHelper.clearSession(context);

        assertFalse(PreferencesHelper.getBoolean(context, "is_logged", false));
        assertEquals("", PreferencesHelper.getString(context, "json_user", ""));
        assertEquals("", PreferencesHelper.getString(context, "pref_token_user", ""));
        assertEquals("", PreferencesHelper.getString(context, "id_owner", ""));
        assertEquals("arn:1", PreferencesHelper.getString(context, "registration_id", ""));
        assertEquals("fcm", PreferencesHelper.getString(context, "pref_token_firebase", ""));
        assertEquals("terms", PreferencesHelper.getString(context, "", ""));
    }
}
