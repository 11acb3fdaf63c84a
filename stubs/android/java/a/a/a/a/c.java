// Stand-in for the Fabric entry point that starts Crashlytics (not served): a(context, kits)
// starts the kits, which report nothing here.
package a.a.a.a;

import android.content.Context;

public class c {
    public static c a(Context context, Object... kits) {
        return new c();
    }
}
