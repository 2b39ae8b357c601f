// Stand-in for the analytics SDK's exception reporter (obfuscated name s); it is never installed
// and reports nothing. The real SDK is not available here.
package com.google.analytics.tracking.android;

public class s {

    /** Sets the exception parser: does nothing. */
    public void a(r exceptionParser) {
    }
}
