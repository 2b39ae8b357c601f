package com.test.ppt;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.MouseController;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.service.bluetooth.BluetoothManager;
import com.test.ppt.service.wifi.WifiConnectedTask;
import com.test.ppt.service.wifi.WifiController;
import com.test.ppt.utilities.ParseMessageUtilities;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pcserver.PcServer;

/**
 * Shared test support: a PcServer on a temp folder, and the app connected to it over Wi-Fi by
 * address as the app does it (BackgroundService started as the system would, then
 * WifiController.startConnecting). Nothing leaves loopback: the Wi-Fi search, its retries and
 * Bluetooth stay off unless a test turns them on.
 */
public class PcLink implements AutoCloseable {
    public final File folder;
    public final PcServer pc;
    public final BackgroundService service;
    /** Every Wi-Fi reader the app starts while this link is open; close() waits for them to end. */
    private final List<WifiConnectedTask> readers = new CopyOnWriteArrayList<>();

    private PcLink(File folder, PcServer pc, BackgroundService service) {
        this.folder = folder;
        this.pc = pc;
        this.service = service;
        // registered after the service's receiver, so the reader it starts is already there
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                readers.add(WifiController.connectedTask);
            }
        }, new IntentFilter(WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS.getLabel()));
    }

    /** Starts the service and the stand-in without connecting: the test connects as a screen does. */
    public static PcLink serve() throws Exception {
        BackgroundService service = startService();
        File folder = Files.createTempDirectory("pcserver").toFile();
        return new PcLink(folder, new PcServer(0, folder), service);
    }

    /** serve(), then connects by address and waits for the update handshake to reach the stand-in. */
    public static PcLink connect() throws Exception {
        PcLink link = serve();
        try {
            WifiController.startConnecting("127.0.0.1", link.pc.getPort());
            await(() -> AppState.isConnected()
                    && link.pc.received().stream().anyMatch(t -> t.startsWith("UPDATE_CHECK_RAW")), 10000);
        } catch (AssertionError e) {
            link.close();
            throw e;
        }
        return link;
    }

    /** Quiet preferences, clean shared state, then BackgroundService created and started as the system would. */
    public static BackgroundService startService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.connectWiFiKey), false)
                .putBoolean(context.getString(R.string.connect_retry), false)
                .putBoolean(context.getString(R.string.reconnect_after_disconnect), false)
                .putBoolean(context.getString(R.string.enableBluetoothKey), false)
                .putBoolean(context.getString(R.string.connectBluetoothKey), false).commit();
        resetState();
        // the phone's home screen is the top task, as when the app runs in the background
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(home));
        return Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
    }

    /**
     * The app's static state outlives a test: drop any link, and give the one LocalBroadcastManager
     * (made with the first test's application) this test's application and no receivers.
     */
    static void resetState() throws Exception {
        WifiController.resetWifiState();
        // no test pauses the input screen, so its move timer would run on into the next test's reset
        MouseController.stopTimer();
        BluetoothManager.resetState();
        BluetoothManager.state = BluetoothState.BT_STATE_IDLE;
        if (AppState.isConnected()) {
            if (AppState.connectionType == null) {
                AppState.connectionType = ConnectionType.WIFI;
            }
            AppState.onConnectionChanged(false);
        }
        AppState.messageQueue.clear();
        if (ParseMessageUtilities.pictureTask != null) {
            ParseMessageUtilities.pictureTask.cancel(true); // a picture another test left waiting is dropped
        }
        ParseMessageUtilities.pictureTask = null;
        AndroidRC.buffer.clear();
        // a toast left showing by another test would hold back new ones
        SuperToast.cancelAllSuperToasts();
        SuperActivityToast.cancelAllSuperActivityToasts();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (Field f : LocalBroadcastManager.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getName().equals("mAppContext")) {
                f.set(lbm, RuntimeEnvironment.getApplication());
            } else if (f.get(lbm) instanceof Map) {
                ((Map<?, ?>) f.get(lbm)).clear();
            } else if (f.get(lbm) instanceof List) {
                ((List<?>) f.get(lbm)).clear();
            }
        }
    }

    /** Waits until the condition holds, idling the main looper and letting its clock run; fails after millis. */
    public static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + millis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Drops the link the way a reset does, stops the stand-in and waits for the readers to end. */
    @Override
    public void close() throws Exception {
        WifiController.resetWifiState();
        pc.close();
        await(() -> readers.stream().allMatch(r -> r.getStatus() == android.os.AsyncTask.Status.FINISHED), 5000);
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
