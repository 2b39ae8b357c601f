/*
 * Sends the boot-completed broadcast to the application and checks which service, if any, it
 * started. The first boot runs with no setting changed, so start on boot must be on by default.
 * The setting is then switched off through the settings screen itself, as a user would do it.
 */
package com.test.ppt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.test.ppt.R;
import com.test.ppt.service.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start on boot: the manifest's receiver (service.autostart) starts BackgroundService while its setting is on. */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot() {
        // Clearing first means the read below reports only what this boot started, or null if
        // nothing did.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the receiver run before the started service is read.
        ScreenChecks.idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceOnlyWhileStartOnBootIsOn() {
        assertEquals(BackgroundService.class.getName(), boot().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((CheckBoxPreference) settings.findPreference(app.getString(R.string.startOnBootKey))).setChecked(false);
        assertNull(boot());
    }
}
