/*
 * Receives broadcasts for PresentationRunningActivity and dispatches on the intent action. A
 * received message has its framing removed and goes to handleMessage. Picture download start and
 * finish swap the current slide's image and progress bar. Bluetooth connection errors and Wi-Fi
 * disconnects or connect failures end the activity. The slide is found in the static slideLayouts
 * list by currentPresentation.getLastNumber(), and each slide layout must hold its image at child
 * 2 and its progress bar at child 3.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.AppState.currentPresentation;
import static com.test.ppt.service.AppState.slideFileName;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_NO_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR;
import static com.test.ppt.service.BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE;
import static com.test.ppt.service.BluetoothUpdateState.RX_COMPLETE;
import static com.test.ppt.service.MessageCommand.PPT_PICTURE_RETRIEVED;
import static com.test.ppt.service.MessageCommand.PPT_PIC_DWNLD_START;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL;
import static com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.test.ppt.R;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PPTWidgetProvider;

import java.io.File;

class PresentationReceiver extends BroadcastReceiver {
	final PresentationRunningActivity activity;

	PresentationReceiver(final PresentationRunningActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String intentAction = intent.getAction();
		if (intentAction.equals(RX_COMPLETE.getLabel())) {
			String message = intent.getStringExtra("payload");
			
			// Markers are stripped only when both are present. For "###%%%abc&&&^^^" (15
			// characters) the substring runs from 6 to 9, giving "abc"; a message with only one
			// marker or none goes through unchanged.
			if(message.startsWith("###%%%") && message.endsWith("&&&^^^"))
			{
				int len = message.length();
				message = message.substring("###%%%".length(), len - "&&&^^^".length());
			}
			activity.handleMessage(message);
		} else if (intentAction.equals(PPT_PIC_DWNLD_START.getFramedText())) {
			Logger.debug(activity.tag, "Download picture start");
			// the selected slide's image is not loaded yet,
			// so a progress bar is shown in its place
			final ImageView imageView = (ImageView) PresentationRunningActivity.slideLayouts
					.get(currentPresentation.getLastNumber()).getChildAt(2);
			imageView.setVisibility(View.GONE);
			final ProgressBar progressBar = (ProgressBar) PresentationRunningActivity.slideLayouts
					.get(currentPresentation.getLastNumber()).getChildAt(3);
			// The bar is re-centred in its RelativeLayout parent before being shown in the image's
			// place.
			final LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(progressParams);
			progressBar.setVisibility(View.VISIBLE);
			PresentationRunningActivity.slideFlipper.refreshDrawableState();
		} else if (intentAction.equals(PPT_PICTURE_RETRIEVED.getFramedText())) {
			Logger.debug(activity.tag, "Received broadcast" + intentAction + "Last number:"
					+ Integer.toString(currentPresentation.getLastNumber()));
			// The path is built from the external storage root, the app name, the presentation
			// name and AppState.slideFileName. For a presentation named Talk and slideFileName 3
			// it gives root/app name/Talk/3.png, which must be where the downloaded picture was
			// saved.
			final String picUrl = Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ activity.getString(R.string.app_name)
					+ "/"
					+ currentPresentation.getName()
					+ "/"
					+ slideFileName + ".png";
			Logger.debug(activity.tag, "file path:" + picUrl);

			final ImageView imageView = (ImageView) PresentationRunningActivity.slideLayouts
					.get(currentPresentation.getLastNumber()).getChildAt(2);

			final ProgressBar progressBar = (ProgressBar) PresentationRunningActivity.slideLayouts
					.get(currentPresentation.getLastNumber()).getChildAt(3);
			// This reverses the download-start branch: the progress bar is hidden and the image is
			// shown, centred the same way.
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			final LayoutParams picParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageView.setLayoutParams(picParams);
			final File imageFile = new File(picUrl);

			activity.loadImage(imageView, imageFile);

			PresentationRunningActivity.slideFlipper.refreshDrawableState();
			// After the slide picture changes, it also sends PPTWidgetProvider's update broadcast.
			PPTWidgetProvider.sendUpdateBroadcast(activity);
		} else if (intentAction == BT_UPDATE_STATE_TX_COMPLETE.getLabel()
				|| intentAction == BT_UPDATE_STATE_CONNECTING_COMPLETE.getLabel()
				|| intentAction == BT_UPDATE_STATE_CONNECTED_NO_ERROR.getLabel()) {
			// Successful transmit and connect events need no action on this screen.
			;
		} else if (intentAction == BT_UPDATE_STATE_CONNECTING_ERROR.getLabel()
				|| intentAction == BT_UPDATE_STATE_CONNECTED_FAILED.getLabel()
				|| intentAction == WIFI_UPDATE_STATE_DISCONNECTED.getLabel()
				|| intentAction == WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel()) {
			// finishOnDisconnect closes the presentation screen once the link is lost or could not
			// be made.
			activity.finishOnDisconnect();
		}
	}
}
