/*
 * Holds one interstitial ad for the whole process and keeps a banner counter in shared
 * preferences. The interstitial is created lazily on the first request with the application
 * context and starts loading as soon as it is built. It reloads itself with the same request each
 * time it is closed, so callers can show it repeatedly without loading it themselves.
 */
package com.zenvodor.internetpackage.ads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvodor.internetpackage.utility_package.AppUtils;
import com.zenvodor.internetpackage.utility_package.Selectable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    /**
     * Static, so it outlives activities; it is built on the application context so that it does
     * not hold an activity.
     */
    private static InterstitialAd interstitialAd;

    public static InterstitialAd getInterstitial(Context context){
        if (interstitialAd==null){
            final AdRequest request= AdRequestFactory.buildAdRequest();
            interstitialAd=new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(AppUtils.interstitial);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reuses the request built at creation, so a closed ad is replaced by a fresh
                    // load right away.
                    interstitialAd.loadAd(request);
                }

                @Override
                public void b() {
                    super.b();

                }

                @Override
                public void c() {
                    super.c();

                }
            });

            interstitialAd.loadAd(request);
        }

        return interstitialAd;
    }

    public static void updateBannerCount(Application context, Selectable selectable){

        // The counter is kept under "banner_count" in "myprefs" and starts from 0 when absent.
        SharedPreferences prefs=context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        int count=prefs.getInt("banner_count", 0);
        // A count that is a non-zero multiple of 3 stays the same unless selectable is selected, e.g. 3
        // stays 3, while 2 becomes 3.
        if (count>0&&count%3==0&&!selectable.isSelected()){
            count--;
        }
        count++;
        editor.putInt("banner_count", count);
        editor.apply();

    }

    public static void refreshAdState(Application context, Selectable selectable){
        selectable.isSelected();
    }
}
