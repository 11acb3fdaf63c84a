/*
 * Tests what back does on the launcher. An open drawer closes first and is not counted. Otherwise
 * the count2 preference picks the exit screen or the rating or store dialog, and each press raises
 * count2 by one. The exit screen lists the stored ads and opens their links; leaving it cancels,
 * and the launcher finishes. One more test checks that an ads load against a dead server leaves
 * the flag unset and shows nothing.
 */
package com.zenvodor.internetpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ListView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.ui.LauncherActivity;
import com.zenvodor.internetpackage.utility_package.AdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back on the launcher, its exit prompts and the exit screen of house ads. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * RATE and STORE are the neutral-button labels that tell the two dialogs apart; ADS is the
     * class name prompt returns when the exit screen starts.
     */
    static final String RATE = "রেটিং দিন", STORE = "স্টোর", ADS = AdsActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void backWithTheDrawerOpenClosesItAndStays() throws Exception {
        LauncherActivity launcher = Host.launch();
        DrawerLayout drawer = launcher.findViewById(R.id.activity_launcher);
        // Opening without animation, then idling, leaves the drawer fully open before back is
        // pressed.
        drawer.openDrawer(Gravity.START, false);
        Host.idle();
        launcher.onBackPressed();
        // Robolectric draws no frames: the drawer's slide advances as a frame's drawing would.
        Host.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(launcher.isFinishing());
        // The count stays 0, so back that only closes the drawer is not counted.
        assertEquals(0, Host.prefs().getInt("count2", 0));
    }

    @Test
    public void withAdsStoredBackOpensTheExitScreenWhoseAdsOpenTheirLinksAndLeavingItClosesTheApp() throws Exception {
        LauncherActivity launcher = Host.launch();
        // Wait for the launcher's ads load to store the ads and set the flag, since the exit
        // screen is only offered then.
        Host.waitFor(() -> Host.prefs().getBoolean("ads_initialized", false));
        launcher.onBackPressed();
        Intent exit = Host.next(launcher);
        AdsActivity ads = Host.open(AdsActivity.class, exit);
        ListView list = ads.findViewById(R.id.ads);
        // The server's list holds two ads.
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(Host.next(ads).getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example."));
        ads.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ads).getResultCode());
        // Passes the exit screen's result back to the launcher, as the system would.
        shadowOf(launcher).receiveResult(exit, shadowOf(ads).getResultCode(), null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theRatingAndStoreDialogsStayCloseTheAppOrOpenTheirStorePage() throws Exception {
        // Each row holds a count that opens the dialog, its neutral label, and the page its
        // neutral button opens.
        String[][] dialogs = {{"3", RATE, "market://details?id=com.amaderlab.internet_calculator"},
                {"1", STORE, "market://search?q=pub:Zenvodor"}};
        for (String[] dialog : dialogs) {
            LauncherActivity launcher = Host.launch();
            int count = Integer.parseInt(dialog[0]);
            assertEquals(dialog[1], prompt(launcher, count));
            click(DialogInterface.BUTTON_POSITIVE);
            // The positive button only dismisses the dialog.
            assertFalse(Host.dialog().isShowing());
            prompt(launcher, count);
            click(DialogInterface.BUTTON_NEUTRAL);
            assertEquals(dialog[2], Host.next(launcher).getDataString());
            // The neutral button opens the store page and the launcher stays.
            assertFalse(launcher.isFinishing());
            prompt(launcher, count);
            click(DialogInterface.BUTTON_NEGATIVE);
            // The negative button closes the app.
            assertTrue(launcher.isFinishing());
        }
    }

    @Test
    public void theExitPromptFollowsTheCountWhichAdvancesOnEachPrompt() throws Exception {
        LauncherActivity launcher = Host.launch();
        Host.waitFor(() -> Host.prefs().getBoolean("ads_initialized", false));
        // With ads, even counts open the exit screen, and odd ones show rating on multiples of
        // three (3), else store (1, 5).
        String[] withAds = {ADS, STORE, ADS, RATE, ADS, STORE, ADS};
        for (int count = 0; count < withAds.length; count++)
            assertEquals("count " + count, withAds[count], prompt(launcher, count));
        Host.prefs().edit().putBoolean("ads_initialized", false).commit();
        // Without ads, multiples of three (0, 3, 6) show rating and every other count shows store.
        String[] withoutAds = {RATE, STORE, STORE, RATE, STORE, STORE, RATE};
        for (int count = 0; count < withoutAds.length; count++)
            assertEquals("count " + count, withoutAds[count], prompt(launcher, count));
    }

    @Test
    public void anAdsLoadThatFailsLeavesTheFlagUnsetAndOpensNoDialog() throws Exception {
        // Requests now go to port 9, where nothing listens, so the load fails.
        Host.serverUp(false);
        AdsActivity.loadAds(Host.open(AdsActivity.class, null));
        int[] cycles = {0};
        // Works as a fixed wait: the condition fails for 25 rounds, each sleeping and idling the
        // main looper, so the error callback has time to run.
        Host.waitFor(() -> ++cycles[0] > 25);
        assertFalse(Host.prefs().getBoolean("ads_initialized", false));
        // A failed load shows no dialog at all.
        assertEquals(null, Host.dialog());
    }

    /** Presses back with the given count; what it shows: the exit screen, or the dialog's third button. */
    private static String prompt(LauncherActivity launcher, int count) {
        // commit writes at once, so the launcher reads this count on the press.
        Host.prefs().edit().putInt("count2", count).commit();
        launcher.onBackPressed();
        assertEquals(count + 1, Host.prefs().getInt("count2", 0));
        Intent next = Host.next(launcher);
        // A started activity means the exit screen; otherwise the latest dialog is read.
        if (next != null)
            return next.getComponent().getClassName();
        return ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString();
    }

    private static void click(int button) {
        ((AlertDialog) Host.dialog()).getButton(button).performClick();
        // Runs the work the button click posted, e.g. a dismiss or finish.
        Host.idle();
    }
}
