/*
 * Starts voice search when tapped, but only if a network is available and no recognition is
 * already running. The activity's listening flag serves as the guard.
 */
package com.test.ppt.activities;

import android.view.View;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.NetworkChecker;

class VoiceSearchClickListener implements View.OnClickListener {
	final TrackSearchActivity activity;
	
	VoiceSearchClickListener(final TrackSearchActivity a) {
		activity = a;
	}

	@Override
	public void onClick(final View v) {
		// With no network, it shows an error toast and leaves the listening flag untouched.
		if (!NetworkChecker.isNetworkAvailable()) {
			activity.showErrorToast(activity.getString(R.string.track_search_check_connection));
		} else if (!activity.listening.get()) {
			// The flag is set before startVoiceSearch, so a second tap in the meantime only logs
			// and starts nothing.
			activity.listening.set(true);
			Logger.debug("TrackSearchActivity", "Start another voice recognition activity");
			activity.startVoiceSearch();
		} else {
			Logger.debug("TrackSearchActivity", "Do not start another voice recognition activity");
		}
	}

}
