/*
 * Runnable that redraws its MouseVIew each time it runs.
 */
package com.test.ppt.views;

class InvalidateTask implements Runnable {
	final MouseVIew view;

	InvalidateTask(MouseVIew view) {
		this.view = view;
	}

	public void run() {
		view.invalidate();
	}
}
