/*
 * Static Android helpers that build share, video and settings intents, run startup setup, and
 * supply ad test devices and an ad targeting location. The location comes from the last GPS fix,
 * else the last network fix, else a copy kept in the default shared preferences. Each live fix
 * that is found overwrites that copy, so the fallback is always the most recent fix seen.
 * Location, preference and analytics work all go through AndroidRC.getContext().
 */
package com.test.ppt.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.ads.AdRequest;
import com.google.analytics.tracking.android.ao;
import com.google.analytics.tracking.android.n;
import com.google.analytics.tracking.android.s;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.widgets.WidgetManager;

import java.util.HashSet;
import java.util.Set;

public class AppUtils {
    public static final String TAG = "AddOnManager";
    public static Intent shareIntent;

    public static Intent getShareIntent(Context context) {
        // The intent is built once and cached in a static field. Later calls return the same
        // instance whatever context they pass, so the subject stays in the language of the first
        // call's context.
        if (shareIntent == null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://social.example/app-page \n https://community.example/app-page/ \n http://homepage.example/app");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_with_friends));
        }
        return shareIntent;
    }

    public static Intent getYoutubeIntent(Context context, String url) {
        // The id is appended to the vnd.youtube: scheme, so abc123 gives vnd.youtube:abc123; the
        // context argument is not used.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
    }

    public static Intent createViewIntent(Context context, String videoId) {
        return getYoutubeIntent(context, videoId);
    }

    public static Intent createVideoIntent(Context context, String videoId) {
        return getYoutubeIntent(context, videoId);
    }

    /**
     * Opens the phone's own settings.
     */
    public static Intent getSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_SETTINGS);
    }

    /**
     * Runs once from the application's onCreate: analytics first, then the stored widget ids, so
     * widget callbacks find them before any connection.
     */
    public static void initialize() {
        initAnalytics();
        WidgetManager.initAll();
    }

    /**
     * Same test devices as the file explorer's ad request.
     */
    public static Set<String> getTestDevices() {
        Set<String> devices = new HashSet<String>();
        devices.add(AdRequest.TEST_EMULATOR);
        devices.add("YOUR_TEST_DEVICE_ID");
        return devices;
    }

    public static Location getAdTargeting() {
        return getBestLocation();
    }


    private static Location getLocationFromProvider(String providerName) {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) AndroidRC.getContext().getSystemService(Context.LOCATION_SERVICE);
            // A disabled provider yields null without asking it for a fix. Null also results when
            // no last fix exists or when the lookup throws.
            if (manager.isProviderEnabled(providerName)) {
                location = manager.getLastKnownLocation(providerName);
            }
        } catch (IllegalArgumentException ignored) {
        } catch (Exception e) {
        }
        return location;
    }

    public static void initAnalytics() {
        // The tracker and its configuration are kept in static fields of AndroidRC for use
        // elsewhere in the app.
        AndroidRC.tracker = ao.a(AndroidRC.getContext());
        AndroidRC.trackerConfig = AndroidRC.tracker.a("UA-XXXXXXXX-X");
        n.a().a(AndroidRC.getContext());


        // if the default exception handler is the analytics reporter,
        // give it the custom stack trace formatter
        Thread.UncaughtExceptionHandler myHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A null handler fails instanceof, so nothing is changed when no default handler is set.
        if (myHandler instanceof s) {
            ((s) myHandler).a(new StackTraceFormatter());
        }
    }

    private static void saveLocation(Location location) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext()).edit();
        // Coordinates are stored as floats, so getSavedLocation reads back the float-rounded
        // value.
        editor.putFloat("long", (float) location.getLongitude());
        editor.putFloat("lat", (float) location.getLatitude());
        editor.commit();
    }

    private static Location getSavedLocation() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext());
        float lon = pref.getFloat("long", 0);
        float lat = pref.getFloat("lat", 0);
        Location result = new Location("gps");
        // Zero for both coordinates is treated as nothing saved, and the Location keeps its
        // default coordinates. It is labelled with the GPS provider whichever provider the saved
        // fix came from.
        if (!(lon == 0 && lat == 0)) {
            result.setLatitude(lat);
            result.setLongitude(lon);
        }
        return result;
    }

    public static Location getBestLocation() {

        // Both providers are queried even when GPS has a fix, and GPS wins over network.
        Location gpsLocation = getLocationFromProvider(LocationManager.GPS_PROVIDER);
        Location networkLocation = getLocationFromProvider(LocationManager.NETWORK_PROVIDER);
        Location result = null;
        if (gpsLocation != null) {
            saveLocation(gpsLocation);
            result = gpsLocation;
        } else {
            if (networkLocation != null) {
                saveLocation(networkLocation);
                result = networkLocation;
            } else {
                result = getSavedLocation();
            }
        }
        // result is never null here, because getSavedLocation always returns an object.
        Logger.verbose(TAG, "Best location returned: " + result.toString());
        return result;
    }

}
