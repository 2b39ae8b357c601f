// Stand-in for the ad SDK's banner sizes: two constants with no dimensions, as the stand-in banner
// shows nothing; the real SDK is not available here.
package com.google.ads;

public class AdSize {

    public static final AdSize a = new AdSize();

    public static final AdSize b = new AdSize();
}
