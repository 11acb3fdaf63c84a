// Stand-in for Google Mobile Ads' ad listener: a() is called when an ad closes, b() when it opens,
// c() when it has loaded.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
