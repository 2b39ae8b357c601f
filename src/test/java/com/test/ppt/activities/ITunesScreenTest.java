/*
 * Provides the setup and helpers that the iTunes player tests share, under Robolectric. Before
 * each test it resets the static AppState player fields and opens a PcLink. After each test it
 * waits for the activity's sync task to finish, then tears the activity down and closes the link.
 * Subclasses call open() to go from the choose-app screen into ITunesPlayerActivity and wait for
 * the library to load. The other helpers find widgets by text or content description, read an
 * icon's resource id, check what the PC side received, and dispatch a single touch event.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.service.AppState;
import com.test.ppt.service.PlayerType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The iTunes screen opened from the choose-app screen against the stand-in, for the iTunes tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class ITunesScreenTest {

    /**
     * Opened fresh in connect() and closed in close(); sent() reads the messages its PC side
     * received.
     */
    PcLink link;
    /**
     * Stays null until open() runs, so close() skips activity teardown for tests that never opened
     * the screen.
     */
    ActivityController<ITunesPlayerActivity> controller;

    @Before
    public void connect() throws Exception {
        // AppState fields are static and outlive a single test, so they are reset before
        // connecting to give each test an empty playlist, no active player and nothing playing.
        AppState.playlistTracks = new ArrayList<>();
        AppState.playerState = PlayerType.NO_PLAYER;
        AppState.playing.set(false);
        link = PcLink.connect();
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            ITunesPlayerActivity it = controller.get();
            // Waits up to 10 s for the sync task to be absent or FINISHED before pausing, stopping
            // and destroying the activity, so teardown does not overlap a running task.
            await(() -> it.syncTask == null || it.syncTask.getStatus() == AsyncTask.Status.FINISHED, 10000);
            controller.pause().stop().destroy();
        }
        // The playlist is cleared again after teardown, so the next test does not start with this
        // test's tracks.
        AppState.playlistTracks = new ArrayList<>();
        link.close();
    }

    /** Opens iTunes from the choose-app screen and waits for its library and artwork sync. */
    ITunesPlayerActivity open() {
        ChooseAppActivity choose = Robolectric.setupActivity(ChooseAppActivity.class);
        view(choose, "iTunes").performClick();
        // Replays the intent the chooser asked to start into a new controller, so the iTunes
        // screen gets exactly the chooser's extras; setup() then drives it through create, start
        // and resume.
        controller = Robolectric.buildActivity(ITunesPlayerActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup();
        ITunesPlayerActivity it = controller.get();
        // trackListAdapter is static on the activity; a count of six together with a finished sync
        // task marks the load as done, with a 10 s limit.
        await(() -> ITunesPlayerActivity.trackListAdapter.getCount() == 6 && it.syncTask != null
                && it.syncTask.getStatus() == AsyncTask.Status.FINISHED, 10000);
        return it;
    }

    /** The view showing this text or description, hidden or not. */
    static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that tests each view before its children and returns the first match. A
     * view matches on its content description or, for a TextView, on its full text, and visibility
     * is not checked.
     */
    static View find(View view, String text) {
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a plain view skips the loop and the
        // method returns null for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the resource id that Robolectric's shadow recorded for the drawable, so icons can be
     * compared with resource ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Exact membership: true only if some received message equals the text in full.
     */
    boolean sent(String text) {
        return link.pc.received().contains(text);
    }

    /**
     * Down time and event time are both now, and the event sits at (1, 1) with no meta state; only
     * the action differs between calls.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }
}
