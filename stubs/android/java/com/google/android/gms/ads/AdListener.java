// Stand-in for Google Mobile Ads' ad listener: onAdClosed() is called when an ad closes, b() when
// it opens, c() when it has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void b() {
    }

    public void c() {
    }
}
