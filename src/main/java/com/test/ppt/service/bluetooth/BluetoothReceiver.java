/*
 * Routes local broadcasts to the Bluetooth classes by action. A selected device stops discovery,
 * is saved by name and connected; a manual-connection command starts discovery; send-data payloads
 * go through the manager's connected task; accepted and complete actions hand the stored socket to
 * BluetoothManager.onConnected. The two failure actions return a connected state to idle, schedule
 * a retry in 15 s when auto-reconnect is on, and drop a Bluetooth app connection.
 */
package com.test.ppt.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.BluetoothEvent;
import com.test.ppt.service.ConnectionCommand;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.utilities.Logger;

/**
 * Receiver for Bluetooth events
 *
 */
class BluetoothReceiver extends BroadcastReceiver {

	private static final String TAG = "BluetoothManager";

	@Override
	public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 BluetoothDevice device = null;
		 String deviceName = "";

		 AppState.getInstance();
		 		
		// The device arrives as a Parcelable extra named payload; its name is saved so that later
		// automatic connects and retries can find it among bonded devices.
		if(action.equals(BluetoothUpdateState.BT_DEVICE_SELECTED.getLabel()) && 
			intent.hasExtra("payload")){
			BluetoothAdapterControl.stopDiscovery();
			device = ((BluetoothDevice) intent.getExtras().getParcelable("payload"));
			deviceName = device.getName();
			
			BluetoothManager.cancelTasks();
			BluetoothManager.saveDeviceName(deviceName);
			BluetoothManager.connectDevice(device);
		}
		else {
			if(action.equals(BluetoothEvent.HANDLE_BT_CONNECTION.getName())){
				if(intent.hasExtra("payload")) {
					
					String messageStr = intent.getStringExtra("payload");
					
					if(messageStr.equals(ConnectionCommand.START_MANUAL_CONNECTION.getCommand())){
						Logger.debug(TAG,"Received command to start manual mode. Start discovery!\n");
						BluetoothAdapterControl.startDiscovery();
					}
					else if(messageStr.equals(ConnectionCommand.START_AUTO_CONNECTION.getCommand())){
						// Auto mode only logs here; this branch starts no connection.
						Logger.debug(TAG,"Received command to start auto mode. Start listening!\n");
					}
				}
			}
			else if(action.equals(BluetoothUpdateState.BT_SEND_DATA.getLabel()) && intent.hasExtra("payload")){
				if( BluetoothManager.connectedTask != null){
					Logger.debug(TAG,"write: " + intent.getStringExtra("payload"));
					// The text is encoded with the platform default charset before writing.
					byte [] writeBuff = intent.getStringExtra("payload").getBytes();
					BluetoothManager.connectedTask.write(writeBuff, writeBuff.length);
				}
				else{
					Logger.error(TAG,"Connected task null! Cannot write");
				}
			}
			else if(action.equals(BluetoothUpdateState.BT_UPDATE_STATE_LISTEN_ACCEPTED.getLabel()) ||
					action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE.getLabel())){
				Logger.debug(TAG,"UPDATE: BT_LISTENING_CONNECTION_ACCEPTED");
				// Pending wait or connect tasks are cleared first so no retry fires on the new
				// link.
				BluetoothManager.cancelTasks();
				BluetoothManager.onConnected(BluetoothManager.connectedSocket);
			}
			else if(action.equals(BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE.getLabel()))
			{
				Logger.debug(TAG,"UPDATE: BT_UPDATE_STATE_TX_COMPLETE");
				AppState.onConnectionChanged(true);
			}
			else 
			{
				if(action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel()) ||
				   action.equals(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel()))
				{
					Logger.debug(TAG,"UPDATE: " + action);
					if(BluetoothManager.state == BluetoothState.BT_STATE_CONNECTED)
					{
						BluetoothManager.setState(BluetoothState.BT_STATE_IDLE);
					}
		    		SharedPreferences sharedPreferences = PreferenceManager
		    				.getDefaultSharedPreferences(context);
		    		// Auto-reconnect counts as on when the preference was never set.
		    		if( sharedPreferences.getBoolean(
		    				context.getResources().getString(R.string.pref_key_BT_auto_reconnect),true)){
		    			// connectLater does nothing while the state is CONNECTED or AppState shows
		    			// a connection, which is why the state is returned to idle above first.
		    			BluetoothManager.connectLater(15000);
		    		}
					if(AppState.isConnected() && (AppState.connectionType == ConnectionType.BLUETOOTH))
					{
						AppState.onConnectionChanged(false);
					}
				}
			}
		}
		Logger.info(TAG, "Rcvd broadcast: " + action + " " + deviceName + "\n");
	}
}
