// Stand-in for the ad SDK's ad interface (obfuscated name a_2), shared by the banner and the
// interstitial; the real SDK is not available here.
package com.google.ads;

public interface a_2 {
}
