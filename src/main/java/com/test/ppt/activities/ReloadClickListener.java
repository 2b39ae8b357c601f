/*
 * Hands every click to the activity's reloadLibrary, with no check of playback or connection
 * state.
 */
package com.test.ppt.activities;

import android.view.View;

/**
 * Reloads the iTunes library through the activity.
 */
class ReloadClickListener implements View.OnClickListener {

   final ITunesPlayerActivity activity;

   ReloadClickListener(ITunesPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.reloadLibrary();
   }
}
