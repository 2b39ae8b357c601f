package com.test.ppt.activities;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.test.ppt.PcLink;
import com.test.ppt.service.AppState;
import com.test.ppt.service.PlayerType;

import org.junit.After;
import org.junit.Before;

/** The app connected to the stand-in with no player running, for the player tests. */
public abstract class PlayerScreenTest {

    PcLink link;

    @Before
    public void connect() throws Exception {
        // toasts left queued by an earlier test would hold back this test's
        SuperActivityToast.cancelAllSuperActivityToasts();
        AppState.playing.set(false);
        AppState.playerState = PlayerType.NO_PLAYER;
        AppState.locked.set(false);
        link = PcLink.connect();
    }

    @After
    public void close() throws Exception {
        link.close();
    }
}
