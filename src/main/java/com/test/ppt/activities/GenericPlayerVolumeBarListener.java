/*
 * Each user move builds ###%%% plus the active player's set-volume command text plus the progress
 * value plus &&&^^^, and sends it through BackgroundService. For example, BS at progress 40 sends
 * the BS set-volume text followed by 40 inside that frame.
 */
package com.test.ppt.activities;

import android.widget.SeekBar;

import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

/**
 * Sends the slider volume to the active player; the volumeBarTouched flag tracks the touch so the
 * volume thread knows when to stop.
 */
class GenericPlayerVolumeBarListener implements SeekBar.OnSeekBarChangeListener {

	final GenericPlayerActivity activity;

	GenericPlayerVolumeBarListener(final GenericPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Changes made by code are skipped, so setting the bar programmatically sends nothing.
		if (fromUser) {
			Logger.log(activity.TAG, "progressChanged" + Integer.toString(progress));
			// Only BS, VLC, Winamp and iTunes get a command; any other player state sends nothing.
			switch (AppState.playerState) {
			case BS_PLAYER:
				BackgroundService
				.sendMessage("###%%%"
						+ MessageCommand.BS_SET_VOLUME_RAW.getText()
						+ Integer.toString(progress) + "&&&^^^");
				break;
			case VLC_PLAYER:
				BackgroundService
				.sendMessage("###%%%"
						+ MessageCommand.VLC_SET_VOLUME_RAW.getText()
						+ Integer.toString(progress) + "&&&^^^");
				break;
			case WINAMP_PLAYER:
				BackgroundService
				.sendMessage("###%%%"
						+ MessageCommand.Winamp_SET_VOLUME_RAW
						.getText()
						+ Integer.toString(progress) + "&&&^^^");
				break;
			case ITUNES_PLAYER:
				BackgroundService
				.sendMessage("###%%%"
						+ MessageCommand.IT_SET_VOLUME_RAW.getText()
						+ Integer.toString(progress) + "&&&^^^");
				break;
			}

		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		Logger.log(activity.TAG, "onStartTrackingTouch");
		// While this is true, the volume thread keeps sleeping in 500 ms steps instead of
		// restoring the controls.
		activity.volumeBarTouched.set(true);
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		Logger.log(activity.TAG, "onStopTrackingTouch");
		activity.volumeBarTouched.set(false);
	}
}
