package com.test.ppt.service.wifi;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Connects either directly to a given host and port, or through service discovery, which keeps
 * searching for up to 3 minutes until the listener cancels the task.
 */
public class WifiConnectTask extends AsyncTask<Void, Void, Void> {

	// Constants
	private final String logTag = "WiFiConnectTask";
	public static final Intent connectFailIntent = new Intent(
			WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_FAIL.getLabel());
	public static final Intent connectSuccessIntent = new Intent(
			WifiUpdateEvent.WIFI_UPDATE_STATE_CONNECT_SUCCESS.getLabel());

	// Variables for discovery
	AtomicBoolean connected = new AtomicBoolean();
	JmDNS discoveryService = null;
	private ServiceListener serviceListener = null;
	private Boolean discover;
	String host;
	int port;

	public WifiConnectTask(boolean discover, String host, int port) {
		// The listener writes host, port and connected back into this task, which is why those
		// fields are package-visible.
		serviceListener = new WifiDiscoveryListener(this);
		// Reset the states
		connected.set(false);

		// Reset the socket
		if (WifiController.socket != null) {
			// Any previous socket is closed and dropped before a new attempt, so a stale socket is
			// never mistaken for the new connection.
			try {
				WifiController.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			WifiController.socket = null;
		}

		this.host = host;
		this.port = port;
		this.discover = discover;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Thread.currentThread().setName("WiFiConnect Thread");
		try {
			if (discover) {
				Logger.debug(logTag, "Begin doInBackground. Doing discovery");

				WifiController.setUpDiscovery();

				searchService();

				// Do not go on for a long time... e.g. 3 mins
				try {
					// This sleep bounds the discovery period; cancel(true) from the listener
					// interrupts it, so teardown follows at once after a successful connect.
					Thread.sleep(3 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WifiController.tearDownDiscovery();
				stopSearch();
			} else {
				Logger.debug(logTag, "Begin doInBackground. Not doing discovery");

				// Try to connect
				if (connectToHost()) {
					if (WifiController.socket != null
							&& WifiController.socket.isConnected()) {
						Logger.debug(logTag, "Connected");
						// Broadcast the connect request
						LocalBroadcastManager.getInstance(AndroidRC.getContext()).sendBroadcast(connectSuccessIntent);
					}
				} else {
					Logger.debug(logTag, "Not connected");
				}
			}

		} catch (Exception ex) {
			Logger.error(logTag, ex.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Logger.debug(logTag, "onPostExecute");
		// Broadcast the status
		broadcastResult();
	}

	/**
	 * Opens a socket to the host and port and keeps it if connected
	 * 
	 * @return boolean false if it could not connect to the Socket
	 */
	public boolean connectToHost() {
		// Success is reported only when the socket is connected; every failure is logged and
		// returns false, and the shared socket is left unchanged.
		Boolean ret = false;

		// Try to connect to the host
		try {
			Logger.debug(logTag, "try to connect to:" + host + ":" + port);
			Socket socket = new Socket(host, port);
			if (socket.isConnected()) {
				WifiController.socket = socket;
				ret = true;
				Logger.debug(logTag, "connected");
			}

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	@Override
	protected void onCancelled() {
		Logger.error(logTag, "onCancelled() ");
		// Cancellation also broadcasts the outcome, because onPostExecute does not run after
		// cancel.
		broadcastResult();
	}

	/**
	 * Broadcasts connection success/fail
	 */
	private void broadcastResult() {
		// if it is not connected now, send message and update the state
		if (!AppState.isConnected()) {
			// The connected flag is set only by the discovery listener, so a failed direct
			// connect, or any cancel before discovery connects, broadcasts a failure unless the
			// app already reports being connected.
			if (!connected.get()) {
				LocalBroadcastManager.getInstance(AndroidRC.getContext()).sendBroadcast(connectFailIntent);
			} else if (WifiController.socket != null
					&& WifiController.socket.isConnected()) {
				LocalBroadcastManager.getInstance(AndroidRC.getContext()).sendBroadcast(connectSuccessIntent);
			}
		}
	}

	/**
	 * A failure to create discovery is only logged, and the task then just sleeps out its time.
	 */
	private void searchService() {
		Logger.debug(logTag, "search");
		try {
			// Create the discovery instance on the local address
			this.discoveryService = JmDNS.create(
					WifiController.findLocalAddress(), "AndroidRC");
			// Add a service listener

			this.discoveryService.addServiceListener(
					"_androidrc._tcp.local.", serviceListener
			);

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private void stopSearch() {
		if (this.discoveryService != null) {
			if (serviceListener != null) {

				this.discoveryService.removeServiceListener(
						"_androidrc._tcp.local.", serviceListener
				);

			}
			try {
				this.discoveryService.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
