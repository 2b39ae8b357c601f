// Stand-in for the ad SDK's ad request under its obfuscated name d; the same as AdRequest. The real
// SDK is not available here.
package com.google.ads;

public class d extends AdRequest {
}
