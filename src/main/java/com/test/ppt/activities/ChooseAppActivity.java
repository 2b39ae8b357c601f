/*
 * Menu that opens one remote-control screen per supported player, or the presentation flow. Each
 * player button stores its PlayerType in AppState.playerState and then starts the matching
 * activity. The presentation button starts PPTLoadscreenActivity for a result and then sends
 * PPT_RUN to the background service. The screen listens to the app's Bluetooth and Wi-Fi state
 * broadcasts only while it is resumed, and it closes with RESULT_CANCELED if it resumes without a
 * connection.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

public class ChooseAppActivity extends Activity {

	/**
	 * Request code passed with the presentation loading screen; that screen's result comes back to
	 * onActivityResult with this value.
	 */
	static int pptRequestCode = 6;
	/**
	 * Filled once in onCreate with every BluetoothUpdateState and WifiUpdateEvent label, and
	 * reused by each onResume registration.
	 */
	IntentFilter filter = new IntentFilter();
	String tag = "ChooseAppActivity";
	private BroadcastReceiver statusReceiver = new ChooseAppReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != PresentationError.PPT_PRES_CANCELLED_BY_USER.getCode()
				&& resultCode != PresentationError.PPT_PRES_KO_NO_LONGER_ACTIVE.getCode()
				&& resultCode != PresentationError.PPT_PRES_KO_COULD_NOT_REACH_SLIDE.getCode()
				&& resultCode != PresentationError.PPT_PRES_KO_CURRENT_INDEX_UNKNOWN.getCode()) {
			PresentationError.PPT_PRES_KO_BT_DISCONNECTED.getCode();
		}

	}

	public void onBSStart(View view) {
		Logger.debug(tag, "onBSStart");
		// The player type is stored before the screen starts; BSPlayerActivity sets the same value
		// again in its own onCreate.
		AppState.playerState = PlayerType.BS_PLAYER;
		Intent myIntent = new Intent(this, BSPlayerActivity.class);
		startActivity(myIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate\n");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_app);

		for (BluetoothUpdateState action : BluetoothUpdateState.values()) {
			this.filter.addAction(action.getLabel());
		}
		for (WifiUpdateEvent action : WifiUpdateEvent.values()) {
			this.filter.addAction(action.getLabel());
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(tag, "onDestroy\n");
		super.finish();
		super.onDestroy();
	}

	public void onPPTStart(View view) {

		Logger.debug(tag, "onPPTStart");
		Intent myIntent = new Intent(this, PPTLoadscreenActivity.class);
		startActivityForResult(myIntent, ChooseAppActivity.pptRequestCode);
		// startActivityForResult returns at once, so the run command can go out before the loading
		// screen is showing.
		BackgroundService.sendMessage(MessageCommand.PPT_RUN.getFramedText());

	}

	/** Unsubscribe to bluetooth feeds */

	@Override
	protected void onPause() {
		Logger.debug(tag, "onPause\n");
		// Pairs with the registration in onResume, so broadcasts are handled only while this
		// screen is in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(tag, "onResume\n");
		// Without a connection the receiver is never registered; the unregister in onPause then
		// finds nothing, and LocalBroadcastManager ignores it.
		if (!AppState.isConnected()) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, this.filter);
		}
	}

	@Override
	protected void onStart() {
		Logger.debug(tag, "onStart\n");
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}
	@Override
	protected void onStop() {
		Logger.debug(tag, "onStop\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public void onUniversalPlayerStart(View view) {
		// Follows the same pattern as the other player buttons: store the player type, then start
		// its screen.
		AppState.playerState = PlayerType.UNIVERSAL_PLAYER;;
		Intent myIntent = new Intent(this, UniversalPlayerActivity.class);
		startActivity(myIntent);
	}

	public void onVLCStart(View view) {
		Logger.debug(tag, "onVLCStart");
		AppState.playerState = PlayerType.VLC_PLAYER;
		Intent myIntent = new Intent(this, VLCPlayerActivity.class);
		startActivity(myIntent);
	}

	public void onWinampStart(View view) {
		Logger.debug(tag, "onWinampStart");
		AppState.playerState = PlayerType.WINAMP_PLAYER;;
		Intent myIntent = new Intent(this, WinampPlayerActivity.class);
		startActivity(myIntent);
	}

	public void oniTunesStart(View view) {
		AppState.playerState = PlayerType.ITUNES_PLAYER;;
		Intent myIntent = new Intent(this, ITunesPlayerActivity.class);
		startActivity(myIntent);
	}
}
