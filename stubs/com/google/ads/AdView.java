// Stand-in for the ad SDK's banner view: a plain view that shows nothing (GONE) and loads nothing;
// the real SDK is not available here.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements a_2 {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setVisibility(View.GONE);
    }

    /** Loads an ad: does nothing. */
    public void loadAd(AdRequest adRequest) {
    }
}
