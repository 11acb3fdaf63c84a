/*
 * Installs MultiDex before any other application code runs, then stores the app's Resources in a
 * static field once onCreate runs; it is null before that.
 */
package com.zenvodor.internetpackage.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class MyApplication extends Application {


    public static Resources appResources;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        appResources = getResources();
    }
}
