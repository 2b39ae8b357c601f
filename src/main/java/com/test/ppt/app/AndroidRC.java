/*
 * Holds the single application object in a static field so code without a Context can reach it,
 * and on creation runs AppUtils setup and then starts BackgroundService.
 */
package com.test.ppt.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.ao;
import com.google.analytics.tracking.android.bm;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.utilities.AppUtils;

import org.apache.http.util.ByteArrayBuffer;

public class AndroidRC extends Application {
    public static final String TAG = "AndroidRC";
    private static AndroidRC instance;
    public static ao tracker;
    public static bm trackerConfig;
    /**
     * Shared byte buffer with an initial capacity of 1,000,000 bytes, created when the class
     * loads.
     */
    public static ByteArrayBuffer buffer = new ByteArrayBuffer(1000000);


    public AndroidRC() {
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.initialize();
        Intent intent = new Intent(this, BackgroundService.class);
        startService(intent);
    }
}
