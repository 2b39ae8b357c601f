package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.AppState;

/**
 * Opens the playlist view with request id 333 and the shared adapters.
 */
class PlaylistButtonClickListener implements View.OnClickListener {

   final ITunesPlayerActivity activity;

   PlaylistButtonClickListener(ITunesPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // reloadLibrary is called only when no playlist tracks are known and AppState.playing is
      // set.
      if (!AppState.hasPlaylistTracks() && AppState.playing.get()) {
         activity.reloadLibrary();
      }

      activity.playlistView.show(true,
              activity,
              333,
              ITunesPlayerActivity.trackListAdapter,
              ITunesPlayerActivity.playlistAdapter);

   }
}
