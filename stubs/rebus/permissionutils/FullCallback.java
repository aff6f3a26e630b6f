// Stand-in for permission-utils' (rebus:permission-utils) FullCallback; the library is not served
// by any registry. Gets the outcome of one PermissionManager request.
package rebus.permissionutils;

import java.util.ArrayList;

public interface FullCallback {

    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
