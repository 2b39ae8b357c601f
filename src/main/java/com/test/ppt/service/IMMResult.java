/*
 * Result receiver that lets a thread poll for a result code delivered by callback, giving up after
 * about 300 ms.
 */
package com.test.ppt.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.test.ppt.utilities.Logger;

public class IMMResult extends ResultReceiver {
	// Volatile, so a waiting thread sees the result set on the binder thread.
	public volatile int result = -1;

	public IMMResult() {
		super(null);
	}

	/**
	 * Polls every 100 ms and stops once a code arrives or 300 ms have passed. It returns -1 if
	 * nothing came in time, or if the wait was interrupted before a result.
	 */
	public int waitForResult() {
		int totalTimeWaited = 0;

		try {
			while (this.result == -1 && totalTimeWaited < 300) {
				Thread.sleep(100);
				totalTimeWaited += 100;
			}
		} catch (InterruptedException e) {
			Logger.error("IMMResult", e.getMessage());
		}

		return this.result;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		this.result = resultCode;
	}
}
