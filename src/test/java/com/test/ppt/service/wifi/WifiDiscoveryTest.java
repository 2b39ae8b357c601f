/*
 * Tests the app's Wi-Fi discovery path: a resolved mDNS service event is built by hand and handed
 * to WifiDiscoveryListener, and connect-failure and disconnect broadcasts are sent to check how
 * new searches are scheduled. WifiController and ShadowPausedAsyncTask hold static state, which
 * runTasksAgain resets after each test. The second test swaps the AsyncTask executor for a list,
 * so each task the app starts is stored and only runs when the test runs it.
 */
package com.test.ppt.service.wifi;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.WifiState;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Wi-Fi by discovery, driven through WifiDiscoveryListener with a resolved service built here; no
 * multicast is ever sent: searches the app starts are held back unrun.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiDiscoveryTest {

    /** A resolved "_androidrc._tcp.local." service with the given IPv4 addresses and port. */
    static ServiceEvent resolved(int port, String... addresses) throws Exception {
        // The service gets an empty text record and no addresses; the given IPv4 addresses are
        // then added one by one, in the order passed, through the declared addAddress method, made
        // accessible so reflection can call it whatever its access.
        ServiceInfo info = ServiceInfo.create("_androidrc._tcp.local.", "PC", port, "");
        Method add = info.getClass().getDeclaredMethod("addAddress", Inet4Address.class);
        add.setAccessible(true);
        for (String address : addresses) {
            // A literal IP string is parsed by getByName without any name lookup, and an IPv4
            // literal gives an Inet4Address, so the cast holds.
            add.invoke(info, (Inet4Address) InetAddress.getByName(address));
        }
        // getDNS gives null, so the event carries no JmDNS instance; type, name and info all come
        // from the ServiceInfo built above.
        return new ServiceEvent("test") {
            @Override
            public JmDNS getDNS() {
                return null;
            }

            @Override
            public String getType() {
                return info.getType();
            }

            @Override
            public String getName() {
                return info.getName();
            }

            @Override
            public ServiceInfo getInfo() {
                return info;
            }
        };
    }

    @After
    public void runTasksAgain() {
        // Without these resets the executor override of one test would keep holding back the tasks
        // of later tests, and the Wi-Fi state and current task would carry over.
        WifiController.resetWifiState();
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void theFirstAddressOfAResolvedServiceThatAnswersIsKept() throws Exception {
        try (PcLink link = PcLink.serve()) {
            // An empty host and port 0 make this task a search, as isSearch checks; it is made the
            // controller's current task before the listener reports the service.
            WifiConnectTask search = new WifiConnectTask(true, "", 0);
            WifiController.connectTask = search;
            // nothing listens on 127.0.0.2 (the stand-in binds 127.0.0.1 only)
            new WifiDiscoveryListener(search).serviceResolved(resolved(link.pc.getPort(), "127.0.0.2", "127.0.0.1"));

            assertTrue(search.connected.get());
            assertEquals("127.0.0.1", search.host);
            assertTrue(search.isCancelled());
            // Waits up to 10 s until the app counts as connected and the PC side has received the
            // app's version check.
            await(() -> AppState.isConnected() && link.pc.received().stream().anyMatch(t -> t.startsWith("UPDATE_CHECK_RAW")), 10000);
            assertEquals(WifiState.WIFI_STATE_CONNECTED, WifiController.wifiState);
        }
    }

    @Test
    public void aFailureSearchesAgain60sLaterAndADisconnectSearchesAtOnce() throws Exception {
        PcLink.startService();
        Context context = RuntimeEnvironment.getApplication();
        // Turns on retry after a failed connect and reconnect after a disconnect; commit writes at
        // once, so the broadcasts below already see both settings.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.connect_retry), true)
                .putBoolean(context.getString(R.string.reconnect_after_disconnect), true).commit();
        List<Runnable> heldBack = new ArrayList<>();
        // Every AsyncTask the app starts from here on is added to heldBack instead of running.
        ShadowPausedAsyncTask.overrideExecutor(heldBack::add);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);

        broadcasts.sendBroadcast(WifiConnectTask.connectFailIntent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiState.WIFI_STATE_DISCONNECTED, WifiController.wifiState);
        assertEquals(60000, WifiController.connectDelay.get());
        assertEquals(1, heldBack.size());
        // the wait is over: its end starts a search
        WifiController.connectDelay.set(0);
        // With the delay set to 0, running the held-back wait finishes at once; idling the main
        // looper then lets its end start a search, whose task is held back in turn, so the list
        // again holds one.
        heldBack.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        WifiConnectTask retry = WifiController.connectTask;
        assertTrue(isSearch(retry));
        assertEquals(1, heldBack.size());

        // A disconnect must replace the pending retry with a fresh search and cancel the retry.
        broadcasts.sendBroadcast(new android.content.Intent(
                com.test.ppt.service.WifiUpdateEvent.WIFI_UPDATE_STATE_DISCONNECTED.getLabel()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(retry, WifiController.connectTask);
        assertTrue(isSearch(WifiController.connectTask));
        assertTrue(retry.isCancelled());
        assertFalse(AppState.isConnected());
    }

    /**
     * A search has a non-null task with an empty host and port 0, as built in the first test.
     */
    private static boolean isSearch(WifiConnectTask task) {
        return task != null && task.host.isEmpty() && task.port == 0;
    }
}
