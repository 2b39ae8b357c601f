// Stand-in for the analytics SDK's activity tracker under its obfuscated name n, which only takes
// the app context; nothing is kept or sent. The real SDK is not available here.
package com.google.analytics.tracking.android;

import android.content.Context;

public class n {

    private static final n instance = new n();

    public static n a() {
        return instance;
    }

    /** Sets the context: does nothing. */
    public void a(Context context) {
    }
}
