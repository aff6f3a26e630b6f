// Stand-in for an unidentified outside library's start-up call (QTAApplication.onCreate calls
// ContextInitializer.init); nothing in the app depends on it, so init does nothing.
package unnamed;

import android.content.Context;

public class ContextInitializer {

    public static void init(Context context) {
    }
}
