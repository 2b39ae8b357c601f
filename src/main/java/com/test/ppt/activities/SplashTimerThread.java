package com.test.ppt.activities;

import android.content.Intent;

/**
 * Keeps the splash screen up for at most 5000 ms of counted time, then always opens the main
 * screen.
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
			// Runs even after an interruption, so the main screen always opens and the splash
			// screen finishes.
			final Intent startMain = new Intent(activity, RCMainActivity.class);
			activity.startActivity(startMain);
			activity.finish();
		}
	}
}
