// Stand-in for the analytics SDK's exception parser (obfuscated name r): turns a thread name and a
// throwable into the description that would be reported. The real SDK is not available here.
package com.google.analytics.tracking.android;

public interface r {

    String a(String threadName, Throwable t);
}
