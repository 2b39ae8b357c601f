package com.test.ppt.service.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.service.WifiState;
import com.test.ppt.utilities.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static home for the shared socket and the single running wait, connect and connected tasks.
 */
public class WifiController {
    private static final String TAG = "WiFiManager";
   
    public static WifiManager.MulticastLock multicastLock;

    /**
     * The delay is in milliseconds and is read by the wait task while it loops, so a new value
     * affects a wait already in progress.
     */
    public static AtomicLong connectDelay = new AtomicLong(0);
    /**
     * The socket is replaced by connect tasks and read by the connected task under its own lock.
     */
    public static Socket socket = null;

    // Connection states
    public static WifiState wifiState = WifiState.WIFI_STATE_NONE;

    public static WifiConnectTask connectTask = null;

    public static WifiConnectedTask connectedTask = null;

    public static WaitBeforeWifiConnectTask waitTask = null;
    public static BroadcastReceiver receiver = new WifiStateReceiver();
     
    private static WifiManager wifiManager;

    public static void setUpDiscovery() {
    	Logger.debug(TAG, "setUpDiscovery");
    	
    	// Releasing any earlier lock first keeps reference-counted acquires balanced, so discovery
    	// started twice still ends up with a single hold.
    	if( multicastLock != null ) {
    		tearDownDiscovery();
    	}
    	
        // get a reference to the WifiManager
        WifiManager wifiMgr = (WifiManager) AndroidRC.getContext().getSystemService(Context.WIFI_SERVICE);
        // get the Multicast lock from WiFi manager
        multicastLock = wifiMgr.createMulticastLock("HeeereDnssdLock");
        // make sure the reference counted flag is set true
        multicastLock.setReferenceCounted(true);
        // acquire the lock
        multicastLock.acquire();
    }

    /**
     * Schedules one discovery attempt after the delay; any pending wait is stopped and replaced,
     * so only the latest request counts.
     */
    public static void connectLater(long delay){
        // Do not connect if already connected
        if(wifiState != WifiState.WIFI_STATE_CONNECTED && !AppState.isConnected()){
        
            Logger.debug(TAG, "connectLater " + Long.toString(delay));

            // Set the value
            connectDelay.set(delay);
            
            // If already waiting, stop it
            if(waitTask != null)
            {
                waitTask.stop();
                waitTask = null;
            }
            
            // Try to start the thread
            try{
                Logger.debug(TAG, "Start waiting");
                // waitTask was just cleared above, so this branch always creates a new task.
                if(waitTask == null) {
                	waitTask = new WaitBeforeWifiConnectTask();
                	// Start the asyncTask to connect
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        waitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                null);
                    } else {
                    	waitTask.execute();
                    }
                } else {
                    Logger.error(TAG, "waitBeforeConnectThread not null");
                }
            }catch(Exception ex){
                Logger.debug(TAG, "Cannot start waiting thread" + ex.toString());
            }
        }else{
        	Logger.warn(TAG, "connectLater when already connected");
        }
    }

    @SuppressLint("InlinedApi")
    public static void startConnecting(String addr, int port) {
        Logger.debug(TAG, "startConnecting");

        // Do not start if already connected
        if(!AppState.isConnected()){
            // If already waiting, stop it
            if(waitTask != null) {
                waitTask.stop();
                waitTask = null;
            }

            // Cancel the connectTask as it won't do anything else
            if( connectTask != null ){
                connectTask.cancel(true);
                connectTask = null;
            }
            // Create the connection task
            connectTask = new WifiConnectTask(false, addr, port);
            // Start the asyncTask to connect
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        null);
            } else {
                connectTask.execute();
            }
        }else{
            Logger.debug(TAG, "Cannot start searching, already connected");
        }

    }

    public static void tearDownDiscovery() {
    	Logger.debug(TAG, "tearDownDiscovery");
    	if( multicastLock != null ) {
        try {
            multicastLock.release();
            multicastLock = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    	}
    }

    @SuppressLint("InlinedApi")
    public static void startSearchingAndConnecting(){
    	Logger.debug(TAG, "startSearchingAndConnecting");
    	
    	// Do not start if already connected
    	if(!AppState.isConnected()){
	    	// If already waiting, stop it
	        if(waitTask != null) {
	            waitTask.stop();
	            waitTask = null;
	        }
	        
	        // Cancel the connectTask as it won't do anything else
	        if( connectTask != null ){
	            connectTask.cancel(true);
	            connectTask = null;
	        }
	        
	        
			// Create the connection task
	        connectTask = new WifiConnectTask( true, "", 0 );
			// Start the asyncTask to connect
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	                    null);
	        } else {
	        	connectTask.execute();
	        }
    	}else{
    		Logger.debug(TAG, "Cannot start searching, already connected");
    	}
    }
    
    /**
     * Returns the first non-loopback site-local address, or null when none is found or the
     * interfaces cannot be listed.
     */
    public static InetAddress findLocalAddress() {

        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                Enumeration<InetAddress> iaddresses = iface.getInetAddresses();
                while (iaddresses.hasMoreElements()) {
                    InetAddress iaddress = iaddresses.nextElement();
                    if (!iaddress.isLoopbackAddress() && !iaddress.isLinkLocalAddress()
                            && iaddress.isSiteLocalAddress()) {
                        Logger.debug(TAG, "local IP address found: " + iaddress.toString());
                        return iaddress;
                    }
                }
            }
        } catch (SocketException e) {
            Logger.error("ListDevices", e.toString());
        }
        return null;
    }
    
    public static void enableWifi(){
        wifiManager = (WifiManager) AndroidRC.getContext().getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            // Wifi is not enabled send it to turn on
            wifiManager.setWifiEnabled(true);
        }
    }
    
    /**
     * 
     * Stops all network activity and sets state to defaults
     * 
     */
    public static void resetWifiState() {
		// Each task reference is cleared even when the cancel is skipped, so no old task can be
		// stopped or reused through these fields.
		Logger.debug(TAG, "resetWiFiState");
		
		if(WifiController.connectTask != null && !WifiController.connectTask.isCancelled() ){
		    WifiController.connectTask.cancel(true);
		}
		WifiController.connectTask = null;
		if(WifiController.connectedTask != null && !WifiController.connectedTask.isCancelled() ){
			WifiController.connectedTask.cancel(true);
		}
		
		WifiController.connectedTask = null;
		
		if(WifiController.waitTask != null && !WifiController.waitTask.isCancelled() ){
		    WifiController.waitTask.stop();
		}
		WifiController.waitTask = null;
		// A reader cancelled in a blocking read reports its end only later; until then no receipt
		// may count as a live Wi-Fi link.
		WifiController.wifiState = WifiState.WIFI_STATE_NONE;
		
		// The connection change is reported only when Wi-Fi owned the connection, so a connection
		// of another type is left alone.
		if( AppState.connectionType == ConnectionType.WIFI &&
		        AppState.isConnected() )
		{
			AppState.onConnectionChanged( false );
		}
    }   

}
