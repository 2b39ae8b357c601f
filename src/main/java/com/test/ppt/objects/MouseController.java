/*
 * Shared static state for pointer control: atomic flags for press, drag, scroll and click modes,
 * two flash-frame counters, the last touch position and a bounded queue of outgoing move messages.
 * startTimer runs MouseMoveTask on a daemon timer every 25 ms, and each run sends at most the
 * newest queued message. resetState has to run before the timer starts, because the task locks on
 * moveQueue and that field is assigned only in resetState.
 */
package com.test.ppt.objects;

import android.view.MotionEvent;

import com.test.ppt.utilities.Logger;

import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MouseController {
    public static final String TAG = "MouseController";

    public static LinkedBlockingQueue moveQueue;

    /**
     * Starts at (150, 150), so the pointer has a position before any touch arrives.
     */
    public static PointerLocation pointer = new PointerLocation(150, 150);

    public static AtomicBoolean enabled = new AtomicBoolean(true);
    public static AtomicBoolean pressed = new AtomicBoolean(false);
    public static AtomicBoolean dragging = new AtomicBoolean(false);
    public static AtomicBoolean scrolling = new AtomicBoolean(false);
    public static AtomicBoolean rightClick = new AtomicBoolean(false);
    public static AtomicBoolean middleClick = new AtomicBoolean(false);
    public static AtomicBoolean doubleTap = new AtomicBoolean(false);

    public static AtomicInteger rightFlashFrames = new AtomicInteger(0);
    public static AtomicInteger leftFlashFrames = new AtomicInteger(0);

    public static void resetState() {
        enabled.set(true);
        pressed.set(false);
        dragging.set(false);
        scrolling.set(false);
        rightClick.set(false);
        middleClick.set(false);
        doubleTap.set(false);
        rightFlashFrames.set(0);
        leftFlashFrames.set(0);

        if (moveQueue != null) {
            moveQueue.clear();
            moveQueue = null;
        }

        // A fresh queue with capacity 255 replaces the old one, so messages queued before the
        // reset are never sent.
        moveQueue = new LinkedBlockingQueue(255);
    }

    public static long lastTimestamp = 0;

    /**
     * Reuses the shared object and copies the event's coordinates and time into it. A newly built
     * object instead takes its time from SystemClock in the PointerLocation constructor.
     */
    public static void updatePointer(MotionEvent event) {
        if (pointer == null) {
            pointer = new PointerLocation(event.getX(), event.getY());
        } else {
            pointer.x = event.getX();
            pointer.y = event.getY();
            pointer.time = event.getEventTime();
        }

        Logger.debug(TAG, "Modified last pointer location." + pointer.x + ":" + pointer.y);
    }

    private static Timer moveTimer;

    /**
     * The timer is created lazily as a daemon. Each call schedules one more MouseMoveTask at a
     * fixed 25 ms rate, so two calls without stopTimer leave two tasks draining the same queue.
     */
    public static void startTimer() {
        if (moveTimer == null) {
            moveTimer = new Timer("SettingTimer", true);
        }

        try {
            moveTimer.scheduleAtFixedRate(new MouseMoveTask(), 0, 25);
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        }
    }

    /**
     * A cancelled Timer cannot schedule again. Clearing the field makes the next startTimer build
     * a new one.
     */
    public static void stopTimer() {
        if (moveTimer != null) {
            moveTimer.cancel();
            moveTimer = null;
        }
    }
}
