/*
 * Handles taps in the playlist list by sending the computer an IT_SELECT_PLAYLIST_RAW command
 * between the start and end markers, carrying the tapped row position as decimal text.
 */
package com.test.ppt.utilities;

import android.view.View;
import android.widget.AdapterView;

import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

class PlaylistClickListener implements AdapterView.OnItemClickListener {
    final RightSlidePlaylistView playlistView;

    PlaylistClickListener(RightSlidePlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Logger.debug("RightSlidePlaylistView", "onClick" + Integer.toString(position));
        BackgroundService.sendMessage("###%%%" + MessageCommand.IT_SELECT_PLAYLIST_RAW.getText() + Integer.toString(position) + "&&&^^^");
    }

}
