/*
 * Opens an outgoing RFCOMM connection to one device on a background thread and reports the result
 * by local broadcast. resultIntent starts as the no-error connecting action. A successful
 * connect() stores the socket in BluetoothManager.connectedSocket and switches resultIntent to the
 * complete action, and every failure goes through reportError to the error action. A socket that
 * did not connect is closed before the broadcast, which is sent only while BluetoothManager is not
 * already connected.
 */
package com.test.ppt.service.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.utilities.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class  BluetoothConnectTask  extends AsyncTask{

	private final String tag = "BtConnectTask";
	private BluetoothSocket socket = null;
	private AtomicBoolean connected;
	private BluetoothDevice device;
	private BluetoothAdapter adapter;
	LocalBroadcastManager localBroadcaster;
	public  Intent resultIntent ; 	
	
	public BluetoothConnectTask(BluetoothDevice aDevice) {
		localBroadcaster = LocalBroadcastManager.getInstance(AndroidRC.getContext()); 
		this.resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_NO_ERROR.getLabel());

		
		device = aDevice;		
		adapter = BluetoothAdapter.getDefaultAdapter();

		connected = new AtomicBoolean(false);
		
		adapter.cancelDiscovery();
		
	}

	private synchronized void closeSocket()
	{ 
		
		Logger.debug(tag,"killBTSockets");
		try { 
			if(socket != null)
			{
				if(!AppState.isConnected() ||(AppState.connectionType != ConnectionType.BLUETOOTH))
				{   // keep the socket while it carries the active Bluetooth connection
					socket.close(); 
					socket = null;
				}
			}
		} catch (IOException e2) { 
    		Logger.exception(tag,"close() of client failed", e2);
		}
	};
	
	/**
	 * Logs the failure, with its stack trace when an exception is given, and makes the final
	 * broadcast carry the connecting-error action.
	 */
	private void reportError(Exception e)
	{
		if(e != null)
		{
    		Logger.exception(tag,"create() failed", e);
		}
		else
		{
			Logger.error(tag,"create() failed");
		}
		this.resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getLabel());
	}
	
	protected Void connectInBackground(Void... params) {
		
		Thread.currentThread().setName("BT Connect Thread");
		Logger.debug(tag, "Begin doInBackground");
		
    	try
    	{   		
	    	if(socket == null)
			{
				// Only the socket factory differs by API level; both branches use the same fixed
				// service UUID, and an existing socket is kept as is.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
				{
		    		socket = device.createRfcommSocketToServiceRecord(
		    				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
					
				}
				else
				{
					// insecure RFCOMM socket, looked up by reflection
		    		Method method = null;
		    		try {
		    			method = device.getClass().getMethod(
		    		         "createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
		    		} catch (NoSuchMethodException e) {
		    			e.printStackTrace();
		    		}
	    			// If the lookup above failed, method is null, the invoke throws, and the outer
	    			// catch reports a connecting error.
	    			try {
		    			socket = (BluetoothSocket)method.invoke(device,UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));    
		    		} catch (IllegalAccessException e) {
		    			e.printStackTrace();
		    		} catch (InvocationTargetException e) {
		    			e.printStackTrace();
		    		}
				}
			}else
			{
    			Logger.error(tag,"m_BtSocket already created");
			}    		

	    	
    		// Discovery is cancelled again just before connect(), because a scan may have been
    		// started since the constructor stopped one.
    		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	    				
    		if(socket != null)
    		{
				try {
		    		socket.connect();
		    		Logger.debug(tag, "Connection complete");
		    		
		    		// The receiver reads this field when the complete broadcast arrives and passes
		    		// it to BluetoothManager.onConnected.
		    		BluetoothManager.connectedSocket = socket;
		    		
		    		connected.set(true);
		        	this.resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_COMPLETE.getLabel());
			    	
				} catch (Exception e1) {
		    		reportError(e1);
				}
    		}
    		else
    		{
				reportError(null);
    		}
    	}
    	catch(Exception e)
    	{
    		reportError(e);
    	}    	
    	
    	if(!connected.get())
    	{
    		closeSocket();
    	} 
    	
    	// When already connected, no broadcast goes out, so the receiver neither starts another
    	// connected task nor schedules a retry.
    	if(BluetoothManager.state != BluetoothState.BT_STATE_CONNECTED)
    	{
    		localBroadcaster.sendBroadcast(resultIntent);
    	}
		
		return null;
	}

	protected void handlePostExecute(Void result) {
		
		Logger.debug(tag, "onPostExecute");	
	}

	
	@Override
	protected Object doInBackground(Object ... args) {
		return connectInBackground((Void[]) args);
	}

	/**
	 * A cancelled task still closes its socket, subject to the same active-link check.
	 */
	@Override
	protected void onCancelled()
	{
		Logger.error(tag, "onCancelled() ");

		closeSocket();
	}

    @Override
    protected void onPostExecute(Object result) {
		handlePostExecute((Void) result);
   }
	
}
