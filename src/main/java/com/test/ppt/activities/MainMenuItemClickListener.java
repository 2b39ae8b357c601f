/*
 * Maps a tap on the main menu list to an action on RCMainActivity, by row position. Depending on
 * the row it opens the connection, settings, input or tutorial screens, sends a navigation request
 * to the background service, or opens the store. Rows that need a link check AppState.isConnected
 * first and show an error toast instead. Positions outside 0 to 8 are ignored.
 */
package com.test.ppt.activities;

import static com.test.ppt.service.AppState.connectionType;
import static com.test.ppt.service.MessageCommand.NAV_START_REQ;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.ConnectionType;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final RCMainActivity activity;
    
	MainMenuItemClickListener(final RCMainActivity a) {
        activity = a;
    }

	@Override
	public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
		// The cases are tied to the row order of the menu, so reordering the rows means
		// renumbering these cases.
		switch (position) {
		case 0:
			// Row 0 opens the Bluetooth connect screen only while nothing is connected. When a
			// link exists, it shows a toast chosen by the current connection type.
			if (AppState.isConnected()) {
				if (connectionType == ConnectionType.BLUETOOTH)
				{
					activity.showToast(activity.getString(R.string.bt_commands_error));
				}
				else
				{
					activity.showToast(activity.getString(R.string.tcp_commands_error));
				}
			}
			else
			{
				final Intent connectionIntent = new Intent(activity, BTManualConnectActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the connect screen forward
				// instead of stacking a new one.
				connectionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(connectionIntent);
			}
			break;
		case 1:
			activity.connectToServer();
			break;
		case 2:
			final Intent intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(intent);
			break;
		case 3:
			if (AppState.isConnected()) {
				activity.startActivity(new Intent(activity, UserInputActivity.class));
			}
			else {
				activity.showToast(activity.getString(R.string.ppt_commands_error));
			}
			break;
		case 4:
			if (AppState.isConnected()) {
				activity.startChooseApps();
			}
			else {
				activity.showToast(activity.getString(R.string.ppt_commands_error));
			}
			break;
		case 5:
			if (AppState.isConnected()) {
				// RCMainReceiver reacts to a payload starting with NAV_START_ACK by opening the
				// file explorer with the drive list.
				BackgroundService.sendMessage(NAV_START_REQ.getFramedText());
			}
			else
			{
				activity.showToast(activity.getString(R.string.ppt_commands_error));
			}
			break;
		case 6:
			activity.openStore();
			break;
		case 7:
			activity.openSettingsScreen();
			break;
		case 8:
			activity.startTutorial();
			break;
		}
	}

}
