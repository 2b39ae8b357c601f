// Stand-in for the ad SDK's banner sizes under their obfuscated name g; g.a and g.b are AdSize.a
// and AdSize.b. The real SDK is not available here.
package com.google.ads;

public class g extends AdSize {
}
