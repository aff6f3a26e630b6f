// Stand-in for an unidentified outside library's start-up call (QTAApplication.onCreate calls
// LibraryInitializer.init); nothing in the app depends on it, so init does nothing.
package unnamed;

import android.app.Application;

public class LibraryInitializer {

    public static void init(Application application) {
    }
}
