/*
 * Runs rewind for as long as the button is held: a press calls startRewind, and a release or
 * cancelled gesture calls stopSeeking. Returning true consumes every event, so the later up or
 * cancel events still reach this listener.
 */
package com.test.ppt.activities;

import android.view.MotionEvent;
import android.view.View;

import com.test.ppt.utilities.Logger;

//LISTENER TO CONTROL REWIND TOUCH TIMES
class GenericPlayerRewindTouchListener implements View.OnTouchListener {

	final GenericPlayerActivity activity;

	GenericPlayerRewindTouchListener(final GenericPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		Logger.log(activity.TAG, "onTouch" + motionEvent.getAction());
		if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			activity.startRewind();
		} else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP
				|| motionEvent.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
			activity.stopSeeking();
		}
		return true;
	}
}
