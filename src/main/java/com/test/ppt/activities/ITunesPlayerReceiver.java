/*
 * Updates the iTunes player screen from local broadcasts. An RX_COMPLETE broadcast carries a
 * framed text message in its "payload" extra: an opening marker, a MessageCommand text, an
 * optional value and a closing marker. Each message is tested against the command texts in order,
 * and the first match parses its value to update the activity. Depending on the command, that
 * updates volume, progress, play state, the current title and album art, playlists, search results
 * or the artwork-sync toast. Bluetooth connect errors or failures and Wi-Fi disconnect or connect
 * failure close the activity. State is shared through static AppState fields and the activity's
 * static adapters, and seekMode is advanced here to drop position messages while it is in a halted
 * state.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.objects.Track;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.MovieState;
import com.test.ppt.service.SeekMode;
import com.test.ppt.service.AppState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;
import com.test.ppt.R;

import java.util.List;

class ITunesPlayerReceiver extends BroadcastReceiver {

    /**
     * Every view change, command and dialog below goes through this activity, and it is also the
     * context used for toasts, intents and broadcasts.
     */
    final ITunesPlayerActivity activity;

    ITunesPlayerReceiver(ITunesPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared with equals below, so it must not be null.
        String action = intent.getAction();

        Logger.debug(activity.logTag, "Local Bluetooth action:" + action);

        // Only this action carries a framed message; the other recognised actions just close the
        // screen.
        if (action.equals(BluetoothUpdateState.RX_COMPLETE.getLabel())) {

            String message = intent.getStringExtra("payload");

            Logger.debug(activity.logTag, "Rcvd: " + message);

            // A null payload is ignored. Branches are checked top to bottom with startsWith or
            // equals, so order matters whenever one command text begins with another.
            if (message != null) {

                if (message.startsWith("###%%%"
                        + MessageCommand.IT_GET_VOLUME_RAW.getText())) {
                    // The opening marker and command are stripped, then the trailing closing
                    // marker is cut. For marker + command + "55" + closing marker, payload becomes
                    // "55".
                    String temp = message.substring("###%%%".length()
                            + MessageCommand.IT_GET_VOLUME_RAW.getText().length());

                    String payload = temp.substring(0,
                            temp.length() - "&&&^^^".length());

                    // The bar is fixed to 0–100, so the volume value is read as a percentage. A
                    // non-numeric value is logged and the previous progress stays.
                    activity.volumeBar.setMax(100);
                    activity.volumeBar.setEnabled(true);

                    try {
                        int vol = Integer.parseInt(payload);
                        activity.volumeBar.setProgress(vol);
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }

                    // Attaching the listener and showing the overlay have their own try block, so
                    // a failure there is logged without undoing the volume already set.
                    try {
                        activity.volumeBar.setOnSeekBarChangeListener(activity.volumeBarListener);
                        activity.showVolumeOverlay();
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }

                } else if (message.startsWith("###%%%"
                        + MessageCommand.IT_RCVMOVPOS.getText())) {
                    Logger.debug(activity.logTag, "isSeeking value:"
                            + Integer.toString(activity.seekMode.get()));
                    // The halted states drop two position messages in turn: HALTED_1 moves to
                    // HALTED_2, HALTED_2 moves to AUTO, and only in AUTO does progress update.
                    // Manual seeking modes match none of these, so no update happens during a
                    // drag.
                    if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_1
                            .code) {
                        activity.seekMode.set(SeekMode.SEEKING_HALTED_2.code);
                    } else if (activity.seekMode.get() == SeekMode.SEEKING_HALTED_2
                            .code) {
                        activity.seekMode.set(SeekMode.SEEKING_AUTO.code);
                    } else if (activity.seekMode.get() == SeekMode.SEEKING_AUTO
                            .code) {

                        // The value is "current:total". For example "30:240" calls
                        // updateProgress(30, 240). A value without ':' fails at spl[1], and the
                        // catch logs it.
                        String temp = message.substring("###%%%".length()
                                + MessageCommand.IT_RCVMOVPOS.getText().length());
                        temp = temp.substring(0,
                                temp.indexOf("&&&^^^"));
                        String spl[] = temp.split(":");

                        try {
                            int cur = Integer.parseInt(spl[0]);
                            int tot = Integer.parseInt(spl[1]);
                            activity.updateProgress(cur, tot);
                        } catch (Exception ex) {
                            Logger.error(activity.logTag, ex.toString());
                        }
                    }
                    // Every position message marks the player as playing, even one skipped by
                    // seekMode.
                    activity.showPlayingState();

                } else if (message.startsWith("###%%%"
                        + MessageCommand.IT_PLAY_STATUS_RAW.getText())) {
                    String stateText = "";
                    String temp = message.substring("###%%%".length()
                            + MessageCommand.IT_PLAY_STATUS_RAW.getText().length());

                    // The status may arrive with or without the closing marker; both forms give
                    // the same value.
                    if (temp.endsWith("&&&^^^")) {
                        stateText = temp.substring(0, temp.length()
                                - "&&&^^^".length());
                    } else {
                        stateText = temp.substring(0, temp.length());
                    }

                    try {
                        // Only MovieState.PLAYING's code shows playing and every other number
                        // shows paused; a non-numeric value changes nothing.
                        int state = Integer.parseInt(stateText);

                        if (state == MovieState.PLAYING.getCode()) {
                            activity.showPlayingState();
                        } else {
                            activity.showPausedState();
                        }
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }
                } else if (message.equals(MessageCommand.IT_STOP
                        .getFramedText())) {
                    activity.showPausedState();
                } else if (message.equals(MessageCommand.IT_PAUSE
                        .getFramedText())) {
                    activity.showPausedState();
                } else if (message.equals(MessageCommand.IT_PLAY
                        .getFramedText())) {
                    activity.showPlayingState();
                } else if (message.equals(MessageCommand.IT_FAIL
                        .getFramedText())
                        || message.equals(MessageCommand.RESET_IND
                        .getFramedText())) {
                    // A failure or reset indication shows a short disconnected toast and then
                    // closes the activity.
                    SuperActivityToast toast = new SuperActivityToast(
                            activity, com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
                    toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
                    toast.setText(activity
                            .getString(R.string.server_disconnected));
                    toast.show();
                    activity.finish();
                } else if (message.startsWith("###%%%"
                        + MessageCommand.NAV_START_ACK.getText())) {
                    // The offset is found with indexOf, which is 0 here because startsWith already
                    // matched; the closing marker is then cut to leave the drive list.
                    String temp = message.substring(
                            message.indexOf("###%%%")
                                    + "###%%%".length()
                                    + MessageCommand.NAV_START_ACK
                                    .getText().length(),
                            message.length());
                    String drives = temp.substring(0,
                            temp.length() - "&&&^^^".length());

                    Logger.debug(activity.logTag, "Drives: " + drives);

                    Intent explorerIntent = new Intent(activity,
                            FileExplorerActivity.class);
                    explorerIntent.putExtra("drives", drives);
                    explorerIntent.putExtra("fileType", 2);
                    // AppState.locked is cleared before the file explorer starts; the explorer's
                    // result returns to this activity under request code 5.
                    AppState.locked
                            .set(false);
                    activity.startActivityForResult(explorerIntent, 5);

                } else if (message.startsWith("###%%%"
                        + MessageCommand.MediaID_IND_RAW.getText())) {
                    String temp = message.substring("###%%%".length()
                            + MessageCommand.MediaID_IND_RAW.getText().length());

                    // A second message may have arrived in the same payload;
                    // re-broadcast it and keep only the first one here.
                    if (temp.contains("###%%%")) {
                        // The nested message is re-broadcast only if it is complete, ending with
                        // the closing marker. Otherwise the extra text is just dropped.
                        int index = temp.indexOf("###%%%");
                        String appended = temp.substring(index, temp.length());

                        if (appended.endsWith("&&&^^^")) {
                            Intent appendedIntent = new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel());
                            appendedIntent.putExtra("payload", appended);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(appendedIntent);
                        }

                        // Traced: "Song&&&^^^###%%%X&&&^^^" re-broadcasts "###%%%X&&&^^^" and
                        // keeps "Song&&&^^^" here.
                        temp = temp.substring(0, index);
                    }

                    // The closing marker is cut, leaving "Song" in the example above. The shared
                    // title is then shown in syncText.
                    AppState.currentSlideName = temp.substring(0, temp.length()
                            - "&&&^^^".length());
                    activity.syncText.setText(AppState.currentSlideName);

                    // With no playlist tracks loaded yet, the track list is not searched for
                    // album art; reloadLibrary is called instead.
                    if (!AppState.hasPlaylistTracks()) {
                        activity.reloadLibrary();
                    } else {
                        // Album art is changed only when the view exists and the title contains "
                        // - "; otherwise the current image stays.
                        if (activity.albumArt != null) {
                            int sepPos = AppState.currentSlideName
                                    .indexOf(" - ");

                            if (sepPos != -1) {

                                // The split happens at the first separator. "Band - Live - Intro"
                                // gives artist "Band" and name "Live - Intro".
                                String artist = AppState.currentSlideName
                                        .substring(0, sepPos);
                                String name = AppState.currentSlideName
                                        .substring(
                                                artist.length()
                                                        + " - ".length(),
                                                AppState.currentSlideName
                                                        .length());

                                Logger.debug(activity.logTag, String.format(
                                        "Artist: %s. Title %s.",
                                        artist, name));
                                // coverParams centres a found cover horizontally, while
                                // defaultImageParams centres the default head image both ways.
                                FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER_HORIZONTAL);
                                FrameLayout.LayoutParams defaultImageParams = new FrameLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT,
                                        Gravity.CENTER);
                                // The default head image is set first, so a title with no matching
                                // track shows it instead of the previous cover.
                                activity.albumArt.setLayoutParams(defaultImageParams);
                                activity.albumArt
                                        .setImageDrawable(activity
                                                .getResources()
                                                .getDrawable(
                                                        com.test.ppt.R.drawable.winamp_head));
                                // The first track whose file exists and whose artist and title
                                // both match exactly supplies the cover. Its file is decoded as a
                                // bitmap, and the loop stops there.
                                for (Track track : AppState
                                        .playlistTracks) {
                                    if (track.fileExists()) {
                                        if (track.getArtist().equals(
                                                artist)
                                                && track.getTrack()
                                                .equals(name)) {
                                            Bitmap image = BitmapFactory
                                                    .decodeFile(track
                                                            .getFile()
                                                            .getAbsolutePath());
                                            activity.albumArt.setImageBitmap(image);
                                            activity.albumArt
                                                    .setLayoutParams(coverParams);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A widget update is requested for every title message, including when the
                    // library is reloaded instead of matching artwork.
                    PlayerWidgetProvider.requestUpdate(activity);
                } else if (message
                        .startsWith("###%%%"
                                + MessageCommand.IT_RCV_PLAYLIST_TRACKS_RAW
                                .getText())) {
                    try {
                        // The playlist adapter rereads the shared track list and the view is rebuilt
                        // with the shared adapters. 333 is passed through unchanged to init.
                        ITunesPlayerActivity.trackListAdapter.refreshTracks();
                        activity.playlistView.init(activity, activity,
                                333,
                                ITunesPlayerActivity.trackListAdapter,
                                ITunesPlayerActivity.playlistAdapter);
                        ITunesPlayerActivity.trackListAdapter
                                .notifyDataSetChanged();
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }

                    // syncArtwork runs even if rebuilding the view failed, because it sits outside
                    // the try.
                    activity.syncArtwork();
                } else if (message.startsWith("###%%%"
                        + MessageCommand.IT_SEARCH_OK_RAW.getText())) {
                    try {
                        // Any failure while building or showing the dialog is logged, and no
                        // dialog appears.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                activity);
                        builder.setIcon(com.test.ppt.R.drawable.mod_itunes);
                        builder.setTitle(activity
                                .getString(R.string.mod_itunes_select_search_result_prompt));
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                                activity,
                                android.R.layout.select_dialog_singlechoice);

                        // The unchecked cast assumes the service filled searchResults with
                        // Track items.
                        for (Track temp : (List<Track>) AppState
                                .searchResults) {
                            arrayAdapter.add(temp.getBaseName());
                        }

                        // Both dialog listeners receive this receiver rather than the activity.
                        builder.setNegativeButton(R.string.cancel,
                                new DismissDialogListener(this));

                        builder.setAdapter(arrayAdapter,
                                new SearchedTrackClickListener(this));

                        builder.show();
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }
                } else if (message.startsWith("###%%%"
                        + MessageCommand.IT_RCV_PLAYLISTS_RAW.getText())) {
                    try {

                        // The names come from the separate "playlistPayload" string-array extra,
                        // not from the framed message. A missing extra makes this loop throw, and
                        // the catch logs it.
                        for (String playlist : intent
                                .getStringArrayExtra("playlistPayload")) {
                            Logger.debug(activity.logTag, "playlist:"
                                    + playlist);
                        }

                        // The same array is stored as AppState's queued messages and given to the
                        // playlist adapter before the view is rebuilt.
                        AppState
                                .setQueuedMessages(intent
                                        .getStringArrayExtra("playlistPayload"));
                        ITunesPlayerActivity.playlistAdapter.setPlaylists(intent
                                .getStringArrayExtra("playlistPayload"));
                        activity.playlistView
                                .init(activity, activity,
                                        333,
                                        ITunesPlayerActivity.trackListAdapter,
                                        ITunesPlayerActivity.playlistAdapter);
                        ITunesPlayerActivity.playlistAdapter
                                .notifyDataSetChanged();

                        // If track names are not loaded yet, the playlist tracks are requested
                        // next. Otherwise syncArtwork is called.
                        if (!AppState.hasPlaylistTracks()) {
                            activity.sendCommand(MessageCommand.IT_GET_PLAYLIST_TRACKS
                                    .getFramedText());
                        } else {
                            activity.syncArtwork();
                        }
                    } catch (Exception ex) {
                        Logger.error(activity.logTag, ex.toString());
                    }
                } else if (message
                        .startsWith(MessageCommand.IT_INIT_START.getFramedText())) {
                    SuperActivityToast.cancelAllSuperActivityToasts();
                } else if (message.startsWith(MessageCommand.IT_INIT_DONE.getFramedText())) {
                    SuperActivityToast.cancelAllSuperActivityToasts();
                } else if (message
                        .equals(MessageCommand.IT_SAVE_ARTWORK_TO_PC_START
                                .getFramedText())) {
                    // Start cancels other toasts and shows the sync toast; stop cancels toasts and
                    // dismisses it. Both need an exact match.
                    SuperActivityToast.cancelAllSuperActivityToasts();
                    activity.syncToast.show();
                } else if (message
                        .equals(MessageCommand.IT_SAVE_ARTWORK_TO_PC_STOP
                                .getFramedText())) {
                    SuperActivityToast.cancelAllSuperActivityToasts();
                    activity.syncToast.dismiss();
                } else if (message
                        .startsWith("###%%%"
                                + MessageCommand.IT_SAVE_ARTWORK_TO_PC_PROGRESS_RAW
                                .getText())) {
                    // replace removes every occurrence of the marker plus command and of the
                    // closing marker. For example, marker + command + "42" + closing marker
                    // becomes "42", which sets the sync toast's progress; parse errors are only
                    // printed.
                    String temp = message
                            .replace(
                                    "###%%%"
                                            + MessageCommand.IT_SAVE_ARTWORK_TO_PC_PROGRESS_RAW
                                            .getText(), "")
                            .replace("&&&^^^", "");

                    try {
                        int progress = Integer.parseInt(temp);
                        activity.syncToast
                                .setProgress(progress);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR
                .getLabel())
                || action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED
                .getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
                .getLabel())
                || action.equals(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel())) {
            activity.finish();
        }
    }
}
