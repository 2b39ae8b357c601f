// Stand-in for the ad SDK's interstitial ad (obfuscated name i): loading and showing do nothing,
// and the listener is never called, so no ad ever counts as received. The real SDK is not
// available here.
package com.google.ads;

import android.app.Activity;

public class i implements a_2 {

    public i(Activity activity, String adUnitId) {
    }

    /** Loads an ad: does nothing. */
    public void a(AdRequest adRequest) {
    }

    /** Sets the ad listener: it is never called. */
    public void a(c adListener) {
    }

    /** Shows the ad: does nothing. */
    public void a() {
    }
}
