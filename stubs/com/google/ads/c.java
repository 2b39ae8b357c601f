// Stand-in for the ad SDK's ad listener (obfuscated name c): received, failed to receive, and the
// screen events b, c and d. The stand-in ads never call it; the real SDK is not available here.
package com.google.ads;

public interface c {

    void a(a_2 ad);

    void a(a_2 ad, e errorCode);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
