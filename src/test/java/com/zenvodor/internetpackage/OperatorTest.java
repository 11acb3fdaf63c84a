/*
 * Tests that drive the operator screens under Robolectric: each test opens the launcher or an
 * operator's screen from an intent carrying "operator_id", clicks views, then checks what the
 * screen shows or the intent it started. The started intent, read through Host.next, is often
 * handed back to Host.open to reach the next screen. operator() builds the opening intent,
 * activate() confirms a package's activation dialog, and page() reaches a tab's view.
 * assertShows() checks a screen's title, bar colour, tab titles and the tables in each tab.
 */
package com.zenvodor.internetpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionBarContainer;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.ui.InternetCalculatorActivity;
import com.zenvodor.internetpackage.ui.LauncherActivity;
import com.zenvodor.internetpackage.ui.OperatorDetailsActivity;
import com.zenvodor.internetpackage.ui.PackageDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An operator's screen, switching operator, and a package's details. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state Host.prepare sets up.
        Host.prepare();
    }

    @Test
    public void anOperatorFromTheListShowsItsNameColourAndTablesInTwoTabs() throws Exception {
        LauncherActivity launcher = Host.launch();
        ListView list = Host.operators(launcher);
        // A row that showed the first operator and is reused for the second opens the second.
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).performClick();
        // The intent that the row's click started opens the operator screen, so the test follows
        // the same path the app takes.
        OperatorDetailsActivity screen = Host.open(OperatorDetailsActivity.class, Host.next(launcher));
        // Each tab string lists table titles with their package counts as assertShows builds them,
        // e.g. one "Bondho Packs" table with three package rows.
        assertShows(screen, "Robi", "#E53935", "[Bondho Packs: 3]", "[Monthly Postpaid: 1]");
    }

    @Test
    public void anOperatorFromTheLaunchersDrawerOpensItsScreen() throws Exception {
        LauncherActivity launcher = Host.launch();
        launcher.onNavigationItemSelected(new RoboMenuItem(R.id.banglalink));
        OperatorDetailsActivity screen = Host.open(OperatorDetailsActivity.class, Host.next(launcher));
        assertShows(screen, "Banglalink", "#FB8C00", "[Social Packs: 3]", "[]");
    }

    @Test
    public void switchingOperatorInTheDrawerShowsTheNewOperator() throws Exception {
        Host.store();
        // The screen is opened straight from an operator_id extra, not through the launcher.
        OperatorDetailsActivity screen = Host.open(OperatorDetailsActivity.class, operator(1));
        assertShows(screen, "Grameenphone", "#1E88E5", "[Regular Packs: 3]", "[Postpaid Packs: 2]");
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.robi));
        // The redrawn screen is checked only after Host.idle(), so the work the selection queued
        // has run.
        Host.idle();
        assertShows(screen, "Robi", "#E53935", "[Bondho Packs: 3]", "[Monthly Postpaid: 1]");
    }

    @Test
    public void aPackagesGetNowOpensItsDetailsWhoseActivateDialsTheUssdCodeAndWhoseSimilarPackagesOpen() throws Exception {
        Host.store();
        OperatorDetailsActivity screen = Host.open(OperatorDetailsActivity.class, operator(2));
        // The first prepaid tab holds the rows of its first table.
        ViewGroup rows = (ViewGroup) page(screen, 0).findViewById(R.id.package_detail_linear);
        // Child 0 is not a package row, since assertShows counts packages as children minus one,
        // so child 1 is the first package.
        rows.getChildAt(1).findViewById(R.id.get_now).performClick();
        PackageDetailsActivity details = Host.open(PackageDetailsActivity.class, Host.next(screen));
        ViewGroup summary = details.findViewById(R.id.to_be_inflated);
        assertEquals("'Robi 512' Package's Summary :", ((TextView) summary.getChildAt(0)).getText().toString());
        assertEquals("Robi", details.getSupportActionBar().getTitle());
        activate(details);
        Intent dial = Host.next(details);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The '#' that ends the USSD code is percent-encoded as %23 in the tel: URI.
        assertEquals("tel:*8444*512%23", dial.getDataString());

        ViewGroup similar = details.findViewById(R.id.linear_card);
        assertEquals(6, similar.getChildCount());
        assertEquals("Banglalink", ((TextView) similar.getChildAt(1).findViewById(R.id.operator)).getText());
        // Clicking a similar package's operator label opens that package's details, with its own
        // package and operator ids as extras.
        similar.getChildAt(1).findViewById(R.id.operator).performClick();
        Intent next = Host.next(details);
        assertEquals(PackageDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("package_id"));
        assertEquals(4, next.getIntExtra("operator_id", 0));

        // The action bar's home item finishes the details screen.
        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());
    }

    @Test
    public void aPackageWithAReceiverIsActivatedBySms() throws Exception {
        Host.store();
        // The details screen is opened directly with the same extras that a package row's click
        // puts on its intent.
        Intent intent = new Intent().putExtra("package_id", "202").putExtra("operator_id", 2);
        PackageDetailsActivity details = Host.open(PackageDetailsActivity.class, intent);
        activate(details);
        Intent sms = Host.next(details);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:8444", sms.getDataString());
        // A package with a receiver sends its code as the SMS body to that number, instead of
        // dialling.
        assertEquals("1GB", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theFloatingButtonOpensTheCalculatorAndPagesScrollWithParallax() throws Exception {
        Host.store();
        OperatorDetailsActivity screen = Host.open(OperatorDetailsActivity.class, operator(1));
        screen.findViewById(R.id.custom_fab).performClick();
        assertEquals(InternetCalculatorActivity.class.getName(), Host.next(screen).getComponent().getClassName());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Moving to the second page without smooth scrolling shifts the first page at once.
        pager.setCurrentItem(1, false);
        // The first page's table container must be moved sideways; with a delta of 0, any
        // translation other than zero passes.
        assertNotEquals(0f, page(screen, 0).findViewById(R.id.linearLayout).getTranslationX(), 0f);
    }

    @Test
    public void tablesAreChosenByTypeAndSimilarPackagesByNearestSize() throws Exception {
        PackageRepository repository = Host.store();
        assertEquals(Arrays.asList("Regular Packs"), column(repository.getTableNames(1, "prepaid"), "name"));
        assertEquals(Arrays.asList("Postpaid Packs"), column(repository.getTableNames(1, "postpaid"), "name"));
        // A null type yields the same table as "prepaid".
        assertEquals(Arrays.asList("Regular Packs"), column(repository.getTableNames(1, null), "name"));
        // Only the first three similar packages are compared, in the order the repository returns
        // them for package 201 at size 512.
        assertEquals(Arrays.asList("401", "101", "403"),
                column(repository.getSimilarPackages("201", "512"), "id").subList(0, 3));
    }

    /**
     * Builds an intent whose only extra is the operator id, the form OperatorDetailsActivity is
     * opened with here.
     */
    static Intent operator(int id) {
        return new Intent().putExtra("operator_id", id);
    }

    private static void activate(PackageDetailsActivity details) {
        details.findViewById(R.id.activate).performClick();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed action run before the caller reads the next intent.
        Host.idle();
    }

    private static android.view.View page(OperatorDetailsActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // instantiateItem returns the fragment the adapter keeps for that tab, and its view is
        // read.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** The title, the action bar's colour, the tab titles, and each tab's tables with their package rows. */
    private static void assertShows(OperatorDetailsActivity screen, String name, String colour, String prepaid, String postpaid)
            throws Exception {
        assertEquals(name, screen.getSupportActionBar().getTitle());
        // The bar's colour is read from ActionBarContainer's private mBackground field through
        // reflection, and the value is cast to ColorDrawable.
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        ColorDrawable bar = (ColorDrawable) background.get(screen.findViewById(android.support.v7.appcompat.R.id.action_bar_container));
        assertEquals(Color.parseColor(colour), bar.getColor());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Prepaid Postpaid", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        String[] expected = {prepaid, postpaid};
        for (int tab = 0; tab < 2; tab++) {
            ViewGroup tables = (ViewGroup) page(screen, tab).findViewById(R.id.linearLayout);
            List<String> shown = new ArrayList<>();
            // Children alternate: a title TextView at each even index, followed by its table; the
            // table's first child is not counted, so a table with four children reports 3.
            for (int i = 0; i < tables.getChildCount(); i += 2) {
                ViewGroup rows = (ViewGroup) tables.getChildAt(i + 1).findViewById(R.id.package_detail_linear);
                shown.add(((TextView) tables.getChildAt(i)).getText() + ": " + (rows.getChildCount() - 1));
            }
            assertEquals(expected[tab], shown.toString());
        }
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // Starting from a fresh cursor, moveToNext visits every row in order.
        while (cursor.moveToNext())
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        return values;
    }
}
