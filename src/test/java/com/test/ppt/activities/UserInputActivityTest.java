/*
 * Tests the PC input screen. open() starts the main screen, clicks grid position 3 and builds the
 * input screen from the intent that click started, or returns null when none was started. touch()
 * records each gesture's down time so that later events share it, and touch2() builds two-finger
 * events. input() keeps only mouse and key frames, and sum() adds up their numeric payloads. Each
 * test opens a PcLink in try-with-resources so that it is closed afterwards, and uses await
 * because frames arrive asynchronously.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.objects.MouseController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The PC input screen, opened from the main grid (position 3), against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInputActivityTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private RCMainActivity main;
    /**
     * Down time of the current gesture, set on ACTION_DOWN. touch2 reuses it, so a touch2 call
     * must follow a touch DOWN.
     */
    private long downTime;

    @Before
    public void quietDialog() {
        // Keeps the scroll instructions dialog from showing on every open. Only the test of that
        // dialog removes the key.
        prefs.edit().putBoolean("showScrollInstructionKey", false).commit();
    }

    private UserInputActivity open() {
        main = Robolectric.buildActivity(RCMainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Null when the grid click started nothing, as happens without a link.
        return intent == null ? null : Robolectric.buildActivity(UserInputActivity.class, intent).setup()
                .windowFocusChanged(true).get();
    }

    private static View pad(Activity activity) {
        return activity.findViewById(R.id.userscreen);
    }

    private void touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Every event of a gesture must carry the down time of its first event, or the view treats
        // it as belonging to a different gesture.
        pad.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /** An event with two fingers, the second one 100 px right of the first. */
    private void touch2(View pad, int action, float x, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits at x and finger 1 at x + 100, on the same y.
            coords[i].x = x + 100 * i;
            coords[i].y = y;
        }
        // Two pointers. Meta and button state are 0, x and y precision are 1, and device, edge
        // flags, source and flags are 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(View pad, float x) {
        touch(pad, MotionEvent.ACTION_DOWN, x, 100);
        touch(pad, MotionEvent.ACTION_UP, x, 100);
    }

    /** Mouse and keyboard frames the stand-in received, oldest first. */
    private static List<String> input(PcLink link) {
        return link.pc.received().stream()
                .filter(t -> t.startsWith("M_") || t.startsWith("MOUSE_") || t.startsWith("KEY_SEND"))
                .collect(Collectors.toList());
    }

    /** Sum of the "dx,dy" (or "dy") payloads of the frames with this prefix. */
    private static int[] sum(PcLink link, String prefix) {
        int[] total = new int[2];
        for (String t : input(link)) {
            if (t.startsWith(prefix)) {
                // Example: frames M_MR10,7 and M_MR20,14 with prefix M_MR give {30, 21}. A
                // one-value payload fills only total[0].
                String[] parts = t.substring(prefix.length()).split(",");
                for (int i = 0; i < parts.length; i++) {
                    total[i] += Integer.parseInt(parts[i]);
                }
            }
        }
        return total;
    }

    @Test
    public void movingAFingerSendsItsWholeMotionAsMoveFrames() throws Exception {
        try (PcLink link = PcLink.connect()) {
            View pad = pad(open());
            touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
            // Six moves of 10,7 bring the finger to 160,142, so the move frames must add up to
            // 60,42 however the screen splits them.
            for (int i = 1; i <= 6; i++) {
                touch(pad, MotionEvent.ACTION_MOVE, 100 + 10 * i, 100 + 7 * i);
            }
            touch(pad, MotionEvent.ACTION_UP, 160, 142);
            await(() -> Arrays.equals(new int[] {60, 42}, sum(link, "M_MR")), 5000);
            // A tap near the left edge then gives a left click. No frames other than moves and
            // that click may have been sent.
            tap(pad, 10);
            await(() -> input(link).contains("MOUSE_LEFT_CLICK"), 5000);
            assertTrue(input(link).stream().allMatch(t -> t.startsWith("M_MR") || t.equals("MOUSE_LEFT_CLICK")));
        }
    }

    @Test
    public void tapClicksTheButtonOfItsHalfAndTwoTapsOnOneHalfDoubleClick() throws Exception {
        try (PcLink link = PcLink.connect()) {
            View pad = pad(open());
            // Points 10 px from each edge land in the left and right halves, which choose the left
            // or right button.
            float right = pad.getWidth() - 10;
            tap(pad, 10);
            tap(pad, right);
            await(() -> input(link).size() == 2, 5000);
            tap(pad, 10);
            tap(pad, 10);
            // Two quick left taps yield one double-click frame instead of two clicks, so the count
            // rises by one. Each await pins the frames of one stage.
            await(() -> input(link).size() == 3, 5000);
            tap(pad, right);
            await(() -> input(link).size() == 4, 5000);
            assertEquals(Arrays.asList("MOUSE_LEFT_CLICK", "MOUSE_RIGHT_CLICK", "MOUSE_LEFT_DOUBLE_CLICK",
                    "MOUSE_RIGHT_CLICK"), input(link));
        }
    }

    @Test
    public void holdingPressesTheButtonOfItsHalfAndVibratesAndMovingDragsUntilLifted() throws Exception {
        try (PcLink link = PcLink.connect()) {
            UserInputActivity activity = open();
            View pad = pad(activity);
            Vibrator vibrator = activity.getSystemService(Vibrator.class);
            touch(pad, MotionEvent.ACTION_DOWN, 20, 100);
            // Holding on the left half sends a left press and vibrates for 50 ms. The static
            // MouseController.pressed flag stays true while the button is held.
            await(() -> input(link).contains("MOUSE_LEFT_DOWN") && shadowOf(vibrator).getMilliseconds() == 50, 5000);
            assertTrue(MouseController.pressed.get());
            touch(pad, MotionEvent.ACTION_MOVE, 60, 130);
            // Moving 40,30 while held becomes a single drag move, and lifting releases the button.
            await(() -> Arrays.equals(new int[] {40, 30}, sum(link, "M_MR")), 5000);
            touch(pad, MotionEvent.ACTION_UP, 60, 130);
            await(() -> input(link).contains("MOUSE_LEFT_UP"), 5000);
            assertFalse(MouseController.pressed.get());

            touch(pad, MotionEvent.ACTION_DOWN, pad.getWidth() - 20, 100);
            await(() -> input(link).contains("MOUSE_RIGHT_DOWN"), 5000);
            touch(pad, MotionEvent.ACTION_UP, pad.getWidth() - 20, 100);
            await(() -> input(link).contains("MOUSE_RIGHT_UP"), 5000);
            assertEquals(Arrays.asList("MOUSE_LEFT_DOWN", "M_MR40,30", "MOUSE_LEFT_UP", "MOUSE_RIGHT_DOWN",
                    "MOUSE_RIGHT_UP"), input(link));
        }
    }

    @Test
    public void twoFingersScrollThenOneFingerMovesAgain() throws Exception {
        try (PcLink link = PcLink.connect()) {
            View pad = pad(open());
            touch(pad, MotionEvent.ACTION_DOWN, 50, 100);
            // Index 1 is packed into the action's pointer-index bits, so this event reports the
            // second finger going down.
            touch2(pad, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100);
            touch2(pad, MotionEvent.ACTION_MOVE, 50, 120);
            touch2(pad, MotionEvent.ACTION_MOVE, 50, 135);
            touch2(pad, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 135);
            touch(pad, MotionEvent.ACTION_UP, 50, 135);
            // The fingers move down 20, then 15, so the scroll frames' first values add up to 35.
            await(() -> sum(link, "M_SCR")[0] == 35, 5000);
            touch(pad, MotionEvent.ACTION_DOWN, 50, 100);
            touch(pad, MotionEvent.ACTION_MOVE, 70, 100);
            touch(pad, MotionEvent.ACTION_UP, 70, 100);
            await(() -> Arrays.equals(new int[] {20, 0}, sum(link, "M_MR")), 5000);
            // Lets 500 ms of delayed work run, so any frame sent late is covered by the final
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(input(link).stream().allMatch(t -> t.startsWith("M_SCR") || t.startsWith("M_MR")));
        }
    }

    @Test
    public void trailIsDrawnAsTheMousePreferencesSay() throws Exception {
        // Stored as strings: trail lasts 200 ms, alpha step is 40, pointer radius is 25.
        prefs.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.settingsTrailDurationKey), "200")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.settingsTrailStepKey), "40")
                .putString(RuntimeEnvironment.getApplication().getString(R.string.settingsPointerSizeKey), "25")
                .commit();
        try (PcLink link = PcLink.connect()) {
            View pad = pad(open());
            touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
            touch(pad, MotionEvent.ACTION_MOVE, 150, 50);
            touch(pad, MotionEvent.ACTION_MOVE, 250, 50);
            List<float[]> circles = draw(pad);
            assertEquals(3, circles.size());
            for (int i = 0; i < 3; i++) {
                // Each circle sits at a touch point with radius 25. Alpha rises by 40 per newer
                // point, giving 175, 215, then 255 for the newest.
                assertTrue(Arrays.equals(new float[] {50 + 100 * i, 50, 25, 175 + 40 * i}, circles.get(i)));
            }
            // After 250 ms, which is past the 200 ms trail, the older points are gone. Lifting at
            // 300,50 leaves one circle at full alpha.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            touch(pad, MotionEvent.ACTION_UP, 300, 50);
            circles = draw(pad);
            assertEquals(1, circles.size());
            assertTrue(Arrays.equals(new float[] {300, 50, 25, 255}, circles.get(0)));
        }
    }

    /** Circles the pad draws: x, y, radius and alpha of each. */
    private static List<float[]> draw(View pad) {
        List<float[]> circles = new ArrayList<>();
        // The anonymous Canvas records drawCircle calls instead of painting them. Other drawing
        // goes to a bitmap sized to the pad.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[] {x, y, radius, paint.getAlpha()});
            }
        });
        return circles;
    }

    @Test
    public void softKeyboardTextIsSentAsKeyFrames() throws Exception {
        try (PcLink link = PcLink.connect()) {
            UserInputActivity activity = open();
            View pad = pad(activity);
            ((ViewGroup) pad.getParent()).getChildAt(0).performClick();
            assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
            BaseInputConnection keyboard = new BaseInputConnection(pad, false);
            keyboard.commitText("H", 1);
            keyboard.commitText("i", 1);
            keyboard.commitText("ok", 1);
            keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            await(() -> input(link).size() == 4, 5000);
            // Each committed text becomes one KEY_SEND frame, and a delete down and up together
            // become one key-code frame.
            assertEquals(Arrays.asList("KEY_SENDH", "KEY_SENDi", "KEY_SENDok", "KEY_SENDKEYCODE_NEXT8"), input(link));
        }
    }

    @Test
    public void clickSoundPlaysOnceLoaded() throws Exception {
        try (PcLink link = PcLink.connect()) {
            UserInputActivity activity = open();
            tap(pad(activity), 10);
            // A tap before the sound has loaded plays nothing. notifyResourceLoaded marks it
            // loaded, so the next tap plays it.
            assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.clicki));
            shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.clicki, true);
            tap(pad(activity), 10);
            assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.clicki));
        }
    }

    /** The newest scroll instructions dialog shown (the main screen shows dialogs of its own). */
    private static AlertDialog scrollDialog() {
        String text = RuntimeEnvironment.getApplication().getString(R.string.scroll);
        List<AlertDialog> shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> (AlertDialog) d).filter(d -> text.contentEquals(shadowOf(d).getMessage()))
                .collect(Collectors.toList());
        // The newest match is taken, since dialogs from earlier opens stay in the shown list.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    @Test
    public void scrollInstructionsShowUntilTheirBoxIsTicked() throws Exception {
        // Removing the key lets the dialog show by default.
        prefs.edit().remove("showScrollInstructionKey").commit();
        try (PcLink link = PcLink.connect()) {
            open();
            AlertDialog first = scrollDialog();
            assertTrue(first.isShowing());
            first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming without ticking the box stores true, so the dialog shows again on the
            // next open.
            assertTrue(prefs.getBoolean("showScrollInstructionKey", false));
            open();
            AlertDialog second = scrollDialog();
            assertNotSame(first, second);
            ((CheckBox) second.findViewById(R.id.rememberChoiceCheckBox)).setChecked(true);
            second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the box ticked, the key becomes false. The next open adds no dialog, so the
            // newest match is still the second dialog.
            assertFalse(prefs.getBoolean("showScrollInstructionKey", true));
            open();
            assertSame(second, scrollDialog());
        }
    }

    @Test
    public void lostLinkClosesTheScreen() throws Exception {
        try (PcLink link = PcLink.connect()) {
            UserInputActivity activity = open();
            assertFalse(activity.isFinishing());
            link.pc.close();
            await(activity::isFinishing, 5000);
            // A screen closed by a lost link leaves RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void withoutLinkTheGridShowsAToastAndTheScreenCloses() throws Exception {
        // The service is started without PcLink.connect, so no link is set up. The grid click then
        // starts nothing and shows the error text, and an input screen opened directly finishes at
        // once.
        PcLink.startService();
        assertNull(open());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(main.getWindow().getDecorView(), main.getString(R.string.ppt_commands_error)));
        assertTrue(Robolectric.buildActivity(UserInputActivity.class).setup().get().isFinishing());
    }

    /**
     * Depth-first search over the view tree for a TextView whose text equals the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
