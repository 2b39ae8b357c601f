/*
 * Checks SettingsActivity under Robolectric. It covers the default of each checkbox and list
 * preference listed here, and checks that each list accepts its last entry value. It also checks
 * what three settings do: the notifications box updates notification 1337, key_reboot_arch skips
 * the rate question when the main screen is closed, and bringForwardOnConnectKey decides whether a
 * new connection starts RCMainActivity. Each test builds its own settings activity and changes
 * values through the preference objects.
 */
package com.test.ppt.activities;

import static com.test.ppt.activities.ScreenChecks.dialog;
import static com.test.ppt.activities.ScreenChecks.press;
import static com.test.ppt.activities.ScreenChecks.started;
import static com.test.ppt.activities.ScreenChecks.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.views.MouseVIew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen: each preference the code reads, and what changing some of them does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Used for string lookups and for the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingsActivity open() {
        // Built again wherever needed, so its preference objects show the stored values at that
        // moment.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private CheckBoxPreference box(SettingsActivity settings, int key) {
        // Looks the preference up by its resolved key string; the cast fails if that key belongs
        // to another preference type.
        return (CheckBoxPreference) settings.findPreference(app.getString(key));
    }

    /** Each key as its reader reads it (boolean or string) and with the reader's default. */
    @Test
    public void preferencesCarryTheKeysTypesAndDefaultsTheirReadersUse() {
        SettingsActivity settings = open();
        // Boxes expected ticked by default, and off lists those expected clear; each assert
        // message is the key, so a failure names the setting.
        int[] on = {R.string.enableBluetoothKey, R.string.connectBluetoothKey, R.string.pref_key_BT_auto_reconnect,
            R.string.enableWiFiKey, R.string.connectWiFiKey, R.string.connect_retry, R.string.reconnect_after_disconnect,
            R.string.bringForwardOnConnectKey, R.string.startOnBootKey, R.string.settingsShowTrailKey};
        int[] off = {R.string.WifiManualSkipPreference, R.string.sendNotifications, R.string.key_reboot_arch};
        for (int key : on) {
            assertTrue(app.getString(key), box(settings, key).isChecked());
        }
        for (int key : off) {
            assertEquals(app.getString(key), false, box(settings, key).isChecked());
        }
        // This preference is found by its literal key rather than a resource string.
        assertTrue(((CheckBoxPreference) settings.findPreference("showTutorialOnStartKey")).isChecked());
        int[] lists = {R.string.settingsTrailDurationKey, R.string.settingsTrailStepKey, R.string.settingsPointerSizeKey,
            R.string.WINAMP_OPEN_FILE_KEY};
        // Defaults in the same order as lists: 100, 5, 60 and the new-playlist open-file string.
        String[] defaults = {"100", "5", "60", app.getString(R.string.WINAMP_NEW_PLAYLIST_OPEN_FILE)};
        for (int i = 0; i < lists.length; i++) {
            ListPreference list = (ListPreference) settings.findPreference(app.getString(lists[i]));
            assertEquals(defaults[i], list.getValue());
            // Each list is then set to its last entry value, so these values are stored when
            // MouseVIew is built below.
            list.setValue(list.getEntryValues()[list.getEntryValues().length - 1].toString());
        }
        // With the trail box also cleared, a MouseVIew is built with a null attribute set; the
        // test passes as long as the constructor does not throw.
        box(settings, R.string.settingsShowTrailKey).setChecked(false);
        new MouseVIew(settings, null);
    }

    @Test
    public void runningNotificationFollowsItsSetting() {
        // The static builder on BackgroundService is reset, so the test starts with no builder.
        BackgroundService.notificationBuilder = null;
        SettingsActivity settings = open();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ticking the box must post notification 1337 with the app name as title and the ready
        // text; idle() runs the main looper first so the change is handled.
        box(settings, R.string.sendNotifications).setChecked(true);
        ScreenChecks.idle();
        Notification shown = shadowOf(manager).getNotification(1337);
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
        assertEquals(app.getString(R.string.ready), shadowOf(shown).getContentText());

        // Unticking must leave a notification under 1337 that has a small icon but no title.
        box(settings, R.string.sendNotifications).setChecked(false);
        ScreenChecks.idle();
        assertNull(shadowOf(shadowOf(manager).getNotification(1337)).getContentTitle());
        assertNotNull(shadowOf(manager).getNotification(1337).getSmallIcon());
    }

    @Test
    public void quickExitLeavesWithoutTheRateQuestion() {
        // key_reboot_arch is ticked, then the start-up dialogs are turned off, so the close
        // question is the only dialog.
        box(open(), R.string.key_reboot_arch).setChecked(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("showNewDowmloadKey", false).putBoolean("showTutorialOnStartKey", false).commit();
        RCMainActivity main = MainScreenTest.open();
        main.onBackPressed();
        // Presses Yes on the close question; tick is false, so the checkbox id 0 is never used.
        press(dialog(app.getString(R.string.closeAppMessage)), AlertDialog.BUTTON_POSITIVE, false, 0);
        // No rate question may follow, and the main screen must be finishing.
        assertNull(dialog(app.getString(R.string.reboot_dialog_message)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bringToFrontOnConnectFollowsItsSetting() throws Exception {
        try (PcLink link = PcLink.connect()) {
            // Waits until the app has noticed the connection, then clears pending starts so that
            // only starts caused by the pushed message are seen.
            PcLink.await(() -> AppState.notified.get(), 5000);
            started();
            box(open(), R.string.bringForwardOnConnectKey).setChecked(false);
            AppState.notified.set(false);
            // Pushing "Loop Started" from the PC side sets notified again; with the setting off,
            // no screen may start.
            link.pc.push("Loop Started");
            PcLink.await(() -> AppState.notified.get(), 5000);
            assertNull(started());

            // With the setting on, the same push must start RCMainActivity.
            box(open(), R.string.bringForwardOnConnectKey).setChecked(true);
            AppState.notified.set(false);
            link.pc.push("Loop Started");
            PcLink.await(() -> AppState.notified.get(), 5000);
            assertEquals(RCMainActivity.class.getName(), target(started()));
        }
    }
}
