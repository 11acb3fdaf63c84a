/*
 * Starts the launcher with the server that Host sets up, then prints its title, each listed
 * operator's name marked where its row shows an icon, and the stored SERVER_TIME value.
 */
package com.zenvodor.internetpackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher as a user opens it, against the stand-in server; prints what it lists. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Resets the shared request queue and database, and points requests at the test server.
        Host.prepare();
        // Waits until the operator list has an adapter, so the loop below has rows to read.
        LauncherActivity launcher = Host.launch();
        ListView list = Host.operators(launcher);
        System.out.println("Launcher: " + launcher.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.op_name)).getText()
                    + (((ImageView) row.findViewById(R.id.op_image)).getDrawable() != null ? " (icon)" : ""));
        }
        // Prints null if the launcher never stored a server time.
        System.out.println("SERVER_TIME=" + Host.prefs().getString("SERVER_TIME", null));
    }
}
