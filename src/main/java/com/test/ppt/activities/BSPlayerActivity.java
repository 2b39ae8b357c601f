/*
 * Remote-control screen for the BS player: each button handler sends one framed MessageCommand
 * through the inherited sendCommand and then vibrates for 50 ms, using the vibrator and buttons
 * that GenericPlayerActivity provides. onCreate and onResume set AppState.playerState to
 * BS_PLAYER, and onDestroy sets it back to NO_PLAYER; onCreate and onDestroy also ask the widget
 * to refresh so it shows the current player. BluetoothMessageReceiver gets status broadcasts from
 * onCreate until onDestroy.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;

public class BSPlayerActivity extends GenericPlayerActivity {
	String tag = "BSPlayerActivity";

	/**
	 * Registered in onCreate against the inherited actionFilter and removed in onDestroy, so it
	 * also gets broadcasts while the screen is paused.
	 */
	private BroadcastReceiver statusReceiver = new BluetoothMessageReceiver(this);

	public void next(View view) {
		Logger.debug(tag, "next");
		sendCommand(MessageCommand.BS_NEXT.getFramedText());
		vibrator.vibrate(50);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the listeners set by the parent so that these buttons send BS-specific
		// commands; super.onCreate must run first so that the buttons exist.
		playPauseButton.setOnClickListener(new BSPlayerPlayClickListener(this));
		stopButton.setOnClickListener(new BSStopClickListener(this));
		AppState.playerState = PlayerType.BS_PLAYER;
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, actionFilter);
		BackgroundService.sendMessage(MessageCommand.BS_INIT.getFramedText());
		Intent myIntent = getIntent();
		// The optional "playOnStartKey" extra is sent unchanged as a second message after the init
		// command, so a caller can start playback when the screen opens.
		if (myIntent.hasExtra("playOnStartKey")) {
			BackgroundService.sendMessage(myIntent.getStringExtra("playOnStartKey"));
		}
		PlayerWidgetProvider.requestUpdate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy\n");
		AppState.playerState = PlayerType.NO_PLAYER;
		PlayerWidgetProvider.requestUpdate(this);
		// Remove broadcast receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(tag, "onPause\n");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again here because another screen may have changed the shared player state while
		// this one was in the background.
		AppState.playerState = PlayerType.BS_PLAYER;
		// Without a connection the screen closes with RESULT_CANCELED instead of showing controls
		// that would reach nothing.
		if (!AppState.isConnected()) {
			setResult(RESULT_CANCELED);
			finish();
		}
		Logger.debug(tag, "onResume\n");

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// The activity is about to become visible.
		EasyTracker.getInstance().activityStart(this); // Access to Analytics.
		// Init goes out each time the screen becomes visible, and also once more in onCreate on
		// first creation.
		BackgroundService.sendMessage(MessageCommand.BS_INIT.getFramedText());
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Access to Analytics.
	}

	public void prev(View view) {
		Logger.debug(tag, "prev");
		sendCommand(MessageCommand.BS_PREV.getFramedText());
		vibrator.vibrate(50);
	}

	@Override
	public void screenDown(View view) {
		Logger.debug(tag, "screenDown");
		// Up and down send the same fullscreen command, so both buttons do the same thing.
		sendCommand(MessageCommand.BS_FULLSCREEN.getFramedText());
		vibrator.vibrate(50);
	}

	@Override
	public void screenUp(View view) {
		Logger.debug(tag, "screenUp");
		sendCommand(MessageCommand.BS_FULLSCREEN.getFramedText());
		vibrator.vibrate(50);
	}

	@Override
	public void volDown(View view) {
		Logger.debug(tag, "volDown");
		sendCommand(MessageCommand.BS_VOLDOWN.getFramedText());
		vibrator.vibrate(50);
	}

	@Override
	public void volUp(View view) {
		Logger.debug(tag, "volUp");
		sendCommand(MessageCommand.BS_VOLUP.getFramedText());
		vibrator.vibrate(50);
	}
}
