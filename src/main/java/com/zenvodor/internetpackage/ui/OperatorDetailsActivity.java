/*
 * Shows one mobile operator's packages as tabbed pages under an action bar tinted with that
 * operator's color, with a navigation drawer for switching operators, sharing, rating the app and
 * opening store or page links. onCreate opens a PackageRepository, loads ads, builds the drawer,
 * then reads the operator row for the "operator_id" extra to set the title, the color and a
 * TabPagerAdapter. Choosing another operator in the drawer rereads the row and swaps in a new
 * adapter, so operatorId, operatorName and operatorColor describe the pages currently shown. The
 * repository stays open until onDestroy, and each cursor is closed right after it is read.
 */
package com.zenvodor.internetpackage.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.adapter.TabPagerAdapter;
import com.zenvodor.internetpackage.ads.AdManager;
import com.zenvodor.internetpackage.ads.AdRequestFactory;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.utility_package.AppUtils;
import com.zenvodor.internetpackage.utility_package.ParallaxPageTransformer;
import com.zenvodor.internetpackage.utility_package.Selectable;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusShare;

/**
 * Answers the drawer's item clicks itself, and through Selectable lets other code ask it to show
 * an interstitial.
 */
public class OperatorDetailsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,  Selectable {

    private DrawerLayout drawerLayout;
    AdView adView;
    AdRequest adRequest;
    /**
     * Set true in onResume and false in onPause; this activity's isSelected does not read it.
     */
    boolean resumed;
    private int operatorId;
    /**
     * The color is kept as the string from the operator row and passed to Color.parseColor each
     * time it is applied, so it must be in a form that method accepts, such as "#RRGGBB".
     */
    private String operatorName, operatorColor;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    PackageRepository database;
    InterstitialAd interstitialAd;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_details);

        // The share dialog made here must exist before a drawer click can reach shareText.
        initFacebook();
        database = new PackageRepository();
        database.open(this);
        // setupAds and setupDrawer look up views, so they must follow setContentView, and
        // setupDrawer must come before the menu lookup below that uses navigationView.
        setupAds();
        setupDrawer();

        // The launching intent must carry extras; without any, getExtras() returns null and this
        // line throws.
        operatorId = getIntent().getExtras().getInt("operator_id");
        // Menu items are taken to be in operator-id order, so id 1 checks the first item; an id
        // below 1 or past the item count throws.
        navigationView.getMenu().getItem(operatorId-1).setChecked(true);
        Cursor cursor = database.getOperatorById(operatorId);
        // The result of moveToFirst is not checked, so an id with no row makes the reads below
        // fail.
        cursor.moveToFirst();
        operatorName = cursor.getString(cursor.getColumnIndex("name"));
        // The name is found by column name but the color by position 4, so this depends on the
        // column order of getOperatorById.
        operatorColor = cursor.getString(4);
        cursor.close();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(operatorName);
        // parseColor throws IllegalArgumentException on a string it cannot read, which would stop
        // onCreate here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(operatorColor)));

        Button floatingActionButton = (Button) findViewById(R.id.custom_fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Opens the calculator screen on top; this activity stays underneath on the back
            // stack.
            startActivity(new Intent(OperatorDetailsActivity.this,InternetCalculatorActivity.class));}
        });


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The transformer moves the view with id linearLayout inside each page at factors of 2.0
        // while swiping; passing true draws pages in reverse order.
        ParallaxPageTransformer pt = new ParallaxPageTransformer()
                .addConfig(new ParallaxPageTransformer.ParallaxConfig(R.id.linearLayout, 2.0F, 2.0F));
        viewPager.setPageTransformer(true,pt);
        // Bottom padding of one row height, as computed by AppUtils, reserves space under the
        // pages.
        viewPager.setPadding(0, 0, 0, AppUtils.calculateRowHeight(this));
        // The adapter gets the operator's id, color and name in its constructor, so a different
        // operator needs a new adapter.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),operatorId,operatorColor,operatorName);

        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);







    }

    /**
     * Wires the hamburger toggle to the drawer layout and makes this activity the menu listener.
     * Opening the drawer always shows the drawer indicator; closing it shows the indicator only
     * when the fragment back stack is empty.
     */
    void setupDrawer()
    {

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_view_details);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View drawerView) {
                updateDrawerIndicator();
            }

            public void onDrawerOpened(View drawerView) {
                drawerToggle.setDrawerIndicatorEnabled(true);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list leaves the menu icons in their own colors instead of the default tint.
        navigationView.setItemIconTintList(null);


    }



    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must hear configuration changes so its indicator is redrawn for the new size
        // or orientation.
        drawerToggle.onConfigurationChanged(newConfig);

    }


    /**
     * Returns true only after actually showing the interstitial, which needs it loaded and the
     * activity not finishing; resumed is not consulted here.
     */
    @Override
    public boolean isSelected() {
        if (interstitialAd.isLoaded() && !isFinishing()) {
            interstitialAd.show();
            Log.e("inter", "has shown");
            return true;
        }
        else {
            Log.e("inter", "not shown");
            return false;
        }

    }


public void showShareDialog() {
    // This local Dialog hides the shareDialog field, so inside this method the name means the
    // chooser window, while shareText uses the SDK dialog field.
    final Dialog shareDialog = new Dialog(this);
    shareDialog.setContentView(R.layout.custom_share_dialog);

    Button facebook = (Button) shareDialog.findViewById(R.id.facebook);
    facebook.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goes through shareText, which shows nothing when the SDK cannot present link
            // content.
            shareText("\u0986\u09aa\u09a8\u09be\u09b0 \u098f\u0987 \u09ae\u09c1\u09b9\u09c1\u09b0\u09cd\u09a4\u09c7\u09b0 \u09ac\u09df\u09b8 \u0995\u09a4 \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1?\n\u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8 \u098f\u0996\u09a8\u0987!");
        }
    });
    Button gplus = (Button) shareDialog.findViewById(R.id.gplus);
    gplus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Builds a plain-text share intent carrying the message and the store page as content
            // URL.
            Intent shareIntent = new PlusShare.Builder(OperatorDetailsActivity.this)
                    .setType("text/plain")
                    .setText("\u0986\u09aa\u09a8\u09be\u09b0 \u098f\u0987 \u09ae\u09c1\u09b9\u09c1\u09b0\u09cd\u09a4\u09c7\u09b0 \u09ac\u09df\u09b8 \u0995\u09a4 \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1?\n\u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8 \u098f\u0996\u09a8\u0987! \nhttp://play.google.com/store/apps/details?id=com.example.app")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                    .getIntent();
            startActivityForResult(shareIntent, 0);
        }
    });
    Button shareOther = (Button) shareDialog.findViewById(R.id.share_other);
    shareOther.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hands the message with the chooser title "Share With Friends" to AppUtils.shareText.
            AppUtils.shareText("\u0986\u09aa\u09a8\u09be\u09b0 \u098f\u0987 \u09ae\u09c1\u09b9\u09c1\u09b0\u09cd\u09a4\u09c7\u09b0 \u09ac\u09df\u09b8 \u0995\u09a4 \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1?\n\u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8 \u098f\u0996\u09a8\u0987! \nhttp://play.google.com/store/apps/details?id=com.example.app" ,"Share With Friends",OperatorDetailsActivity.this);
        }
    });
    // No handler dismisses this window, so it stays open after a choice until the user closes it.
    shareDialog.show();
}
    /**
     * Posts the store link with the text as its quote through the SDK dialog made in initFacebook;
     * when canShow is false the call does nothing.
     */
    private void shareText(String text) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                        .setQuote(text)
                        .build();

                shareDialog.show(linkContent);
            }

    }

    void initFacebook()
    {
        // Both objects are bound to this activity and must be created before any share action.
        callbackManager = CallbackManager.Factory.create();
         shareDialog = new ShareDialog(this);
    }

    /**
     * The share, rate, page and store items start other screens; every other item is treated as an
     * operator. The method returns true for every item, which tells NavigationView to show the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.share){ showShareDialog(); }

        else if (id == R.id.rate_app){
            try {
                Uri uri = Uri.parse("market://details?id=com.example.app");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off this task's back stack, and NEW_DOCUMENT
                // with MULTIPLE_TASK opens it as a separate document.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // When no app handles market: links, the same store page opens in a browser
                // instead.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
            }

        } else if (id == R.id.visit_page){
            String pageUri = AppUtils.facebookPage;
            Log.e("fb uri", pageUri);
            // AppUtils builds the intent from the package manager and the page address it holds.
            startActivity(AppUtils.createFacebookIntent(getPackageManager(),pageUri));

        }else if (id == R.id.store){
            try {
                // Same fallback pattern: a store search for the publisher, then the web developer
                // page if no store app is present.
                Uri uri = Uri.parse("market://search?q=pub:" + AppUtils.storeName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppUtils.storeName)));
            }

        } else
        {

            item.setChecked(true);
            // This local hides the field; this.operatorId is set from the row below.
            int operatorId;
            // Each listed item maps to ids 2 to 5; any other item, including the first operator's,
            // falls to the default 1.
            switch (id)
            {
                case R.id.robi:{  operatorId = 2;  } break;
                case R.id.airtel:{  operatorId = 3; } break;
                case R.id.banglalink:{  operatorId = 4;   } break;
                case R.id.teletalk:{  operatorId = 5;   } break;
                default:{  operatorId = 1;    } break;
            }

            Cursor cursor = database.getOperatorById(operatorId);
            cursor.moveToFirst();
            // Here id, name and color are read by position 0, 1 and 4, so the query's columns must
            // stay in that order.
            this.operatorId = cursor.getInt(0);
            this.operatorName = cursor.getString(1);
            this.operatorColor = cursor.getString(4);
            cursor.close();
            Log.e("new operator name:",operatorName);
            getSupportActionBar().setTitle(operatorName);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(operatorColor)));





            // Clearing the adapter first drops the current pages before the new operator's adapter
            // is attached.
            viewPager.setAdapter(null);
            TabPagerAdapter newAdapter = new TabPagerAdapter(getSupportFragmentManager(),this.operatorId,operatorColor,operatorName);
            viewPager.setAdapter(newAdapter);

        }
        return true;

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's restored open or closed state once the activity is
        // set up.
        drawerToggle.syncState();
    }

    private void updateDrawerIndicator() {
        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Example: with two fragments on the back stack the count is 2, so the drawer indicator is
        // turned off.
        drawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button to open or close the drawer; other items go to the
        // superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the interstitial from AdManager, updates its banner count with the application, and
     * loads a banner into adView, which must already be in the layout.
     */
    void setupAds()
    {

        interstitialAd = AdManager.getInterstitial(this);
        AdManager.updateBannerCount(getApplication(),this);
        adView = (AdView) findViewById(R.id.adView);
        adRequest = AdRequestFactory.buildAdRequest();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the repository here ends all use of the database. Cursors from the queries above
        // are closed once read.
        database.close();
    }

}
