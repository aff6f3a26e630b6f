// Stand-in for permission-utils' (rebus:permission-utils 1.x) PermissionManager; the library is not
// served by any registry. Asks through the Activity's own permission API (ActivityCompat): the
// permissions already granted are left out of the request, and the callback gets the outcome once
// the activity hands the system result to handleResult (at once when nothing is left to ask). With
// askagain(true) the permissions denied without "don't ask again" are asked a second time before
// the outcome is reported.
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionManager {

    private static final int REQUEST_CODE = 4001;

    // The request waiting for its result; the system shows one permission request at a time.
    private static PermissionManager pending;

    private final Activity activity;
    private final Set<PermissionEnum> permissions = new LinkedHashSet<>();
    private boolean askAgain;
    private boolean askedAgain;
    private FullCallback callback;

    private final ArrayList<PermissionEnum> granted = new ArrayList<>();
    private final ArrayList<PermissionEnum> asked = new ArrayList<>();

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager askagain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void ask() {
        ArrayList<PermissionEnum> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission.permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                toAsk.add(permission);
            }
        }

        if (toAsk.isEmpty()) {
            report(new ArrayList<PermissionEnum>(), new ArrayList<PermissionEnum>());
        } else {
            request(toAsk);
        }
    }

    /**
     * Hands a result from Activity.onRequestPermissionsResult to the request waiting for it.
     * Results of other request codes are ignored.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager manager = pending;
        if (requestCode != REQUEST_CODE || manager == null) return;
        pending = null;

        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();

        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null) continue;

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                manager.granted.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(manager.activity, permissions[i])) {
                denied.add(permission);
            } else {
                deniedForever.add(permission);
            }
        }

        if (manager.askAgain && !manager.askedAgain && !denied.isEmpty()) {
            manager.askedAgain = true;
            manager.request(denied);
            return;
        }

        manager.report(denied, deniedForever);
    }

    private void request(ArrayList<PermissionEnum> toAsk) {
        String[] names = new String[toAsk.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = toAsk.get(i).permission;
            if (!asked.contains(toAsk.get(i))) asked.add(toAsk.get(i));
        }

        pending = this;
        ActivityCompat.requestPermissions(activity, names, REQUEST_CODE);
    }

    private void report(ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> deniedForever) {
        if (callback != null) callback.result(granted, denied, deniedForever, asked);
    }
}
