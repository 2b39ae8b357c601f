package com.test.ppt.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.MouseController;
import com.test.ppt.objects.PointerLocation;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.IMMResult;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.tasks.WaitForHoldDownTask;
import com.test.ppt.tasks.WaitForMovementTask;
import com.test.ppt.utilities.Logger;
import com.test.ppt.views.MouseVIew;

/**
 * PC input screen. On the pad a tap clicks (left or right by the half touched), two taps
 * double-click, a touch held still for 300 ms presses that button until the finger is lifted,
 * moving moves the PC pointer and two fingers scroll. The soft keyboard and the volume keys are
 * sent to the PC too.
 */
public class UserInputActivity extends Activity implements View.OnTouchListener, Runnable {

	String tag = "UserInputActivity";

	/**
	 * Set by UserInputSoundLoadListener once the click sound is loaded.
	 */
	static volatile boolean soundEnabled = false;

	/**
	 * Windows virtual key codes of the keys that carry no character.
	 */
	private static final int VK_BACK = 8;
	private static final int VK_RETURN = 13;

	private MouseVIew mouseView;
	private Vibrator vibrator;
	SoundPool soundPool;
	private int clickSound;
	private IntentFilter filter = new IntentFilter();
	private BroadcastReceiver resultReceiver = new UserInputResultReceiver(this);

	private WaitForMovementTask movementTask;
	private WaitForHoldDownTask holdDownTask;
	private int touchSlop;
	private boolean isRight;
	private boolean moved;
	private float downX, downY, lastX, lastY;
	/**
	 * Motion not yet sent, and the part of it in the frame now queued. The move timer sends only
	 * the newest frame, so each frame carries everything since the last one it sent.
	 */
	private float movedX, movedY;
	private int queuedX, queuedY;
	/**
	 * A tap's click waits for the double tap time, so a second tap can make it a double click.
	 */
	private Handler handler = new Handler();
	private boolean clickPending;
	private boolean clickRight;

	public void vibrate(long ms) {
		vibrator.vibrate(ms);
	}

	public void startLeftPress() {
		Logger.debug(tag, "startLeftPress");
		MouseController.dragging.set(true);
		BackgroundService.sendMessage(MessageCommand.MOUSE_LEFT_DOWN.getFramedText());
	}

	public void startRightPress() {
		Logger.debug(tag, "startRightPress");
		MouseController.rightClick.set(true);
		BackgroundService.sendMessage(MessageCommand.MOUSE_RIGHT_DOWN.getFramedText());
	}

	/**
	 * Sends the click of a tap that no second tap on the same half followed in time.
	 */
	public void run() {
		clickPending = false;
		BackgroundService.sendMessage((clickRight ? MessageCommand.MOUSE_RIGHT_CLICK
				: MessageCommand.MOUSE_LEFT_CLICK).getFramedText());
	}

	private void sendKeyCommand(String key) {
		BackgroundService.sendMessage("###%%%" + MessageCommand.KEY_SEND_RAW.getText() + key + "&&&^^^");
	}

	/**
	 * Shows the soft keyboard for the pad, or hides it when it was already shown.
	 */
	public void toggleKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		IMMResult result = new IMMResult();
		mouseView.requestFocus();
		imm.showSoftInput(mouseView, 0, result);
		if (result.waitForResult() == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
			imm.hideSoftInputFromWindow(mouseView.getWindowToken(), 0);
		}
	}

	private void cancelTasks() {
		movementTask.cancel(true);
		holdDownTask.cancel(true);
	}

	private void queueMove(float dx, float dy) {
		synchronized (MouseController.moveQueue) {
			// An empty queue means the timer has sent the queued frame
			if (MouseController.moveQueue.isEmpty()) {
				movedX -= queuedX;
				movedY -= queuedY;
			}
			movedX += dx;
			movedY += dy;
			queuedX = Math.round(movedX);
			queuedY = Math.round(movedY);
			MouseController.moveQueue.clear();
			if (MouseController.scrolling.get()) {
				MouseController.moveQueue.offer("###%%%" + MessageCommand.MOUSE_SCROLL_RAW.getText()
						+ queuedY + "&&&^^^");
			} else {
				MouseController.moveQueue.offer("###%%%" + MessageCommand.MOUSE_MOVE_RAW.getText()
						+ queuedX + "," + queuedY + "&&&^^^");
			}
		}
	}

	private void resetMoves() {
		movedX = 0;
		movedY = 0;
		queuedX = 0;
		queuedY = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			moved = false;
			isRight = x > view.getWidth() / 2;
			movementTask = new WaitForMovementTask(isRight, this);
			movementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			holdDownTask = new WaitForHoldDownTask(this);
			holdDownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger scrolls until all fingers are up
			cancelTasks();
			moved = true;
			MouseController.scrolling.set(true);
			resetMoves();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on from the finger that stays down
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.abs(x - downX) + Math.abs(y - downY) > touchSlop) {
				moved = true;
				cancelTasks();
			}
			if (moved) {
				queueMove(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			cancelTasks();
			if (MouseController.dragging.getAndSet(false)) {
				BackgroundService.sendMessage(MessageCommand.MOUSE_LEFT_UP.getFramedText());
			} else if (MouseController.rightClick.getAndSet(false)) {
				BackgroundService.sendMessage(MessageCommand.MOUSE_RIGHT_UP.getFramedText());
			} else if (!moved) {
				// Flash the half that was tapped
				if (isRight) {
					MouseController.rightFlashFrames.set(5);
				} else {
					MouseController.leftFlashFrames.set(5);
				}
				if (clickPending && clickRight == isRight) {
					// A second tap on the same half within the double tap time double-clicks
					handler.removeCallbacks(this);
					clickPending = false;
					BackgroundService.sendMessage((isRight ? MessageCommand.MOUSE_RIGHT_DOUBLE_CLICK
							: MessageCommand.MOUSE_LEFT_DOUBLE_CLICK).getFramedText());
				} else {
					if (clickPending) {
						handler.removeCallbacks(this);
						run();
					}
					clickRight = isRight;
					clickPending = true;
					handler.postDelayed(this, ViewConfiguration.getDoubleTapTimeout());
				}
				if (soundEnabled) {
					soundPool.play(clickSound, 1, 1, 0, 0, 1);
				}
			}
			if (MouseController.scrolling.getAndSet(false)) {
				resetMoves();
			}
			MouseController.pressed.set(false);
			break;
		}
		MouseController.updatePointer(event);
		synchronized (mouseView.points) {
			mouseView.points.add(new PointerLocation(x, y));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			BackgroundService.sendMessage(MessageCommand.PC_VOL_UP.getFramedText());
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			BackgroundService.sendMessage(MessageCommand.PC_VOL_DOWN.getFramedText());
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			sendKeyCommand("KEYCODE_NEXT" + VK_BACK);
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			sendKeyCommand("KEYCODE_NEXT" + VK_RETURN);
		} else if (event.getUnicodeChar() != 0) {
			sendKeyCommand(String.valueOf((char) event.getUnicodeChar()));
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Characters the key map cannot produce come as one event holding them all.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (event.getCharacters() != null) {
			sendKeyCommand(event.getCharacters());
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate\n");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_input_layout);

		mouseView = (MouseVIew) findViewById(R.id.userscreen);
		mouseView.setOnTouchListener(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

		soundEnabled = false;
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new UserInputSoundLoadListener(this));
		clickSound = soundPool.load(this, R.raw.clicki, 1);

		for (BluetoothUpdateState action : BluetoothUpdateState.values()) {
			this.filter.addAction(action.getLabel());
		}
		for (WifiUpdateEvent action : WifiUpdateEvent.values()) {
			this.filter.addAction(action.getLabel());
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext());
		if (prefs.getBoolean("showScrollInstructionKey", true)) {
			View checkBoxView = LayoutInflater.from(this).inflate(R.layout.remember_choice_layout, null);
			CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(checkBoxView);
			builder.setTitle(getString(R.string.Instructions));
			builder.setMessage(getString(R.string.scroll));
			builder.setPositiveButton("Ok", new ScrollInstructionDialogClickListener(this, prefs, checkBox));
			builder.show();
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(tag, "onDestroy\n");
		soundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger.debug(tag, "onPause\n");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.resultReceiver);
		MouseController.stopTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(tag, "onResume\n");
		if (!AppState.isConnected()) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else {
			LocalBroadcastManager.getInstance(this).registerReceiver(this.resultReceiver, this.filter);
			// The queue must exist before the timer task reads it
			MouseController.resetState();
			resetMoves();
			MouseController.startTimer();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
