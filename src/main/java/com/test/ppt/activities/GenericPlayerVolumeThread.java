package com.test.ppt.activities;

import com.test.ppt.utilities.Logger;

//VOLUME THREAD
class GenericPlayerVolumeThread implements Runnable {

	final GenericPlayerActivity activity;

	GenericPlayerVolumeThread(final GenericPlayerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("VolumeUpdateTimer");
		try {
			Logger.log(activity.TAG,"thread start");
			//wait 2 sec
			Thread.sleep(2000);
			while (activity.volumeBarTouched.get()) {
				Logger.log(activity.TAG,"Still tracking, sleep 0.5 sec");
				Thread.sleep(500);
				//check status of seekbar tracking once per half sec
			}
			//exit and tell ui to reset
			activity.runOnUiThread(new GenericPlayerUiUpdateRunnable(this));
			Logger.log(activity.TAG,"thread end normally");
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
};
