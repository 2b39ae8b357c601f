/*
 * Checks the app's start-up path. The splash screen must start the main screen by itself after a
 * delay, and that main screen must show nine grid entries. A second test stops and restarts the
 * splash screen before it hands over, then checks that exactly one start comes out. Both tests use
 * awaitHandOver, which polls in real time instead of idling the looper because the start comes
 * from the splash screen's timer thread.
 */
package com.test.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.test.ppt.activities.RCMainActivity;
import com.test.ppt.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Waits for the splash screen's timer thread to start the next screen. */
    static Intent awaitHandOver(SplashScreenActivity splash) throws InterruptedException {
        Intent next = null;
        // Polls at most 100 times, 100 ms apart, so the wait is about ten seconds; it returns null
        // if nothing started, and the callers' assertNotNull turns that into a failure.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashHandsOverToMainScreenWithNineEntries() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent next = awaitHandOver(splash);
        assertNotNull(next);
        assertEquals(RCMainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the intent the splash screen produced, so it gets that
        // intent's extras just as a real start would.
        RCMainActivity main = Robolectric.buildActivity(RCMainActivity.class, next).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(9, grid.getAdapter().getCount());
    }

    @Test
    public void leavingTheSplashScreenAndComingBackOpensTheMainScreenOnce() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Leaving the screen here happens before the timer fires, so the restart below tests that
        // the pending hand-over is not lost or doubled.
        splash.pause().stop();
        Thread.sleep(300);
        splash.restart().start().resume();
        assertNotNull(awaitHandOver(splash.get()));
        // getNextStartedActivity removes the intent it returns, so after a further half second a
        // null means no second start was queued.
        Thread.sleep(500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
