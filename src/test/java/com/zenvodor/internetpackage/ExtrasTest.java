/*
 * Tests the launcher's extras. Both drawers, on the launcher and on operator details, are checked
 * for share, rate, visit-page and store items and the intents they start. Other tests cover the
 * web fallbacks when no app resolves a store link, the Facebook app's page link, operator items
 * with nothing stored, and a launch whose extra "1" names an app. The rest cover banners, the
 * single interstitial, the banner count rule, and the token service. Drawer items are chosen by
 * calling each screen's item-selected listener directly, as a tap would.
 */
package com.zenvodor.internetpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.google.android.gms.ads.InterstitialAd;
import com.zenvodor.internetpackage.ads.AdManager;
import com.zenvodor.internetpackage.ui.LauncherActivity;
import com.zenvodor.internetpackage.ui.OperatorDetailsActivity;
import com.zenvodor.internetpackage.ui.PackageDetailsActivity;
import com.zenvodor.internetpackage.utility_package.AppUtils;
import com.zenvodor.internetpackage.utility_package.firebase_id;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** The drawers' extras, the store link on launch, ads and the token service. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void shareInEitherDrawerOffersFacebookGooglePlusAndOtherApps() throws Exception {
        // Stores operators and packages so operator 1's screen has data.
        Host.store();
        // Both screens implement the same drawer listener, so one loop checks each.
        Activity[] screens = {Host.launch(), Host.open(OperatorDetailsActivity.class, OperatorTest.operator(1))};
        for (Activity screen : screens) {
            select(screen, R.id.share);
            Dialog dialog = Host.dialog();
            dialog.findViewById(R.id.facebook).performClick();
            Intent facebook = Host.next(screen);
            assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
            // The Facebook share dialog carries its feed fields under params inside the method
            // arguments bundle.
            Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
            assertTrue(feed.getString("link").startsWith("https://play.google.com/store/apps/details?id="));
            // The launcher shares the fixed app text, while the operator screen builds its own
            // non-empty quote.
            if (screen instanceof LauncherActivity)
                assertEquals(AppUtils.textToShare, feed.getString("quote"));
            else
                assertFalse(feed.getString("quote").isEmpty());
            dialog.findViewById(R.id.gplus).performClick();
            Intent plus = Host.next(screen);
            assertEquals(Intent.ACTION_SEND, plus.getAction());
            assertEquals("text/plain", plus.getType());
            assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
            // A cancelled share returns without finishing the screen, unlike the exit screen's
            // result.
            shadowOf(screen).receiveResult(plus, Activity.RESULT_CANCELED, null);
            assertFalse(screen.isFinishing());
            dialog.findViewById(R.id.share_other).performClick();
            Intent chooser = Host.next(screen);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a send with the same text as the direct share.
            assertEquals(plus.getStringExtra(Intent.EXTRA_TEXT),
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void rateVisitAndStoreInEitherDrawerOpenTheirPages() throws Exception {
        Host.store();
        Activity[] screens = {Host.launch(), Host.open(OperatorDetailsActivity.class, OperatorTest.operator(1))};
        for (Activity screen : screens) {
            select(screen, R.id.rate_app);
            assertTrue(Host.next(screen).getDataString().startsWith("market://details?id="));
            select(screen, R.id.visit_page);
            assertEquals(AppUtils.facebookPage, Host.next(screen).getDataString());
            select(screen, R.id.store);
            // Store opens the publisher's search page on both screens.
            assertEquals("market://search?q=pub:Zenvodor", Host.next(screen).getDataString());
        }
    }

    @Test
    public void withNoStoreAppTheWebPageOpensAndWithTheFacebookAppThePageOpensInIt() throws Exception {
        LauncherActivity launcher = Host.launch();
        // Only the web page resolves, and unresolved starts now fail, so the market link fails and
        // the web page opens instead.
        onlyABrowserFor("https://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator");
        select(launcher, R.id.rate_app);
        assertEquals("https://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator",
                Host.next(launcher).getDataString());
        // Installs a minimal Facebook app package so the app finds it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        shadowOf(launcher.getPackageManager()).installPackage(facebook);
        // The fb link has no resolving activity, so checks are turned off for it to start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        select(launcher, R.id.visit_page);
        // With the Facebook app present, the page opens through an fb facewebmodal link.
        assertEquals("fb://facewebmodal/f?href=" + AppUtils.facebookPage, Host.next(launcher).getDataString());
    }

    @Test
    public void theLaunchersOperatorItemsOpenNothingWithNoStoredOperator() throws Exception {
        // With the server down, no operators get stored.
        Host.serverUp(false);
        LauncherActivity launcher = Host.open(LauncherActivity.class, null);
        // The item is not handled, and no screen starts.
        assertFalse(launcher.onNavigationItemSelected(new RoboMenuItem(R.id.robi)));
        assertNull(Host.next(launcher));
    }

    @Test
    public void aLaunchWithAnAppInExtraOneOpensItsStorePageFirst() throws Exception {
        // Extra "1" names an app whose store page opens first, and the launcher still lists its
        // five operators.
        LauncherActivity launcher = Host.launch(new Intent(Intent.ACTION_MAIN).putExtra("1", "com.example.other"));
        assertEquals("market://details?id=com.example.other", Host.next(launcher).getDataString());
        assertEquals(5, Host.operators(launcher).getAdapter().getCount());
        onlyABrowserFor("https://play.google.com/store/apps/details?id=com.example.other");
        launcher = Host.open(LauncherActivity.class, new Intent().putExtra("1", "com.example.other"));
        // Without a store app, that app's web page opens instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", Host.next(launcher).getDataString());
    }

    @Test
    public void eachScreenLoadsItsBannerAndTheInterstitialIsBuiltOnceAndReloadsWhenClosed() throws Exception {
        Host.store();
        Activity[] screens = {Host.open(LauncherActivity.class, null),
                Host.open(OperatorDetailsActivity.class, OperatorTest.operator(1)),
                Host.open(PackageDetailsActivity.class, OperatorTest.operator(1).putExtra("package_id", "101"))};
        for (Activity screen : screens)
            assertEquals("Ad", ((TextView) screen.findViewById(R.id.adView)).getText().toString());
        InterstitialAd interstitial = AdManager.getInterstitial(screens[0]);
        // Both screens get the same interstitial, so it is built once.
        assertSame(interstitial, AdManager.getInterstitial(screens[1]));
        interstitial.show();
        // After it shows and closes, the ad is loaded again.
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void theBannerCountStaysOnANonzeroMultipleOfThreeUnlessTheInterstitialShows() {
        // Each case is {start count, interstitial shows (1), expected count}: 0→1, 2→3, 3→3, 3→4
        // when shown, 6→6.
        int[][] cases = {{0, 0, 1}, {2, 0, 3}, {3, 0, 3}, {3, 1, 4}, {6, 0, 6}};
        for (int[] c : cases) {
            Host.prefs().edit().putInt("banner_count", c[0]).commit();
            // The supplier tells updateBannerCount whether the interstitial shows.
            AdManager.updateBannerCount(RuntimeEnvironment.getApplication(), () -> c[1] == 1);
            assertEquals("from " + c[0], c[2], Host.prefs().getInt("banner_count", 0));
        }
    }

    @Test
    public void theTokenServiceStartedByTheHostReceivesATokenAndPassesItOn() {
        // Starts the service with flags 0 and start id 1, as the system would.
        Robolectric.buildService(firebase_id.class).create().startCommand(0, 1);
        // The first line logged under the service's tag reports the token.
        assertEquals("Refreshed token", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }

    /** Store links are resolved by no app; the given web page by a browser. */
    private static void onlyABrowserFor(String url) {
        // A browser entry for the given URL only, so store links resolve to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        // From here, starting an intent that nothing resolves throws, which drives the app's
        // fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void select(Activity screen, int item) {
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(new RoboMenuItem(item));
    }
}
