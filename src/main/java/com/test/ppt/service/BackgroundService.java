/*
 * Foreground Android service that owns the app's transports. onCreate registers local receivers
 * for Bluetooth events, Wi-Fi events and completed payloads, then posts notification 1337 as the
 * foreground notification. onStartCommand re-registers the system Bluetooth adapter receiver and,
 * while not connected, enables and starts each transport as preferences allow. onDestroy undoes
 * these registrations. Outgoing text goes through sendMessage, which rebroadcasts it on the active
 * transport's send action for that transport's receiver registered in onCreate. Because
 * sendMessage uses localBroadcastManager, which only onCreate assigns, the service must have been
 * created before anything is sent.
 */
package com.test.ppt.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.R;
import com.test.ppt.activities.RCMainActivity;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.bluetooth.BluetoothAdapterControl;
import com.test.ppt.service.bluetooth.BluetoothManager;
import com.test.ppt.service.wifi.WifiController;
import com.test.ppt.utilities.Logger;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class BackgroundService extends Service {
    public static String logTag = "BackgroundService";

    /**
     * Assigned in onCreate and read by onStartCommand and PayloadReceiver.
     */
    static SharedPreferences preferences;

    private static LocalBroadcastManager localBroadcastManager = null;

    public static AtomicBoolean serviceStarted = new AtomicBoolean();
    public static AtomicLong counter = new AtomicLong(0);
    /**
     * Shared badge counter, incremented on every notification update here and in AppState.
     */
    public static AtomicInteger notificationNumber = new AtomicInteger(0);

    public static final String EXTRA_MESSENGER = "something";
    static final int MSG_UPDATE = 1;

    /**
     * Shared with AppState, which updates and reposts this same builder.
     */
    public static NotificationCompat.Builder notificationBuilder;
    public static PendingIntent contentIntent;

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static BackgroundService instance = null;

    public static void sendMessage(String msg) {
        // Messages are silently dropped while disconnected. Any connectionType other than
        // BLUETOOTH, including null, takes the Wi-Fi path.
        if (AppState.isConnected()) {
            if (AppState.connectionType == ConnectionType.BLUETOOTH) {
                Intent i = new Intent(BluetoothUpdateState.BT_SEND_DATA.getLabel());
                i.putExtra("payload", msg);
                localBroadcastManager.sendBroadcast(i);
            } else {
                Intent i = new Intent(WifiUpdateEvent.WIFI_SEND_DATA.getLabel());
                i.putExtra("payload", msg);
                localBroadcastManager.sendBroadcast(i);
            }
        }
    }

    /**
     * Each call makes its own daemon Timer for one run. With millis 500, DataSendTask fires once
     * after about half a second and sends every message in order.
     */
    public static void scheduleSend(String[] messages, long millis) {
        Timer timer = new Timer("Send Data Later", true);
        timer.schedule(new DataSendTask(messages), millis);
    }

    //bring app to front
    static void bringAppToFront() {
        // Reads the top activity of the most recent task and starts the main activity only when
        // another package is in front.
        Context context = AndroidRC.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        Logger.debug(logTag, "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName());
        Logger.debug(logTag, "Number Of Activities : " + taskInfo.get(0).numRunning);
        Logger.debug(logTag, "Component Info Package and Class: " + componentInfo.getPackageName() + " and " + componentInfo.getClassName());

        if (!componentInfo.getPackageName().equals("com.test.ppt")) {
            Logger.debug(logTag, "Launch!");

            Intent i = new Intent(context, RCMainActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    //bluetooth adapter listener
    public BtHwAndWidgetLogicBroadcastReceiver bluetoothReceiver;

    public void registerBluetoothReceiver() {
        // Unregisters any earlier receiver first, so repeated onStartCommand calls don't stack
        // receivers. A failed unregister is only logged.
        if (bluetoothReceiver != null) {
            try {
                unregisterReceiver(bluetoothReceiver);
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
            }
            bluetoothReceiver = null;
        }

        this.bluetoothReceiver = new BtHwAndWidgetLogicBroadcastReceiver();

        // This intent-filter will take care of bluetooth on/off events
        IntentFilter adapterStateFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");

        this.registerReceiver(bluetoothReceiver, adapterStateFilter);
    }

    /**
     * One static instance, registered in onCreate and unregistered in onDestroy.
     */
    public static BroadcastReceiver rxCompleteReceiver = new PayloadReceiver();

    public boolean started = false;

    long timestamp = 0;

    String notificationTag = "notification";

    @Override
    public IBinder onBind(Intent intent) {
        // don't allow binding
        return null;
    }

    @Override
    public void onCreate() {
        // The platform level decides which notification style is built below.
        int version = android.os.Build.VERSION.SDK_INT;

        instance = this;
        Logger.debug(logTag, "onCreate\n");
        super.onCreate();

        mainIntent = new Intent(this, RCMainActivity.class);

        // Request code 0 with no flags. Tapping the notification opens RCMainActivity.
        contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        IntentFilter btActionFilter = new IntentFilter();
        IntentFilter wifiActionFilter = new IntentFilter();

        //distribute handle bluetooth connection action filters to manager
        btActionFilter.addAction(BluetoothEvent.HANDLE_BT_CONNECTION.getName());

        //distribute bluetooth update action filters to manager
        for (BluetoothUpdateState state : BluetoothUpdateState.values()) {
            // Every BluetoothUpdateState label is routed to the Bluetooth manager receiver,
            // including BT_SEND_DATA from sendMessage and RX_COMPLETE. RX_COMPLETE therefore also
            // reaches the payload receiver registered below.
            btActionFilter.addAction(state.getLabel());
        }

        for (WifiUpdateEvent event : WifiUpdateEvent.values()) {
            wifiActionFilter.addAction(event.getLabel());
        }

        //register custom BT payload receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The payload receiver listens for the completion action of both transports.
        IntentFilter payloadFilter = new IntentFilter(BluetoothUpdateState.RX_COMPLETE.getLabel());
        payloadFilter.addAction(WifiUpdateEvent.RX_COMPLETE.getLabel());
        localBroadcastManager.registerReceiver(rxCompleteReceiver, payloadFilter);

        localBroadcastManager.registerReceiver(BluetoothManager.receiver, btActionFilter);
        localBroadcastManager.registerReceiver(WifiController.receiver, wifiActionFilter);
        BluetoothManager.resetState();

        preferences = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getContext());

        // Below API 18 with the notifications preference off, the builder gets no title, text or
        // icon. Otherwise it gets the full app notification. startForeground builds it again in
        // either case.
        if ((version < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) && !preferences.getBoolean(getString(R.string.sendNotifications), false)) {

            notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder
                    .setContentTitle(null)
                    .setNumber(notificationNumber.getAndIncrement())
                    .setContentText(null)
                    .build();
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);

            notificationBuilder
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.contentInitText))
                    .setTicker(getResources().getString(R.string.contentInitText))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(notificationNumber.getAndIncrement())
                    .setSmallIcon(R.drawable.basic_notification)
                    .build();
        }

        // Id 1337 is the same id AppState reposts on every connection change.
        startForeground(1337, notificationBuilder.build());

        serviceStarted.set(false);
    }

    @Override
    public void onDestroy() {
        Logger.debug(logTag, "onDestroy\n");
        // Transport state is reset before its receivers are unregistered.
        BluetoothManager.resetState();
        WifiController.resetWifiState();
        // A later onCreate registers the static receivers again.
        localBroadcastManager.unregisterReceiver(rxCompleteReceiver);
        localBroadcastManager.unregisterReceiver(BluetoothManager.receiver);
        localBroadcastManager.unregisterReceiver(WifiController.receiver);
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        instance = null;
        super.onDestroy();
    }

    //intent for bringing application to front
    Intent mainIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(logTag, "onStartCommand\n");

        // This intent-filter will take care of bluetooth on/off events
        registerBluetoothReceiver();

        // Connecting starts only while no link is up. Each preference counts as on when it has
        // never been set.
        if (!AppState.isConnected()) {
            if (preferences.getBoolean(getResources().getString(R.string.enableBluetoothKey), true)) {
                    BluetoothAdapterControl.enableAdapter();
            }

            if (preferences.getBoolean(getResources().getString(R.string.connectBluetoothKey), true)) {
                    BluetoothManager.startConnecting();

            }

            // if WiFi's preference is on enable it
            if (preferences.getBoolean(getResources().getString(R.string.enableWiFiKey), true)) {
                WifiController.enableWifi();
            }

            // if searching or connection WiFi's preference is on try to search and connect
            if (preferences.getBoolean(getResources().getString(R.string.connectWiFiKey), true)) {
                    WifiController.startSearchingAndConnecting();
            }
        }

        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }
}
