/*
 * Repeats a forward or rewind command to the connected player on a background thread, sending
 * faster the longer the seek runs, until stopSeeking or a lost connection ends the loop. BS,
 * Winamp and VLC players get one command per pass. iTunes gets a single seek command and, when the
 * loop ends, a pause followed by play. stopSeeking clears the running flag that the loop checks on
 * each pass.
 */
package com.test.ppt.tasks;

import android.os.AsyncTask;

import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerSeekTask extends AsyncTask<Void, Void, Void> {
    private final String tag = "PlayerFwdRwdThread";
    private PlayerType playerType = null;
    private Boolean rewind = null;
    private AtomicBoolean running = new AtomicBoolean(true);

    public PlayerSeekTask(boolean rewind, PlayerType playerType) {
        super();
        Logger.info(tag, "create");
        this.rewind = rewind;
        this.playerType = playerType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return seekInBackground(params);
    }

    protected Void seekInBackground(Void... params) {
        Thread.currentThread().setName("Player Fwd Rwd AsyncTask");
        long counter = 0;
        // Lets the iTunes branches send their seek command only on the first pass.
        boolean seekMessageSent = false;
        Logger.info(tag, "Begin doInBackground");
        // Both conditions are read at the top of each pass, so a stop takes effect once the
        // current sleep ends or is interrupted.
        while (AppState.isConnected() && running.get()) {
            if (rewind) {
                if (playerType == PlayerType.BS_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.BS_REW.getFramedText());
                } else if (playerType == PlayerType.WINAMP_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.Winamp_REW.getFramedText());
                } else if (playerType == PlayerType.VLC_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.VLC_REW.getFramedText());
                } else if (playerType == PlayerType.ITUNES_PLAYER) {
                    if (!seekMessageSent) {
                        BackgroundService.sendMessage(MessageCommand.IT_REW.getFramedText());
                        seekMessageSent = true;
                    }
                }
            } else {
                if (playerType == PlayerType.BS_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.BS_FWD.getFramedText());
                } else if (playerType == PlayerType.WINAMP_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.Winamp_FWD.getFramedText());
                } else if (playerType == PlayerType.VLC_PLAYER) {
                    BackgroundService.sendMessage(MessageCommand.VLC_FWD.getFramedText());
                } else if (playerType == PlayerType.ITUNES_PLAYER) {
                    if (!seekMessageSent) {
                        BackgroundService.sendMessage(MessageCommand.IT_FWD.getFramedText());
                        seekMessageSent = true;
                    }
                }
            }
            Logger.info(tag, "Fwd/Bwd Counter: " + Long.toString(counter));
            counter++;
            try {
                // The counter is tested after incrementing, so passes 1 to 5 wait 400 ms, 6 to 9
                // wait 300, 10 to 24 wait 200, 25 to 39 wait 100, 40 to 59 wait 80 and later ones
                // 60; the first five sends therefore span two seconds.
                if (counter <= 5) {
                    Thread.sleep(400);
                } else if (counter < 10) {
                    Thread.sleep(300);
                } else if (counter < 25) {
                    Thread.sleep(200);
                } else if (counter < 40) {
                    Thread.sleep(100);
                } else if (counter < 60) {
                    Thread.sleep(80);
                } else {
                    Thread.sleep(60);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (playerType == PlayerType.ITUNES_PLAYER) {//stop seeking itunes
            BackgroundService.sendMessage(MessageCommand.IT_PAUSE.getFramedText());
            BackgroundService.sendMessage(MessageCommand.IT_PLAY.getFramedText());
        }
        return null;
    }

    public void stopSeeking() {
        running.set(false);
        // A running task is cancelled with interruption; otherwise onCancelled is called directly
        // so the flag is still cleared and the stop is logged.
        if (getStatus() == Status.RUNNING) {
            cancel(true);
        } else {
            onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(final Void result) {
        Logger.info(tag, "onPostExecute");
    }

    @Override
    protected void onCancelled() {
        running.set(false);
        Logger.error(tag, "onCancelled() ");
    }
}
