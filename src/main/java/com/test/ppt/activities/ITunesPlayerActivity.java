package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.R;
import com.test.ppt.adapters.PlaylistAdapter;
import com.test.ppt.adapters.TrackListAdapter;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.tasks.SyncArtworkTask;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.ResponseListener;
import com.test.ppt.utilities.RightSlidePlaylistView;
import com.test.ppt.utilities.TaskRunner;
import com.test.ppt.widgets.PlayerWidgetProvider;

import java.util.ArrayList;

/**
 * Player screen for iTunes: the shared player controls plus the album art, the now-playing text,
 * the library reload and the playlist panel that slides in from the right.
 */
public class ITunesPlayerActivity extends GenericPlayerActivity implements ResponseListener {

   String logTag = ITunesPlayerActivity.class.getSimpleName();

   // Request code of the track search screen; 5 is used by the file explorer.
   static final int SEARCH_REQUEST = 1;

   TextView syncText = null;
   ImageView albumArt = null;

   RightSlidePlaylistView playlistView = null;
   // Tracks of the current playlist (TrackListAdapter) and the list of playlists (PlaylistAdapter).
   static TrackListAdapter trackListAdapter = null;
   static PlaylistAdapter playlistAdapter = null;

   // Progress of the artwork sync and of the artwork saving on the PC.
   SuperActivityToast syncToast = null;
   SyncArtworkTask syncTask = null;

   private BroadcastReceiver receiver = new ITunesPlayerReceiver(this);

   public void next(View view) {
      Logger.debug(logTag, "next");
      sendCommand(MessageCommand.IT_NEXT.getFramedText());
      vibrator.vibrate(50);
      sendCommand(MessageCommand.MediaID_CMD.getFramedText());
   }

   public void prev(View view) {
      Logger.debug(logTag, "prev");
      sendCommand(MessageCommand.IT_PREV.getFramedText());
      vibrator.vibrate(50);
      sendCommand(MessageCommand.MediaID_CMD.getFramedText());
   }

   /**
    * Loads the library again: the known tracks are dropped so that the playlists reply asks for
    * the tracks too.
    */
   void reloadLibrary() {
      Logger.debug(logTag, "reload library");
      AppState.playlistTracks = new ArrayList();
      sendCommand(MessageCommand.IT_GET_PLAYLISTS.getFramedText());
   }

   /**
    * Once the tracks are known, fetches the artwork of those without a local picture, unless a
    * sync is already running.
    */
   void syncArtwork() {
      if (syncTask == null || syncTask.getStatus() == AsyncTask.Status.FINISHED) {
         Logger.debug(logTag, "sync artwork");
         syncToast.show();
         syncTask = new SyncArtworkTask(syncToast);
         TaskRunner.execute(syncTask);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
      stopButton.setOnClickListener(new StopClickListener(this));

      AppState.playerState = PlayerType.ITUNES_PLAYER;

      findViewById(R.id.itunes_section).setVisibility(View.VISIBLE);
      albumArt = (ImageView) findViewById(R.id.itunes_album_art);
      syncText = (TextView) findViewById(R.id.itunes_sync_text);
      findViewById(R.id.itunes_reload_button).setOnClickListener(new ReloadClickListener(this));
      findViewById(R.id.itunes_playlist_button).setOnClickListener(new PlaylistButtonClickListener(this));

      trackListAdapter = new TrackListAdapter(this);
      playlistAdapter = new PlaylistAdapter(this);
      // Tracks loaded by an earlier visit are shown at once.
      if (AppState.hasPlaylistTracks()) {
         trackListAdapter.refreshTracks();
      }
      playlistView = new RightSlidePlaylistView(this, this, 333, trackListAdapter,
            playlistAdapter);

      syncToast = new SuperActivityToast(this, SuperToast.Type.PROGRESS_HORIZONTAL);
      syncToast.setText(getString(R.string.itunes_sync));
      // Stays up until the sync or the saving on the PC dismisses it.
      syncToast.setIndeterminate(true);

      // Registered before init so that a reply arriving right after init is not missed.
      LocalBroadcastManager.getInstance(this).registerReceiver(receiver, actionFilter);

      BackgroundService.sendMessage(MessageCommand.IT_INIT.getFramedText());

      PlayerWidgetProvider.requestUpdate(this);

      showPausedState();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The search screen returns the text to search for.
      if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK) {
         sendCommand("###%%%" + MessageCommand.IT_SEARCH_RAW.getText()
               + data.getStringExtra("payload") + "&&&^^^");
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // Back closes the playlist panel first.
      if (playlistView.menuShown) {
         playlistView.hideMenu(true);
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      getSupportMenuInflater().inflate(R.menu.itunes_player_menu, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      Logger.debug(logTag, "onDestroy\n");

      AppState.playerState = PlayerType.NO_PLAYER;

      PlayerWidgetProvider.requestUpdate(this);

      LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;

      if (item.getItemId() == R.id.action_search) {
         Intent searchIntent = new Intent(this, TrackSearchActivity.class);
         startActivityForResult(searchIntent, SEARCH_REQUEST);
      } else {
         result = super.onOptionsItemSelected(item);
      }
      return result;
   }

   @Override
   protected void onResume() {
      super.onResume();

      AppState.playerState = PlayerType.ITUNES_PLAYER;

      // Without a connection the screen closes; otherwise the now-playing track is asked for.
      if (!AppState.isConnected()) {
         setResult(RESULT_CANCELED);
         finish();
      } else {
         BackgroundService.sendMessage(MessageCommand.MediaID_CMD.getFramedText());
      }
      Logger.debug(logTag, "onResume\n");
   }

   @Override
   public void screenDown(View view) {
      sendCommand(MessageCommand.IT_BACKGROUND_WINDOW.getFramedText());
   }

   @Override
   public void screenUp(View view) {
      sendCommand(MessageCommand.IT_FOREGROUND_WINDOW.getFramedText());
   }

   @Override
   public void volDown(View view) {
      Logger.debug(logTag, "volDown");
      sendCommand(MessageCommand.IT_VOLDOWN.getFramedText());
      vibrator.vibrate(50);
   }

   @Override
   public void volUp(View view) {
      Logger.debug(logTag, "volUp");
      sendCommand(MessageCommand.IT_VOLUP.getFramedText());
      vibrator.vibrate(50);
   }
}
