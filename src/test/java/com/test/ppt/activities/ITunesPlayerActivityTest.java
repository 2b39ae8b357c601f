/*
 * Runs the iTunes player screen against the PC end of the link through inherited helpers: open()
 * gives the screen, sent() is asserted for each frame a step should produce, and view(), icon()
 * and touch() drive and read its views. The tests cover playback controls and track text, two
 * frames arriving in one broadcast, volume, seeking and a held forward, the exit dialog, a failure
 * report, the playlist panel and picture sync.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ITunesPlayerActivityTest extends ITunesScreenTest {

    @Test
    public void initThenPlayPauseStopAndSkipFollowThePc() {
        ITunesPlayerActivity it = open();
        // Opening sends ITINIT, and the reply's track is shown as artist - title.
        assertTrue(sent("ITINIT"));
        assertEquals("Northern Lines - Harbour Lights", it.syncText.getText().toString());

        it.playPauseButton.performClick();
        // The test waits on the static AppState.playing flag rather than on the button, then
        // checks that the icon is ic_pause.
        await(() -> AppState.playing.get(), 5000);
        assertEquals(R.drawable.ic_pause, icon(it.playPauseButton));
        it.playPauseButton.performClick();
        await(() -> !AppState.playing.get(), 5000);
        assertTrue(sent("ITPAUSE"));
        it.playPauseButton.performClick();
        await(() -> AppState.playing.get(), 5000);
        // Stop clears the flag as pause does, and the icon returns to ic_play.
        it.stopButton.performClick();
        await(() -> !AppState.playing.get(), 5000);
        assertTrue(sent("ITSTOP"));
        assertEquals(R.drawable.ic_play, icon(it.playPauseButton));

        view(it, "Next").performClick();
        await(() -> it.syncText.getText().toString().equals("Northern Lines - Paper Boats"), 5000);
        view(it, "Previous").performClick();
        await(() -> it.syncText.getText().toString().equals("Northern Lines - Harbour Lights"), 5000);

        // a second message that came in the same read is handled too
        LocalBroadcastManager.getInstance(it).sendBroadcast(new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel())
                .putExtra("payload", "###%%%MediaID_IND_RAWA - One&&&^^^###%%%MediaID_IND_RAWB - Two&&&^^^"));
        // Each frame is wrapped in ###%%% and &&&^^^, and the text after MediaID_IND_RAW is shown;
        // B - Two, from the second frame, is what remains on screen.
        await(() -> it.syncText.getText().toString().equals("B - Two"), 5000);
    }

    @Test
    public void volumeAndPositionFollowThePcAndBothBarsAndHoldSend() {
        ITunesPlayerActivity it = open();
        // The init reply carries the volume.
        assertEquals(50, it.volumeBar.getProgress());
        view(it, "Volume +").performClick();
        await(() -> it.volumeBar.getProgress() == 55, 5000);
        assertEquals(View.VISIBLE, it.volumeOverlay.getVisibility());
        // Calls the listener directly with fromUser true, so 30 is sent as ITSETVOLUME30 even
        // though the bar was not touched.
        shadowOf(it.volumeBar).getOnSeekBarChangeListener().onProgressChanged(it.volumeBar, 30, true);
        await(() -> sent("ITSETVOLUME30"), 5000);

        it.playPauseButton.performClick();
        // Playing brings a track length of 3:34, which is 214 s.
        await(() -> it.timeText.getText().toString().endsWith("/ 3:34"), 5000);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(it.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(it.seekBar);
        it.seekBar.setProgress(50);
        seek.onStopTrackingTouch(it.seekBar);
        // Dropping the thumb at 50 of 100 seeks to 50 * 214 / 100 = 107 s, sent as ITSEEK107.
        await(() -> sent("ITSEEK107"), 5000);

        touch(it.findViewById(R.id.player_fwd), MotionEvent.ACTION_DOWN);
        await(() -> sent("ITFWD"), 5000);
        touch(it.findViewById(R.id.player_fwd), MotionEvent.ACTION_UP);
        await(() -> {
            List<String> r = link.pc.received();
            // After ITFWD, the release sends both ITPAUSE and ITPLAY, in either order, somewhere
            // later in the frames.
            return r.subList(r.indexOf("ITFWD"), r.size()).containsAll(List.of("ITPAUSE", "ITPLAY"));
        }, 5000);
    }

    @Test
    public void exitDialogEndsITunes() {
        ITunesPlayerActivity it = open();
        it.onBackPressed();
        // The positive button sends ITEXIT and finishes the screen.
        it.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> sent("ITEXIT"), 5000);
        assertTrue(it.isFinishing());
    }

    @Test
    public void pcFailureClosesTheScreen() {
        ITunesPlayerActivity it = open();
        // The ITFAIL report alone closes the screen.
        link.pc.push("ITFAIL");
        await(it::isFinishing, 5000);
    }

    @Test
    public void panelShowsPlaylistsAndTracksPicksAndPlaysAndReloads() {
        ITunesPlayerActivity it = open();
        it.findViewById(R.id.itunes_playlist_button).performClick();
        // The button opens the panel on the track list: six tracks, with row 1 showing its name
        // and length.
        assertTrue(it.playlistView.menuShown);
        ListView tracks = (ListView) it.findViewById(R.id.tracklist);
        ListView lists = (ListView) it.findViewById(R.id.playlist);
        assertEquals(6, tracks.getAdapter().getCount());
        View row = tracks.getAdapter().getView(1, null, tracks);
        assertEquals("Paper Boats", ((TextView) row.findViewById(R.id.track_info_name)).getText().toString());
        assertEquals("3:07", ((TextView) row.findViewById(R.id.track_info_time)).getText().toString());

        // The header swaps the track list for the playlists.
        it.findViewById(R.id.playlistEntry_main_text).performClick();
        // The header toggles to the playlists: three of them, with row 1 a user playlist named
        // Favourites.
        assertEquals(View.VISIBLE, lists.getVisibility());
        assertEquals(3, lists.getAdapter().getCount());
        row = lists.getAdapter().getView(1, null, lists);
        assertEquals("Favourites", ((TextView) row.findViewById(R.id.qplist_name)).getText().toString());
        assertEquals("User Playlist", ((TextView) row.findViewById(R.id.qplist_type)).getText().toString());
        // a row past the end of a list that shrank draws empty
        assertNotNull(lists.getAdapter().getView(5, null, lists));
        // Picking row 1 sends IT_SELECT_PLAYLIST_RAW1, and the track list reloads with that
        // playlist's three tracks.
        lists.performItemClick(null, 1, 1);
        await(() -> tracks.getAdapter().getCount() == 3, 5000);
        assertTrue(sent("IT_SELECT_PLAYLIST_RAW1"));

        it.findViewById(R.id.playlistEntry_main_text).performClick();
        assertEquals(View.VISIBLE, tracks.getVisibility());
        // only the list that shows is drawn
        assertNull(lists.getAnimation());
        // Playing a track sends the artist and title joined by the separator in the expected
        // frame, and shows them as the current track.
        tracks.performItemClick(null, 1, 1);
        await(() -> it.syncText.getText().toString().equals("Mira Sol - Slow River"), 5000);
        assertTrue(sent("IT_PLAY_TRACK_RAWMira Sol_--_a-r-t_--__Slow River"));

        // Back closes the panel first.
        it.onBackPressed();
        // The panel closes, and the exit dialog is not shown.
        assertTrue(!it.playlistView.menuShown && !it.exitDialog.isShowing());

        it.findViewById(R.id.itunes_reload_button).performClick();
        // Reload asks for the tracks again, so IT_GET_PLAYLIST_TRACKS is counted at least twice,
        // and AppState.playlistTracks holds the three tracks of the playlist picked above.
        await(() -> link.pc.received().stream().filter("IT_GET_PLAYLIST_TRACKS"::equals).count() >= 2
                && AppState.playlistTracks.size() == 3, 5000);
    }

    @Test
    public void artworkSyncFetchesEachTracksPictureWithProgressAndNowPlayingShowsIt() throws Exception {
        // The stand-in's library tracks 0 and 1 get the folder's two pictures.
        for (String name : new String[] {"a.png", "b.png"}) {
            // Each picture is 7 by 5 pixels, so the width checked later identifies it.
            ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(link.folder, name));
        }
        ITunesPlayerActivity it = open();
        assertTrue(AppState.playlistTracks.get(0).fileExists() && AppState.playlistTracks.get(1).fileExists());
        assertTrue(!AppState.playlistTracks.get(2).fileExists());
        // After the sync the progress toast is hidden, with its maximum at 6 and its progress left
        // at 5.
        assertEquals(6, it.syncToast.getMaxProgress());
        assertEquals(5, it.syncToast.getProgress());
        assertTrue(!it.syncToast.isShowing());

        view(it, "Next").performClick();
        await(() -> it.syncText.getText().toString().equals("Northern Lines - Paper Boats"), 5000);
        // The second track shows its 7-pixel-wide bitmap, centred horizontally.
        assertEquals(7, ((BitmapDrawable) it.albumArt.getDrawable()).getBitmap().getWidth());
        assertEquals(Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) it.albumArt.getLayoutParams()).gravity);
        view(it, "Next").performClick();
        await(() -> it.syncText.getText().toString().equals("Mira Sol - Slow River"), 5000);
        // The third track has no picture, so the winamp_head drawable is shown instead.
        assertEquals(R.drawable.winamp_head, icon(it.albumArt));
    }
}
