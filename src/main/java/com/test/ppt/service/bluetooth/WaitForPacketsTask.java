/*
 * Waits on a background thread until no bytes have arrived for a quiet period, then handles
 * whatever has collected in the shared AndroidRC.buffer and clears it. The wait is 600 ms, or 1200
 * ms when the player state is the iTunes player. Under the buffer's lock, content framed by the
 * start and end markers goes to the command handler, and any other content goes to picture saving.
 */
package com.test.ppt.service.bluetooth;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.ParseMessageUtilities;

public class WaitForPacketsTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "WaitForMultiplePacketsThread";

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("WaitForMultiplePacketsThread");
		long waitTime = 600;
		if(AppState.playerState==PlayerType.ITUNES_PLAYER){
			waitTime = 1200;
		}
		Logger.debug(TAG, "Wait for" + Long.toString(waitTime));
		final long delay = 100;
		// Polls every 100 ms and measures from the last receive time, so each new arrival restarts
		// the quiet period. For example, with the last receive at 1000 ms and a wait of 600, the
		// loop ends at the first check at or after 1600.
		while (SystemClock.elapsedRealtime() -ParseMessageUtilities.lastReceiveTime.get() < waitTime) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A cancelled task leaves the buffer untouched for whoever handles it next.
		if (!isCancelled()) {
			synchronized (AndroidRC.buffer) {
				if (AndroidRC.buffer.length() > 0) {
					// The end marker is checked at length minus 6, the marker's length. A 50-byte
					// buffer must start with the start marker and hold the end marker at offsets
					// 44 to 49.
					if (ParseMessageUtilities.startsWithMarker(0,AndroidRC.buffer.buffer())&&ParseMessageUtilities.endsWithMarker(AndroidRC.buffer.length()-"&&&^^^".length(),AndroidRC.buffer.buffer())) {

						Logger.debug(TAG, "onPostExecute sent broadcast length:" + Integer.toString(AndroidRC.buffer.length()));
						// The copy holds the whole frame; the end index passed on is where the end
						// marker starts.
						byte[] data = new byte[AndroidRC.buffer.length()];
						System.arraycopy(AndroidRC.buffer.buffer(), 0, data,
								0,
								data.length);
						
						ParseMessageUtilities.handleCommand(0, AndroidRC.buffer.length()-"&&&^^^".length(), data);
					} else {
						// Picture saving gets all content that lacks either marker; its exceptions
						// are only logged, so the buffer is still cleared afterwards.
						try{
						ParseMessageUtilities.saveAndBroadcastPicture();
						}catch(Exception ex){
							Logger.error(TAG, ex.toString());
						}
					}
				}

				// Reset the buffer
				AndroidRC.buffer.clear();
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Logger.debug(TAG, "onPostExecute");
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

}
