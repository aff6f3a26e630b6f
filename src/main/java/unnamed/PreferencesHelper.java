package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the app's settings in the default shared preferences, the same file
 * SplashActivity opens through PreferenceManager.
 */
public class PreferencesHelper {

    /**
     * Entries that outlive a session: the push tokens and, under the empty key, the terms text
     * fetched by AppUtils.fetchTerms. ProfileFragment's logout keeps the same three.
     */
    public static final List<String> KEPT_ON_LOGOUT = Arrays.asList("pref_token_firebase", "registration_id", "");

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Ends the session the way a logout does: every entry goes (user JSON, token, is_logged,
     * id_owner, ...) except the ones in KEPT_ON_LOGOUT.
     */
    public static void clearSession(Context context) {
        SharedPreferences preferences = prefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : new ArrayList<>(preferences.getAll().keySet())) {
            if (!KEPT_ON_LOGOUT.contains(key)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
