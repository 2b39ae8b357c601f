package com.test.ppt.service.wifi;

import a.a.g;
import a.a.i;

import android.support.v4.content.p;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;

/**
 * Discovery callback: tries each advertised address in turn and stops at the first one that
 * connects.
 */
class WifiDiscoveryListener implements i {
	
	final WifiConnectTask owner;
	
	WifiDiscoveryListener( WifiConnectTask owner )
	{
	    this.owner = owner;
	}
	
	@Override
	public void a(a.a.f event) {

		g serviceInfo = event.d();
		Logger.debug("WiFiConnectTask", "Info Host Addresses:");
		for (String address : serviceInfo.f()) {
			Logger.debug("WiFiConnectTask", address);
		}
		// The port is read once per resolved service and reused for every address of that service.
		owner.port = event.d().i();
		Logger.debug("WiFiConnectTask", "Port: " + owner.port);

		String[] hosts = serviceInfo.f();
		if (hosts.length > 0) {
			for (String host : hosts) {
				Logger.debug("WiFiConnectTask", "Name: " + host);
				// The check guards against another resolve event arriving after a connection has
				// been made.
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

			if (owner.connected.get() && WifiController.socket!=null && WifiController.socket.isConnected()) {
				// We found a host that we could connect

				// Broadcast result
				p.a(AndroidRC.getContext()).a(WifiConnectTask.connectSuccessIntent);

				// Stop looking for devices
				owner.cancel(true);
			}
		}
	}

	@Override
	public void b(a.a.f event) {
		Logger.debug("WiFiConnectTask", "Service removed: " + event.c());

	}

	@Override
	public void c(a.a.f event) {
		Logger.debug("WiFiConnectTask", "Service added" + event.toString());
		// Asks for details of a newly added service; the resolved result arrives through the first
		// callback.
		owner.discoveryService.a(event.b(),
				event.c(), 1L);
	}
}
