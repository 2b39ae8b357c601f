// Stand-in for the ad SDK's request error code (obfuscated name e); only used as a listener
// parameter type, never produced here. The real SDK is not available here.
package com.google.ads;

public enum e {
}
