package com.test.ppt.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the main-screen tests look at: shown dialogs, texts on a screen, started screens. */
final class ScreenChecks {
    private ScreenChecks() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing alert dialog whose message starts with the given text, or null. */
    static AlertDialog dialog(String message) {
        idle();
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(message)) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** Ticks the dialog's box (when tick) and presses one of its buttons. */
    static void press(AlertDialog dialog, int which, boolean tick, int checkBoxId) {
        if (tick) {
            ((CheckBox) dialog.findViewById(checkBoxId)).setChecked(true);
        }
        dialog.getButton(which).performClick();
        idle();
    }

    static String label(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    /** True when a shown view of the activity (its toasts included) carries the text. */
    static boolean shows(Activity activity, String text) {
        idle();
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen started last since the previous call, by any context of the app; null if none. */
    static Intent started() {
        idle();
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** The class a started intent names, else its action and data; null for no intent. */
    static String target(Intent intent) {
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }
}
