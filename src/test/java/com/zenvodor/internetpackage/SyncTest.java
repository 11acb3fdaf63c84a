/*
 * Tests the launcher's start-up sync against the package server: a first start stores the server's
 * data, a later start keeps stored data, and a start with the server down behaves differently with
 * and without stored data. With no stored data, the retry dialog asks again and can close the app.
 * Other tests call PackageRepository directly to check how validity text is stored and how a
 * failing JSON array is partly kept. Host.prepare runs before every test.
 */
package com.zenvodor.internetpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import com.zenvodor.internetpackage.database.NetDatabaseHelper;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.network.ServerRequest;
import com.zenvodor.internetpackage.ui.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's sync with the package server, and the offline start. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void firstStartStoresTheServerDataAndListsTheOperators() throws Exception {
        LauncherActivity launcher = Host.launch();
        assertEquals(5, Host.operators(launcher).getAdapter().getCount());
        assertTrue(Host.prefs().getBoolean("initialized", false));
        // The stored server time keeps the space percent-encoded as %20, the form in which it is
        // sent back in the next request's path.
        assertEquals("2026-12-01%2010:00:00", Host.prefs().getString("SERVER_TIME", null));
    }

    @Test
    public void nextStartKeepsTheStoredDataWhenTheServerAnswersZero() throws Exception {
        Host.launch();
        // Removing operator 5 shows whether the next start refetches: the server answers "0" when
        // the sent time matches its data's time.
        NetDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("delete from operators where id=5");
        // Four operators means the "0" answer left the database as it was.
        assertEquals(4, Host.operators(Host.launch()).getAdapter().getCount());
    }

    @Test
    public void serverDownAfterASyncListsTheStoredOperatorsWithNoDialog() throws Exception {
        Host.launch();
        Host.serverUp(false);
        LauncherActivity launcher = Host.launch();
        assertEquals(5, Host.operators(launcher).getAdapter().getCount());
        // When data is already stored, a failed sync shows the list and no retry dialog.
        assertFalse(Host.dialog() instanceof AlertDialog);
    }

    @Test
    public void serverDownOnAFirstStartAsksAgainOnRetryAndClosesOnCancel() throws Exception {
        Host.serverUp(false);
        // Opened with a null intent, and the test then waits for the retry dialog to appear.
        final LauncherActivity launcher = Host.open(LauncherActivity.class, null);
        Host.waitFor(() -> Host.dialog() instanceof AlertDialog);
        AlertDialog first = (AlertDialog) Host.dialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new dialog that is not the first one proves that retry made another request and failed
        // again.
        Host.waitFor(() -> Host.dialog() instanceof AlertDialog && Host.dialog() != first);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void retryListsTheOperatorsOnceTheServerIsBack() throws Exception {
        Host.serverUp(false);
        final LauncherActivity launcher = Host.open(LauncherActivity.class, null);
        Host.waitFor(() -> Host.dialog() instanceof AlertDialog);
        Host.serverUp(true);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list's adapter is set only once a sync succeeds, so the test waits for it.
        Host.waitFor(() -> Host.operators(launcher).getAdapter() != null);
        assertEquals(5, Host.operators(launcher).getAdapter().getCount());
    }

    @Test
    public void validityTextIsStoredInHours() throws Exception {
        PackageRepository repository = Host.store();
        // Each pair is a package id and the validity it is stored with, as hour text.
        String[][] cases = {{"102", "168"}, {"101", "24"}, {"203", "24"}, {"105", "-1"}};
        for (String[] c : cases) {
            Cursor cursor = repository.getPackageById(c[0]);
            cursor.moveToFirst();
            assertEquals(c[1], cursor.getString(cursor.getColumnIndex("validity")));
        }
        // A unit in capitals is converted as well; a text with no number ends the list as a field
        // of the wrong type does.
        String row = "{\"id\":%d,\"name\":\"\",\"details\":\"\",\"size\":1,\"price\":\"1\",\"validity\":\"%s\","
                + "\"speed\":\"\",\"time_limit\":\"\",\"MSG_RECIEVER\":\"null\",\"USSD_MSG\":\"*1#\",\"table_name_id\":1}";
        repository.replacePackages("[" + String.format(row, 1, "2 Days") + "," + String.format(row, 2, "Monthly") + "]");
        Cursor stored = repository.getPackageById("1");
        stored.moveToFirst();
        // "2 Days" becomes 2 × 24 = 48 hours.
        assertEquals(48, stored.getInt(stored.getColumnIndex("validity")));
        assertEquals(0, repository.getPackageById("2").getCount());
    }

    @Test
    public void aBodyThatIsNotThePackageDataEndsTheWaitAsAFailedRequestDoes() throws Exception {
        // At this base address every request is answered with the house ads' list.
        String adsList = Host.server.baseUrl() + "/api/ad/ads?";
        System.setProperty(ServerRequest.SERVER_PROPERTY, adsList);
        Host.open(LauncherActivity.class, null);
        Host.waitFor(() -> Host.dialog() instanceof AlertDialog);
        Host.serverUp(true);
        // A successful sync here stores the data, so the next start has rows to fall back on.
        Host.launch();
        System.setProperty(ServerRequest.SERVER_PROPERTY, adsList);
        // With the ads list again answering in place of package data, the start still lists the
        // five stored operators.
        assertEquals(5, Host.operators(Host.launch()).getAdapter().getCount());
    }

    @Test
    public void anArrayThatFailsPartWayKeepsTheRowsBeforeTheFault() throws Exception {
        PackageRepository repository = Host.store();
        // Operator 8 lacks the other fields, so the parse stops there: 7 is stored and 9 is not.
        repository.replaceOperators("[{\"id\":7,\"name\":\"A\",\"detail\":\"\",\"icon_url\":\"\",\"theme\":\"#000000\"},"
                + "{\"id\":8},{\"id\":9,\"name\":\"C\",\"detail\":\"\",\"icon_url\":\"\",\"theme\":\"#000000\"}]");
        Cursor operators = repository.getOperators();
        assertEquals(1, operators.getCount());
        operators.moveToFirst();
        assertEquals(7, operators.getInt(0));
    }
}
