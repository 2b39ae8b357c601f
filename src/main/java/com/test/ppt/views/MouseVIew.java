/*
 * Touch-pad view that paints the mouse state, read from MouseController flags, and a trail of
 * PointerLocation circles from its public points list. The trail duration, fade step, trail
 * visibility and pointer size are read once from the default shared preferences when the view is
 * created. Each onDraw prunes old points and draws either the scroll marker or the click halves,
 * the divider and the circles. It then posts an InvalidateTask 30 ms later, so drawing repeats for
 * as long as the view keeps being drawn.
 */
package com.test.ppt.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.MouseController;
import com.test.ppt.objects.PointerLocation;
import com.test.ppt.service.AppState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.utilities.Logger;

import java.util.ArrayList;

public class MouseVIew extends ImageView {
	public static final String TAG = "MouseVIew";

	Paint circlePaint;
	Paint fillPaint;
	Paint linePaint;
	Paint bitmapPaint;
	Paint highlightPaint;

	int screenWidth;
	int screenHeight;

	private Rect markerRect;

	Bitmap imageOn;
	Bitmap imageOff;

	public float touchX = -1;
	public float touchY = -1;

	private Runnable invalidateTask = new InvalidateTask(this);
	private Handler handler = new Handler();

	/**
	 * Access is locked on the list itself; entries are PointerLocation objects, drawn from index 0
	 * upward, and later entries are drawn more opaque.
	 */
	public ArrayList points = new ArrayList();

	SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(AndroidRC.getContext());

	Resources res = getResources();

	/**
	 * Preference values are stored as strings and parsed here; the defaults are a trail of 100 ms,
	 * a fade step of 5 and a radius of 60.
	 */
	int trailDuration = Integer.valueOf(prefs.getString(
			res.getString(R.string.settingsTrailDurationKey), "100"));
	int trailStep = Integer.valueOf(prefs.getString(
			res.getString(R.string.settingsTrailStepKey), "5"));
	Boolean showTrail = prefs.getBoolean(
			res.getString(R.string.settingsShowTrailKey), true);
	int circleRadius = Integer.valueOf(prefs.getString(
			res.getString(R.string.settingsPointerSizeKey), "60"));

	public MouseVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageOn = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.scrolling_on);
		imageOff = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.scrolling_off);

		Logger.debug(TAG, "construct" + Integer.toString(trailDuration) + ":"
				+ Integer.toString(trailStep) + ":"
				+ Boolean.toString(showTrail));

		initPaints();
	}

	private void initPaints() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// The marker area is the size of the scroll bitmap, centred horizontally at the top of the
		// screen.
		markerRect = new Rect(screenWidth / 2 - imageOff.getWidth() / 2, 0,
				screenWidth / 2 + imageOff.getWidth() / 2,
				imageOff.getHeight());

		circlePaint = new Paint();
		circlePaint.setColor(getResources().getColor(R.color.pointer_blue));
		circlePaint.setStyle(Paint.Style.STROKE);
		// The ring is a third of the radius thick, so a radius of 60 gives 20.
		circlePaint.setStrokeWidth(circleRadius / 3);

		highlightPaint = new Paint();
		highlightPaint.setColor(getResources()
				.getColor(R.color.middle_highlight));
		highlightPaint.setStyle(Paint.Style.FILL);

		fillPaint = new Paint();
		fillPaint.setColor(getResources().getColor(R.color.pointer_fill_blue));
		fillPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.line));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
	}

	/**
	 * Checks the oldest entry pointCount - 1 times and removes it when full is set or it is older
	 * than trailDuration, so each call removes at most pointCount - 1 entries.
	 */
	private void prunePoints(boolean full) {
		int pointCount = points.size();
		long now = SystemClock.elapsedRealtime();
		for (int i = 0; i < pointCount - 1; i++) {
			PointerLocation p;
			synchronized (points) {
				p = (PointerLocation) points.get(0);
				if (full || (Math.abs(now - p.time) > trailDuration)) {
					points.remove(0);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int pointCount;

		// While scrolling, only the marker bitmap is drawn: the on image when doubleTap is set and
		// the off image otherwise.
		if (MouseController.scrolling.get()) {
			if (MouseController.doubleTap.get())
				canvas.drawBitmap(imageOn, null, markerRect, bitmapPaint);
			else
				canvas.drawBitmap(imageOff, null, markerRect, bitmapPaint);
		} else {
			if (MouseController.middleClick.get()) {
				canvas.drawRect(0, 0, canvas.getWidth() / 2 - 2,
						canvas.getHeight(), fillPaint);
			}
			if (MouseController.rightClick.get()) {
				canvas.drawRect(canvas.getWidth() / 2 - 2, 0,
						canvas.getWidth(), canvas.getHeight(), fillPaint);
			}
			// Each flash count lights its half for that many frames, one per draw.
			if (MouseController.rightFlashFrames.get() > 0) {
				MouseController.rightFlashFrames
						.set(MouseController.rightFlashFrames.get() - 1);
				canvas.drawRect(canvas.getWidth() / 2 - 2, 0,
						canvas.getWidth(), canvas.getHeight(),
						highlightPaint);
			}
			if (MouseController.leftFlashFrames.get() > 0) {
				MouseController.leftFlashFrames
						.set(MouseController.leftFlashFrames.get() - 1);
				canvas.drawRect(0, 0, canvas.getWidth() / 2 - 2,
						canvas.getHeight(), highlightPaint);
			}
			canvas.drawLine(canvas.getWidth() / 2, 0, canvas.getWidth() / 2,
					canvas.getHeight(), linePaint);
			prunePoints(!showTrail);
			/* draw points */
			synchronized (points) {
				pointCount = points.size();
			}
			// Colour priority is scroll, then enabled, then pressed, then the default blue.
			if (MouseController.scrolling.get()) {
				circlePaint.setColor(getResources().getColor(
						R.color.pointer_scroll));
			} else if (MouseController.enabled.get()) {
				circlePaint.setColor(getResources().getColor(
						R.color.pointer_enabled));
			} else if (MouseController.pressed.get()) {
				circlePaint.setColor(getResources().getColor(
						R.color.pointer_select));
			} else
				circlePaint.setColor(getResources().getColor(
						R.color.pointer_blue));

			if (showTrail) {
				for (int i = 0; i < pointCount; i++) {
					Object p = null;
					// The read can fail if the list shrank after pointCount was taken; that entry
					// is then skipped.
					try {
						synchronized (points) {
							p = points.get(i);
						}
					} catch (IndexOutOfBoundsException e) {
					}
					if (p != null) {
						// Fades by trailStep for each step back from the last entry, which gets
						// 255. With 10 points and a step of 5, entry 0 gets 210; with 60 points it
						// gets -40, which is clamped to 0.
						int alpha = (255 - (pointCount - 1) * trailStep)
								+ (trailStep * i);
						if (alpha < 0)
							alpha = 0;
						if (alpha > 255)
							alpha = 255;
						circlePaint.setAlpha(alpha);
						canvas.drawCircle(((PointerLocation) p).x,
								((PointerLocation) p).y, circleRadius,
								circlePaint);
					}
				}
			} else {
				if (pointCount > 0) {
					circlePaint.setAlpha(255);
					// With the trail off, pruning with full set leaves one entry, and that entry
					// is drawn fully opaque.
					PointerLocation p = (PointerLocation) points.get(0);
					canvas.drawCircle(p.x, p.y, circleRadius, circlePaint);
				}
			}
		}
		if (AppState.connectionType == ConnectionType.WIFI) {
		}

		// Each draw schedules the next invalidate about 30 ms later, which keeps the view
		// redrawing.
		handler.postDelayed(invalidateTask, 30);
	}
}
