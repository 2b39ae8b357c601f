/*
 * Help screen that offers tutorial videos, FAQ screens and a server setup dialog, each started
 * from a button handler that takes a View. onCreate builds the layout and action bar, then shows
 * the welcome dialog unless the default preferences hold true for HOMEWEBSITE_SHOWN_KEY. The video
 * handlers build an intent through AppUtils.getYoutubeIntent; if building or starting it throws,
 * they show an error dialog that names the same video id. onStart and onStop report the screen's
 * visible period to EasyTracker analytics.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class TutorialActivity extends SherlockActivity {
	static String TAG = "TutorialActivity";
	protected AtomicBoolean firstRun = new AtomicBoolean(true);
	/**
	 * The positive button opens the site and the negative one only saves; each listener also
	 * receives the checkbox.
	 */
	private void showWelcomeDialog() {
		// Show the welcome dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Inflated without a parent because the builder attaches it as the dialog's custom view.
		View dialogLayout = LayoutInflater.from(this).inflate(R.layout.warning_dialog, null);
		final CheckBox dontShowAgainCheckbox = (CheckBox) dialogLayout.findViewById(R.id.dontShowAgainCheckbox);
		builder.setView(dialogLayout);
		builder.setTitle(getString(R.string.welcome_dialog_title));
		builder.setMessage(getString(R.string.welcome_dialog_content));
		HomeWebsiteOpenClickListener homeWebsiteOpenClickListener
		                    = new HomeWebsiteOpenClickListener(this, dontShowAgainCheckbox);
		builder.setPositiveButton(getString(R.string.open_site),
				homeWebsiteOpenClickListener);
		builder.setNegativeButton(getString(R.string.dismiss),
				new HomeWebsiteSaveClickListener(this, dontShowAgainCheckbox));
		// show() builds and displays the dialog in one step, and nothing here waits for the user's
		// choice.
		builder.show();
	}


    /**
     * Show an error dialog
     * @param id
     */
    final void showYoutubeError(String id)
    {
    	AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
		// The id goes into the message so the failed video can be identified; the OK button has no
		// listener, so it only dismisses the dialog.
		errorBuilder.setTitle("Youtube error!").setMessage("Youtube link: "+id).
		setPositiveButton("OK", null);
		errorBuilder.show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_layout);

        ActionBar sherlockActionBar = getSupportActionBar();
        if (sherlockActionBar != null) {
            // Exceptions from action bar setup are swallowed so that onCreate still reaches the
            // welcome-dialog check.
            try {
                sherlockActionBar.setDisplayHomeAsUpEnabled(true);
                sherlockActionBar.setHomeButtonEnabled(true);
                sherlockActionBar.setDisplayUseLogoEnabled(false);
                sherlockActionBar.setDisplayShowTitleEnabled(false);
            } catch (Exception cnfe) {
            }
        }



		// The welcome dialog is shown on every onCreate, including recreation after rotation, until
		// its don't-show-again box was ticked.
		if (!PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext()).getBoolean("HOMEWEBSITE_SHOWN_KEY", false))
			showWelcomeDialog();

	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation always returns to RCMainActivity, whichever screen opened the
            // tutorial.
            Intent homeIntent = new Intent(this, RCMainActivity.class);
            NavUtils.navigateUpTo(this, homeIntent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	@Override
	protected void onStart() {		
		super.onStart();
		// Paired with activityStop in onStop so that analytics records each period when this
		// screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	/* Button listeners */

	/**
	 * Show tutorial on bluetooth connection
	 * @param view
	 */
	public void showBluetoothTutorial(View view){
		try
		{
			// Any exception, such as a failed intent build or no installed activity to handle the
			// intent, shows the error dialog instead of ending the activity.
			startActivity(AppUtils.getYoutubeIntent(this, "iJRP3gZ65UU"));
		}
		 catch(Exception e)
		  {
			 showYoutubeError("iJRP3gZ65UU");
		  }
	}
	
	/**
	 * Show a tutorial on widget use
	 * @param view
	 */
	public void showPPTWidgetTutorial(View view){
		try
		{
			startActivity(AppUtils.getYoutubeIntent(this, "wm_lxsOhspU"));
		}
		 catch(Exception e)
		  {
			 showYoutubeError("wm_lxsOhspU");
		  }
	}
	
	/**
	 * Show tutorial on networking 
	 * @param view
	 */
	public void showWiFiTutorial(View view){
		try
		{
			startActivity(AppUtils.getYoutubeIntent(this, "XiKxTZUt6U0"));
		}
		 catch(Exception e)
		  {
			 showYoutubeError("XiKxTZUt6U0");
		  }
	}
	
	/**
	 * Show a tutorial on the Winamp widget
	 * @param view
	 */
	public void showWinampWidget(View view){
		try
		{
			startActivity(AppUtils.getYoutubeIntent(this, "66QbNzg-ulg"));
		}
		 catch(Exception e)
		  {
			 showYoutubeError("66QbNzg-ulg");
		  }
	}
	
	/**
	 * Frequently asked questions regarding errors
	 * @param view
	 */
	public void showErrorsFAQ(View view){
		// The FAQ screens open through plain explicit intents with no extras and no catch, unlike
		// the video buttons.
		startActivity(new Intent(this, FAQErrorsActivity.class));
	}

	/**
	 * Frequentely asked questions regarding connection
	 * @param view
	 */
	public void showConnectionFAQ(View view){
		startActivity(new Intent(this, FAQConnectionActivity.class));
	}
	
	/**
	 * Show a dialog with server download
	 * @param view
	 */
    public void showServerSetupDialog(View view) {
        AlertDialog.Builder serverBuilder = new AlertDialog.Builder(this);
        serverBuilder.setTitle(this.getString(R.string.setup_title));
        // The message is the localized description followed, on a new line, by the server download
        // address.
        serverBuilder.setMessage(getString(R.string.setup_description) + "\n"
                + "http://server.example/download/");
        // One listener instance handles both the Ok button and the port button.
        TutorialDialogClickListener serverDialogHandler = new TutorialDialogClickListener(this);
        serverBuilder.setPositiveButton("Ok", serverDialogHandler)
                .setNegativeButton(this.getString(R.string.port_button_text),
                        serverDialogHandler);
        serverBuilder.show();
    }
}
