/*
 * Waits BluetoothManager.waitMillis from construction on a background thread, then connects to the
 * saved device unless stopped or cancelled. The start time and running flag are static, so
 * building a new task resets them for any instance still running.
 */
package com.test.ppt.service.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class WaitBeforeConnectTask extends AsyncTask{
	
	public static final String TAG = "WaitBeforeNewBTConnectionAttempt";

	public static AtomicLong startTime =  new AtomicLong(0);
	public static AtomicBoolean running  = new AtomicBoolean(true);
	
	public WaitBeforeConnectTask()
	{
		Logger.debug(TAG, "constructor");
		startTime.set(SystemClock.elapsedRealtime());
		running.set(true);
	}
	
	protected Void waitInBackground(Void... params) {
		
		Thread.currentThread().setName("Wait Before New BT Connection Attempt Thread");
		Logger.debug(TAG, "doInBackground - sleep for" + Long.toString(BluetoothManager.waitMillis.get()));
		
		// Elapsed time is checked about once a second, so a 15000 ms wait ends after 15 to 16 s;
		// an interrupt from cancel(true) ends it at once.
		while(running.get())
		{
			if(SystemClock.elapsedRealtime() - startTime.get() >= BluetoothManager.waitMillis.get())
			{
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Logger.debug(TAG,"Interrupt exception ignore thread" + e.toString());
				break;
			}
		}
		if(!isCancelled() && running.get())
		{
			Logger.debug(TAG, "onPostExecute send Connect request");	
			// connectDevice runs here on the background thread, and nothing is tried when no
			// bonded device matches the saved name.
			BluetoothDevice device = BluetoothManager.findSavedDevice();
			if(device != null)
			{
				BluetoothManager.connectDevice(device);
			}
		}
		else
		{
			Logger.debug(TAG, "onPostExecute does NOT send Connect request" + Boolean.toString(isCancelled()) + Boolean.toString(running.get()));
		}
		return null;
	}

	public void stopWaiting()
	{
		Logger.debug(TAG,"stopTask");
		running.set(false);
		this.cancel(true);
	}
	
	protected void handlePostExecute(Void result) {
		Logger.debug(TAG, "onPostExecute");	
	}

	@Override
	protected Object doInBackground(Object ... args) {
		return waitInBackground((Void[]) args);
	}
	
    @Override
    protected void onCancelled()
    {

    }

    @Override
    protected void onPostExecute(Object result) {
		handlePostExecute((Void) result);
   }
}
