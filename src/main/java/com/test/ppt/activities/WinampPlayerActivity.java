/*
 * Winamp remote-control screen built on the shared player activity. onCreate installs Winamp
 * listeners, marks Winamp as the current player, registers its receiver, sends init and any
 * start-up message, and shows the status text. onStart sends init again, and onResume leaves with
 * RESULT_CANCELED when there is no connection, otherwise it asks for media info. Skip buttons
 * follow their command with a media-ID request. onDestroy may send stop, resets the shared player
 * state and unregisters the receiver.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.tasks.PlayerSeekTask;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;

public class WinampPlayerActivity extends GenericPlayerActivity {

   String logTag = WinampPlayerActivity.class.getSimpleName();

   PlayerSeekTask playbackConnection = null;

   TextView statusText = null;

   private BroadcastReceiver receiver = new WinampPlayerReceiver(this);

   /**
    * The media-ID request after the skip asks for details of the new track.
    */
   public void next(View view) {
      Logger.debug(logTag, "next");
      sendCommand(MessageCommand.Winamp_NEXT.getFramedText());
      vibrator.vibrate(50);
      sendCommand(MessageCommand.MediaID_CMD.getFramedText());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      playPauseButton.setOnClickListener(new WinampPlayerPlayClickListener(this));
      stopButton.setOnClickListener(new WinampStopClickListener(this));

      AppState.playerState = PlayerType.WINAMP_PLAYER;

      // Registered before init, so that a reply arriving right after init is not missed.
      LocalBroadcastManager.getInstance(this).registerReceiver(receiver, actionFilter);

      BackgroundService.sendMessage(MessageCommand.Winamp_INIT.getFramedText());

      statusText = (TextView) findViewById(R.id.winamp_status_text);
      // The status view is shown only on this screen, so it is made visible here and not in the
      // shared layout.
      statusText.setVisibility(View.VISIBLE);

      Intent launchIntent = getIntent();
      if (launchIntent.hasExtra("playOnStartKey")) {
         // The optional playOnStartKey extra is a complete message sent unchanged after init.
         BackgroundService.sendMessage(launchIntent.getStringExtra("playOnStartKey"));
      }

      PlayerWidgetProvider.requestUpdate(this);
   }

   @Override
   protected void onDestroy() {

      super.onDestroy();

      Logger.debug(logTag, "onDestroy\n");

      // Stop is sent only when the destroy comes within 50 ms of the last configuration change.
      // For example, a change at 10000 and a destroy at 10030 gives 30 < 50, so stop is sent. A
      // destroy at 10200 sends nothing.
      if (SystemClock.elapsedRealtime() - lastConfigChangeTime < 50L) {
         sendCommand(MessageCommand.Winamp_STOP.getFramedText());
      }

      // Reset before the widget refresh, so the widget stops showing Winamp.
      AppState.playerState = PlayerType.NO_PLAYER;

      PlayerWidgetProvider.requestUpdate(this);

      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
   }

   @Override
   protected void onPause() {
      super.onPause();

      Logger.debug(logTag, "onPause\n");
   }

   @Override
   protected void onResume() {
      super.onResume();

      AppState.playerState = PlayerType.WINAMP_PLAYER;

      // Without a connection the screen closes with RESULT_CANCELED. Otherwise a media-ID request
      // refreshes the track shown.
      if (!AppState.isConnected()) {
         setResult(RESULT_CANCELED);
         finish();
      } else {
         BackgroundService.sendMessage(MessageCommand.MediaID_CMD.getFramedText());
      }
      Logger.debug(logTag, "onResume\n");

   }

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
   }

   @Override
   protected void onStart() {
      Logger.debug(logTag, "onStart\n");

      // Init is sent on every start, so coming back from the background starts Winamp control
      // again.
      BackgroundService.sendMessage(MessageCommand.Winamp_INIT.getFramedText());

      EasyTracker.getInstance().activityStart(this);

      super.onStart();

   }

   @Override
   protected void onStop() {
      Logger.debug(logTag, "onStop\n");
      super.onStop();

      EasyTracker.getInstance().activityStop(this);
   }

   public void prev(View view) {
      Logger.debug(logTag, "prev");

      sendCommand(MessageCommand.Winamp_PREV.getFramedText());
      vibrator.vibrate(50);
      // As with next, a media-ID request follows the skip.
      sendCommand(MessageCommand.MediaID_CMD.getFramedText());
   }

   @Override
   public void screenDown(View button) {
      // screenDown hides the Winamp window and screenUp shows it, without vibration.
      sendCommand(MessageCommand.Winamp_Hide.getFramedText());
   }

   @Override
   public void screenUp(View button) {
      sendCommand(MessageCommand.Winamp_Show.getFramedText());
   }

   @Override
   public void volDown(View v) {
      Logger.debug(logTag, "volDown");
      // Each press sends one volume step with a 50 ms vibration.
      sendCommand(MessageCommand.Winamp_VOLDOWN.getFramedText());
      vibrator.vibrate(50);
   }

   @Override
   public void volUp(View v) {
      Logger.debug(logTag, "volUp");
      sendCommand(MessageCommand.Winamp_VOLUP.getFramedText());
      vibrator.vibrate(50);
   }
}
