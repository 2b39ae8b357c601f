package com.test.ppt.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.tasks.PlayerSeekTask;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.TaskRunner;
import com.test.ppt.widgets.PlayerWidgetProvider;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared player screen: play/pause, stop, prev/next, fast forward and rewind, volume and screen
 * buttons, the position bar and the volume overlay. Each player subclass gives play/pause and stop
 * their listeners, registers its receiver with actionFilter and sends its own commands.
 */
public class GenericPlayerActivity extends SherlockActivity {

   static final String TAG = "GenericPlayerActivity";

   // Set by the exit dialog; an interstitial is shown there only once adReceived is set.
   static AtomicBoolean adRequested = new AtomicBoolean(false);
   static AtomicBoolean adReceived = new AtomicBoolean(false);
   static com.google.ads.i interstitialAd = null;

   Vibrator vibrator = null;

   // Every Bluetooth and Wi-Fi label, for the subclasses' receivers.
   IntentFilter actionFilter = new IntentFilter();

   ImageButton playPauseButton = null;
   // Bound to the stop button: each subclass gives it its stop listener.
   ImageButton stopButton = null;

   View controlsLayout = null;
   View volumeOverlay = null;
   SeekBar volumeBar = null;
   // Sends the volume slider to the player; the receivers attach it after setting the volume.
   SeekBar.OnSeekBarChangeListener volumeBarListener = new GenericPlayerVolumeBarListener(this);
   // True while a finger is on the volume slider.
   AtomicBoolean volumeBarTouched = new AtomicBoolean(false);

   // Position bar in percent of duration.
   SeekBar seekBar = null;
   TextView timeText = null;
   AtomicInteger duration = new AtomicInteger(0);
   // Position updates are applied only in SEEKING_AUTO.
   AtomicInteger seekMode = new AtomicInteger(SeekMode.SEEKING_AUTO.code);

   AlertDialog exitDialog = null;
   // Text size in dip of the exit dialog buttons.
   float screenSizeScale = 14f;

   long lastConfigChangeTime = 0L;

   PlayerSeekTask seekTask = null;

   public void sendCommand(String command) {
      BackgroundService.sendMessage(command);
   }

   /**
    * Shows the pause icon and marks playback as started, so the play/pause listeners send pause.
    */
   void showPlayingState() {
      playPauseButton.setImageResource(R.drawable.ic_pause);
      if (!AppState.playing.getAndSet(true)) {
         PlayerWidgetProvider.requestUpdate(this);
      }
   }

   /**
    * Shows the play icon and marks playback as not started, so the play/pause listeners send play.
    */
   void showPausedState() {
      playPauseButton.setImageResource(R.drawable.ic_play);
      if (AppState.playing.getAndSet(false)) {
         PlayerWidgetProvider.requestUpdate(this);
      }
   }

   /**
    * Moves the position bar to current as a percentage of total, e.g. 30 of 240 gives 12, and
    * shows both as minutes and seconds. A total of zero or less is ignored.
    */
   void updateProgress(int current, int total) {
      if (total <= 0) {
         return;
      }
      duration.set(total);
      seekBar.setProgress((int) (current * 100L / total));
      timeText.setText(String.format("%d:%02d / %d:%02d", current / 60, current % 60,
            total / 60, total % 60));
   }

   /**
    * Swaps the controls for the volume slider; the volume thread swaps them back 2 s after the
    * finger leaves the slider.
    */
   void showVolumeOverlay() {
      if (volumeOverlay.getVisibility() != View.VISIBLE) {
         controlsLayout.setVisibility(View.INVISIBLE);
         volumeOverlay.setVisibility(View.VISIBLE);
         new Thread(new GenericPlayerVolumeThread(this)).start();
      }
   }

   void startFastForward() {
      seekTask = new PlayerSeekTask(false, AppState.playerState);
      TaskRunner.execute(seekTask);
   }

   void startRewind() {
      seekTask = new PlayerSeekTask(true, AppState.playerState);
      TaskRunner.execute(seekTask);
   }

   void stopSeeking() {
      if (seekTask != null) {
         seekTask.stopSeeking();
         seekTask = null;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Logger.debug(TAG, "onCreate");
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_player);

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

      for (BluetoothUpdateState action : BluetoothUpdateState.values()) {
         actionFilter.addAction(action.getLabel());
      }
      for (WifiUpdateEvent action : WifiUpdateEvent.values()) {
         actionFilter.addAction(action.getLabel());
      }

      vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);

      playPauseButton = (ImageButton) findViewById(R.id.player_play_pause);
      stopButton = (ImageButton) findViewById(R.id.player_stop);
      findViewById(R.id.player_fwd).setOnTouchListener(new GenericPlayerFastForwardTouchListener(this));
      findViewById(R.id.player_rew).setOnTouchListener(new GenericPlayerRewindTouchListener(this));

      seekBar = (SeekBar) findViewById(R.id.player_seek_bar);
      seekBar.setMax(100);
      seekBar.setOnSeekBarChangeListener(new GenericPlayerSeekListener(this));
      timeText = (TextView) findViewById(R.id.player_time_text);

      controlsLayout = findViewById(R.id.player_controls);
      volumeOverlay = findViewById(R.id.player_volume_overlay);
      volumeBar = (SeekBar) findViewById(R.id.player_volume_bar);
      // Enabled by the receivers once the player reports its volume.
      volumeBar.setEnabled(false);

      // Larger screens get larger dialog buttons: 16 dip on a normal screen, 24 on xlarge.
      screenSizeScale = 8f + 4f * (getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK);

      DialogInterface.OnClickListener exitListener = new GenericPlayerExitDialogListener(this);
      exitDialog = new AlertDialog.Builder(this)
            .setMessage(getString(R.string.player_exit_message))
            .setPositiveButton(getString(R.string.player_exit), exitListener)
            .setNeutralButton(getString(R.string.player_minimize), exitListener)
            .setNegativeButton(getString(R.string.cancel), exitListener)
            .create();
      exitDialog.setOnShowListener(new GenericPlayerDialogShowListener(this));
   }

   @Override
   public void onBackPressed() {
      exitDialog.show();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getSupportMenuInflater().inflate(R.menu.player_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;

      if (item.getItemId() == R.id.action_start) {
         // The player receivers open the PC file explorer on the acknowledgement.
         sendCommand(MessageCommand.NAV_START_REQ.getFramedText());

      } else if (item.getItemId() == android.R.id.home) {
         Intent intent = new Intent(this, RCMainActivity.class);
         NavUtils.navigateUpTo(this, intent);

      } else {
         result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   /**
    * Declared here so that the exit dialog listener of this package can call it.
    */
   @Override
   protected void onPause() {
      super.onPause();
   }

   // Called only when the screen is recreated for a configuration change, just before onDestroy.
   @Override
   public Object onRetainNonConfigurationInstance() {
      lastConfigChangeTime = SystemClock.elapsedRealtime();
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   protected void onDestroy() {
      stopSeeking();
      super.onDestroy();
   }

   public void screenDown(View view) {
   }

   public void screenUp(View view) {
   }

   public void volDown(View view) {
   }

   public void volUp(View view) {
   }
}
