/*
 * Owns a connected Bluetooth socket: start stores it and runs a read loop on the thread pool,
 * while write sends on the same socket from the caller's thread. Each read is copied into
 * AppState.messageQueue. The loop ends on cancellation or the first failure; then the socket is
 * closed and a connected-failed broadcast follows from onPostExecute or onCancelled. write reports
 * each send synchronously as a TX-complete or connected-failed broadcast.
 */
package com.test.ppt.service.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.ByteArrayBuffer;

public class BluetoothConnectedTask extends AsyncTask {

	private final String tag = "BtConnectedTask";

	public static ByteArrayBuffer receiveBuffer = new ByteArrayBuffer (2000000);
	LocalBroadcastManager broadcaster;

	private BluetoothSocket socket = null;

	public BluetoothConnectedTask() {
		broadcaster = LocalBroadcastManager.getInstance(AndroidRC.getContext()); 
		Logger.debug(tag,"Create");
		socket = null;
	}


	protected Void readInBackground(Void... params) {
		
		Thread.currentThread().setName("BT CONNECTED Thread");
		Logger.debug(tag, "Begin doInBackground");
			
		int len = 0;			
		InputStream tmpIn;
		
		// Scratch buffer reused for every read, so one read returns at most its 200000 bytes of
		// capacity.
		ByteArrayBuffer temp = new ByteArrayBuffer(200000);

		boolean problem = false;
		
		// keep reading the InputStream until cancelled or a read fails
		while (!isCancelled()) {
			try {
				// Locking the socket object serialises this with write, which locks the same
				// object.
				synchronized( socket )
				{
					tmpIn = socket.getInputStream();
				}
				try
				{
					temp.clear();
					len = tmpIn.read(temp.buffer());
					
					Logger.debug(tag, "Received length:" + len);
					// Only the len bytes read are copied out, into a fresh array, because temp is
					// cleared and overwritten by the next read; a 12-byte message enters the queue
					// as a 12-byte array.
					ByteArrayBuffer buf = new ByteArrayBuffer (len);
					buf.append(temp.buffer().clone(), 0, len);
					AppState.messageQueue.add(buf.buffer());
				}
				catch (Exception e)
				{
					Logger.exception(tag, "Failed to read the Input Stream",e);
					cancel(true);
					problem = true;
				}
	    	}
			catch (Exception e)
			{
				Logger.exception(tag, "Failed to get the Input Stream",e);
				problem = true;
				cancel(true);
			}			
			if(problem)
	    	{
	    		break;
	    	}
		}		
		
        try {
        	socket.close();
        } catch (IOException e2) {
    		Logger.info(tag, "Tried to close connected AsyncTask Connected: "+e2.toString());
    		e2.printStackTrace();
		}		

        return null;
	}

	/**
	 * Must run before write, which locks on the socket; with a null socket, write only reaches its
	 * NullPointerException handler.
	 */
	public void start(BluetoothSocket new_socket)
	{
		socket = new_socket;
		// The read loop runs for the whole link, so it must not hold the serial executor that
		// execute() uses for the app's other tasks.
		super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null , null , null });
	}
	
	@Override
	protected Object doInBackground(Object ... args) {
		return readInBackground((Void[]) args);
	}

	protected void handlePostExecute(Void result) {
		Logger.info(tag, "onPostExecute");
		
		Intent resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel());
		broadcaster.sendBroadcastSync(resultIntent);
		
		if(socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	
	/**
	 * Locking the task lets only one write run at a time, and sendBroadcastSync runs the receivers
	 * before write returns. On an output error the result becomes connected-failed and a running
	 * task is stopped; a null socket cancels it instead.
	 */
	public void write(byte[] buffer, int length) {

		synchronized(this)
		{
			Logger.debug(tag, "Write..." + Integer.toString(length));
			
			Intent resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_TX_COMPLETE.getLabel());
			try
			{
				synchronized( socket )
				{
		            OutputStream tmpOut = socket.getOutputStream();
		            try
		            {
		                tmpOut.write(buffer, 0, length);    	
		            } 
		            catch (IOException e) 
		            {
		    			Logger.error(tag,"Failed to write the buffer");
		    			resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel());
		    			if(this.getStatus() == Status.RUNNING)
		    			{
		    				stop();
		    			}
		            }				
				}
			}
			catch (NullPointerException e){
				Logger.exception(tag,"Null pointer exception on socket", e);
				resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel());
				if(this.getStatus() == Status.RUNNING)
				{
					this.cancel(true);
				}
			} catch (IOException e) {
				Logger.exception(tag,"Failed to get the Output Stream",e);
				resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel()); 
				if(this.getStatus() == Status.RUNNING)
				{
					stop();
				}
			}
	        try
	        {
	        	broadcaster.sendBroadcastSync(resultIntent);
	        }
	        catch(Exception e)
	        {
	        	// If delivering the broadcast throws, all Bluetooth tasks are reset through the
	        	// manager instead.
	        	BluetoothManager.resetState();
	        }
		}
		return;
	}


	/**
	 * Cancels the task and closes its socket: a read blocked in the background loop ends only
	 * when the socket closes, and onCancelled runs only after that loop has returned.
	 */
	void stop() {
		cancel(true);
		try {
			if(socket != null)
			{
				socket.close();
			}
		} catch (IOException e) {
			Logger.exception(tag, "close() of socket failed", e);
		}
	}

	/**
	 * Runs after a cancelled read loop returns, in place of onPostExecute, so a cancelled task
	 * also clears its socket and sends the same failure broadcast.
	 */
	@Override
	protected void onCancelled() {
		Logger.error(tag, "onCancelled() ");
		Intent resultIntent = new Intent(BluetoothUpdateState.BT_UPDATE_STATE_CONNECTED_FAILED.getLabel()); 
		try { 
			if(socket != null)
			{
				socket.close(); 
			}
		} catch (IOException e2) {
    		Logger.exception(tag, "close() of server failed", e2);
		} 
		socket = null;
		broadcaster.sendBroadcastSync(resultIntent);
	}


    @Override
    protected void onPostExecute(Object result) {
		handlePostExecute((Void) result);
   }
    
	
}
