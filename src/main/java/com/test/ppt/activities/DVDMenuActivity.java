/*
 * Direction pad for VLC DVD menus: up, down, left, right and select each send one framed
 * VLC_NAVIGATE command through BackgroundService and vibrate for 50 ms. The activity sets
 * AppState.playerState to VLC_PLAYER on create and on resume. DVDMenuReceiver stays subscribed to
 * the app's Bluetooth and Wi-Fi state broadcasts from onCreate until onDestroy. The Up button
 * leads back to VLCPlayerActivity.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.tasks.PlayerSeekTask;
import com.test.ppt.utilities.Logger;

public class DVDMenuActivity extends SherlockActivity {
	String tag = "DVDMenuActivity";

	PlayerSeekTask seekTask = null;
	IntentFilter filter = new IntentFilter();
	Vibrator vibrator = null;

	private BroadcastReceiver statusReceiver = new DVDMenuReceiver(this);

	/**
	 * Every direction handler sends through this one method; the text must already be framed,
	 * which each caller does with getFramedText.
	 */
	public void sendCommand(String command) {
		BackgroundService.sendMessage(command);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dvdmenu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		}
		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			try {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
			} catch (Exception ex) {
				// do nothing...
			}
		}
		// Marks VLC as the active player so that shared state and widgets match this screen.
		AppState.playerState = PlayerType.VLC_PLAYER;
		// The filter takes every BluetoothUpdateState and WifiUpdateEvent label, so new enum
		// constants are picked up without changes here.
		for (BluetoothUpdateState action : BluetoothUpdateState.values()) {
			this.filter.addAction(action.getLabel());
		}
		for (WifiUpdateEvent action : WifiUpdateEvent.values()) {
			this.filter.addAction(action.getLabel());
		}
		// The handlers call vibrate without a null check, so the vibrator is set here, before any
		// button can be pressed.
		this.vibrator = (Vibrator) this
				.getSystemService(Activity.VIBRATOR_SERVICE);
		// Registered in onCreate rather than onResume, so state broadcasts are still handled while
		// the screen is paused, until onDestroy removes the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, this.filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy\n");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
	}
	public void onDown(View view) {
		Logger.debug(tag, "onDown");
		sendCommand(MessageCommand.VLC_NAVIGATE_DOWN.getFramedText());
		// A short 50 ms buzz confirms that the press was sent.
		this.vibrator.vibrate(50);
	}

	public void onLeft(View view) {
		Logger.debug(tag, "onLeft");
		sendCommand(MessageCommand.VLC_NAVIGATE_LEFT.getFramedText());
		this.vibrator.vibrate(50);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Press the Up button to return
			// to the parent activity in the activity hierarchy.
			Intent parentIntent = new Intent(this, VLCPlayerActivity.class);
			// The parent is named by class, so Up always returns to the VLC player screen whatever
			// opened this one.
			NavUtils.navigateUpTo(this, parentIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.debug(tag, "onResume");

		// Set again on resume because another screen may have changed the shared value meanwhile;
		// BSPlayerActivity, for one, sets it to NO_PLAYER when destroyed.
		AppState.playerState = PlayerType.VLC_PLAYER;
	}

	public void onRight(View view) {
		Logger.debug(tag, "onRight");
		sendCommand(MessageCommand.VLC_NAVIGATE_RIGHT.getFramedText());
		this.vibrator.vibrate(50);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onSelect(View view) {
		Logger.debug(tag, "onSelect");
		// Select confirms the highlighted menu entry with the same send-then-vibrate order as the
		// direction buttons.
		sendCommand(MessageCommand.VLC_NAVIGATE_SELECT.getFramedText());
		this.vibrator.vibrate(50);
	}

	@Override
	protected void onStart() {
		Logger.debug(tag, "onStart\n");
		super.onStart();
		// The activity is about to become visible.
		EasyTracker.getInstance().activityStart(this); // Access to Analytics.
	}

	@Override
	protected void onStop() {
		Logger.debug(tag, "onStop\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Access to Analytics.
	}

	public void onUp(View view) {
		Logger.debug(tag, "onUp");
		sendCommand(MessageCommand.VLC_NAVIGATE_UP.getFramedText());
		this.vibrator.vibrate(50);
	}

}
