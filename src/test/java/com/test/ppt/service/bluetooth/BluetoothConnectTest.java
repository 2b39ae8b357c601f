/*
 * Tests that connect over Bluetooth using Robolectric's adapter, device and socket shadows. pairPc
 * and prefs set up a bonded "PC" and the saved preferences. The activity or the service then
 * connects, and BluetoothManager's static connectedSocket and connectedTask expose the live link.
 * Bytes written by the app are drained from the socket's output sink, and bytes from the PC are
 * fed into its input. dropLink runs after each test to reset BluetoothManager and wait for the
 * reader to finish, because this state is static and shared between tests.
 */
package com.test.ppt.service.bluetooth;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.test.ppt.PcLink;
import com.test.ppt.R;
import com.test.ppt.activities.BTManualConnectActivity;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.ConnectionType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** Bluetooth: Robolectric's adapter, device and socket shadows stand for the paired PC. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Keeps everything drained from the sink so far, since each read of the sink removes the bytes
     * from it.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** The adapter on, with one bonded device called "PC". */
    private BluetoothDevice pairPc() {
        shadowOf(adapter).setEnabled(true);
        // getRemoteDevice gives a shadowed device for the address, whose name and bond state can
        // then be set.
        BluetoothDevice pc = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pc).setName("PC");
        shadowOf(pc).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(pc));
        return pc;
    }

    /**
     * commit writes synchronously, so the service sees the values as soon as it reads them.
     */
    private void prefs(boolean connectOnStart, String savedDevice) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.connectBluetoothKey), connectOnStart)
                .putString(context.getString(R.string.BluetoothDeviceKey), savedDevice).commit();
    }

    /** What the app wrote to the Bluetooth socket so far. */
    private String written() {
        try {
            InputStream sink = shadowOf(BluetoothManager.connectedSocket).getOutputStreamSink();
            // Only the bytes already available are copied, so the result grows over calls as the
            // app writes more.
            while (sink.available() > 0) {
                written.write(sink.read());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return written.toString(StandardCharsets.UTF_8);
    }

    /** Ends the link and its reader here, so no late failure of it reaches the next test. */
    @After
    public void dropLink() throws Exception {
        // The reader is taken before resetState, so the wait below holds the task whatever the
        // reset does to the field.
        BluetoothConnectedTask reader = BluetoothManager.connectedTask;
        BluetoothManager.resetState();
        if (BluetoothManager.connectedSocket != null) {
            BluetoothManager.connectedSocket.close();
        }
        // A null reader means the test never connected, so there is nothing to wait for.
        PcLink.await(() -> reader == null || reader.getStatus() == AsyncTask.Status.FINISHED, 5000);
        // Running the posted main-thread work here keeps it from running during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedDeviceIsSavedAndConnectedAndCarriesFramesBothWays() throws Exception {
        // The service is started first because it handles the connect result and the sending.
        PcLink.startService();
        pairPc();
        BTManualConnectActivity screen = Robolectric.buildActivity(BTManualConnectActivity.class).setup().get();
        assertEquals(List.of("PC"), screen.deviceNames);
        // manual mode searches; a device the search finds joins the list
        screen.findViewById(R.id.bt_conn_mode_toggle).performClick();
        // Idling lets the toggle's posted work start the discovery.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice laptop = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        // This broadcast plays the part of a discovery result, carrying the device and its name.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, laptop)
                .putExtra(BluetoothDevice.EXTRA_NAME, "Laptop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("PC", "Laptop"), screen.deviceNames);

        ((ListView) screen.findViewById(R.id.btmanualconnect_list_view)).performItemClick(null, 0, 0);
        await(screen::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("PC", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.BluetoothDeviceKey), ""));
        // Discovery must be cancelled once a device has been chosen.
        assertFalse(adapter.isDiscovering());
        assertTrue(AppState.isConnected());
        assertEquals(ConnectionType.BLUETOOTH, AppState.connectionType);

        // the version check goes out on the socket, a frame from the PC comes back as RX_COMPLETE
        await(() -> written().contains("###%%%UPDATE_CHECK_RAW"), 5000);
        List<String> payloads = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                payloads.add(intent.getStringExtra("payload"));
            }
        }, new IntentFilter(BluetoothUpdateState.RX_COMPLETE.getLabel()));
        ShadowBluetoothSocket socket = shadowOf(BluetoothManager.connectedSocket);
        // Bytes written to the feeder appear on the socket's input, as if the PC had sent them.
        socket.getInputStreamFeeder().write("###%%%BSGETVOLUME40&&&^^^".getBytes(StandardCharsets.UTF_8));
        await(() -> payloads.contains("###%%%BSGETVOLUME40&&&^^^"), 5000);
        // An outgoing frame sent through the service must be the last thing written to the socket.
        BackgroundService.sendMessage("###%%%BSPLAY&&&^^^");
        await(() -> written().endsWith("###%%%BSPLAY&&&^^^"), 5000);
    }

    @Test
    public void failedConnectsAreRetriedByTheScreenThenByTheService15sLater() throws Exception {
        PcLink.startService();
        pairPc();
        BTManualConnectActivity screen = Robolectric.buildActivity(BTManualConnectActivity.class).setup().get();
        // with the adapter off no socket can be made, so every attempt fails
        shadowOf(adapter).setEnabled(false);
        ((ListView) screen.findViewById(R.id.btmanualconnect_list_view)).performItemClick(null, 0, 0);
        // The expected status text is the connectionStatus entry at the index of the
        // connecting-error code.
        String failed = context.getResources().getStringArray(R.array.connectionStatus)[
                BluetoothUpdateState.BT_UPDATE_STATE_CONNECTING_ERROR.getCode()];
        TextView status = (TextView) screen.findViewById(R.id.connection_status);
        await(() -> failed.contentEquals(status.getText()), 10000);
        assertFalse(AppState.isConnected());
        // After a failed attempt the screen stays open so the user can try again.
        assertFalse(screen.isFinishing());

        shadowOf(adapter).setEnabled(true);
        // Advancing the main looper clock by 15 seconds fires the service's retry, which succeeds
        // now that the adapter is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> AppState.isConnected() && screen.isFinishing(), 10000);
    }

    @Test
    public void theServiceConnectsTheSavedDeviceOnStartAndFollowsTheAdapter() throws Exception {
        // a bonded device with no name yet is passed over
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice("00:11:22:33:44:66")));
        prefs(true, "PC");
        // The saved name "PC" matches no bonded device, since the only one has no name.
        assertNull(BluetoothManager.findSavedDevice());
        // pairPc replaces the bonded set with the named PC.
        pairPc();
        BackgroundService service = PcLink.startService();
        prefs(true, "PC");
        // A null intent with start id 2 goes through the start path, which connects the saved
        // device because connect-on-start is on.
        service.onStartCommand(null, 0, 2);
        await(() -> AppState.isConnected() && BluetoothManager.state == BluetoothState.BT_STATE_CONNECTED, 10000);

        // the adapter going off drops the link, coming on connects the saved device again
        BluetoothConnectedTask reader = BluetoothManager.connectedTask;
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // the old reader's end is reported before the adapter comes on, as on a phone
        await(() -> !AppState.isConnected() && reader.getStatus() == AsyncTask.Status.FINISHED, 5000);
        // Losing the adapter returns BluetoothManager to idle rather than leaving it in a failed
        // state.
        assertEquals(BluetoothState.BT_STATE_IDLE, BluetoothManager.state);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        await(() -> AppState.isConnected(), 10000);
    }

    @Test
    public void theLinkLeavesTheAppsOtherTasksFreeToRun() throws Exception {
        // Once the link is up, a new AsyncTask must still run; if the link's reader held
        // AsyncTask's default serial executor without end, this task would wait behind it and the
        // await would time out.
        pairPc();
        BackgroundService service = PcLink.startService();
        prefs(true, "PC");
        service.onStartCommand(null, 0, 2);
        await(AppState::isConnected, 10000);
        AtomicBoolean ran = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ran.set(true);
                return null;
            }
        }.execute();
        await(ran::get, 5000);
    }
}
