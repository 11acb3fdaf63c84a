package com.zenvodor.internetpackage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.facebook.internal.FacebookInitProvider;
import com.zenvodor.internetpackage.database.NetDatabaseHelper;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.network.ServerRequest;
import com.zenvodor.internetpackage.ui.LauncherActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What a device does around the app under Robolectric: the manifest's provider, the INTERNET
 * permission, the setting that points requests at the stand-in server; and waits for other threads.
 */
public class Host {
    /**
     * Started once per JVM and kept across tests; only the property chooses up or down.
     */
    static StubServer server;

    public static void prepare() throws Exception {
        // Each test has a new application; the app's process-wide singletons start anew with it.
        Field queue = ServerRequest.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null)
            ((RequestQueue) queue.get(null)).stop();
        queue.set(null, null);
        Field database = NetDatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        // Cleared so the next open builds a helper on the new application.
        database.set(null, null);
        // Robolectric does not start manifest providers by itself; this one initialises the
        // Facebook SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        serverUp(true);
    }

    /** Points the app at the stand-in server, or at a port where nothing listens. */
    public static void serverUp(boolean up) throws Exception {
        if (server == null)
            server = StubServer.start();
        // target reads the property on every request, so the switch takes effect on the next one.
        System.setProperty(ServerRequest.SERVER_PROPERTY, up ? server.baseUrl() : "http://127.0.0.1:9");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each sleeping 20 ms for Volley's threads and then running 50 ms of
        // main-looper time: at most about 5 s of real sleep.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last check, so a condition met on the final round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs what the main thread has queued, as a click on a dialog's button. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myprefs", Context.MODE_PRIVATE);
    }

    /** Starts the launcher as the device does, and waits until it lists the operators. */
    public static LauncherActivity launch(Intent intent) throws InterruptedException {
        final LauncherActivity launcher = open(LauncherActivity.class, intent);
        // The operators' adapter is set only once the list is built.
        waitFor(() -> operators(launcher).getAdapter() != null);
        return launcher;
    }

    public static LauncherActivity launch() throws InterruptedException {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Stores the stand-in server's data as the launcher's sync does. */
    public static PackageRepository store() throws Exception {
        PackageRepository repository = new PackageRepository();
        repository.open(RuntimeEnvironment.getApplication());
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/packages.json")) {
            // Each key holds JSON text as a string, passed as it stands to its replace method.
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            repository.replaceOperators(data.getString("operators"));
            repository.replaceTableNames(data.getString("table_names"));
            repository.replacePackages(data.getString("packages"));
        }
        return repository;
    }

    public static Dialog dialog() {
        // The latest dialog shown, or null if none; it may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static ListView operators(Activity launcher) {
        return launcher.findViewById(com.amaderlab.internet_calculator.R.id.operators);
    }

    public static Intent next(Activity activity) {
        // Takes the next started intent off the queue; null when none is left, so each call sees a
        // new one.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
