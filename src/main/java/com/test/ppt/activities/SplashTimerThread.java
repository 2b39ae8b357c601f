package com.test.ppt.activities;

import android.content.Intent;

/**
 * Keeps the splash screen up for at most 5000 ms of counted time, then opens the main screen,
 * unless the user has left the splash screen or another timer has opened it.
 */
class SplashTimerThread extends Thread {
	final SplashScreenActivity activity;
	
	SplashTimerThread(final SplashScreenActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		try {
			int waited = 0;
			// Time passed while shouldShow is false is not counted. The loop also exits as soon as
			// shouldShow is false when checked.
			while(activity.shouldShow.get() && waited < 5000) {
				sleep(100);
				// Only count the wait while the splash screen should still be shown
				if(activity.shouldShow.get()) {
					waited += 100;
				}
			}
		} catch(final Exception e) {
		} finally {
			// Runs even after an interruption; the main screen opens once, and only while the
			// splash screen is still shown.
			if (activity.shouldShow.getAndSet(false)) {
				final Intent startMain = new Intent(activity, RCMainActivity.class);
				activity.startActivity(startMain);
				activity.finish();
			}
		}
	}
}
