/*
 * Drives the main screen through Robolectric to check which start-up dialogs appear for a given
 * versionName, how a ticked remember-choice box keeps them away on later starts, and the chain of
 * dialogs that follows a back press. version() rewrites the reported package info before a screen
 * is opened. reopen() dismisses every shown dialog, opens a fresh main screen and clears the
 * recorded service starts, so later checks see only that screen's effects. Preferences written by
 * one step stay in place for the following steps of the same test, so the steps within each test
 * depend on their order.
 */
package com.test.ppt.activities;

import static com.test.ppt.activities.ScreenChecks.dialog;
import static com.test.ppt.activities.ScreenChecks.label;
import static com.test.ppt.activities.ScreenChecks.press;
import static com.test.ppt.activities.ScreenChecks.started;
import static com.test.ppt.activities.ScreenChecks.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.test.ppt.R;
import com.test.ppt.service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs the main screen shows at start by versionName, and the ones on leaving it. */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void version(String name) {
        // Tests call this before opening or reopening the screen, since the start-up dialogs are
        // picked when the screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /** How many showing dialogs carry the new-download text (the manual-update dialog shares it). */
    private int downloadDialogs() {
        ScreenChecks.idle();
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so isShowing filters those out. The
            // cast assumes every shown dialog is an AlertDialog. startsWith rather than equals
            // means the manual-update dialog, whose message begins with the same text, is counted
            // as well.
            if (d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage())
                    .startsWith(app.getString(R.string.newDownloadMessage))) {
                n++;
            }
        }
        return n;
    }

    private RCMainActivity reopen() {
        // Dismissing here makes the isShowing filter in downloadDialogs, and the dialog lookups,
        // ignore dialogs left by the previous screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        RCMainActivity main = MainScreenTest.open();
        // After this, assertKilled's getNextStartedService sees only services started after the
        // screen opened.
        shadowOf(app).clearStartedServices();
        return main;
    }

    @Test
    public void newDownloadAndTutorialAt270UntilTicked() {
        String tutorial = app.getString(R.string.tutorialPopup);
        // a screen that closes takes its dialogs with it
        Robolectric.buildActivity(RCMainActivity.class).setup().destroy();
        // With default version and preferences, a destroyed screen leaves no showing download
        // dialog, while a freshly opened screen shows exactly one.
        assertEquals(0, downloadDialogs());
        MainScreenTest.open();
        assertEquals(1, downloadDialogs());
        // The download dialog is pressed with the remember flag true and the tutorial dialog with
        // false. After reopening, only the tutorial comes back.
        press(dialog(app.getString(R.string.newDownloadMessage)), AlertDialog.BUTTON_POSITIVE, true,
                R.id.rememberChoiceCheckBox);
        press(dialog(tutorial), AlertDialog.BUTTON_POSITIVE, false, R.id.rememberChoiceCheckBox);
        reopen();
        assertEquals(0, downloadDialogs());
        // At this version the feedback dialog does not appear alongside the tutorial.
        assertNull(dialog(app.getString(R.string.feedbackMessage)));
        press(dialog(tutorial), AlertDialog.BUTTON_POSITIVE, true, R.id.rememberChoiceCheckBox);
        reopen();
        assertNull(dialog(tutorial));
    }

    @Test
    public void manualUpdateAt110And12UntilTicked() {
        // The tutorial is turned off so that the only start-up dialog left to count is the
        // manual-update one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showTutorialOnStartKey", false).commit();
        version("1.2");
        MainScreenTest.open();
        assertEquals(1, downloadDialogs());
        press(dialog(app.getString(R.string.newDownloadMessage)), AlertDialog.BUTTON_POSITIVE, false,
                R.id.rememberChoiceCheckBox);
        // Moving to another version with the box still unticked shows the dialog again. Once it is
        // ticked, the count drops to zero on the next start.
        version("1.10");
        reopen();
        assertEquals(1, downloadDialogs());
        press(dialog(app.getString(R.string.newDownloadMessage)), AlertDialog.BUTTON_POSITIVE, true,
                R.id.rememberChoiceCheckBox);
        reopen();
        assertEquals(0, downloadDialogs());
    }

    @Test
    public void feedbackAt121RatesWatchesOrOptsOut() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showTutorialOnStartKey", false).commit();
        // At 1.21 the feedback dialog shows instead of the download one. Each of its three buttons
        // is tried on a fresh screen.
        version("1.21");
        String feedback = app.getString(R.string.feedbackMessage);
        MainScreenTest.open();
        assertEquals(0, downloadDialogs());
        AlertDialog asked = dialog(feedback);
        assertEquals("Youtube", label(asked, AlertDialog.BUTTON_NEUTRAL));
        press(asked, AlertDialog.BUTTON_NEUTRAL, false, R.id.rememberChoiceCheckBox);
        // target() renders a started intent as its action, a space, then its data. The neutral
        // button opens a video.
        assertEquals("android.intent.action.VIEW vnd.youtube:abIzhXvCtAU", target(started()));

        reopen();
        asked = dialog(feedback);
        // The expected positive label is entry 6 of bluetoothSearchEntries, so editing that array
        // changes this check. Pressing the button opens the app's store page.
        assertEquals(app.getResources().getStringArray(R.array.bluetoothSearchEntries)[6],
                label(asked, AlertDialog.BUTTON_POSITIVE));
        press(asked, AlertDialog.BUTTON_POSITIVE, false, R.id.rememberChoiceCheckBox);
        assertEquals("android.intent.action.VIEW market://details?id=com.test.ppt", target(started()));

        reopen();
        asked = dialog(feedback);
        assertEquals(app.getString(R.string.noFeedbackText), label(asked, AlertDialog.BUTTON_NEGATIVE));
        // The negative button with the box ticked starts nothing, and the feedback dialog is
        // absent on the next start.
        press(asked, AlertDialog.BUTTON_NEGATIVE, true, R.id.rememberChoiceCheckBox);
        assertNull(started());
        reopen();
        assertNull(dialog(feedback));
    }

    /** Back asks "close the app?"; Yes asks to rate unless the store was opened; both end in killApp. */
    @Test
    public void exitDialogsEndInKillApp() {
        // Both start-up dialogs are switched off so that only the exit dialogs appear.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showNewDowmloadKey", false)
                .putBoolean("showTutorialOnStartKey", false).commit();
        String close = app.getString(R.string.closeAppMessage);
        String rate = app.getString(R.string.reboot_dialog_message);

        RCMainActivity main = reopen();
        main.onBackPressed();
        // Answering No finishes the screen without starting any service.
        press(dialog(close), AlertDialog.BUTTON_NEGATIVE, false, 0);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        main = reopen();
        main.onBackPressed();
        press(dialog(close), AlertDialog.BUTTON_POSITIVE, false, 0);
        // Yes, then declining to rate, still ends in the kill path and opens nothing.
        press(dialog(rate), AlertDialog.BUTTON_NEGATIVE, false, 0);
        assertKilled(main);
        assertNull(started());

        main = reopen();
        main.onBackPressed();
        press(dialog(close), AlertDialog.BUTTON_POSITIVE, false, 0);
        press(dialog(rate), AlertDialog.BUTTON_POSITIVE, false, 0);
        // Accepting to rate opens the store page before the kill path runs.
        assertEquals("android.intent.action.VIEW market://details?id=com.test.ppt", target(started()));
        assertKilled(main);

        main = reopen();
        main.onBackPressed();
        press(dialog(close), AlertDialog.BUTTON_POSITIVE, false, 0);
        // After the store was opened once, Yes goes straight to the kill path.
        assertNull("rated once, the exit no longer asks", dialog(rate));
        assertKilled(main);
    }

    /**
     * Checks the traces the kill path leaves: a start, then a stop, of BackgroundService, and a
     * finishing screen. The getNext calls consume those records.
     */
    private void assertKilled(RCMainActivity main) {
        Intent startedService = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), startedService.getComponent().getClassName());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
