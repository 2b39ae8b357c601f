/*
 * Shows a loading screen while the connected side prepares a presentation, reacting to framed text
 * payloads passed to handlePayload, which picks a branch by command prefix or exact match.
 * Progress payloads fill a progress bar, and at 100 percent the screen asks for details, builds
 * AppState.currentPresentation from the reply and starts a RefreshPicsTask. A run confirmation
 * opens PresentationRunningActivity, whose result is handed back to this activity's caller. A
 * drive-list acknowledgement opens FileExplorerActivity, and an OK result from it sends the
 * pictures override confirmation. The receiver is registered in onCreate and unregistered when the
 * presentation starts and in onDestroy.
 */
package com.test.ppt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.objects.Presentation;
import com.test.ppt.tasks.RefreshPicsTask;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * Displays Progress/Loading screen for selected presentation. Starts a
 * FileExplorerActivity on NAV_START_ACK. Starts a PresentationRunningActivity
 * on PPT_RUN_OK_CFM. Ends on PPT_NACK.
 * 
 */
public class PPTLoadscreenActivity extends Activity
{
	String logTag = "PPTLoadscreenActivity";

	RefreshPicsTask detailsTask;

	private ProgressBar progressBar = null;
	private TextView statusText = null;
	Resources resources = null;
	IntentFilter actionFilter = new IntentFilter();

	/**
	 * Set by the first progress payload so the bar switches from indeterminate to determinate mode
	 * only once.
	 */
	boolean progressStarted = false;

	/**
	 * Guards startPresentation so a repeated run confirmation does not open a second running
	 * activity; onCreate resets it.
	 */
	AtomicBoolean presentationStarting = new AtomicBoolean(false);

	/**
	 * Broadcast Receiver listening on the registered update actions.
	 */
	private BroadcastReceiver progressReceiver = new LoadscreenReceiver(this);

	/**
	 * Handling of received message payload.
	 * 
	 * @param payload
	 *            The payload of received message.
	 */
	final void handlePayload(String payload)
	{
		// Payloads are framed by a "###%%%" prefix and an "&&&^^^" terminator. Progress is matched
		// by prefix only because one payload may carry several progress messages back to back.
		if (payload.startsWith("###%%%" + MessageCommand.PPT_PROGRESS.getText()))
		{
			if (!this.progressStarted)
			{
				this.resources = getResources();

				this.progressStarted = true;

				this.progressBar.setIndeterminate(false);
			}

			try
			{
				parseProgress(payload);
			}
			catch (Exception e)
			{

				Logger.error(logTag, "Progress error: " + e.toString());
			}

		}
		else if (payload.startsWith("###%%%"
				+ MessageCommand.PPT_GET_DETAILS.getText() + ":"))
		{
			// The details reply is the file name, then a four-digit picture count, then the
			// terminator. For example, "Talk.pptx0012" after stripping gives the name "Talk.pptx"
			// and the count text "0012".
			String plNoPrefix = payload.replace("###%%%"
					+ MessageCommand.PPT_GET_DETAILS.getText() + ":", "");

			String plDetails = plNoPrefix.replace("&&&^^^", "");

			String presentationName = plDetails.substring(0, plDetails.length()
					- 4);

			// Removes the extension, so "Talk.pptx" becomes "Talk" and "Old.ppt" becomes "Old";
			// other names are kept as they are.
			if (presentationName.endsWith(".pptx"))
			{
				presentationName = presentationName.substring(0, presentationName.length()
						- 5);
			}
			else if (presentationName.endsWith(".ppt"))
			{
				presentationName = presentationName.substring(0, presentationName.length()
						- 4);
			}

			String picCountText = plDetails.substring(plDetails.length()
					- 4, plDetails.length());

			Logger.debug(logTag, "Presentation new name:" + presentationName);

			// 0000 - 9999
			int noOfPics = Integer.parseInt(picCountText);

			AppState.currentPresentation = new Presentation(presentationName, noOfPics);

			Logger.debug(logTag, AppState.currentPresentation.toString());

			detailsTask = new RefreshPicsTask();
			// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
			// executor is used to let this task run alongside others.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				detailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}
			else
			{
				detailsTask.execute();
			}
			this.statusText.setText(AndroidRC.getContext().getResources().getString(R.string.transferring));
		}
		else if (payload.equals(MessageCommand.PPT_INIT.getFramedText()))
		{
			// Sets the wiping status text when the initialisation message arrives.
			this.statusText.setText(R.string.wiping);
		}
		else if (payload.equals(MessageCommand.PPT_RUN_OK_CFM.getFramedText()))
		{
			startPresentation();
		}
		else if (payload.startsWith("###%%%"
				+ MessageCommand.PPT_NACK.getText()))
		{
			// Returns the "no longer active" error code to the caller and closes the loading
			// screen.
			setResult(PresentationError.PPT_PRES_KO_NO_LONGER_ACTIVE.getCode());
			finish();
		}
		else if (payload.equals(MessageCommand.PPT_OVERRIDE_PICS_IND.getFramedText()))
		{
			handlePicsOverrideIndication();
		}
		else if (payload.startsWith("###%%%"
				+ MessageCommand.NAV_START_ACK.getText()))
		{
			// Takes what follows the prefix and then removes the terminator's length from the end.
			// For example, "###%%%<ack>C;D&&&^^^" yields "C;D".
			String drives = payload.substring(("###%%%" + MessageCommand.NAV_START_ACK
					.getText()).length());
			String drivesList = drives.substring(0, drives.length()
					- "&&&^^^".length());
			Logger.debug(logTag, "Drives: " + drivesList);
			Intent intent = new Intent(this, FileExplorerActivity.class);
			intent.putExtra("drives", drivesList);
			intent.putExtra("fileType", 6);
			AppState.locked.set(false);
			// Request code 5 is matched in onActivityResult to send the override confirmation when
			// the result is OK.
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * Requests presentation details.
	 */
	private void requestDetails()
	{
		Logger.debug(logTag, "startSlideInitialisation get details");
		BackgroundService.sendMessage(MessageCommand.PPT_GET_DETAILS.getFramedText());
	}

	/**
	 * Parses and displays progress from the payload of a PPT_PROGRESS-message.
	 * Sends PPT_GET_DETAILS message once progress reaches 100. Any remaining
	 * payload is handled again.
	 * 
	 * @param payload
	 *            The payload of PPT_PROGRESS-message
	 */
	private void parseProgress(String payload)
	{
		Logger.debug(logTag, "Parse payload: " + payload);

		// Removes the prefix and splits at the first terminator. The text before it is the percent
		// value, and the rest is passed back to handlePayload. For example,
		// "###%%%<p>40&&&^^^###%%%<p>100&&&^^^" sets 40, then the recursive call sets 100 and
		// requests details. A payload with no terminator does nothing.
		String progress = payload.substring(("###%%%" + MessageCommand.PPT_PROGRESS
				.getText()).length());

		if (progress.contains("&&&^^^"))
		{
			int delimPosition = progress.indexOf("&&&^^^")
					+ "&&&^^^".length();

			String firstMessage = progress.substring(0, delimPosition);
			String remainder = progress.substring(delimPosition, progress.length());

			if (firstMessage.endsWith("&&&^^^"))
			{
				// delimPosition points just past the terminator, so subtracting its length leaves
				// only the digits.
				String progressText = firstMessage.substring(0, delimPosition
						- "&&&^^^".length());

				Logger.debug(logTag, "Rcvd progress:" + progressText);

				// represents percent ended
				int percent = Integer.parseInt(progressText);
				this.progressBar.setProgress(percent);
				// Every progress value of 100 or more triggers a details request, so a repeated
				// 100 sends the request again.
				if (percent >= 100)
				{
					requestDetails();
				}
			}

			// Non-empty leftover text is handled by the same dispatcher, so back-to-back messages
			// are processed in the order they arrived.
			if (remainder.length() > 0)
			{
				handlePayload(remainder);
			}
		}
	}

	/**
	 * Starts presentation running activity & unregisters broadcast
	 * receiver.
	 */
	private void startPresentation()
	{
		Logger.debug(logTag, "startPresentation");
		if (presentationStarting.get() == false)
		{
			presentationStarting.set(true);
			// Unregistering here stops further payloads from reaching this screen while the
			// presentation is running.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.progressReceiver);
			AppState.paused.set(false);
			Intent intent = new Intent(this, PresentationRunningActivity.class);

			// Request code 6 makes onActivityResult pass the running activity's result code back
			// and finish this screen.
			startActivityForResult(intent, 6);
		}
	}

	/**
	 * Sends PPT_OVERRIDE_PICS_OK_FROM_PRESENTATION_CFM to confirm that pictures
	 * of the new presentation may be overridden.
	 */
	public void handlePicsOverrideIndication()
	{
		Logger.debug(logTag, "handlePicsOverrideIndication");
		BackgroundService.sendMessage(MessageCommand.PPT_OVERRIDE_PICS_OK_FROM_PRESENTATION_CFM
				.getFramedText());
	}

	/**
	 * Receives results from FileExplorerActivity (sends the pics override
	 * confirmation) or PresentationRunningActivity (passes its result on and
	 * ends this activity).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Logger.debug(logTag, "onActivityResult.Result: " + Integer.toString(resultCode)
				+ "Request code: " + Integer.toString(requestCode));
		// Check which request we're responding to
		switch (requestCode)
		{
			case 5:
				// Only an OK result from the file explorer sends the override confirmation; other
				// results are ignored.
				if (resultCode == RESULT_OK)
				{

					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}

					handlePicsOverrideIndication();
				}
				break;
			case 6:
				// Passes on the result from the running activity unchanged. The case then falls
				// into default, which only breaks.
				setResult(resultCode);
				finish();
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.debug(logTag, "onCreate\n");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.progressbar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		statusText = (TextView) findViewById(R.id.statusText);
		// Stays indeterminate until the first progress payload arrives, because no percentage is
		// known before that.
		progressBar.setIndeterminate(true);

		// The filter accepts the label of every BluetoothUpdateState and WifiUpdateEvent, so the
		// receiver hears all of those updates.
		for (BluetoothUpdateState bluetoothState : BluetoothUpdateState.values())
		{
			actionFilter.addAction(bluetoothState.getLabel());
		}
		for (WifiUpdateEvent wifiEvent : WifiUpdateEvent.values())
		{
			actionFilter.addAction(wifiEvent.getLabel());
		}

		LocalBroadcastManager.getInstance(this)
				.registerReceiver(this.progressReceiver, this.actionFilter);
		// Clears the start guard so a newly created screen can open the running activity.
		presentationStarting.set(false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Logger.debug(logTag, "onDestroy\n");

		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.progressReceiver);
	}

	@Override
	protected void onPause()
	{
		Logger.debug(logTag, "onPause\n");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.debug(logTag, "onResume\n");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		Logger.debug(logTag, "onStart\n");

		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		Logger.debug(logTag, "onStop\n");

		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	static int retryCount = 0;
}
