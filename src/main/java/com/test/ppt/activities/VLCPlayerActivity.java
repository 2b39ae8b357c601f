/*
 * VLC remote-control screen built on the shared player activity. onCreate installs VLC button
 * listeners, marks VLC as the current player, registers the VLC receiver, sends the init command
 * and any start-up message from the launch intent, and then refreshes the widget. Each button
 * method sends one framed VLC command, most with a 50 ms vibration. onDestroy resets the shared
 * player state, refreshes the widget, sends the close command and unregisters the receiver.
 * AppState.playerState is a static that other player screens also write, so onResume sets it
 * again.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.tasks.PlayerSeekTask;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;

public class VLCPlayerActivity extends GenericPlayerActivity {

   String logTag = VLCPlayerActivity.class.getSimpleName();

   PlayerSeekTask playbackConnection = null;
   RelativeLayout controlsLayout = null;

   /**
    * Created with the activity, registered in onCreate and unregistered in onDestroy. These calls
    * must stay paired.
    */
   private BroadcastReceiver receiver = new VLCPlayerReceiver(this);

   /**
    * Unlike the Winamp screen, no media-ID request follows the skip.
    */
   public void next(View view) {
      Logger.debug(logTag, "next");
      sendCommand(MessageCommand.VLC_NEXT.getFramedText());
      vibrator.vibrate(50);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Logger.debug(logTag, "onCreate");

      super.onCreate(savedInstanceState);

      // Set after super.onCreate, which the buttons must be ready by. These listeners send VLC
      // commands in place of any set by the base class.
      playPauseButton.setOnClickListener(new VLCPlayerPlayClickListener(this));
      stopButton.setOnClickListener(new VLCPlayerStopClickListener(this));

      AppState.playerState = PlayerType.VLC_PLAYER;

      // The receiver is registered before VLC_INIT goes out, so an early reply is caught.
      LocalBroadcastManager.getInstance(this).registerReceiver(receiver, actionFilter);

      BackgroundService.sendMessage(MessageCommand.VLC_INIT.getFramedText());

      Intent launchIntent = getIntent();
      // The optional playOnStartKey extra is a complete message sent unchanged right after init.
      if (launchIntent.hasExtra("playOnStartKey")) {
         BackgroundService.sendMessage(launchIntent.getStringExtra("playOnStartKey"));
      }

      // The widget is refreshed after playerState is set, so it shows VLC.
      PlayerWidgetProvider.requestUpdate(this);

      // The screen starts out paused until a status message says otherwise.
      showPausedState();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu inmenu) {

      Logger.debug(logTag, "onCreateOptionsMenu");

      MenuInflater inflater = getSupportMenuInflater();

      inflater.inflate(R.menu.vlc_player_menu, inmenu);

      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      Logger.debug(logTag, "onDestroy\n");

      // Reset before the widget refresh, so the widget stops showing VLC.
      AppState.playerState = PlayerType.NO_PLAYER;

      PlayerWidgetProvider.requestUpdate(this);

      BackgroundService.sendMessage(MessageCommand.VLC_CLOSEM.getFramedText());
      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;

      if (item.getItemId() == R.id.action_start) {
         sendCommand(MessageCommand.NAV_START_REQ.getFramedText());

      } else if (item.getItemId() == R.id.action_dvd) {
         Logger.debug(logTag, "dvd");

         // Passes null because onSpecialFunctionMenu ignores its view argument. It also serves as
         // a layout click handler.
         onSpecialFunctionMenu(null);

      } else if (item.getItemId() == R.id.action_userinput) {
         Logger.debug(logTag, "user input");

         Intent inputIntent = new Intent(this, UserInputActivity.class);
         startActivity(inputIntent);
      } else if (item.getItemId() == R.id.action_settings) {

         Logger.debug(logTag, "settings");

         Intent settingsIntent = new Intent(this, SettingsActivity.class);
         startActivity(settingsIntent);

      } else if (item.getItemId() == android.R.id.home) {

         Intent intent = new Intent(this, RCMainActivity.class);
         // Up navigation goes to the main remote screen, not simply back.
         NavUtils.navigateUpTo(this, intent);

      } else {
         result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   @Override
   protected void onResume() {
      super.onResume();
      Logger.debug(logTag, "onResume");
      // Another player screen may have set playerState in the meantime.
      AppState.playerState = PlayerType.VLC_PLAYER;

   }

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
   }

   public void onSpecialFunctionMenu(View v) {

      Logger.debug(logTag, "onSpecialFunctionMenu onDVDMenu");

      Intent dvdIntent = new Intent(this, DVDMenuActivity.class);
      startActivity(dvdIntent);
   }

   @Override
   protected void onStart() {
      Logger.debug(logTag, "onStart\n");

      super.onStart();
      // Analytics start and stop are paired with onStart and onStop.
      EasyTracker.getInstance().activityStart(this);
   }

   @Override
   protected void onStop() {
      Logger.debug(logTag, "onStop\n");
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
   }

   public void prev(View view) {
      Logger.debug(logTag, "prev");
      sendCommand(MessageCommand.VLC_PREV.getFramedText());
      vibrator.vibrate(50);
   }

   @Override
   public void screenDown(View button) {
      // screenDown leaves full screen and screenUp enters it. Neither vibrates, unlike the volume
      // and skip buttons.
      sendCommand(MessageCommand.VLC_FULLSCREEN_OFF.getFramedText());
   }

   @Override
   public void screenUp(View button) {
      sendCommand(MessageCommand.VLC_FULLSCREEN_ON.getFramedText());
   }

   @Override
   public void volDown(View v) {
      Logger.debug(logTag, "volDown");
      // Each press sends one volume step. Holding the button does not repeat.
      sendCommand(MessageCommand.VLC_VOLDOWN.getFramedText());
      vibrator.vibrate(50);
   }

   @Override
   public void volUp(View v) {
      Logger.debug(logTag, "volUp");
      sendCommand(MessageCommand.VLC_VOLUP.getFramedText());
      vibrator.vibrate(50);
   }
}
