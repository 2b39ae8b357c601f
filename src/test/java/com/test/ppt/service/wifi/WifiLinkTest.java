package com.test.ppt.service.wifi;

import static com.test.ppt.PcLink.await;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.PcLink;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {

    @Test
    public void sentFrameReachesPcAndItsReplyComesBackAsRxComplete() throws Exception {
        try (PcLink link = PcLink.connect()) {
            List<String> payloads = new CopyOnWriteArrayList<>();
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    payloads.add(intent.getStringExtra("payload"));
                }
            }, new IntentFilter(BluetoothUpdateState.RX_COMPLETE.getLabel()));
            BackgroundService.sendMessage("###%%%NAV_START_REQ&&&^^^");
            await(() -> payloads.stream().anyMatch(p -> p != null && p.startsWith("###%%%NAV_START_ACK:")), 5000);
        }
    }
}
