/*
 * Rebuilds and posts the notification when the notification setting changes. It reuses the static
 * builder, content intent and counter from BackgroundService, and creates the builder here if it
 * is still null.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.BackgroundService.contentIntent;
import static com.test.ppt.service.BackgroundService.notificationBuilder;
import static com.test.ppt.service.BackgroundService.notificationNumber;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.test.ppt.R;

class NotificationSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingsActivity activity;

	NotificationSettingsListener(final SettingsActivity a) {
		activity = a;
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences preferences,
			final String key) {
		// Changes to any other preference key are ignored; the key is compared against a string
		// resource.
		if (key.equals(activity.getString(R.string.sendNotifications))) {
			if (notificationBuilder == null) {
				notificationBuilder = new NotificationCompat.Builder(activity);
				notificationBuilder.setSmallIcon(R.drawable.micon);
			}
			// A missing value counts as enabled.
			if (preferences.getBoolean(key, true)) {
				// When enabled, it sets title, text and ticker. Tapping the notification fires
				// contentIntent and dismisses it, and it vibrates by default.
				notificationBuilder
						.setContentTitle(
								activity.getResources().getString(
										R.string.app_name))
						.setContentText(
								activity.getResources()
										.getString(R.string.ready))
						.setTicker(
								activity.getResources().getString(R.string.ready))
						.setContentIntent(contentIntent).setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_VIBRATE)
						.setNumber(notificationNumber.getAndIncrement());
			} else {
				// When disabled, only the title is cleared. Text set earlier on the shared builder
				// stays in place.
				notificationBuilder.setContentTitle(null)
						// Icon 0 hides it only below API 18; later platforms refuse a notification without one.
						.setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
								? 0 : R.drawable.basic_notification)
						.setNumber(notificationNumber.getAndIncrement());
			}
			final NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id makes each post replace the previous notification with that id. The
			// counter advances on every change, whether enabled or disabled.
			notificationManager.notify(1337, notificationBuilder.build());
		}
	}

}
