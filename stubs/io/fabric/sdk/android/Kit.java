// Stand-in for Fabric's kit base class (io.fabric.sdk.android), whose host (maven.fabric.io) is
// gone. A kit is one outside service started through Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
