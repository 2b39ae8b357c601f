/*
 * Tests the player home-screen widget against an open Winamp screen: a song is played from the PC
 * side's drive, a widget is created and its icons and title are checked, then every widget button
 * is clicked once. The test checks the commands the PC side receives, the play icon after the
 * pause, the size of the widget's views and how the bring-to-front button opens the player screen.
 */
package com.test.ppt.widgets;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.activities.ChooseAppActivity;
import com.test.ppt.activities.WinampPlayerActivity;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.PlayerType;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetTest {

    /**
     * getViewFor inflates the widget's current views afresh, so each call reads the icon the
     * latest update set; the result is the resource id the button's drawable was created from.
     */
    static int image(ShadowAppWidgetManager widgets, int id, int button) {
        return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetDrivesTheOpenPlayerAndShowsItsState() throws Exception {
        // AppState and WidgetManager are static, so playback state and widget views left by
        // another test are cleared first.
        AppState.playing.set(false);
        AppState.playerState = PlayerType.NO_PLAYER;
        WidgetManager.playerRemoteViews = null;
        try (PcLink link = PcLink.connect()) {
            new File(link.folder, "song.mp3").createNewFile();
            ChooseAppActivity choose = Robolectric.setupActivity(ChooseAppActivity.class);
            // This starts the Winamp screen, and the started intent is built into a running
            // activity, so the widget has an open player to drive.
            choose.onWinampStart(null);
            Robolectric.buildActivity(WinampPlayerActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
            // Sends the app's framed request to play the media on drive 0, the folder holding
            // song.mp3.
            BackgroundService.sendMessage("###%%%PLAY_DRIVE0&&&^^^");
            await(() -> AppState.playing.get() && "song.mp3".equals(AppState.currentSlideName), 5000);

            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
            int id = widgets.createWidget(PlayerWidgetProvider.class, R.layout.player_widget);
            View widget = widgets.getViewFor(id);
            assertEquals(R.drawable.ic_winamp, image(widgets, id, R.id.imageButton_bringToFront));
            assertEquals(R.drawable.ic_pause, image(widgets, id, R.id.imageButton_playPause));
            assertEquals("song.mp3", ((TextView) widget.findViewById(R.id.textView_mediaName)).getText().toString());

            // Clicks in this order; while the song plays, play/pause sends a pause, and the next
            // and previous clicks are each followed by a title request, as the expected list below
            // shows.
            int[] buttons = {R.id.imageButton_playPause, R.id.imageButton_stop, R.id.imageButton_prev,
                    R.id.imageButton_next, R.id.imageButton_fwd, R.id.imageButton_rew, R.id.imageButton_bringToFront};
            for (int button : buttons) {
                widgets.getViewFor(id).findViewById(button).performClick();
            }
            // Rewind is the last command sent, so once it arrives all earlier clicks have reached
            // the PC side.
            await(() -> link.pc.received().contains("WinampREW"), 5000);
            List<String> sent = link.pc.received();
            // Earlier frames, such as the connect and play requests, are cut off by starting the
            // list at the first pause.
            assertEquals(List.of("WinampPAUSE", "WinampSTOP", "WinampPREV", "MediaID_CMD", "WinampNEXT", "MediaID_CMD",
                    "WinampFWD", "WinampREW"), sent.subList(sent.indexOf("WinampPAUSE"), sent.size()));
            // After the pause the play/pause button must switch to the play icon.
            await(() -> image(widgets, id, R.id.imageButton_playPause) == R.drawable.ic_play, 5000);
            // after all these updates the views hold the 7 buttons, 2 pictures and the title with its
            // visibility, not every value set before
            assertEquals(11, ReflectionHelpers.<List<?>>getField(WidgetManager.playerRemoteViews, "mActions").size());
            // The bring-to-front click starts the Winamp screen again; its intent is the next
            // started activity.
            Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WinampPlayerActivity.class.getName(), front.getComponent().getClassName());
            // the open screen comes forward rather than a second one
            assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        }
    }
}
