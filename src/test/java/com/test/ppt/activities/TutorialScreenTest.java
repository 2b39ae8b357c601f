/*
 * Tests the help screen. open() clears the recorded dialogs and builds a new screen, so each
 * dialog lookup sees only that screen's dialogs. button() clicks a child of the screen's first
 * layout group and returns what that click started, or null if it started nothing. The welcome
 * dialog's ticked box keeps it away on later opens within the same test. checkActivities(true)
 * makes a start with no matching activity fail.
 */
package com.test.ppt.activities;

import static com.test.ppt.activities.ScreenChecks.dialog;
import static com.test.ppt.activities.ScreenChecks.label;
import static com.test.ppt.activities.ScreenChecks.press;
import static com.test.ppt.activities.ScreenChecks.started;
import static com.test.ppt.activities.ScreenChecks.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.ViewGroup;

import com.test.ppt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The help screen: its welcome dialog, its video, FAQ and server set-up buttons. */
@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static TutorialActivity open() {
        // Without this reset, dialog() could find the dialog from an earlier open.
        ShadowDialog.reset();
        return Robolectric.buildActivity(TutorialActivity.class).setup().get();
    }

    /** Presses the screen's button at index (in the layout's order) and names what it opened. */
    private static String button(TutorialActivity tutorial, int index) {
        // Consumes any earlier start so that the started() after the click reports only what this
        // click started.
        started();
        // The buttons sit in the first child of the content view's first child, indexed in layout
        // order, so reordering the layout shifts every index used below.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(index).performClick();
        return target(started());
    }

    @Test
    public void welcomeDialogOpensTheSiteOrIsDismissedForGood() {
        String welcome = app.getString(R.string.welcome_dialog_content);
        open();
        AlertDialog asked = dialog(welcome);
        assertEquals(app.getString(R.string.open_site), label(asked, AlertDialog.BUTTON_POSITIVE));
        press(asked, AlertDialog.BUTTON_POSITIVE, false, 0);
        // The positive button opens the app's website.
        assertEquals("android.intent.action.VIEW http://homepage.example/app", target(started()));

        open();
        asked = dialog(welcome);
        assertEquals(app.getString(R.string.dismiss), label(asked, AlertDialog.BUTTON_NEGATIVE));
        // Dismissing with the don't-show-again box ticked opens nothing, and the next open shows
        // no welcome dialog.
        press(asked, AlertDialog.BUTTON_NEGATIVE, true, R.id.dontShowAgainCheckbox);
        assertNull(started());
        open();
        assertNull(dialog(welcome));
    }

    @Test
    public void buttonsOpenVideosFaqsAndServerSetup() {
        TutorialActivity tutorial = open();
        String video = "android.intent.action.VIEW vnd.youtube:";
        assertEquals(video + "iJRP3gZ65UU", button(tutorial, 0));
        assertEquals(video + "XiKxTZUt6U0", button(tutorial, 1));
        assertEquals(video + "wm_lxsOhspU", button(tutorial, 2));
        assertEquals(video + "66QbNzg-ulg", button(tutorial, 3));
        // Buttons 4 and 5 start the FAQ screens, which target reports by class name. Both screens
        // are then built to check that they set a content view.
        assertEquals(FAQConnectionActivity.class.getName(), button(tutorial, 4));
        assertEquals(FAQErrorsActivity.class.getName(), button(tutorial, 5));
        assertNotNull(Robolectric.setupActivity(FAQConnectionActivity.class).findViewById(android.R.id.content));
        assertNotNull(Robolectric.setupActivity(FAQErrorsActivity.class).findViewById(android.R.id.content));

        // Button 6 starts nothing itself and shows the set-up dialog instead. Its negative button
        // opens a video, and its positive button starts nothing.
        assertNull(button(tutorial, 6));
        AlertDialog setup = dialog(app.getString(R.string.setup_description));
        press(setup, AlertDialog.BUTTON_NEGATIVE, false, 0);
        assertEquals(video + "abIzhXvCtAU", target(started()));
        button(tutorial, 6);
        press(dialog(app.getString(R.string.setup_description)), AlertDialog.BUTTON_POSITIVE, false, 0);
        assertNull(started());
    }

    @Test
    public void videoWithNoPlayerShowsTheErrorDialog() {
        TutorialActivity tutorial = open();
        shadowOf(app).checkActivities(true);
        // With no app able to play the video, the start fails, nothing is recorded, and an error
        // dialog naming the video id appears.
        assertNull(button(tutorial, 0));
        assertNotNull(dialog("Youtube link: iJRP3gZ65UU"));
    }
}
