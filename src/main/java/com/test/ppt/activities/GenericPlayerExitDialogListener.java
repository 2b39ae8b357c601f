package com.test.ppt.activities;

import android.content.DialogInterface;

import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;

/**
 * Handles the player exit dialog: neutral minimizes, positive stops the player and exits.
 */
class GenericPlayerExitDialogListener  implements DialogInterface.OnClickListener {
	final GenericPlayerActivity activity;

	GenericPlayerExitDialogListener(final GenericPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Logger.log(activity.TAG,"onClick"+Integer.toString(which));
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			//MINIMIZE
			activity.onPause();
			activity.moveTaskToBack(true);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			//EXIT
			// Winamp gets an explicit stop before the shared exit command; the other players only
			// get the exit command.
			if (AppState.playerState == PlayerType.WINAMP_PLAYER) {
				BackgroundService
				.sendMessage(MessageCommand.Winamp_STOP.getFramedText());
			}
			BackgroundService.sendMessage(AppState.playerState.getExitCommand());
			// The ad flag is set before the check, so it is set even when no ad has arrived yet.
			GenericPlayerActivity.adRequested.set(true);
			//show the ad if it has been received
			if(activity.adReceived.get()){
				activity.interstitialAd.a();
			}
			activity.finish();
		}
		// The dialog is closed after every button, including negative, which does nothing else.
		if (activity.exitDialog != null) {
			Logger.log(activity.TAG, "dismiss");
			activity.exitDialog.dismiss();
			activity.exitDialog.cancel();
		}
	}
}
