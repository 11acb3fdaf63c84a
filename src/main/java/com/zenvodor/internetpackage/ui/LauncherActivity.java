/*
 * Syncs package data from a server into a local repository, then lists operators and hosts a
 * navigation drawer, ads, and share, rate and store actions. onCreate opens the repository, sets
 * up ads and the drawer, shows a blocking progress dialog and sends one request. onResponse or
 * onError then dismisses the dialog and fills the list from the repository, so the list is built
 * only after a reply arrives. The preferences file "myprefs" carries state between launches: the
 * last server time, whether a sync ever succeeded, the ads flag read on back press, and a
 * back-press counter.
 */
package com.zenvodor.internetpackage.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.amaderlab.internet_calculator.R;
import com.crashlytics.android.Crashlytics;
import com.zenvodor.internetpackage.adapter.OperatorListAdapter;
import com.zenvodor.internetpackage.ads.AdManager;
import com.zenvodor.internetpackage.ads.AdRequestFactory;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.network.RequestSender;
import com.zenvodor.internetpackage.network.ServerRequest;
import com.zenvodor.internetpackage.utility_package.AdsActivity;
import com.zenvodor.internetpackage.utility_package.AppUtils;
import com.zenvodor.internetpackage.utility_package.Selectable;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RequestSender so ServerRequest can reach getContext and deliver onResponse or
 * onError, and Selectable so a caller can ask for an interstitial through isSelected.
 */
public class LauncherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RequestSender, Selectable {


    /**
     * Opened in onCreate before the request is sent, so the callbacks and drawer clicks can read
     * from it.
     */
    PackageRepository dbHelper;
    /**
     * Replaced by each showProgressDialog call, so only the latest dialog is held and dismissed.
     */
    private ProgressDialog progressDialog;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Supplied by AdManager in initAds; isSelected shows it only once it has loaded.
     */
    InterstitialAd interstitialAd;
    AdView adView;
    AdRequest adRequest;
    CallbackManager callbackManager;
    com.facebook.share.widget.ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before the layout is set; when the launch intent carries an app id, a store page
        // opens on top while this screen still finishes its setup.
        handleDeepLink();
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_launcher);
        initFacebook();
        getSupportActionBar().setTitle("অপারেটর সিলেক্ট করুন");
        dbHelper = new PackageRepository();
        dbHelper.open(this);
        // initAds and initDrawer look up views by id, so both must follow setContentView.
        initAds();
        initDrawer();
        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or onError
        // dismisses it.
        showProgressDialog();
        loadServerData();
        AdsActivity.loadAds(this);
    }


    /**
     * The stored SERVER_TIME goes into the URL path so the server can compare it with its own
     * time; "0" is sent before any successful sync. The reply comes back through onResponse or
     * onError with request code 5000.
     */
    void loadServerData() {
        SharedPreferences preferences = getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        String serverTime = preferences.getString("SERVER_TIME", "0");
        // onResponse has already replaced spaces with %20 in the stored time, so it goes into the
        // path as is.
        String url = "https://app.packagedata.example/api/all/" + serverTime;
        // Request code 5000 marks this reply; onResponse ignores any other code.
        new ServerRequest(url, 5000, this).execute("get");
    }

    private void populateOperators() {

        ListView listView = (ListView) findViewById(R.id.operators);
        listView.setPadding(0, 0, 0, AppUtils.calculateRowHeight(this));
        Cursor cursor = dbHelper.getOperators();
        // The cursor is positioned on its first row and handed to the adapter, and it is not
        // closed here.
        cursor.moveToFirst();
        OperatorListAdapter adapter = new OperatorListAdapter(this, cursor);
        listView.setAdapter(adapter);
        // Setting the listener again on a later call replaces the old one, so retries do not stack
        // handlers.
        Button button = (Button) findViewById(R.id.custom_fab);
        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(LauncherActivity.this, InternetCalculatorActivity.class);
                                          startActivity(intent);
                                      }
                                  }
        );
    }

    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "Please wait", "Loading...");
        progressDialog.setCancelable(false);
    }

    private void dismissProgressDialog() {
        // Skips the dismiss when the activity is finishing or the dialog is absent or already
        // hidden.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A body of exactly "0" skips the database writes and lists the operators already stored; any
     * other body is parsed as a full replacement, and one that does not parse is handled as a
     * failed request.
     */
    @Override
    public void onResponse(String response, int requestCode, ServerRequest request) {
        if (requestCode == 5000) {
            if (response.equals("0")) {
                populateOperators();
                dismissProgressDialog();
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Spaces become %20 so the next loadServerData can put the value straight into
                    // the URL; "a b" is stored as "a%20b".
                    String serverTime = jsonObject.getString("time").replace(" ", "%20");
                    String operatorsJson = jsonObject.getString("operators");
                    String packagesJson = jsonObject.getString("packages");
                    String tableNamesJson = jsonObject.getString("table_names");
                    // All four fields are read before this first write, so a missing key throws
                    // JSONException before the repository is touched.
                    dbHelper.replaceOperators(operatorsJson);
                    dbHelper.replaceTableNames(tableNamesJson);
                    dbHelper.replacePackages(packagesJson);
                    SharedPreferences.Editor editor = getSharedPreferences("myprefs", Context.MODE_PRIVATE)
                            .edit();
                    // The "initialized" flag is what lets onError fall back to stored data on
                    // later launches.
                    editor.putBoolean("initialized", true);
                    editor.apply();
                    editor.putString("SERVER_TIME", serverTime);
                    editor.apply();
                    populateOperators();
                    dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body takes the same path as a network failure: cached list if a
                    // sync ever succeeded, retry dialog otherwise.
                    onError(new VolleyError(e), requestCode, request);
                }
            }
        }


    }

    /**
     * Failure callback, for the network or a body that does not parse. Once a sync has succeeded,
     * cached data is shown silently; on a first launch with no data the user can only retry or
     * leave.
     */
    @Override
    public void onError(VolleyError error, int requestCode, ServerRequest request) {
        // Dismissed first, so the progress dialog is never left showing, even when the activity is
        // finishing.
        dismissProgressDialog();
        if (isFinishing())
            return;
        SharedPreferences prefs = getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        // For example, on a second launch with no connection the flag is true, so the stored
        // operators appear with no message.
        if (prefs.getBoolean("initialized", false)) {
            populateOperators();
            return;
        }
        // The dialog cannot be cancelled, so only its two buttons close it: Retry repeats the
        // start-up request and Cancel closes the screen.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("ডাটা কানেকশান চালু করুন")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the onCreate sequence: a new blocking dialog, then a request
                        // with the stored server time.
                        showProgressDialog();
                        loadServerData();
                        dialog.dismiss();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

        error.printStackTrace();

    }

    @Override
    public Context getContext() {
        // Hands ServerRequest this activity as its Context.
        return this;
    }


    void handleDeepLink() {

        // A normal launch has no extras, so nothing happens.
        if (getIntent().getExtras() == null)
            return;

        // The value under key "1" is cast to String and used as an app package id; a value of
        // another type throws ClassCastException here.
        String appName = (String) getIntent().getExtras().get("1");

        if (appName != null) {
            try {
                // The market scheme is tried first; if no app handles it,
                // ActivityNotFoundException falls back to the web URL.
                Uri uri = Uri.parse("market://details?id=" + appName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once left; NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the drawer selection on each resume, so no item stays highlighted after returning
        // from a screen it opened.
        navigationView.setCheckedItem(R.id.menu_none);
    }

    void initAds() {

        // MobileAds is initialized before the banner request is built and loaded below.
        MobileAds.initialize(getApplicationContext(), AppUtils.publisher);
        interstitialAd = AdManager.getInterstitial(this);
        AdManager.updateBannerCount(getApplication(), this);
        adView = (AdView) findViewById(R.id.adView);
        adRequest = AdRequestFactory.buildAdRequest();
        adView.loadAd(adRequest);

    }

    void initDrawer() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_launcher);

        // On close the hamburger shows only while the fragment back stack is empty; on open it is
        // always shown.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                syncDrawerIndicator();
            }

            @Override
            public void onDrawerOpened(View view) {

                drawerToggle.setDrawerIndicatorEnabled(true);
            }


        };
        drawerLayout.addDrawerListener(drawerToggle);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change to the toggle keeps the indicator in step after rotation or a similar
        // change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isSelected() {
        // Returns false without showing anything when no ad has loaded yet.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Any item that reaches the lookup without matching a case below keeps the value 1.
        int operatorId = 1;
        switch (menuItem.getItemId()) {

            case R.id.robi:
                operatorId = 2;
                break;
            case R.id.airtel:
                operatorId = 3;
                break;
            case R.id.banglalink:
                operatorId = 4;
                break;
            case R.id.teletalk:
                operatorId = 5;
                break;
            // Share, rate, page and store items return early and never reach the operator lookup.
            case R.id.share:
                showShareDialog();
                return true;
            case R.id.rate_app:
                try {
                    Uri uri = Uri.parse("market://details?id=com.amaderlab.internet_calculator");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store page off the back stack; the web fallback is used
                    // when no app handles the market scheme.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator"));
                    startActivity(intent);
                }

                return true;
            case R.id.visit_page:
                String pageUrl = AppUtils.facebookPage;
                Intent facebookIntent = AppUtils.createFacebookIntent(getPackageManager(), pageUrl);
                startActivity(facebookIntent);
                return true;
            case R.id.store:
                try {
                    Uri uri = Uri.parse("market://search?q=pub:" + AppUtils.storeName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + AppUtils.storeName));
                    startActivity(intent);
                }
                return true;
        }
        // Example: teletalk gives id 5; if the repository has no such row, as before any sync, the
        // cursor is closed and the item is not selected. Otherwise the row's "id" column is passed
        // as "operator_id".
        Intent intent = new Intent(this, OperatorDetailsActivity.class);
        Cursor c = dbHelper.getOperatorById(operatorId);
        if (c.getCount() <= 0) {
            c.close();
            return false;
        }
        c.moveToFirst();
        intent.putExtra("operator_id", c.getInt(c.getColumnIndex("id")));
        c.close();
        startActivity(intent);
        return true;
    }


    public void showShareDialog() {
        // Three share routes share one dialog; only the Facebook route sends the text without the
        // appended link, because that route puts the link in the content URL.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_share_dialog);
        // The message is the share text plus a newline and the store link.
        final String shareMessage = AppUtils.textToShare + "\nhttp://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator";
        Button fbButton = (Button) dialog.findViewById(R.id.facebook);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnFacebook(AppUtils.textToShare);
            }
        });
        Button gplusButton = (Button) dialog.findViewById(R.id.gplus);
        gplusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(LauncherActivity.this)
                        .setType("text/plain")
                        .setText(shareMessage)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator"))
                        .getIntent();
                // Request code 0 is ignored by onActivityResult, so a cancelled share does not
                // close this screen.
                startActivityForResult(shareIntent, 0);
            }
        });
        Button shareElseButton = (Button) dialog.findViewById(R.id.share_other);
        shareElseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareText(shareMessage, "Share With Friends", LauncherActivity.this);
            }
        });
        dialog.show();
    }

    private void shareOnFacebook(String message) {

        // When the share dialog cannot show link content, the tap does nothing.
        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator"))
                    .setQuote(message)
                    .build();
            shareDialog.show(content);
        }
    }

    /**
     * Called from onCreate, so shareDialog exists before any share button can be tapped.
     */
    void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onPostCreate makes the indicator match the drawer state restored with the
        // activity.
        drawerToggle.syncState();
    }

    private void syncDrawerIndicator() {
        // The drawer icon shows only at the root; any fragment on the back stack switches the
        // toggle to its up arrow.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the AdsActivity result, request 1, closes this screen on RESULT_CANCELED; a cancelled
     * share, request 0, leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_CANCELED)
            finish();
        // Every result still reaches the superclass, including the one that finishes the screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, and nothing else happens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        SharedPreferences prefs = getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        // The counter is saved as count + 1 but the branches test the old value. Without
        // "ads_initialized" the dialogs cycle rating, store, store (0, 1, 2) and repeat. With the
        // flag set, even counts start AdsActivity and odd ones give rating at 3, 9, 15 and store
        // otherwise.
        int count = prefs.getInt("count2", 0);
        prefs.edit().putInt("count2", count + 1).apply();
        // Back never calls super, so the screen closes only through a dialog's negative button or
        // AdsActivity returning RESULT_CANCELED for request 1.
        if ((count % 2 == 0) && prefs.getBoolean("ads_initialized", false)) {
            Intent intent = new Intent(this, AdsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else if (count % 3 == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("রেটিং দিন");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("প্লিজ আমাদের ৫ স্টার রেটিং দিবেন :)");
            // The empty handler just lets the dialog dismiss and keeps the screen open.
            builder.setPositiveButton("ফিরে যান", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("বন্ধ করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNeutralButton("রেটিং দিন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.amaderlab.internet_calculator")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.amaderlab.internet_calculator")));
                    }
                }
            });
            // Showing a dialog on a finishing activity is skipped.
            if (!isFinishing()) {
                builder.show();
            }
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("আমাদের অ্যাপ স্টোর");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("\u0986\u0995\u09b0\u09cd\u09b7\u09a3\u09c0\u09df \u0985\u09cd\u09af\u09be\u09aa \u09aa\u09c7\u09a4\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 \u09b8\u09cd\u099f\u09cb\u09b0 \u09a6\u09c7\u0996\u09c1\u09a8!");
            builder.setPositiveButton("ফিরে যান", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("বন্ধ করুন", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Opens the publisher's store listing with the same market-then-web fallback as the
            // drawer's store item.
            builder.setNeutralButton("স্টোর", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Uri uri = Uri.parse("market://search?q=pub:" + AppUtils.storeName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=" + AppUtils.storeName));
                        startActivity(intent);
                    }
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        }
    }
}
