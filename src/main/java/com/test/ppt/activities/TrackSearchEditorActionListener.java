/*
 * Runs the track search when the soft keyboard's search action, or an IME_NULL action, arrives on
 * the search field. It hides the keyboard, calls the activity's performSearch and reports the
 * event as consumed.
 */
package com.test.ppt.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class TrackSearchEditorActionListener implements TextView.OnEditorActionListener {
    final TrackSearchActivity activity;

    TrackSearchEditorActionListener(TrackSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL is the action id reported for the Enter key, so Enter also triggers the search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {
            // hide keyboard
            InputMethodManager mgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(this.activity.searchField.getWindowToken(), 0);

            // carry out search
            activity.performSearch();

            handled = true;
        }
        // Returning false for other actions lets the text view apply its default handling.
        return handled;

    }

}
