/*
 * Handles the stop button on the BS player screen: it logs the press, sends the framed BS stop
 * command through the activity, then vibrates for 50 ms.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

class BSStopClickListener implements View.OnClickListener{

	final BSPlayerActivity activity;

	BSStopClickListener(final BSPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Logger.log(activity.tag,"stop");
		activity.sendCommand(MessageCommand.BS_STOP.getFramedText());
		activity.vibrator.vibrate(50);

	}
}
