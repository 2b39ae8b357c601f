/*
 * Handles the Winamp screen's stop button: it logs the press under logTag, sends the framed Winamp
 * stop command through the activity, then vibrates for 50 ms.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class WinampStopClickListener implements View.OnClickListener {

	final WinampPlayerActivity activity;

	WinampStopClickListener(final WinampPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Logger.log(activity.logTag,"stop");
		activity.sendCommand(MessageCommand.Winamp_STOP.getFramedText());
		activity.vibrator.vibrate(50);

	}
}
