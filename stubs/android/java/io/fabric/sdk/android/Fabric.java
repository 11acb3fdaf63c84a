// Stand-in for the Fabric entry point that starts Crashlytics (not served): with(context, kits)
// starts the kits, which report nothing here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
