/*
 * Click handler that asks its RightSlidePlaylistView to show the playlists by calling
 * showPlaylists(true).
 */
package com.test.ppt.utilities;

import android.view.View;

class PlaylistToggleListener implements View.OnClickListener {
    final RightSlidePlaylistView playlistView;

    PlaylistToggleListener(RightSlidePlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public void onClick(View source) {
        playlistView.showPlaylists(true);
    }

}
