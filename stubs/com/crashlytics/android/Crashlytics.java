// Stand-in for the Crashlytics kit (com.crashlytics.sdk.android:crashlytics), whose host
// (maven.fabric.io) is gone. Crash reporting is an outside service: this kit reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
