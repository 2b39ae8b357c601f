// Stand-in for the analytics SDK's entry point (obfuscated name ao): hands out trackers and, as
// the app also sends events and timings through it, takes the tracker's calls too; nothing is sent
// anywhere. The real SDK is not available here.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ao extends bm {

    private static final ao instance = new ao();

    public static ao a(Context context) {
        return instance;
    }

    /** Returns a tracker for the given tracking id. */
    public bm a(String trackingId) {
        return new bm();
    }
}
