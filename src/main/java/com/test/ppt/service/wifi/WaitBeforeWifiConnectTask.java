/*
 * Delays a Wi-Fi connect attempt. The constructor stamps the start time, and the background loop
 * sleeps in 5-second steps until WifiController.connectDelay has passed since then or stop()
 * clears the running flag. onPostExecute then starts search-and-connect unless the task was
 * stopped or cancelled. connectDelay is read on every pass, so a change made during the wait
 * applies at the next check.
 */
package com.test.ppt.service.wifi;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class WaitBeforeWifiConnectTask extends AsyncTask<Void, Void, Void> {
    public static final String TAG = "WaitBeforeNewWiFiConnectionAttempt";
    
    /**
     * Stamped at construction, not at execute, so any time spent queued counts toward the delay.
     */
    public AtomicLong startedAt = new AtomicLong(0);
    
    //  Checked periodically during the wait; cleared to stop waiting
    AtomicBoolean running = new AtomicBoolean(true);
    
    public WaitBeforeWifiConnectTask() {
        Logger.debug(TAG, "constructor");
        this.startedAt.set(SystemClock.elapsedRealtime());
    }

    @Override
    protected Void doInBackground(Void... params) {
        Thread.currentThread().setName("Wait Before New BT Connection Attempt Thread");
        Logger.debug(TAG, "doInBackground");
        
        final long delay = 5000;
        
        // Because the check only runs every 5 s, the wait ends on the next 5-second step. A delay
        // of 62000 ms ends at about 65000 ms. stop() interrupts the sleep; the exception is only
        // logged, and the loop then sees running is false.
        while ( running.get() &&
                SystemClock.elapsedRealtime() - startedAt.get() < WifiController.connectDelay.get() )
        {            
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e1) {
                Logger.debug(TAG, "Interrupt exception ignore thread" + e1.toString());
            }
        }

        return null;
    }
    
    /**
     * Stops waiting and cancels the task so that no connect request is sent
     */
    public void stop() {
        Logger.debug(TAG, "stopTask");
        running.set(false);
        cancel(true);
    }
        

    @Override
    protected void onPostExecute(Void result) {
        Thread.currentThread().setName("Wait Before New WiFi Connection Attempt Thread");
        Logger.debug(TAG, "onPostExecute");
        // Both flags are checked, so either stop() or an outside cancel prevents the connect
        // request.
        if (!isCancelled() && running.get()) {
            Logger.debug(TAG, "onPostExecute send Connect request");
            try{
                // Any failure to start the search is logged rather than thrown on the main thread.
                WifiController.startSearchingAndConnecting();
            }catch(Exception ex){
                Logger.error(TAG, ex.toString());
            }
        } else {
            Logger.debug(TAG, "onPostExecute does NOT send Connect request" 
                            + Boolean.toString(isCancelled())
                            + Boolean.toString(running.get())                            
                            );
        }
        
        
    }

    @Override
    protected void onCancelled() {

    }

}
