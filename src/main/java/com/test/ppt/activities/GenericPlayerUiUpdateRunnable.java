/*
 * Run on the UI thread once the volume thread ends, it shows the player controls again and hides
 * the volume overlay.
 */
package com.test.ppt.activities;

import android.view.View;

class GenericPlayerUiUpdateRunnable implements Runnable {

	final GenericPlayerVolumeThread volumeThread;

	GenericPlayerUiUpdateRunnable(final GenericPlayerVolumeThread volumeThread) {
		super();
		this.volumeThread = volumeThread;
	}

	@Override
	public void run() {
		volumeThread.activity.controlsLayout.setVisibility(View.VISIBLE);
		volumeThread.activity.volumeOverlay.setVisibility(View.INVISIBLE);
	}
}
