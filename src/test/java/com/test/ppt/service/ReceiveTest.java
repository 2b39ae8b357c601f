/*
 * Tests of the receive path that skip the transport and put byte arrays straight into
 * AppState.messageQueue, as if each had come from one read. A receiver on LocalBroadcastManager
 * records each broadcast in the shared heard list: the payload when there is one, or else the
 * action name. The tests then wait for an expected count and compare order and content. Picture
 * bytes depend on AppState.playerState and AppState.currentPresentation being set before the bytes
 * are queued.
 */
package com.test.ppt.service;

import static com.test.ppt.PcLink.await;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.PcLink;
import com.test.ppt.objects.Presentation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Receiving: each queued array is what one read of the link brought; ParseMessageTask splits it into
 * frames and raw picture bytes, and WaitForPacketsTask puts back together what came in pieces.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /**
     * A copy-on-write list lets await read it from the test thread while the receiver adds to it,
     * without a ConcurrentModificationException.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * One receiver is registered for all the given actions, and it is never unregistered during
     * the test.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String payload = intent.getStringExtra("payload");
                // the stand-in's own greeting frames are not what these tests look at
                if (payload == null || payload.startsWith("###%%%VLC")) {
                    // Broadcasts without a payload, such as the picture-retrieved one, are
                    // recorded by their action name.
                    heard.add(payload == null ? intent.getAction() : payload);
                }
            }
        }, filter);
    }

    /**
     * Joins strings (as UTF-8) and byte arrays in the given order. Any other part type fails with
     * a ClassCastException.
     */
    private static byte[] bytes(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            out.write(part instanceof String ? ((String) part).getBytes(StandardCharsets.UTF_8) : (byte[]) part);
        }
        return out.toByteArray();
    }

    @Test
    public void oneReadIsSplitIntoItsFramesAndThePictureBetweenThem() throws Exception {
        try (PcLink link = PcLink.connect()) {
            // With no player active and a presentation set, the picture bytes are handled as a
            // slide picture of Deck.
            AppState.playerState = PlayerType.NO_PLAYER;
            AppState.currentPresentation = new Presentation("Deck", 1);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A real 4 by 3 PNG is encoded, so the picture bytes have a valid image format.
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
            listen(BluetoothUpdateState.RX_COMPLETE.getLabel(), MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText());

            // A single read holds frame, picture, frame, all in one array.
            AppState.messageQueue.add(bytes("###%%%VLCGETVOLUME5&&&^^^", png.toByteArray(), "###%%%VLCGETVOLUME6&&&^^^"));
            await(() -> heard.size() == 3, 5000);
            // Both frames are passed on before the picture-retrieved broadcast, even though the
            // picture arrives between them.
            assertEquals(List.of("###%%%VLCGETVOLUME5&&&^^^", "###%%%VLCGETVOLUME6&&&^^^",
                    MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText()), heard);
        }
    }

    @Test
    public void aPictureThatCannotBeSavedIsStillReportedAsRetrieved() throws Exception {
        try (PcLink link = PcLink.connect()) {
            AppState.playerState = PlayerType.NO_PLAYER;
            AppState.currentPresentation = new Presentation("Blocked", 1);
            // a file where the presentation's folder should be
            File folder = new File(Environment.getExternalStorageDirectory(), "PPTRemote/Blocked");
            folder.getParentFile().mkdirs();
            // A plain file takes the folder's place, so the folder cannot be created and saving
            // the picture fails.
            folder.createNewFile();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
            listen(MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText());

            AppState.messageQueue.add(png.toByteArray());
            // Even though the save failed, exactly one retrieved broadcast is still expected.
            await(() -> heard.size() == 1, 5000);
        }
    }

    @Test
    public void aFrameThatCameInTwoReadsIsPassedOnWhole() throws Exception {
        try (PcLink link = PcLink.connect()) {
            listen(BluetoothUpdateState.RX_COMPLETE.getLabel());
            // The first read stops inside the frame, before its end marker.
            AppState.messageQueue.add(bytes("###%%%VLCGETVOLUME4"));
            AppState.messageQueue.add(bytes("2&&&^^^"));
            await(() -> !heard.isEmpty(), 5000);
            // A single entry shows that the first half was held back and joined with the second,
            // giving 42 rather than 4.
            assertEquals(List.of("###%%%VLCGETVOLUME42&&&^^^"), heard);
        }
    }
}
