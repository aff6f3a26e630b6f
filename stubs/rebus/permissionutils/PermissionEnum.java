// Stand-in for permission-utils' (rebus:permission-utils) PermissionEnum; the library is not served
// by any registry. Each constant stands for the Android permission of the same name.
package rebus.permissionutils;

import android.Manifest;

public enum PermissionEnum {
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    CAMERA(Manifest.permission.CAMERA),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    CALL_PHONE(Manifest.permission.CALL_PHONE),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO);

    final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum value : values()) {
            if (value.permission.equals(permission)) return value;
        }
        return null;
    }
}
