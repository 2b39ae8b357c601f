/*
 * Broadcast receiver that starts BackgroundService unless the start-on-boot preference is off; the
 * preference counts as on when it has never been set. The intent's action is not checked, so any
 * broadcast delivered here starts the service.
 */
package com.test.ppt.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;

public class autostart extends BroadcastReceiver {
	public static String logTag = "autostart";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are read through the application context, while the service is started with
		// the context passed to onReceive.
		Context mContext = AndroidRC.getContext();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (preferences.getBoolean(
				mContext.getResources().getString(R.string.startOnBootKey),
				true)) {
			Logger.debug(logTag, "autostart iRadar");
			Intent svc = new Intent(context, BackgroundService.class);
			context.startService(svc);
		} else {
			Logger.debug(logTag, "autostart iRadar cancelled");
		}
	}
}
