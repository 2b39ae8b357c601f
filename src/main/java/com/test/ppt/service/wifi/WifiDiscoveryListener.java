/*
 * Handles mDNS events for one WifiConnectTask. Each added service is sent to JmDNS for resolution.
 * On resolution, the listener takes the service port, tries the resolved addresses in order until
 * one connects, then broadcasts success and cancels the owner. It writes the owner's host, port
 * and connected fields directly.
 */
package com.test.ppt.service.wifi;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;

class WifiDiscoveryListener implements ServiceListener {
	
	final WifiConnectTask owner;
	
	WifiDiscoveryListener( WifiConnectTask owner )
	{
	    this.owner = owner;
	}
	
	@Override
	public void serviceResolved(ServiceEvent event) {

		ServiceInfo serviceInfo = event.getInfo();
		Logger.debug("WiFiConnectTask", "Info Host Addresses:");
		for (String address : serviceInfo.getHostAddresses()) {
			Logger.debug("WiFiConnectTask", address);
		}
		// Every address of the resolved service is tried on this one port.
		owner.port = event.getInfo().getPort();
		Logger.debug("WiFiConnectTask", "Port: " + owner.port);

		String[] hosts = serviceInfo.getHostAddresses();
		if (hosts.length > 0) {
			for (String host : hosts) {
				Logger.debug("WiFiConnectTask", "Name: " + host);
				// Stops at once if this or an earlier resolution has already connected.
				if (owner.connected.get()) {
					break;
				}
				owner.host = host;
				// Try to connect
				if (owner.connectToHost()) {
					// Connected
					owner.connected.set(true);
					break;
				}
			}

			// On success the owner is cancelled, which interrupts its three-minute discovery sleep
			// so discovery is torn down early.
			if (owner.connected.get() && WifiController.socket!=null && WifiController.socket.isConnected()) {
				// We found a host that we could connect

				// Broadcast result
				LocalBroadcastManager.getInstance(AndroidRC.getContext()).sendBroadcast(WifiConnectTask.connectSuccessIntent);

				// Stop looking for devices
				owner.cancel(true);
			}
		}
	}

	@Override
	public void serviceRemoved(ServiceEvent event) {
		Logger.debug("WiFiConnectTask", "Service removed: " + event.getName());

	}

	@Override
	public void serviceAdded(ServiceEvent event) {
		Logger.debug("WiFiConnectTask", "Service added" + event.toString());
		// The answer arrives through serviceResolved; the last argument is the JmDNS timeout in
		// milliseconds.
		owner.discoveryService.requestServiceInfo(event.getType(),
				event.getName(), 1L);
	}
}
