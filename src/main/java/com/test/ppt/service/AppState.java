/*
 * Process-wide static state: connection flag, player and presentation state, message queues,
 * playlist and search results. onConnectionChanged is the central step. On a real change it
 * records the new state, starts or cancels the ParseMessageTask consumer, sends an update check
 * once per app version, then refreshes the foreground notification and widgets.
 * BackgroundService.sendMessage reads isConnected and connectionType from here. connectionType
 * must therefore be set before a change is reported, because its name is read on both paths.
 */
package com.test.ppt.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.test.ppt.R;
import com.test.ppt.activities.RCMainActivity;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.Presentation;
import com.test.ppt.objects.Track;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.TaskRunner;
import com.test.ppt.widgets.PPTWidgetProvider;
import com.test.ppt.widgets.PlayerWidgetProvider;
import com.test.ppt.widgets.WidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppState {
    /**
     * Created lazily by getInstance. The private constructor also stores itself here.
     */
    static AppState instance = null;

    public static String TAG = "AppStaticSettings";

    public static String searchText = "";

    public static PlayerType playerState = PlayerType.NO_PLAYER;

    /**
     * Changed only through onConnectionChanged and read through isConnected, so every transition
     * passes through the notification logic.
     */
    private static AtomicBoolean connected = new AtomicBoolean(false);

    public static AtomicBoolean shuffleOn = new AtomicBoolean(false);

    public static AtomicInteger repeatMode = new AtomicInteger(0);

    public static String requestedSlideName = "Unknown slide name";

    /**
     * Starts as the same placeholder text as requestedSlideName.
     */
    public static String slideFileName = requestedSlideName;

    public static AtomicBoolean paused = new AtomicBoolean(false);

    public static AtomicBoolean notified = new AtomicBoolean(false);

    public static AtomicBoolean locked = new AtomicBoolean(false);

    public static BluetoothDevice bluetoothDevice = null;

    public static ParseMessageTask consumerTask;

    /**
     * Fixed capacity of 100 messages.
     */
    public static ArrayBlockingQueue messageQueue = new ArrayBlockingQueue(100);

    public static ConnectionType connectionType;

    /**
     * elapsedRealtime at the last connect, used on disconnect to compute how long the link lasted.
     */
    private static long connectedSince = 0;

    public static AtomicBoolean playing = new AtomicBoolean(false);

    public static AtomicBoolean inProgress = new AtomicBoolean(false);

    public static AtomicBoolean updating = new AtomicBoolean(false);

    public static List<Track> playlistTracks = new ArrayList<Track>();

    public static List searchResults = new ArrayList();

    public static Presentation currentPresentation;
    public static String currentSlideName;

    public static AtomicBoolean presentationOpen = new AtomicBoolean(false);

    private static String[] queuedMessages;

    private AppState() {
        instance = this;
    }

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    @SuppressLint("InlinedApi")
    public static void onConnectionChanged(boolean newConnectionState) {
        // Acts only on a real change. PayloadReceiver reports true on every received payload, and
        // those repeats do nothing here.
        if (newConnectionState != connected.get()) {
            connected.set(newConnectionState);
            Logger.debug(TAG, "is connected changed to " + newConnectionState);

            if (connected.get()) {
                // Records the connect time first, so the disconnect branch can subtract it.
                connectedSince = SystemClock.elapsedRealtime();
                Logger.debug(TAG, "Start consumer thread");
                AndroidRC.trackerConfig.a("Connection Events", connectionType.name(), "Connected", null);
                try {
                    String versionName = AndroidRC.getContext().getPackageManager().getPackageInfo(AndroidRC.getContext().getPackageName(), 0).versionName;
                    // The check goes out only when preferences don't already hold this version as
                    // checked. For example, stored "1.2" and running "1.3" sends a check and
                    // stores "1.3".
                    if (!isUpdateChecked(versionName)) {
                        markUpdateChecked(versionName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A consumer still running is cancelled with interruption before its replacement
                // is created and started.
                if (consumerTask != null && consumerTask.getStatus() == AsyncTask.Status.RUNNING) {
                    consumerTask.cancel(true);
                }

                consumerTask = new ParseMessageTask();
                TaskRunner.execute(consumerTask);
            } else {
                // Milliseconds connected, measured on the same clock as connectedSince.
                long diff = SystemClock.elapsedRealtime() - connectedSince;
                playing.set(false);

                AndroidRC.trackerConfig.a("Stayed connected time", diff, TAG, null);
                AndroidRC.trackerConfig.a("Connection Events", connectionType.name(), "Disconnected", null);

                // connected is already false here, so the branch depends only on whether a
                // consumer task exists and is running.
                if (!connected.get() && consumerTask != null && consumerTask.getStatus() == AsyncTask.Status.RUNNING) {
                    Logger.debug(TAG, "Stop consumer thread");
                    consumerTask.cancel(true);
                } else {
                    Logger.debug(TAG, "Connected state: " + Boolean.toString(connected.get()));
                    Logger.error(TAG, "Parse message thread state: " + consumerTask.getStatus().toString());
                }

                // Cleared so that the next CONNECTION_STARTED payload sets it again.
                notified.set(false);
            }

            Context mContext = AndroidRC.getContext();

            Logger.debug(TAG, "Send new notification");
            Intent mIntent = new Intent(mContext, RCMainActivity.class);
            NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pending = PendingIntent.getActivity(AndroidRC.getContext(), 1, mIntent, 0);

            if (connected.get()) {

                // The builder is normally created by BackgroundService.onCreate. It is built here
                // only if that has not happened.
                if (BackgroundService.notificationBuilder == null) {
                    BackgroundService.notificationBuilder = new NotificationCompat.Builder(mContext);
                    BackgroundService.notificationBuilder
                            .setSmallIcon(R.drawable.basic_notification)
                            .setContentText(mContext.getResources().getString(R.string.contentStayingInTouch))
                            .setTicker(mContext.getResources().getString(R.string.contentStayingInTouch))
                            .setOngoing(true)
                            .setContentIntent(pending);
                }

                // Text differs by transport; the title is the same for both.
                if (connectionType == ConnectionType.BLUETOOTH) {
                    Logger.debug(TAG, "NotifBT");

                    BackgroundService.notificationBuilder
                            .setContentTitle(mContext.getResources().getString(R.string.contentStayingInTouch))
                            .setContentText(mContext.getResources().getString(R.string.connectionGood))
                            .setTicker(mContext.getResources().getString(R.string.connectionGood))
                            .setNumber(BackgroundService.notificationNumber.getAndIncrement());
                } else {
                    Logger.debug(TAG, "NotifWiFi");

                    BackgroundService.notificationBuilder
                            .setContentTitle(mContext.getResources().getString(R.string.contentStayingInTouch))
                            .setContentText(mContext.getResources().getString(R.string.connectionFine))
                            .setTicker(mContext.getResources().getString(R.string.connectionFine))
                            .setNumber(BackgroundService.notificationNumber.getAndIncrement());
                }

                // Widgets are re-initialised only when the link comes up.
                WidgetManager.initAll();
            } else {
                Logger.debug(TAG, "NotifNone");

                if (BackgroundService.notificationBuilder == null) {
                    BackgroundService.notificationBuilder = new NotificationCompat.Builder(mContext);

                    BackgroundService.notificationBuilder
                            .setSmallIcon(R.drawable.basic_notification)
                            .setContentText(mContext.getResources().getString(R.string.contentShutdown))
                            .setTicker(mContext.getResources().getString(R.string.contentShutdown))
                            .setContentIntent(pending);
                }

                // The disconnected texts overwrite whatever the connected path set on the shared
                // builder.
                BackgroundService.notificationBuilder
                            .setContentTitle(mContext.getResources().getString(R.string.contentShutdown))
                            .setContentText(mContext.getResources().getString(R.string.connectionBad))
                            .setTicker(mContext.getResources().getString(R.string.connectionBad))
                            .setNumber(BackgroundService.notificationNumber.getAndIncrement());
            }

            PPTWidgetProvider.sendUpdateBroadcast(AndroidRC.getContext());
            PlayerWidgetProvider.requestUpdate(AndroidRC.getContext());

            // Id 1337 matches the startForeground id in BackgroundService, so this replaces the
            // service's notification instead of adding a second one.
            mNM.notify(1337, BackgroundService.notificationBuilder.build());
        }
    }

    /**
     * Copies into a new array, so later changes to the caller's array don't affect the stored
     * messages.
     */
    public static void setQueuedMessages(String[] messages) {
        queuedMessages = new String[messages.length];

        synchronized (queuedMessages) {
            System.arraycopy(messages, 0, queuedMessages, 0, messages.length);
        }
    }

    public static boolean isUpdateChecked(String newVersion) {
        Boolean checked = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext());

        // Both keys must agree: the completion flag is true and the stored version equals the
        // given one. A version never stored reads as "0.00".
        if (sharedPreferences.getBoolean("updateCheckCompleteKey", false) && sharedPreferences.getString("updatedLastVersionKey", "0.00").equals(newVersion)) {
            checked = true;
        }

        return checked;
    }

    public static void markUpdateChecked(String newVersion) {
        // Framed as "###%%%" plus command text plus version plus "&&&^^^", the same delimiters
        // PayloadReceiver strips from inbound payloads.
        String message = "###%%%" + MessageCommand.UPDATE_CHECK_RAW.getText() + newVersion + "&&&^^^";
        // sendMessage drops the message when not connected, but the version is stored as checked
        // either way.
        BackgroundService.sendMessage(message);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("updateCheckCompleteKey", true);
        editor.putString("updatedLastVersionKey", newVersion);
        // commit writes synchronously, so isUpdateChecked sees the new values at once.
        editor.commit();
    }

    public static String[] getQueuedMessages() {
        // Returns the stored array itself, not a copy.
        return queuedMessages;
    }

    public static boolean hasQueuedMessages() {
        // False for both null and an empty array.
        return queuedMessages != null && queuedMessages.length > 0;
    }

    public static boolean hasPlaylistTracks() {
        return playlistTracks != null && playlistTracks.size() > 0;
    }

    // -- STATUS METHODS -- //
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = null;

        try {
            // An exception from getDefaultAdapter is logged and treated like a missing adapter.
            adapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            Logger.error(TAG, "Bluetooth adapter init failure" + e.toString());
        }

        // No adapter, for example a device without Bluetooth, counts as not enabled.
        return (adapter != null && adapter.isEnabled());
    }

    public static boolean isConnected() {
        return connected.get();
    }
}
