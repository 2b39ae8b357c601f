package com.test.ppt.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Fast forward runs for as long as the button is held: it starts on press and stops on release or
 * when the gesture is cancelled.
 */
class GenericPlayerFastForwardTouchListener implements View.OnTouchListener {
	final GenericPlayerActivity activity;

	GenericPlayerFastForwardTouchListener(final GenericPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			activity.startFastForward();
		} else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP
				|| motionEvent.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
			activity.stopSeeking();
		}
		// Consuming every event means the view never gets its own click handling.
		return true;
	}
}
