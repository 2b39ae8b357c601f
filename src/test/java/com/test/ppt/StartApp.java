/*
 * Runs the app start for a person to inspect, not to assert on: nothing here checks a value, and a
 * splash screen that never hands over leaves next null, so the println after the wait throws. It
 * reuses AppStartTest.awaitHandOver for the wait. Native graphics mode makes the decor view draw
 * real pixels into the bitmap.
 */
package com.test.ppt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.test.ppt.activities.SplashScreenActivity;
import com.test.ppt.service.BackgroundService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the device's part of starting the app (README): launches the manifest's launcher activity,
 * lets the splash screen hand over to the main screen, starts BackgroundService as the system
 * would, writes target/start.png and prints the texts on the screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The Wi-Fi search would send discovery multicast; keep it off here.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.connectWiFiKey), false).commit();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the package's launch intent gives the activity the manifest marks as launcher,
        // so the printed name shows what a device would open.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        System.out.println("Launcher: " + launcher.activityInfo.name);
        // The splash screen gets the launch intent itself, with the same action and categories as
        // a real start.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = AppStartTest.awaitHandOver(splash);
        System.out.println("Splash hands over to: " + next.getComponent().getClassName());

        // Started with flags 0 and start id 1, as the system's first start of the service would
        // be.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        // The class is loaded from the hand-over intent's name, so this follows whichever screen
        // the splash screen picks instead of naming one.
        android.app.Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                .setup().get();
        // Running the main looper's pending work lets posted layout and updates finish before the
        // screen is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        // Math.max keeps createBitmap from throwing on a width or height of 0 when the view was
        // never laid out; in that case a 1x1 image is written.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if no target
        // folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png; texts on it:");
        printTexts(root);
    }

    /**
     * Walks the view tree depth first, parent before children, printing each shown TextView with
     * non-empty text; buttons are TextView subclasses, so their labels are printed too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
