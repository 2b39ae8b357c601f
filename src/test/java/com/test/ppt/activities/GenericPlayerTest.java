/*
 * Opens player screens the way the choose-app screen does, and checks behaviour they share on one
 * player each: holding a seek button, the volume overlay, the seek bar and the exit dialog. The
 * static helpers find views by visible text or content description, build touch events, drag bars,
 * read the play/pause icon, answer the exit dialog and count frames, and other player tests reuse
 * them. Frames are read from the inherited link.pc.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.service.SeekMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The parts every player screen shares, tried on one player each; helpers for the player tests. */
@RunWith(RobolectricTestRunner.class)
public class GenericPlayerTest extends PlayerScreenTest {

    /** Taps the entry on the choose-app screen and starts the screen it asks for. */
    static <T extends Activity> T open(Class<T> type, String entry) {
        return opening(type, entry).setup().get();
    }

    /**
     * Clicks the entry on a set-up ChooseAppActivity, takes the intent it started and clears its
     * queue. It returns an unstarted controller for that intent, so the caller picks the lifecycle
     * steps.
     */
    static <T extends Activity> ActivityController<T> opening(Class<T> type, String entry) {
        ChooseAppActivity choose = Robolectric.setupActivity(ChooseAppActivity.class);
        view(choose, entry).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        shadowOf(choose).clearNextStartedActivities();
        return Robolectric.buildActivity(type, intent);
    }

    /** The view showing this text or description. */
    static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first, parent before children. A view matches on its content description or,
     * for a TextView, on its text; the first match is returned, and null if none, which makes
     * view(...).performClick() throw.
     */
    static View find(View view, String text) {
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    static void click(Activity activity, String... texts) {
        for (String text : texts) {
            view(activity, text).performClick();
        }
    }

    static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is the vertical middle of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
    }

    /** Drags the bar's thumb to the given fraction of its width and lets go. */
    static void drag(View bar, float fraction) {
        // x is measured from the bar's left edge; at 0.5 on a bar 200 wide, all three events land
        // at x 100.
        float x = bar.getWidth() * fraction;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_MOVE, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    static int icon(GenericPlayerActivity player) {
        // Reads the resource id that the play/pause button's drawable was created from.
        return shadowOf(((ImageButton) player.playPauseButton).getDrawable()).getCreatedFromResId();
    }

    static void press(GenericPlayerActivity player, int button) {
        player.onBackPressed();
        // Back shows the exit dialog, and the idle runs the work the button click posts.
        player.exitDialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long count(PcLink link, String text) {
        // Counts frames equal to text exactly, so frames that only start with it do not count.
        return link.pc.received().stream().filter(text::equals).count();
    }

    @Test
    public void holdingForwardOrRewindRepeatsTheCommandUntilReleasedOrCancelled() throws Exception {
        BSPlayerActivity bs = open(BSPlayerActivity.class, "BS Player");
        for (int end : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            for (String[] button : new String[][] {{"Fast forward", "BSFWD"}, {"Rewind", "BSREW"}}) {
                // The touches go to the parent of the labelled view.
                View frame = (View) view(bs, button[0]).getParent();
                long before = count(link, button[1]);
                touch(frame, MotionEvent.ACTION_DOWN, 5);
                // At least two sends show that the command repeats while held.
                await(() -> count(link, button[1]) >= before + 2, 5000);
                touch(frame, end, 5);
                // the sends are local broadcasts: they reach the stand-in only when the main looper runs
                Thread.sleep(100);
                ScreenChecks.idle();
                Thread.sleep(100);
                // The count taken after release is checked again 600 ms later; an equal count
                // means the repeat stopped, for both ACTION_UP and ACTION_CANCEL.
                long sent = count(link, button[1]);
                Thread.sleep(600);
                ScreenChecks.idle();
                Thread.sleep(100);
                assertEquals(sent, count(link, button[1]));
            }
        }
    }

    @Test
    public void volumeReplyShowsTheSliderWhichSendsTheVolumeAndHidesAfterRelease() throws Exception {
        BSPlayerActivity bs = open(BSPlayerActivity.class, "BS Player");
        // Waits up to 8000 ms for the bar to be enabled and the overlay hidden before pressing.
        await(() -> bs.volumeBar.isEnabled() && bs.volumeOverlay.getVisibility() != View.VISIBLE, 8000);
        click(bs, "Volume +");
        await(() -> bs.volumeOverlay.getVisibility() == View.VISIBLE, 5000);
        // The reply sets the bar to 55 and hides the controls behind the overlay.
        assertEquals(55, bs.volumeBar.getProgress());
        assertEquals(View.INVISIBLE, bs.controlsLayout.getVisibility());

        drag(bs.volumeBar, 0.8f);
        int volume = bs.volumeBar.getProgress();
        assertTrue(volume > 55);
        // The dragged value goes out as BSSETVOLUME followed by the number; the overlay then hides
        // by itself and the controls return.
        await(() -> link.pc.received().contains("BSSETVOLUME" + volume), 5000);
        await(() -> bs.volumeOverlay.getVisibility() != View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, bs.controlsLayout.getVisibility());
    }

    @Test
    public void seekBarSendsThePositionAndTheNextTwoReportsDoNotMoveIt() throws Exception {
        WinampPlayerActivity winamp = open(WinampPlayerActivity.class, "Winamp");
        link.pc.push("WinampRCVMOVPOS30:240");
        // A position of 30 s out of 240 s gives 30 * 100 / 240 = 12.5, shown as 12, with the text
        // 0:30 / 4:00.
        await(() -> winamp.seekBar.getProgress() == 12, 5000);
        assertEquals("0:30 / 4:00", winamp.timeText.getText().toString());

        drag(winamp.seekBar, 0.5f);
        int progress = winamp.seekBar.getProgress();
        // The seek frame carries seconds: progress 50 would send WinampSEEK120.
        await(() -> link.pc.received().contains("WinampSEEK" + progress * 240 / 100), 5000);
        link.pc.push("WinampRCVMOVPOS31:240");
        link.pc.push("WinampRCVMOVPOS32:240");
        // The two reports that follow leave the bar where it was dragged. Once seekMode is back to
        // SEEKING_AUTO, reports move it again: 180 s gives 75.
        await(() -> winamp.seekMode.get() == SeekMode.SEEKING_AUTO.code, 5000);
        assertEquals(progress, winamp.seekBar.getProgress());
        link.pc.push("WinampRCVMOVPOS180:240");
        await(() -> winamp.seekBar.getProgress() == 75, 5000);
        assertEquals("3:00 / 4:00", winamp.timeText.getText().toString());
    }

    @Test
    public void exitDialogStaysMinimisesOrExitsThePlayer() throws Exception {
        WinampPlayerActivity winamp = open(WinampPlayerActivity.class, "Winamp");
        press(winamp, DialogInterface.BUTTON_NEGATIVE);
        // Negative closes the dialog and leaves the player in front; neutral moves the task back
        // without finishing.
        assertFalse(shadowOf(winamp).isTaskMovedToBack());
        press(winamp, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(winamp).isTaskMovedToBack());
        assertFalse(winamp.exitDialog.isShowing());
        assertFalse(winamp.isFinishing());

        press(winamp, DialogInterface.BUTTON_POSITIVE);
        assertTrue(winamp.isFinishing());
        await(() -> link.pc.received().contains("WinampEXIT"), 5000);
        // WinampSTOP goes out exactly once, directly before WinampEXIT.
        assertEquals(link.pc.received().indexOf("WinampEXIT") - 1, link.pc.received().lastIndexOf("WinampSTOP"));
        assertEquals(1, count(link, "WinampSTOP"));
    }
}
