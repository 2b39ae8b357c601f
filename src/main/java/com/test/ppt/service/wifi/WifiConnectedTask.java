/*
 * Reads the shared WifiController.socket on a background thread until cancelled, queueing each
 * chunk read as its own byte array on AppState.messageQueue. sendBytes lets other threads write to
 * the same socket. Both the reader and the writer lock on the socket object while taking its
 * streams. Any stream failure, or a socket that is not connected, cancels the task, and the socket
 * is then closed. A cancelled AsyncTask reports through onCancelled, which broadcasts connect
 * fail. Each write broadcasts either tx complete or disconnected.
 */
package com.test.ppt.service.wifi;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.util.ByteArrayBuffer;

public class WifiConnectedTask extends AsyncTask<Void, Void, Void> {

	private final String tag = "WiFiConnectedTask";

	LocalBroadcastManager broadcaster;

	public WifiConnectedTask() {
		broadcaster = LocalBroadcastManager.getInstance(AndroidRC.getContext());
		Logger.debug(tag, "Create");
	}

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("WiFi Connected Thread");
		Logger.debug(tag, "Begin doInBackground");
		

		Socket skLocal = null;
		InputStream tmpIn = null;
		// A 200000-byte scratch array reused for every read, so one read returns at most that many
		// bytes.
		ByteArrayBuffer tempBuf = new ByteArrayBuffer(200000);
		int read;

		// Move the local reference to local variable and get input stream
		while (!isCancelled()) {
			tmpIn = null;
			skLocal = null;
			try {
				boolean isConnected = false;
				// If the shared socket is null, this throws; the outer catch then cancels and
				// breaks out of the loop.
				synchronized (WifiController.socket) { // get local references
														// for synced
														// connected variables
					isConnected = WifiController.socket.isConnected();
					skLocal = WifiController.socket;
					tmpIn = skLocal.getInputStream();
				}

				if (isConnected) {
					try {
						tempBuf.clear();
						// Blocks until data arrives, reading straight into the buffer's backing
						// array at its full capacity.
						read = tmpIn.read(tempBuf.buffer());
						Logger.debug(tag, "Received length:" + read);

						// Copies exactly the bytes read, so the queued array's length equals the
						// read count. For example, a 120-byte read queues a 120-byte array, and
						// the scratch buffer is free for the next read.
						ByteArrayBuffer received = new ByteArrayBuffer(read);
						received.append(tempBuf.buffer(), 0, read);
						AppState.messageQueue.add(received.buffer());
					} catch (Exception e) {
						Logger.debug(tag, "Failed to read the Input Stream", e);
						// The loop ends at its next isCancelled check.
						cancel(true);
					}
				} else {
					// Socket is not connected
					cancel(true);
				}
			} catch (Exception e) {
				Logger.debug(tag, "Failed to get the Input Stream", e);
				cancel(true);
				// With no stream to read there is nothing to retry, so the loop is left at once.
				break;
			}
		}
		try {
			// A new connect attempt may have cleared the shared socket meanwhile.
			if (WifiController.socket != null) WifiController.socket.close();
		} catch (IOException e) {
			Logger.info(tag, "Tried to close connected AsyncTask Connected: "
					+ e.toString());
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Logger.info(tag, "onPostExecute");
		// Broadcast the status
		Intent disconnectedIntent = new Intent(
				WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel());
		// The synchronous send delivers to the receivers before this method goes on to close the
		// socket.
		broadcaster.sendBroadcastSync(disconnectedIntent);
		if (WifiController.socket!=null) {
			try {

				WifiController.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Does the socket write operations, called from different thread
	 * 
	 * @param buffer bytes to write
	 * @param length number of bytes to write
	 */
	public void sendBytes(byte[] buffer, int length) {
		// May be called from any thread; the result is reported by broadcast, not by return value.
		OutputStream tmpOut = null;

		// Serializes callers, so each buffer is written whole and its result broadcast before the
		// next write starts.
		synchronized (this) {

			Logger.debug(tag, "Write..." + Integer.toString(length));

			// Default to success
			Intent resultIntent = new Intent(
					WifiUpdateEvent.WIFI_UPDATE_STATE_TX_COMPLETE.getLabel());

			// Move the local reference to local variable and get output stream
			try {
				// A null shared socket throws here and is caught below as a null pointer, reported
				// as disconnected.
				synchronized (WifiController.socket) {
					tmpOut = WifiController.socket.getOutputStream();

					// Write it to the output stream
					try {
						tmpOut.write(buffer, 0, length);
					} catch (Exception e) {
						Logger.error(tag, "Failed to write the buffer");
						resultIntent = new Intent(
								WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
										.getLabel());
						// Cancels only a running task; each failure path turns the result into a
						// disconnected broadcast.
						if (this.getStatus() == Status.RUNNING)
							this.cancel(true);
					}
				}
			} catch (java.lang.NullPointerException ex) {
				Logger.debug(tag, "Null pointer exception on socket", ex);
				resultIntent = new Intent(
						WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
								.getLabel());
				if (this.getStatus() == Status.RUNNING)
					this.cancel(true);
			} catch (IOException e) {
				Logger.debug(tag, "Failed to get the Output Stream", e);
				resultIntent = new Intent(
						WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED
								.getLabel());
				if (this.getStatus() == Status.RUNNING)
					this.cancel(true);
			}

			// Send result of the write operation
			broadcaster.sendBroadcastSync(resultIntent);
		}
	}

	@Override
	protected void onCancelled() {
		Logger.error(tag, "onCancelled() ");
		// Cancellation is reported as connect fail, which the state receiver answers with a
		// delayed retry if that preference is on.
		Intent connectFailIntent = new Intent(
				WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel());
		broadcaster.sendBroadcastSync(connectFailIntent);
	}
}
