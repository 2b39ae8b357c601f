// Stand-in for the ad SDK's ad request: test devices and location are accepted and dropped, as no
// request is ever sent; the real SDK is not available here.
package com.google.ads;

import java.util.Set;

import android.location.Location;

public class AdRequest {

    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    /** Adds a test device. */
    public void a(String testDevice) {
    }

    /** Sets the test devices. */
    public void a(Set<String> testDevices) {
    }

    /** Sets the location used for targeting. */
    public void a(Location location) {
    }
}
