package com.test.ppt.activities;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This activity displays a splash screen to the user and starts
 * {@link SplashTimerThread} when it becomes visible.
 */
public class SplashScreenActivity extends Activity {
	static String logTag = "SplashScreenActivity";
	/**
	 * True while the splash screen is shown and the main screen not yet opened; the timer thread
	 * reads it, and AtomicBoolean lets that thread and the UI thread share it.
	 */
	protected AtomicBoolean shouldShow = new AtomicBoolean(true);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A new timer thread starts on every onStart; one left from an earlier start has stopped,
		// and only one thread opens the main screen.
		shouldShow.set(true);
		new SplashTimerThread(this).start();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops its timer without opening the main screen.
		shouldShow.set(false);
		EasyTracker.getInstance().activityStop(this);
	}
}
