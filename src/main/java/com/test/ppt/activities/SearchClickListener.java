/*
 * When the search button is tapped and the search field is not empty, hides the soft keyboard and
 * then calls the activity's performSearch.
 */
package com.test.ppt.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.test.ppt.R;

class SearchClickListener implements View.OnClickListener {
	final TrackSearchActivity activity; 
	
	SearchClickListener(final TrackSearchActivity a) {
		activity = a;
	}

	@Override
	public void onClick(final View v) {
		// An empty field does nothing, so no search runs on blank text.
		if ((!activity.searchField.getText().toString().equals(""))
				&& (!activity.searchField.getHint().toString()
						.equals(R.string.track_search_hint))) {
			final InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through the field's window token before the search starts;
			// flag 0 adds no extra hide conditions.
			imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
			activity.performSearch();
		}
	}

}
