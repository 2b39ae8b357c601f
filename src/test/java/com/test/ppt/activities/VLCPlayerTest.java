/*
 * Robolectric tests that drive the VLC player screen against a PC link kept by PlayerScreenTest,
 * whose link offers a shared folder and a pc end that records and pushes frames. Each test opens
 * the screen with the GenericPlayerTest helpers, then clicks buttons or menu items or pushes
 * replies. It then polls with await until link.pc.received() or the static AppState shows the
 * effect. Frames go out wrapped in the ###%%% and &&&^^^ markers, but received() is matched
 * against the bare command text. AppState.playing is static, so every check of it reads whatever
 * the latest reply set.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static com.test.ppt.activities.GenericPlayerTest.click;
import static com.test.ppt.activities.GenericPlayerTest.open;
import static com.test.ppt.activities.GenericPlayerTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VLCPlayerTest extends PlayerScreenTest {

    /**
     * Works only for an explicit intent: getComponent() is null for an implicit one, and the call
     * then throws a NullPointerException.
     */
    static String classOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void folderChosenInTheExplorerPlaysWhenVlcOpens() throws Exception {
        // The folder and its empty song give the PC side something to list and play once the
        // explorer's drive is selected.
        new File(link.folder, "music").mkdir();
        new File(link.folder, "music/song.mp3").createNewFile();
        // the explorer has listed the drive when the user picks the folder and VLC
        BackgroundService.sendMessage("###%%%NAV_START_REQ&&&^^^");
        BackgroundService.sendMessage("###%%%SELECT_DRIVE0&&&^^^");
        // The drive has to be selected on the PC before the screen starts, so that SELECT_FOLDER0
        // refers to an existing listing.
        await(() -> link.pc.received().contains("SELECT_DRIVE0"), 5000);
        // playOnStartKey carries a whole framed message, which the screen sends itself once it has
        // opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VLCPlayerActivity.class)
                .putExtra("playOnStartKey", "###%%%SELECT_FOLDER0&&&^^^");
        VLCPlayerActivity vlc = Robolectric.buildActivity(VLCPlayerActivity.class, intent).setup().get();

        // Seek progress above zero shows that position replies arrived, not just the playing flag.
        await(() -> AppState.playing.get() && vlc.seekBar.getProgress() > 0, 5000);
        List<String> sent = link.pc.received();
        // SELECT_FOLDER0 must come straight after VLCINIT: if VLCINIT sits at index 7, the folder
        // frame must be at index 8. If VLCINIT is absent, indexOf gives -1 and the check expects
        // index 0.
        assertEquals(sent.indexOf("VLCINIT") + 1, sent.indexOf("SELECT_FOLDER0"));
        vlc.playPauseButton.performClick();
        await(() -> !AppState.playing.get(), 5000);
        assertTrue(link.pc.received().contains("VLCPAUSE"));
    }

    @Test
    public void menuOpensTheExplorerTheDvdMenuPcInputAndSettings() throws Exception {
        VLCPlayerActivity vlc = open(VLCPlayerActivity.class, "VLC");
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(vlc).clickMenuItem(R.id.action_start));
        // The explorer is started asynchronously after the drive list comes back, so the test
        // waits for it rather than reading it at once.
        await(() -> shadowOf(vlc).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult explorer = shadowOf(vlc).getNextStartedActivityForResult();
        // VLC opens the explorer with request code 5 and file type 2, while the Winamp screen uses
        // file type 3.
        assertEquals(5, explorer.requestCode);
        assertEquals(2, explorer.intent.getIntExtra("fileType", 0));
        assertTrue(link.pc.received().contains("NAV_START_REQ"));

        // The two arrays are parallel: clicking items[i] must start screens[i].
        int[] items = {R.id.action_dvd, R.id.action_userinput, R.id.action_settings};
        Class<?>[] screens = {DVDMenuActivity.class, UserInputActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(vlc).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), classOf(shadowOf(vlc).getNextStartedActivity()));
        }
    }

    @Test
    public void dvdMenuSendsNavigationAndClosesWhenTheLinkIsLost() throws Exception {
        VLCPlayerActivity vlc = open(VLCPlayerActivity.class, "VLC");
        assertTrue(shadowOf(vlc).clickMenuItem(R.id.action_dvd));
        // The DVD screen is built from the very intent VLC started, so it gets whatever extras the
        // player put in.
        DVDMenuActivity dvd = Robolectric.buildActivity(DVDMenuActivity.class,
                shadowOf(vlc).getNextStartedActivity()).setup().get();
        click(dvd, "Up", "Down", "Left", "Right", "Select");
        await(() -> link.pc.received().contains("VLC_NAV_SELECT"), 5000);
        List<String> sent = link.pc.received();
        // The sublist runs from the first VLC_NAV_UP to the end of the list, so the five clicks
        // must be the last frames sent, in click order, with nothing between them.
        assertEquals(List.of("VLC_NAV_UP", "VLC_NAV_DOWN", "VLC_NAV_LEFT", "VLC_NAV_RIGHT", "VLC_NAV_SELECT"),
                sent.subList(sent.indexOf("VLC_NAV_UP"), sent.size()));

        // Closing the PC end drops the link, which must finish both the DVD screen and the player
        // under it.
        link.pc.close();
        await(() -> dvd.isFinishing() && vlc.isFinishing(), 5000);
    }

    @Test
    public void buttonsSendVlcCommandsAndRepliesShowTheState() throws Exception {
        VLCPlayerActivity vlc = open(VLCPlayerActivity.class, "VLC");
        click(vlc, "Stop", "Next", "Previous", "Screen +", "Screen -", "Volume +");
        // Waiting for the bar to show 55 after Volume +, the last click, lets every click reach
        // the PC before the sent list is read.
        await(() -> vlc.volumeBar.getProgress() == 55, 5000);
        List<String> sent = link.pc.received();
        assertEquals(List.of("VLCSTOP", "VLCNEXT", "VLCPREV", "VLC_FULLSCREEN_ON", "VLC_FULLSCREEN_OFF", "VLCVOLUP"),
                sent.subList(sent.indexOf("VLCSTOP"), sent.size()));

        // Text after the VLC_PLAYING_STATUS prefix sets the playing flag: State.Playing turns it
        // on and State.Paused turns it off.
        link.pc.push("VLC_PLAYING_STATUSState.Playing");
        await(() -> AppState.playing.get(), 5000);
        link.pc.push("VLC_PLAYING_STATUSState.Paused");
        await(() -> !AppState.playing.get(), 5000);
        // "no media" moves neither the bar nor the playing state; a bad volume is passed over
        link.pc.push("VLCRCVMOVPOS-1:-1");
        link.pc.push("VLCGETVOLUMEloud");
        link.pc.push("VLCGETVOLUME70");
        // The frames are pushed in order, so the valid 70 arriving shows that the two frames
        // before it were handled and had no effect on the state checked next.
        await(() -> vlc.volumeBar.getProgress() == 70, 5000);
        assertFalse(AppState.playing.get());
        assertEquals(0, vlc.seekBar.getProgress());

        // RESET_IND finishes the screen, and afterwards a view showing the vlc_play_fail text must
        // be found.
        link.pc.push("RESET_IND");
        await(vlc::isFinishing, 5000);
        await(() -> view(vlc, vlc.getString(R.string.vlc_play_fail)) != null, 5000);
    }
}
