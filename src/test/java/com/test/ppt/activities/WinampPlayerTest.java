/*
 * Robolectric tests of the Winamp player screen, run against the same PlayerScreenTest link as the
 * VLC tests. They cover opening files through the explorer, the buttons and volume bar, replies
 * from the PC, losing the link and turning the phone. Outgoing frames are read back from
 * link.pc.received() and replies are injected with link.pc.push. Results are checked on the
 * screen's widgets and on the static AppState (currentSlideName, playing).
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static com.test.ppt.activities.GenericPlayerTest.click;
import static com.test.ppt.activities.GenericPlayerTest.drag;
import static com.test.ppt.activities.GenericPlayerTest.open;
import static com.test.ppt.activities.GenericPlayerTest.opening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;

import com.test.ppt.R;
import com.test.ppt.service.AppState;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WinampPlayerTest extends PlayerScreenTest {

    @Test
    public void fileOpenedFromTheMenuPlaysAndItsTitleShows() throws Exception {
        new File(link.folder, "song.mp3").createNewFile();
        WinampPlayerActivity winamp = open(WinampPlayerActivity.class, "Winamp");
        assertTrue(shadowOf(winamp).clickMenuItem(R.id.action_start));
        await(() -> shadowOf(winamp).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult explorer = shadowOf(winamp).getNextStartedActivityForResult();
        // Winamp opens the explorer with request code 5 and file type 3, and asks for multiple
        // selection, unlike the VLC screen.
        assertEquals(5, explorer.requestCode);
        assertEquals(3, explorer.intent.getIntExtra("fileType", 0));
        assertTrue(explorer.intent.getBooleanExtra("multipleKey", false));

        // The explorer runs from the intent the player started, so its extras are the ones checked
        // above.
        FileExplorerActivity files = Robolectric.buildActivity(FileExplorerActivity.class, explorer.intent)
                .setup().get();
        // The first tap opens the entry at index 0. Once the listing holds two entries, the second
        // one is tapped, and the status text then names song.mp3.
        files.handleItemClick(0, false);
        await(() -> files.getListView().getCount() == 2, 5000);
        files.handleItemClick(1, false);
        await(() -> "song.mp3".equals(winamp.statusText.getText().toString()), 5000);
        // The chosen file's name goes both to the status text and to the shared
        // AppState.currentSlideName.
        assertEquals("song.mp3", AppState.currentSlideName);
        assertTrue(AppState.playing.get());
        // several files may be chosen, so the explorer stays open
        assertFalse(files.isFinishing());
    }

    @Test
    public void buttonsSendWinampCommandsAndRepliesShowTheState() throws Exception {
        WinampPlayerActivity winamp = open(WinampPlayerActivity.class, "Winamp");
        // the receiver is in place for the replies to INIT
        await(() -> winamp.volumeBar.getMax() == 255 && winamp.volumeBar.getProgress() == 127, 5000);
        // The drag moves the thumb to 80% of the bar, and the resulting progress is read back
        // rather than computed, since the bar sets the integer value.
        drag(winamp.volumeBar, 0.8f);
        int volume = winamp.volumeBar.getProgress();
        // A drag sends WinampSETVOLUME followed by the bar's exact progress, for example
        // WinampSETVOLUME204.
        await(() -> link.pc.received().contains("WinampSETVOLUME" + volume), 5000);
        click(winamp, "Stop", "Next", "Previous", "Screen +", "Screen -", "Volume -");
        await(() -> link.pc.received().contains("WinampVOLDOWN"), 5000);
        List<String> sent = link.pc.received();
        // Next and Previous are each followed by MediaID_CMD, so one click sends two frames, while
        // Screen + and Screen - map to SHOW and HIDE.
        assertEquals(List.of("WinampSTOP", "WinampNEXT", "MediaID_CMD", "WinampPREV", "MediaID_CMD", "WinampSHOW",
                "WinampHIDE", "WinampVOLDOWN"), sent.subList(sent.indexOf("WinampSTOP"), sent.size()));

        // A Winamp_PLAYING_STATUS value of 1 turns the playing flag on.
        link.pc.push("Winamp_PLAYING_STATUS1");
        await(() -> AppState.playing.get(), 5000);
        // The raw media frame carries both the title and a bracketed state: "[Paused]" clears the
        // playing flag, and the text before the bracket becomes the status text.
        link.pc.push("MediaID_IND_RAWTrack one[Paused]");
        await(() -> !AppState.playing.get(), 5000);
        assertEquals("Track one", winamp.statusText.getText().toString());

        // Closing the PC end drops the link, and the player then finishes.
        link.pc.close();
        await(winamp::isFinishing, 5000);
    }

    @Test
    public void turningThePhoneStopsWinamp() throws Exception {
        // opening returns the controller rather than the activity, so a configuration change can
        // be fed to the running screen below.
        ActivityController<WinampPlayerActivity> winamp = opening(WinampPlayerActivity.class, "Winamp").setup();
        // Waiting for WinampINIT makes sure the screen has started talking before the STOP check.
        await(() -> link.pc.received().contains("WinampINIT"), 5000);
        Configuration landscape = new Configuration(winamp.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // With no STOP before the rotation, the STOP awaited afterwards can only come from the
        // configuration change.
        assertFalse(link.pc.received().contains("WinampSTOP"));
        winamp.configurationChange(landscape);
        await(() -> link.pc.received().contains("WinampSTOP"), 5000);
    }
}
