/*
 * Shows the preference screen loaded from R.xml.preferences and reports changes to the default
 * shared preferences to NotificationSettingsListener, which is registered in onCreate and removed
 * in onDestroy. SettingsActionReceiver gets every Bluetooth and Wi-Fi update label from the local
 * broadcast manager while the screen is resumed. It is registered in onResume and unregistered in
 * onPause and again in onDestroy. Back just finishes the activity.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

/**
 *  This activity allows the user to configure various options
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	String logTag = "SettingsActivity";
	static int savedCount = 0;
	Resources resources = null;
	SharedPreferences preferences;
	private LocalBroadcastManager localBroadcastManager = null;

	/**
	 * Kept in a field because SharedPreferences holds registered change listeners only weakly; a
	 * listener referenced nowhere else could be collected and stop being called.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new NotificationSettingsListener(this);
	private void unregisterReceivers() {
		try {
			localBroadcastManager.unregisterReceiver(receiver);
		}
		catch(Exception e) {
			Logger.error(logTag, "Could not unregister receivers:" + e.toString());
		}
	}

	/**
	 * This BroadcastReceiver reacts to Bluetooth and Wi-Fi update events.
	 */
	private BroadcastReceiver receiver = new SettingsActionReceiver(this);
	/**
	 * Builds the same action set as the main screen: one action per label of each enum, so new
	 * constants are subscribed to without changes here.
	 */
	private void registerReceivers() {
		IntentFilter matchedFilter = new IntentFilter();
		
		BluetoothUpdateState[] states = BluetoothUpdateState.values();
		for(BluetoothUpdateState state : states) {
			matchedFilter.addAction(state.getLabel());
		}
		
		WifiUpdateEvent[] events = WifiUpdateEvent.values();
		for(WifiUpdateEvent event : events) {
			matchedFilter.addAction(event.getLabel());
		}

		localBroadcastManager.registerReceiver(receiver, matchedFilter);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(logTag, "onCreate\n");

		super.onCreate(savedInstanceState);
		resources = getResources();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		addPreferencesFromResource(R.xml.preferences);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// preferences is assigned here and used by onDestroy to remove the listener, so onDestroy
		// depends on onCreate having run this far.
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		ActionBar supportActionBar = getSupportActionBar();
		if(supportActionBar != null) {
			try {
				supportActionBar.setDisplayHomeAsUpEnabled(true);
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy () {		
		// onPause has already unregistered the receiver, so this second call may find nothing
		// registered; unregisterReceivers logs any exception instead of throwing.
		unregisterReceivers();
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger.debug(logTag, "onPause\n");
		unregisterReceivers();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug(logTag, "onResume\n");
		// Registered before super.onResume; together with the unregister in onPause, only one
		// registration exists at a time.
		registerReceivers();
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger.debug(logTag, "onStart\n");
		super.onStart();		
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		Logger.debug(logTag, "onStop\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
