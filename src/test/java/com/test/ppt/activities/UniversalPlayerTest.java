/*
 * Checks the universal player screen, opened through the GenericPlayerTest helpers against the
 * link from PlayerScreenTest. Controls meant for other players are hidden, each of the six clicked
 * buttons sends one key-code frame in click order, and the screen finishes once the PC side
 * closes.
 */
package com.test.ppt.activities;

import static com.test.ppt.PcLink.await;
import static com.test.ppt.activities.GenericPlayerTest.click;
import static com.test.ppt.activities.GenericPlayerTest.open;
import static com.test.ppt.activities.GenericPlayerTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniversalPlayerTest extends PlayerScreenTest {

    @Test
    public void buttonsSendMediaKeysAndTheScreenClosesWhenTheLinkIsLost() throws Exception {
        UniversalPlayerActivity player = open(UniversalPlayerActivity.class, "Any media player");
        // the seek bar, hold-to-seek and screen buttons have no use here
        for (String hidden : new String[] {"Fast forward", "Rewind", "Screen +", "0:00 / 0:00"}) {
            assertFalse(view(player, hidden).isShown());
        }
        click(player, "Play or pause", "Stop", "Next", "Previous", "Volume +", "Volume -");
        // Waits for seven frames. subList(1, ...) skips the first frame, which arrives before any
        // click, leaving one frame per click.
        await(() -> link.pc.received().size() >= 7, 5000);
        List<String> sent = link.pc.received();
        assertEquals(List.of("KEY_SENDKEYCODE_NEXT179", "KEY_SENDKEYCODE_NEXT178", "KEY_SENDKEYCODE_NEXT176",
                "KEY_SENDKEYCODE_NEXT177", "KEY_SENDKEYCODE_NEXT175", "KEY_SENDKEYCODE_NEXT174"),
                sent.subList(1, sent.size()));

        link.pc.close();
        await(player::isFinishing, 5000);
    }
}
