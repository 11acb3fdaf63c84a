/*
 * Static helpers shared by the screens: formatting of validity hours and megabyte sizes,
 * screen-based sizing, image loading with a cache-first fallback, and intents for sharing and for
 * links. The string constants at the end are resolved through MyApplication.appResources when the
 * class is first loaded, so the first use of any member triggers those lookups.
 */
package com.zenvodor.internetpackage.utility_package;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.amaderlab.internet_calculator.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.zenvodor.internetpackage.ui.MyApplication;

public class AppUtils {

    /**
     * Resolving through a static Resources object instead of a Context is what lets the static
     * fields below call this.
     */
    public static String getString(int resourceId){
        android.content.res.Resources resources = MyApplication.appResources;
        return resources.getString(resourceId);
    }
    /**
     * The argument is in hours: 48 and up gives whole days ("50" is "2 days"),
     * 24 to 47 gives "1 day", and -1 gives "Unlimited".
     */
    public static String formatValidity(int hours){
        if(hours >= 48){
            return (hours/24)+" days";
        }
        else if(hours >= 24){
            return (hours/24)+" day";
        }
        else if(hours == 1){
            return (hours)+" hour";
        }
        else if(hours == -1){
            return ("Unlimited");
        }
        // All remaining values land here, including 0 and 2 to 23, so 5 gives "5 hours".
        return (hours)+" hours";
    }
    public static int calculateItemWidth(Context context, int columnNumber, float width){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts the chosen fraction of the screen width to dp and splits it across the columns,
        // e.g. width 1.0 on a 1080 px screen at density 3 with 3 columns gives 120.
        float dpWidth = width * displayMetrics.widthPixels / displayMetrics.density / columnNumber;
        return (int) dpWidth;
    }
    public static void loadImage(final Context context, final ImageView image, final String url){
        // Try the cached copy first; on failure load from the network with the launcher icon as placeholder.
        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE,new NetworkPolicy[0]).into(image, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("piasso", "success");
            }

            @Override
            public void onError() {
                Log.e("piasso", "error");
                Picasso.with(context).load(url).placeholder(R.mipmap.ic_launcher).into(image);
            }
        });
    }
    public static Intent createFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
    public static String formatSizeString(String sizeString) {
        // Integer.parseInt throws NumberFormatException for text that isn't a whole number. Below
        // 1024 the original string is kept, so "512" gives "512 MB", while 1536 gives "1.5 GB".
        // String.format uses the default locale, so the decimal separator can vary.
        int sizeInt = Integer.parseInt(sizeString);
        if (sizeInt >= 1024) {
            return String.format("%.1f",sizeInt / 1024.0) + " GB";
        } else {
            return sizeString + " MB";
        }
    }
    public static String formatSize(int sizeInt) {
        // Same rule as formatSizeString, for a value that is already an int.
        if (sizeInt >= 1024) {
            return String.format("%.1f",sizeInt / 1024.0) + " GB";
        } else {
            return sizeInt + " MB";
        }
    }
    public static int calculateRowHeight(Activity activity) {
        int height = getScreenHeightDp(activity);
        int rowHeightInDp;
        // Height below 400 dp gives 32, above 720 gives 90, and anything else gives 50, then
        // converted to pixels, e.g. 640 dp at density 2 gives 100 px.
        if (height < 400) {
            rowHeightInDp = 32;
        } else if (height < 400 || height > 720) {
            rowHeightInDp = 90;
        } else {
            rowHeightInDp = 50;
        }
        return Math.round(rowHeightInDp * activity.getResources().getDisplayMetrics().density);
    }
    public static int getScreenHeightDp(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Pixel height divided by density and rounded gives the height in dp.
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }
    public static void shareText(String text, String title, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows a picker of apps that accept plain text, titled with title.
        intent.setType("text/plain");
        Log.e("share", title);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * These are read through MyApplication.appResources when the class first loads, so those
     * resources must already be set by then.
     */
    public static final String textToShare = getString(R.string.textToShare);
    public static final String facebookPage = getString(R.string.facebook_page);
    public static final String storeName = getString(R.string.store_name);
    public static final String publisher = getString(R.string.publisher);
    public static final String interstitial = getString(R.string.interstitial);
}
