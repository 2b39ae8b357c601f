package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.PlayerType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ITunesPlayerActivityTest {

    PcLink link;
    ActivityController<ITunesPlayerActivity> controller;

    @Before
    public void connect() throws Exception {
        AppState.slideNames = new ArrayList<>();
        AppState.playerState = PlayerType.NO_PLAYER;
        AppState.pendingStart.set(false);
        link = PcLink.connect();
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            ITunesPlayerActivity it = controller.get();
            await(() -> it.syncTask == null || it.syncTask.getStatus() == AsyncTask.Status.FINISHED, 10000);
            controller.pause().stop().destroy();
        }
        link.close();
    }

    /** Opens iTunes from the choose-app screen and waits for its library and artwork sync. */
    ITunesPlayerActivity open() {
        ChooseAppActivity choose = Robolectric.setupActivity(ChooseAppActivity.class);
        view(choose, "iTunes").performClick();
        controller = Robolectric.buildActivity(ITunesPlayerActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup();
        ITunesPlayerActivity it = controller.get();
        await(() -> ITunesPlayerActivity.playlistAdapterSafe.getCount() == 6 && it.syncTask != null
                && it.syncTask.getStatus() == AsyncTask.Status.FINISHED, 10000);
        return it;
    }

    /** The view showing this text or description, hidden or not. */
    static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    boolean sent(String text) {
        return link.pc.received().contains(text);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void initThenPlayPauseStopAndSkipFollowThePc() {
        ITunesPlayerActivity it = open();
        assertTrue(sent("ITINIT"));
        assertEquals("Northern Lines - Harbour Lights", it.syncText.getText().toString());

        it.playPauseButton.performClick();
        await(() -> AppState.pendingStart.get(), 5000);
        assertEquals(R.drawable.ic_pause, icon(it.playPauseButton));
        it.playPauseButton.performClick();
        await(() -> !AppState.pendingStart.get(), 5000);
        assertTrue(sent("ITPAUSE"));
        it.playPauseButton.performClick();
        await(() -> AppState.pendingStart.get(), 5000);
        it.nextButton.performClick();
        await(() -> !AppState.pendingStart.get(), 5000);
        assertTrue(sent("ITSTOP"));
        assertEquals(R.drawable.ic_play, icon(it.playPauseButton));

        view(it, "Next").performClick();
        await(() -> it.syncText.getText().toString().equals("Northern Lines - Paper Boats"), 5000);
        view(it, "Previous").performClick();
        await(() -> it.syncText.getText().toString().equals("Northern Lines - Harbour Lights"), 5000);
    }

    @Test
    public void volumeAndPositionFollowThePcAndBothBarsAndHoldSend() {
        ITunesPlayerActivity it = open();
        // The init reply carries the volume.
        assertEquals(50, it.volumeBar.getProgress());
        view(it, "Volume +").performClick();
        await(() -> it.volumeBar.getProgress() == 55, 5000);
        assertEquals(View.VISIBLE, it.volumeOverlay.getVisibility());
        shadowOf(it.volumeBar).getOnSeekBarChangeListener().onProgressChanged(it.volumeBar, 30, true);
        await(() -> sent("ITSETVOLUME30"), 5000);

        it.playPauseButton.performClick();
        await(() -> it.timeText.getText().toString().endsWith("/ 3:34"), 5000);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(it.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(it.seekBar);
        it.seekBar.setProgress(50);
        seek.onStopTrackingTouch(it.seekBar);
        await(() -> sent("ITSEEK107"), 5000);

        touch(it.findViewById(R.id.player_fwd), MotionEvent.ACTION_DOWN);
        await(() -> sent("ITFWD"), 5000);
        touch(it.findViewById(R.id.player_fwd), MotionEvent.ACTION_UP);
        await(() -> {
            java.util.List<String> r = link.pc.received();
            return r.subList(r.indexOf("ITFWD"), r.size()).containsAll(java.util.List.of("ITPAUSE", "ITPLAY"));
        }, 5000);
    }

    @Test
    public void exitDialogEndsITunes() {
        ITunesPlayerActivity it = open();
        it.onBackPressed();
        it.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> sent("ITEXIT"), 5000);
        assertTrue(it.isFinishing());
    }

    @Test
    public void pcFailureClosesTheScreen() {
        ITunesPlayerActivity it = open();
        link.pc.push("ITFAIL");
        await(it::isFinishing, 5000);
    }

    @Test
    public void panelShowsPlaylistsAndTracksPicksAndPlaysAndReloads() {
        ITunesPlayerActivity it = open();
        it.findViewById(R.id.itunes_playlist_button).performClick();
        assertTrue(it.playlistView.menuShown);
        ListView tracks = (ListView) it.findViewById(R.id.tracklist);
        ListView lists = (ListView) it.findViewById(R.id.playlist);
        assertEquals(6, tracks.getAdapter().getCount());
        View row = tracks.getAdapter().getView(1, null, tracks);
        assertEquals("Paper Boats", ((TextView) row.findViewById(R.id.track_info_name)).getText().toString());
        assertEquals("3:7", ((TextView) row.findViewById(R.id.track_info_time)).getText().toString());

        // The header swaps the track list for the playlists.
        it.findViewById(R.id.playlistEntry_main_text).performClick();
        assertEquals(View.VISIBLE, lists.getVisibility());
        assertEquals(3, lists.getAdapter().getCount());
        row = lists.getAdapter().getView(1, null, lists);
        assertEquals("Favourites", ((TextView) row.findViewById(R.id.qplist_name)).getText().toString());
        assertEquals("User Playlist", ((TextView) row.findViewById(R.id.qplist_type)).getText().toString());
        lists.performItemClick(null, 1, 1);
        await(() -> tracks.getAdapter().getCount() == 3, 5000);
        assertTrue(sent("IT_SELECT_PLAYLIST_RAW1"));

        tracks.performItemClick(null, 1, 1);
        await(() -> it.syncText.getText().toString().equals("Mira Sol - Slow River"), 5000);
        assertTrue(sent("IT_PLAY_TRACK_RAWMira Sol_--_a-r-t_--__Slow River"));

        // Back closes the panel first.
        it.onBackPressed();
        assertTrue(!it.playlistView.menuShown && !it.exitDialog.isShowing());

        it.findViewById(R.id.itunes_reload_button).performClick();
        await(() -> link.pc.received().stream().filter("IT_GET_PLAYLIST_TRACKS"::equals).count() >= 2
                && AppState.slideNames.size() == 3, 5000);
    }
}
