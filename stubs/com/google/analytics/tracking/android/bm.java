// Stand-in for the analytics SDK's tracker (obfuscated name bm): events and timings are dropped,
// nothing is sent anywhere; the real SDK is not available here.
package com.google.analytics.tracking.android;

public class bm {

    /** Sends an event: does nothing. */
    public void a(String category, String action, String label, Long value) {
    }

    /** Sends a timing: does nothing. */
    public void a(String category, long intervalMillis, String name, String label) {
    }
}
