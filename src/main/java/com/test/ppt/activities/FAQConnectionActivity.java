/*
 * Shows the screen whose layout resource is held in the layout field, adds an Up button that leads
 * to TutorialActivity, and reports each start and stop to EasyTracker.
 */
package com.test.ppt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;

/**
 * Frequently asked questions regarding connection; the texts are all in the layout.
 */
public class FAQConnectionActivity extends SherlockActivity {
	/** The screen's texts; FAQErrorsActivity shows its own. */
	int layout = R.layout.faq_connection_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here rather than in a constructor, so a subclass that sets layout in an instance
		// initializer, which runs before onCreate, gets its own screen.
		setContentView(layout);

		ActionBar sherlockActionBar = getSupportActionBar();
		if (sherlockActionBar != null) {
			// Any failure while setting up the action bar is ignored, so the screen still opens,
			// just without the Up button.
			try {
				sherlockActionBar.setDisplayHomeAsUpEnabled(true);
				sherlockActionBar.setHomeButtonEnabled(true);
			} catch (Exception cnfe) {
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			// Up always goes to TutorialActivity, whichever screen opened this one.
			NavUtils.navigateUpTo(this, new Intent(this, TutorialActivity.class));
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
