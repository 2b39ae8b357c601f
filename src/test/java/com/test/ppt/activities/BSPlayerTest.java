/*
 * Drives the BS Player screen against the PC server held by link. It checks that the start menu
 * opens the file explorer on the served folder for videos, that a long press on the drive starts
 * playback, and that the play/pause icon and AppState.playing follow the PC's replies. It also
 * checks each button's command and that a failure reply closes the screen with a toast. Sent
 * commands are compared as the tail of link.pc.received() from the first expected one, so earlier
 * handshake traffic does not matter.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static com.test.ppt.activities.GenericPlayerTest.click;
import static com.test.ppt.activities.GenericPlayerTest.icon;
import static com.test.ppt.activities.GenericPlayerTest.open;
import static com.test.ppt.activities.GenericPlayerTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.test.ppt.R;
import com.test.ppt.service.AppState;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BSPlayerTest extends PlayerScreenTest {

    @Test
    public void fileOpenedFromTheMenuPlaysAndPlayPauseFollowsThePc() throws Exception {
        // Gives the served folder one file with a video extension.
        new File(link.folder, "film.avi").createNewFile();
        BSPlayerActivity bs = open(BSPlayerActivity.class, "BS Player");
        await(() -> link.pc.received().contains("BSINIT"), 5000);
        assertTrue(shadowOf(bs).clickMenuItem(R.id.action_start));
        // The explorer can start after the click returns, so it is awaited; peeking leaves it in
        // place for the get on the next line.
        await(() -> shadowOf(bs).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult explorer = shadowOf(bs).getNextStartedActivityForResult();
        assertEquals(5, explorer.requestCode);
        // 2 is the video type, the same number FileExplorerItem uses for video rows.
        assertEquals(2, explorer.intent.getIntExtra("fileType", 0));
        // The drive list is the served folder's name with a trailing backslash.
        assertEquals(link.folder.getName() + "\\", explorer.intent.getStringExtra("drives"));

        // A long press on the drive plays all its media.
        Robolectric.buildActivity(FileExplorerActivity.class, explorer.intent).setup().get().handleItemClick(0, true);
        await(() -> AppState.playing.get(), 5000);
        assertEquals(R.drawable.ic_pause, icon(bs));
        bs.playPauseButton.performClick();
        await(() -> !AppState.playing.get(), 5000);
        assertEquals(R.drawable.ic_play, icon(bs));
        bs.playPauseButton.performClick();
        await(() -> AppState.playing.get(), 5000);
        // The tail from PLAY_DRIVE0 shows the long press sent drive index 0, then each click
        // toggled pause and play in turn.
        assertEquals(List.of("PLAY_DRIVE0", "BSPAUSE", "BSPLAY"), link.pc.received().subList(
                link.pc.received().indexOf("PLAY_DRIVE0"), link.pc.received().size()));
    }

    @Test
    public void buttonsSendBsCommandsAndRepliesShowTheState() throws Exception {
        BSPlayerActivity bs = open(BSPlayerActivity.class, "BS Player");
        // Screen + and Screen - both send BS_FULLSCREEN, so it appears twice below; the wait is on
        // BSVOLDOWN because it is sent last.
        click(bs, "Stop", "Next", "Previous", "Screen +", "Screen -", "Volume -");
        await(() -> link.pc.received().contains("BSVOLDOWN"), 5000);
        List<String> sent = link.pc.received();
        assertEquals(List.of("BSSTOP", "BSNEXT", "BSPREV", "BS_FULLSCREEN", "BS_FULLSCREEN", "BSVOLDOWN"),
                sent.subList(sent.indexOf("BSSTOP"), sent.size()));

        // A position reply alone must mark the player as playing and move the seek bar.
        link.pc.push("BSRCVMOVPOS30:240");
        await(() -> AppState.playing.get() && bs.seekBar.getProgress() == 12, 5000);
        link.pc.push("BS_PLAYING_STATUS0");
        await(() -> !AppState.playing.get(), 5000);
        link.pc.push("BS_PLAYING_STATUS1");
        await(() -> AppState.playing.get(), 5000);
        // A BSSTOP coming from the PC clears the playing state just as a status 0 reply does.
        link.pc.push("BSSTOP");
        await(() -> !AppState.playing.get(), 5000);
    }

    @Test
    public void failClosesTheScreenWithAToast() throws Exception {
        BSPlayerActivity bs = open(BSPlayerActivity.class, "BS Player");
        link.pc.push("BSFAIL");
        await(bs::isFinishing, 5000);
        // The toast is found by its text, and is still shown after the screen has finished.
        await(() -> view(bs, bs.getString(R.string.recovery_failure)) != null, 5000);
    }
}
