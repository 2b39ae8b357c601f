/*
 * Handles taps on a playlist track: it looks the Track up in the view's track adapter by row
 * position and asks the computer to play it.
 */
package com.test.ppt.utilities;

import android.view.View;
import android.widget.AdapterView;

import com.test.ppt.objects.Track;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

class PlaylistTrackClickListener implements AdapterView.OnItemClickListener {
    final RightSlidePlaylistView playlistView;

    PlaylistTrackClickListener(RightSlidePlaylistView playlistView) {
        this.playlistView = playlistView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Track item = playlistView.trackListAdapter.getTrack(position);
        Logger.debug("RightSlidePlaylistView", "onClick" + Integer.toString(position));
        // Artist and track are joined by the same separator that parseTracks expects between a
        // record's first two fields.
        BackgroundService.sendMessage("###%%%" + MessageCommand.IT_PLAY_TRACK_RAW.getText() + item.getArtist() + "_--_a-r-t_--__" + item.getTrack() + "&&&^^^");
    }

}
