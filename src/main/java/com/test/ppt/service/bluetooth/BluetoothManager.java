/*
 * Static coordinator of the Bluetooth link, holding the current BluetoothState, the pending wait
 * and connect tasks, the running connected task and the socket handed over by the connect task.
 * startConnecting, connectDevice and connectLater start nothing while this state or AppState shows
 * a connection. Attempts run as BluetoothConnectTask, delayed retries as WaitBeforeConnectTask,
 * and onConnected starts a BluetoothConnectedTask on the new socket. setState and resetState keep
 * AppState's connection flag in line when Bluetooth is the active connection type.
 */
package com.test.ppt.service.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.TaskRunner;

import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;


public class BluetoothManager {
	private static final String TAG = "BluetoothManager";
	public static BluetoothState state;
	private static BluetoothConnectTask connectTask = null; 
	static BluetoothConnectedTask connectedTask = null;
	public static BluetoothSocket serverSocket  = null; 
	public static BluetoothSocket connectedSocket  = null; 
	/**
	 * Delay that a WaitBeforeConnectTask checks on every pass, so setting it also changes the wait
	 * of a task already running.
	 */
	public static AtomicLong waitMillis = new AtomicLong(0);
	private static WaitBeforeConnectTask waitTask  = null; 
	
	public static BroadcastReceiver receiver = new BluetoothReceiver(); 


	public static void revertToWaiting()
	{
		Logger.debug(TAG,"revert to Bluetooth wait\n");
        AppState.onConnectionChanged(false);
        setState( BluetoothState.BT_STATE_IDLE);
	}
	
	/**
	 * Any earlier wait is stopped first, and the new task's constructor resets the shared start
	 * time, so a second connectLater(15000) restarts the full 15 s count instead of adding to it.
	 */
	@SuppressLint("InlinedApi")
	public static void connectLater(long millis)
    {
    	if((state == BluetoothState.BT_STATE_CONNECTED) || AppState.isConnected())
    	{
    		Logger.warn(TAG,"connectLater when already connected");
    		return;
    	}
    	
    	Logger.debug(TAG,"connectLater " + Long.toString(millis));
    	
    	waitMillis.set(millis);
    	if(waitTask != null)
    	{
    		waitTask.stopWaiting();
    	}
    	try
    	{
    		Logger.debug(TAG,"Start waiting");
	    	if((waitTask == null) || waitTask.isCancelled())
	    	{
	    		waitTask = new WaitBeforeConnectTask();
	    		TaskRunner.execute(waitTask);
	    	}
	    	else
	    	{
	    		Logger.error(TAG,"waitBeforeConnectThread not null");
	    	}
    	}
    	catch(Exception e)
    	{
    		Logger.debug(TAG, "Cannot start waiting thread" + e.toString());
    	}
    }

	/**start connecting to the remote device (client)
    *@param device  -the remote Bluetooth Device
    */
	@SuppressLint("InlinedApi")
	public static void connectDevice(BluetoothDevice device) 
	{
   		// cancelTasks leaves connectTask null, so each call that gets past the connected check
   		// starts a fresh attempt for this device, replacing any pending wait or attempt.
   		try
   		{
			if((state == BluetoothState.BT_STATE_CONNECTED) || AppState.isConnected())
			{
				Logger.warn(TAG,"startConnecting when already connected");
				return;
			}
			cancelTasks();
			
	    	if((connectTask == null) || connectTask.isCancelled())
	    	{
	    		connectTask = null;
				connectTask = new BluetoothConnectTask(device);
	    		TaskRunner.execute(connectTask);
	    	}
			setState(BluetoothState.BT_STATE_CONNECTING);
   		}    		
   		catch (Exception e)
   		{
   			Logger.error(TAG,e.toString());
   		}
	}
	


	/**
	 * AppState is marked connected before the read task starts, and the Bluetooth state becomes
	 * CONNECTED last.
	 */
	public static void onConnected(BluetoothSocket socket) {
		Logger.debug(TAG,"Bluetooth connected");
		AppState.connectionType = ConnectionType.BLUETOOTH;
		AppState.onConnectionChanged(true);
		connectedTask = null;
    	connectedTask = new BluetoothConnectedTask();
    	connectedTask.start(socket);
		setState(BluetoothState.BT_STATE_CONNECTED);
	}
	
	/** change bluetooth state; when Bluetooth is the active connection and the new state
	 *  is not connected, the app connection is reported as lost
	 * 
	 * @param newState the new Bluetooth state
	 */
	public static void setState(BluetoothState newState)
	{
		if(state != newState )
		{
    		Logger.info(TAG, "Changed state [" + state + "] -> [" + newState +"]");
		}
		state = newState;
		if((newState != BluetoothState.BT_STATE_CONNECTED) && (AppState.connectionType == ConnectionType.BLUETOOTH ) && (AppState.isConnected()))
		{
			// This always passes false, because the branch runs only when the new state is not
			// CONNECTED.
			AppState.onConnectionChanged((state == BluetoothState.BT_STATE_CONNECTED)?true:false);
		}
	}
	

 
	/**
	 * Stores the name under the key findSavedDevice reads, so later automatic connects target this
	 * device; commit writes synchronously.
	 */
	public static void saveDeviceName(String newDeviceName) 
    {
    	final Context context =  AndroidRC.getContext(); 
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(context.getString(R.string.BluetoothDeviceKey), newDeviceName);
    	editor.commit();
    }

	
	/**
	 * Cancels waiting and connecting, stops a running read task, which closes its socket, and
	 * drops the app connection when it was over Bluetooth.
	 */
	public static void resetState() 
	{
		Logger.debug(TAG,"resetBTState");
		cancelTasks();
		if((connectedTask != null) && ! connectedTask.isCancelled())
		{
			connectedTask.stop();
		}
		connectedTask = null;
		if( (AppState.connectionType == ConnectionType.BLUETOOTH) && (AppState.isConnected()))
		{
			AppState.onConnectionChanged(false);
		}
	}
	
	
	@SuppressLint("InlinedApi")
	public static void startConnecting()
    {
		if((state == BluetoothState.BT_STATE_CONNECTED) || AppState.isConnected())
		{
			Logger.warn(TAG,"startConnecting when already connected");
			return;
		}
		
		Logger.debug(TAG,"startConnecting");
		
		BluetoothDevice btDevice = findSavedDevice();
		
		if(btDevice != null)
		{
			cancelTasks();
	    	if((connectTask == null) || connectTask.isCancelled())
	    	{
	    		connectTask = new BluetoothConnectTask(btDevice);
	    		TaskRunner.execute(connectTask);
	    	}
			setState(BluetoothState.BT_STATE_CONNECTING);
		}
		else
		{   // show the pairing hint only once
    		// After the first hint the flag stays true, so later calls with no saved device do
    		// nothing.
    		if(!BackgroundService.serviceStarted.get()) 
    		{
    			BackgroundService.serviceStarted.set(true);
				SuperToast toast = new SuperToast(AndroidRC.getContext()); 
				toast.setDuration(SuperToast.Duration.SHORT);
				toast.setText(AndroidRC.getContext().getString(R.string.please_pair_device));
	            toast.show();
    		}
		}
    }
	
	/**
	 * cancel(true) interrupts a wait task that is sleeping; clearing both fields makes the next
	 * connect call build new tasks.
	 */
	public static void cancelTasks() {
		if(waitTask != null)
		{
			waitTask.cancel(true);
			waitTask = null;
		}
		if(connectTask != null)
		{
			connectTask.cancel(true);
			connectTask = null;
		}
	}
	
	// find the bonded device whose name matches the last saved value
	public static BluetoothDevice findSavedDevice()
    {	
		
		final Context context =  AndroidRC.getContext(); 
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// With no name stored the default applies, the search is skipped and null is returned.
		String savedDeviceName = sharedPref.getString(context.getString(R.string.BluetoothDeviceKey), "");
		
		BluetoothDevice savedDevice = null;
		
		if(!savedDeviceName.equals("")) 
    	{
    		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    		Set<BluetoothDevice> devices = adapter.getBondedDevices();
    		// Only bonded devices are searched and the first equal name wins, so two paired
    		// devices sharing a name resolve to whichever the set yields first.
    		for (BluetoothDevice device:devices) 
    		{
    	    	String name = device.getName(); 
    	    	// The name can be null, e.g. while the adapter turns on.
    	    	if(savedDeviceName.equals(name)) 
    	    	{
    	    		savedDevice = device;
    	    		break;
    	    	}
    		}
    	}
		return savedDevice;
    }


}
