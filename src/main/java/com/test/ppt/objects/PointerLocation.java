/*
 * Mutable touch position whose time is set from elapsedRealtime at construction and may later be
 * overwritten by callers.
 */
package com.test.ppt.objects;

import android.os.SystemClock;

public class PointerLocation {
    public float x = -1;
    public float y = -1;
    public long time;

    public PointerLocation(float x, float y) {
        super();
        this.x = x;
        this.y = y;
        this.time = SystemClock.elapsedRealtime();
    }
}
