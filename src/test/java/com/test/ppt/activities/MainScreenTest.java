/*
 * Drives RCMainActivity's grid under Robolectric. It checks which screen or intent each cell
 * starts with no PC linked and with one linked, the remembered choice in the connect dialog, the
 * rate cell and its failure path, and the lock, restart and shutdown menu items. Each test first
 * clears the new-download and tutorial flags so that no start-up dialog covers the grid. opened()
 * drains the queue of started activities, taps a cell, and names what the tap started, using
 * ScreenChecks' started() and target(). Messages shown instead of a new screen are read back with
 * shows().
 */
package com.test.ppt.activities;

import static com.test.ppt.activities.ScreenChecks.dialog;
import static com.test.ppt.activities.ScreenChecks.press;
import static com.test.ppt.activities.ScreenChecks.shows;
import static com.test.ppt.activities.ScreenChecks.started;
import static com.test.ppt.activities.ScreenChecks.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.service.AppState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's grid, its "connect" dialog, the rate link and the PC menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used for preference access and string lookups that need no
     * activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The start-up dialogs have tests of their own; here they stay away. */
    @Before
    public void quietStart() {
        // commit() writes synchronously, so both flags are stored before any activity in the test
        // reads them.
        prefs().edit().putBoolean("showNewDowmloadKey", false).putBoolean("showTutorialOnStartKey", false).commit();
    }

    static RCMainActivity open() {
        // setup() runs the activity through create, start, resume and visible, so the grid is laid
        // out before a test taps it.
        return Robolectric.buildActivity(RCMainActivity.class).setup().get();
    }

    /**
     * Goes through the grid's item-click path with the position only; the view argument is null
     * and the id is 0.
     */
    static void tap(RCMainActivity main, int position) {
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, position, 0);
    }

    /** Taps a cell and names the screen it opened, or null. */
    static String opened(RCMainActivity main, int position) {
        // This first call drains earlier starts, so the started() after the tap reports only what
        // the tap caused.
        started();
        tap(main, position);
        return target(started());
    }

    @Test
    public void gridWhileNotConnected() {
        RCMainActivity main = open();
        assertEquals(BTManualConnectActivity.class.getName(), opened(main, 0));
        assertEquals(SettingsActivity.class.getName(), opened(main, 2));
        // Cell 7 starts an intent with no component, so target() gives the action followed by its
        // data, here " null".
        assertEquals(Settings.ACTION_SETTINGS + " null", opened(main, 7));
        assertEquals(TutorialActivity.class.getName(), opened(main, 8));
        // Without a connection, cells 3, 4 and 5 start nothing and each shows the command error
        // instead.
        for (int position : new int[] {3, 4, 5}) {
            assertNull(opened(main, position));
            assertTrue(shows(main, main.getString(R.string.ppt_commands_error)));
        }
        // a cell the grid hands back for another position shows that position's entry
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // getView(0) builds a fresh cell, which is then handed back as the convertView for
        // position 1. Its label must change to entry 1 of the menu array, showing that a reused
        // cell gets rebound.
        View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(main.getResources().getStringArray(R.array.library_menu_items_array)[1],
                ((TextView) cell.findViewById(R.id.main_grid_label)).getText().toString());
    }

    /** "Remember my choice" with Yes opens the manual screen from then on, until the setting is unticked. */
    @Test
    public void connectDialogRemembersYesOnly() {
        RCMainActivity main = open();
        String question = main.getString(R.string.serverManualMsg);
        tap(main, 1);
        // No with the box ticked starts nothing, and the next tap of cell 1 must still ask the
        // question, because only Yes is remembered.
        press(dialog(question), AlertDialog.BUTTON_NEGATIVE, true, R.id.rememberChoiceCheckBox);
        assertNull(started());
        tap(main, 1);
        AlertDialog asked = dialog(question);
        assertNotNull("No is not remembered as going to the manual screen", asked);
        // Yes with the box ticked starts the WiFi manual screen; the dialog is dismissed by hand
        // so it stops counting as showing for the later dialog() check.
        press(asked, AlertDialog.BUTTON_POSITIVE, true, R.id.rememberChoiceCheckBox);
        assertEquals(WiFiManualConnectActivity.class.getName(), target(started()));
        asked.dismiss();

        // With Yes remembered, cell 1 goes straight to the manual screen and asks nothing.
        assertEquals(WiFiManualConnectActivity.class.getName(), opened(main, 1));
        assertNull(dialog(question));

        // The remembered Yes appears as the WifiManualSkipPreference box being ticked, and
        // unticking it brings the question back on the next tap.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference skip = (CheckBoxPreference) settings
                .findPreference(context.getString(R.string.WifiManualSkipPreference));
        assertTrue(skip.isChecked());
        skip.setChecked(false);
        assertNull(opened(main, 1));
        assertNotNull(dialog(question));
    }

    @Test
    public void rateOpensTheStoreOrSaysItCouldNot() {
        RCMainActivity main = open();
        // Robolectric accepts any started intent by default, so the market link counts as opened
        // and AppStoreKey is stored as true.
        assertEquals("android.intent.action.VIEW market://details?id=com.test.ppt", opened(main, 6));
        assertTrue(prefs().getBoolean(context.getString(R.string.AppStoreKey), false));

        // checkActivities(true) makes an intent with no matching activity fail, which drives the
        // failure path: nothing starts and the failure message shows. Reading AppStoreKey with a
        // default of true still gives false, so the flag was actually written as false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(opened(main, 6));
        assertTrue(shows(main, main.getString(R.string.marketStartFail)));
        assertFalse(prefs().getBoolean(context.getString(R.string.AppStoreKey), true));
    }

    @Test
    public void gridAndMenuWhileConnected() throws Exception {
        // try-with-resources closes the link even when an assertion fails.
        try (PcLink link = PcLink.connect()) {
            // Waits until AppState.notified shows the app has seen the connection, then clears any
            // start that the connection caused before opening the main screen.
            PcLink.await(() -> AppState.notified.get(), 5000);
            started();
            RCMainActivity main = open();
            assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.titletext)).getTypeface().getStyle());

            // Once linked, cell 0 refuses with the TCP error, and cell 1 reports the connected
            // status instead of opening a screen.
            assertNull(opened(main, 0));
            assertTrue(shows(main, main.getString(R.string.tcp_commands_error)));
            assertNull(opened(main, 1));
            assertTrue(shows(main, main.getString(R.string.serverStatusConnected)));
            assertEquals(UserInputActivity.class.getName(), opened(main, 3));
            assertEquals(ChooseAppActivity.class.getName(), opened(main, 4));

            // Cell 5 starts its screen only after a reply from the PC, so the start is polled for
            // up to 5 s and kept in a one-element array the lambda can assign.
            tap(main, 5);
            Intent[] reply = new Intent[1];
            PcLink.await(() -> (reply[0] = started()) != null, 5000);
            assertEquals(FileExplorerActivity.class.getName(), target(reply[0]));
            // The drives extra is the served folder's name followed by a backslash, and the
            // fileType extra must be 7.
            assertEquals(link.folder.getName() + "\\", reply[0].getStringExtra("drives"));
            assertEquals(7, reply[0].getIntExtra("fileType", 0));

            for (int item : new int[] {R.id.lock, R.id.restart, R.id.shutdown}) {
                shadowOf(main).clickMenuItem(item);
            }
            // PC_SHUT_DOWN is awaited because its item was clicked last; the other commands, plus
            // NAV_START_REQ, are then checked by membership only, so their order is not tested.
            PcLink.await(() -> link.pc.received().contains("PC_SHUT_DOWN"), 5000);
            assertTrue(link.pc.received().containsAll(List.of("NAV_START_REQ", "PC_LOCK", "PC_RESTART")));
        }
    }

    /**
     * Default SharedPreferences of the application context, where the tests set and read the app's
     * flags.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
