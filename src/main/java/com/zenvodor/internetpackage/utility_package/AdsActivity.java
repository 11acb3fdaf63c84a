package com.zenvodor.internetpackage.utility_package;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.network.RequestSender;
import com.zenvodor.internetpackage.network.ServerRequest;

/**
 * The exit screen: the stored house ads, in random order. Leaving it returns RESULT_CANCELED, on
 * which the launcher finishes.
 */
public class AdsActivity extends AppCompatActivity {
    /**
     * Its scheme and host give way to the server property when that is set.
     */
    static final String ADS_URL = "https://ads.example/api/ad/ads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        PackageRepository database = new PackageRepository();
        database.open(this);
        ListView list = (ListView) findViewById(R.id.ads);
        list.setAdapter(new AdAdapter(this, database.getAds()));
    }

    /**
     * Asks the house-ads server for its list, stores it and sets "ads_initialized"; a failure
     * leaves the stored ads and the flag as they were.
     */
    public static void loadAds(Context context) {
        // The application context outlives the calling screen, which may be gone before the
        // response arrives.
        final Context appContext = context.getApplicationContext();
        // 6000 only comes back as the request code; the callbacks here do not read it.
        new ServerRequest(ADS_URL, 6000, new RequestSender() {
            @Override
            public void onResponse(String response, int requestCode, ServerRequest request) {
                // Each response opens its own repository against the application context.
                PackageRepository database = new PackageRepository();
                database.open(appContext);
                // Ads are stored before the flag is set, so a set flag means the store already
                // holds them.
                database.replaceAds(response);
                appContext.getSharedPreferences("myprefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("ads_initialized", true).apply();
            }

            @Override
            public void onError(VolleyError error, int requestCode, ServerRequest request) {
                // Only logged; no retry is made.
                error.printStackTrace();
            }

            @Override
            public Context getContext() {
                return appContext;
            }
        }).execute("get");
    }
}
