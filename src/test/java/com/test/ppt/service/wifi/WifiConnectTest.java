package com.test.ppt.service.wifi;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.activities.FileExplorerActivity;
import com.test.ppt.activities.RCMainActivity;
import com.test.ppt.activities.WiFiManualConnectActivity;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.WifiState;
import com.test.ppt.service.WifiUpdateEvent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import pcserver.PcServer;

/** Wi-Fi by address: from the main grid through WiFiManualConnectActivity to a live link with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest {

    /**
     * The intent may be null. The port is typed as text through String.valueOf, so non-numeric
     * input can be entered too.
     */
    private static WiFiManualConnectActivity typeAddress(Intent intent, Object port) {
        WiFiManualConnectActivity screen = Robolectric.buildActivity(WiFiManualConnectActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.server_address_input)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.port_input)).setText(String.valueOf(port));
        screen.findViewById(R.id.connect).performClick();
        return screen;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so every call checks the next started
     * activity in turn. A null intent or an implicit intent gives false.
     */
    private static boolean started(Class<?> screen) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
    }

    @Test
    public void connectsByAddressFromTheMainGridAndCarriesFramesBothWays() throws Exception {
        try (PcLink link = PcLink.serve()) {
            ActivityController<RCMainActivity> mainCtl = Robolectric.buildActivity(RCMainActivity.class).setup();
            RCMainActivity main = mainCtl.get();
            GridView grid = (GridView) main.findViewById(R.id.gridView);
            // Grid position 1 opens a dialog, and its positive button leads on to
            // WiFiManualConnectActivity.
            grid.performItemClick(null, 1, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WiFiManualConnectActivity.class.getName(), next.getComponent().getClassName());
            // The main screen is paused while the connect screen runs, then resumed, and the bold
            // title is checked only after the resume.
            mainCtl.pause();
            // the notification is built anew when the service has none yet
            BackgroundService.notificationBuilder = null;
            WiFiManualConnectActivity screen = typeAddress(next, link.pc.getPort());

            await(screen::isFinishing, 10000);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            mainCtl.resume();
            assertTrue(AppState.isConnected());
            // A bold title marks a live link; the lost-link test below expects a normal or null
            // typeface.
            assertEquals(Typeface.BOLD, ((TextView) main.findViewById(R.id.titletext)).getTypeface().getStyle());
            // The status notification is looked up by the id 1337 it is posted under, and its text
            // must read connectionFine.
            Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(1337);
            assertEquals(main.getString(R.string.connectionFine), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNotNull(shown.getSmallIcon());

            // the grid's explorer entry sends NAV_START_REQ; the stand-in's drive list opens the explorer
            grid.performItemClick(null, 5, 5);
            await(() -> started(FileExplorerActivity.class), 5000);
            assertTrue(link.pc.received().contains("NAV_START_REQ"));
        }
    }

    @Test
    public void handshakeFramesDoWhatTheCodeSays() throws Exception {
        try (PcLink link = PcLink.connect()) {
            // "Loop Started", sent by the stand-in on accept: noted, and the app brought forward
            await(() -> AppState.notified.get() && started(RCMainActivity.class), 5000);
            // UPDATE_OK, the reply to the version check: the "updated" toast
            String updated = RuntimeEnvironment.getApplication().getString(R.string.updated_text);
            await(() -> shown(updated), 5000);
            // UPDATE_START: the app tells its version again
            link.pc.push("UPDATE_START");
            // Two version checks are expected: one sent when the link came up and one in reply to
            // UPDATE_START.
            await(() -> link.pc.received().stream().filter(t -> t.startsWith("UPDATE_CHECK_RAW")).count() == 2, 5000);
            // RESET_IND: the link is dropped
            link.pc.push("RESET_IND");
            await(() -> !AppState.isConnected(), 5000);
            // Dropping the link also clears WifiController's reader task.
            assertNull(WifiController.connectedTask);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.resetting_connection_text),
                    ShadowToast.getTextOfLatestToast());
            // After the reset, a local RX_COMPLETE must not count as a sign that the link is up.
            localRxComplete();
            assertFalse(AppState.isConnected());
        }
    }

    @Test
    public void thePortIsReadInDecimalAndTextThatIsNoNumberAsksForAPort() throws Exception {
        try (PcLink link = PcLink.serve()) {
            WiFiManualConnectActivity wrong = typeAddress(null, "port");
            shadowOf(Looper.getMainLooper()).idle();
            // shows searches the whole decor view, so it finds the no_port message wherever the
            // screen puts it.
            assertTrue(shows(wrong.getWindow().getDecorView(), wrong.getString(R.string.no_port)));
            // With a leading zero, for example "045123", the port must still be read in decimal as
            // 45123.
            WiFiManualConnectActivity screen = typeAddress(null, "0" + link.pc.getPort());
            await(screen::isFinishing, 10000);
            assertTrue(AppState.isConnected());
        }
    }

    @Test
    public void aServiceStoppedAndStartedAgainHandlesEachFrameOnce() throws Exception {
        // The first service is destroyed and a fresh one is created and started. If the old one
        // still handled frames, UPDATE_START would be answered twice.
        PcLink.startService().onDestroy();
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        // Port 0 lets the system choose a free port, and the temporary folder becomes the server's
        // shared folder.
        PcServer pc = new PcServer(0, Files.createTempDirectory("pcserver").toFile());
        try {
            WifiController.startConnecting("127.0.0.1", pc.getPort());
            await(() -> checks(pc) == 1, 10000);
            pc.push("UPDATE_START");
            await(() -> checks(pc) >= 2, 5000);
            // The pause and idle give a second handler time to send an extra check, so the count
            // of 2 checked next is meaningful.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, checks(pc));
        } finally {
            // As in the Bluetooth teardown, the reader is taken before the reset so the wait can
            // follow that task to its end.
            WifiConnectedTask reader = WifiController.connectedTask;
            WifiController.resetWifiState();
            pc.close();
            await(() -> reader == null || reader.getStatus() == AsyncTask.Status.FINISHED, 5000);
        }
    }

    private static long checks(PcServer pc) {
        return pc.received().stream().filter(t -> t.startsWith("UPDATE_CHECK_RAW")).count();
    }

    /** True when a window of the app (a toast of the application context, say) shows the text. */
    private static boolean shown(String text) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Each root view the window manager holds is searched, toasts included.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().anyMatch(v -> shows(v, text));
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters, so styled text still matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // For a view that is not a ViewGroup the loop condition is false at once, and the view
        // counts as not matching.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPortWhereNothingListensFailsAndASearchIsPlannedFor60sLater() throws Exception {
        PcLink.startService();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.connect_retry), true).commit();
        int port;
        // The socket is opened and closed at once, leaving a loopback port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        try {
            WiFiManualConnectActivity screen = typeAddress(null, port);
            // A non-null waitTask shows that a retry has been planned, here 60000 ms later.
            await(() -> WifiController.waitTask != null, 10000);
            assertEquals(60000, WifiController.connectDelay.get());
            assertEquals(WifiState.WIFI_STATE_DISCONNECTED, WifiController.wifiState);
            assertFalse(AppState.isConnected());
            assertFalse(screen.isFinishing());
            // data to send while there is no link leaves the state as it is
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(WifiUpdateEvent.WIFI_SEND_DATA.getLabel()).putExtra("payload", "###%%%BSPLAY&&&^^^"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(WifiState.WIFI_STATE_DISCONNECTED, WifiController.wifiState);
        } finally {
            // Without the reset the planned retry would still be pending when later tests run.
            WifiController.resetWifiState();
        }
    }

    /** What RefreshPicsTask posts at its end: a local RX_COMPLETE that no transport brought. */
    private static void localRxComplete() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel()).putExtra("payload", "###%%%CMD:Running&&&^^^"));
        // Idling delivers the broadcast on the main looper before the caller checks the state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLostLinkShowsNotConnectedRetriesIn60sAndIgnoresLocalReplies() throws Exception {
        try (PcLink link = PcLink.connect()) {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(context.getString(R.string.connect_retry), true).commit();
            TextView title = (TextView) Robolectric.buildActivity(RCMainActivity.class).setup().get()
                    .findViewById(R.id.titletext);
            assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
            // Closing the PC end drops the link, and with connect_retry on a retry is planned
            // 60000 ms later.
            link.pc.close();
            await(() -> WifiController.waitTask != null, 5000);
            assertEquals(60000, WifiController.connectDelay.get());
            assertFalse(AppState.isConnected());
            // After the loss the title may have a normal typeface or none at all.
            assertTrue(title.getTypeface() == null || title.getTypeface().getStyle() == Typeface.NORMAL);
            localRxComplete();
            assertFalse(AppState.isConnected());
        }
    }
}
