/*
 * One-shot timer task that sends each stored message through BackgroundService.sendMessage, in
 * array order.
 */
package com.test.ppt.service;

import java.util.TimerTask;

class DataSendTask extends TimerTask {
	private final String[] messages;

	DataSendTask(String[] data) {
		// Keeps the caller's array rather than a copy.
		this.messages = data;
	}

	@Override
	public void run() {
		for (int i = 0; i < this.messages.length; ++i) {
			BackgroundService.sendMessage(this.messages[i]);
		}
	}
}
