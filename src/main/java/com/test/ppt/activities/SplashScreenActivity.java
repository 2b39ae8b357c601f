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
	 * Not read in this class; it is exposed for the timer thread, and AtomicBoolean lets that
	 * thread and the UI thread share it.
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
		// A new timer thread starts on every onStart, so returning to this screen starts another
		// timer.
		new SplashTimerThread(this).start();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
