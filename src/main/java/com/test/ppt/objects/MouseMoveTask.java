/*
 * Timer task that keeps only the latest queued move message and sends that one through
 * BackgroundService, so older positions are dropped instead of replayed.
 */
package com.test.ppt.objects;

import com.test.ppt.service.BackgroundService;
import com.test.ppt.utilities.Logger;

import java.util.TimerTask;

class MouseMoveTask extends TimerTask {

    @Override
    public void run() {


        synchronized (MouseController.moveQueue) {
            // Drops all but the last entry. For example, 3 queued messages means 2 are taken and
            // discarded, leaving 1.
            while (MouseController.moveQueue.size() > 1) {
                try {
                    MouseController.moveQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        synchronized (MouseController.moveQueue) {
            if (MouseController.moveQueue.size() > 0) {
                String val="";

                try {
                    val = (String) MouseController.moveQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // val keeps its empty initial value if take was interrupted, and then nothing is
                // sent.
                if (val != "") {
                    Logger.debug(MouseController.TAG, "moveMouse timer sending: " + val);
                    BackgroundService.sendMessage(val);
                }
            }
        }
    }
}
