/*
 * Turns horizontal flings on the slide view into next- and previous-slide commands for the
 * computer. onFling rejects flings that drift too far vertically, then compares horizontal travel
 * and speed with the thresholds. On a match it sets the enter and exit animations on the
 * ViewFlipper and sends the framed command through BackgroundService. Each animation factory
 * builds a fresh 500 ms accelerating horizontal slide.
 */
package com.test.ppt.utilities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Distances are in pixels from MotionEvent coordinates; velocities are in pixels per second as
     * GestureDetector reports them.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;
    ViewFlipper flipper = null;

    public SlideGestureListener(ViewFlipper flipper) {
        this.flipper = flipper;
    }

    /**
     * Starts 2.5 parent widths to the right and ends at the view's normal position; the other
     * three factories mirror this offset in their own direction.
     */
    private Animation inFromRight() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  +2.5f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }
    private Animation outToLeft() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -2.5f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }
    private Animation inFromLeft() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  -2.5f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }
    private Animation outToRight() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +2.5f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }
    /**
     * Example: a fling from x 400 to x 200 with 50 px vertical drift and velocityX -800 travels
     * 200 > 120 at speed 800 > 150, so it sends the next-slide command. The flipper itself is not
     * advanced here; only its animations are set. The result comes from the base class, which
     * returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // right to left swipe
        float diffAbs = Math.abs(e1.getY() - e2.getY());
        // More than 250 px of vertical drift counts as something other than a slide swipe, so no
        // command is sent.
        if (diffAbs > SWIPE_MAX_OFF_PATH) result = false;
        else
        {
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                flipper.setInAnimation(inFromRight());
                flipper.setOutAnimation(outToLeft());
                BackgroundService.sendMessage(MessageCommand.PPT_NEXT_SLIDE.getFramedText());
            }
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                flipper.setInAnimation(inFromLeft());
                flipper.setOutAnimation(outToRight());
                BackgroundService.sendMessage(MessageCommand.PPT_PREV_SLIDE.getFramedText());
            }
            result = super.onFling(e1, e2, velocityX, velocityY);
        }
        return result;
    }
}
