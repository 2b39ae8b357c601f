/*
 * Hands every touch on the view to the activity's gesture detector and inverts its result. The
 * listener therefore reports the event consumed only when the detector did not handle it.
 */
package com.test.ppt.activities;

import android.view.MotionEvent;
import android.view.View;

class PresentationTouchListener implements View.OnTouchListener {
	final PresentationRunningActivity activity;

	PresentationTouchListener(final PresentationRunningActivity a) {
		activity = a;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		return !activity.gestureDetector.onTouchEvent(event);
	}
}
