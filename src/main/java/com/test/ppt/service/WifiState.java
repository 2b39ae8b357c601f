/*
 * Lists four Wi-Fi connection states as plain constants without data.
 */
package com.test.ppt.service;

public enum WifiState
{    		
	WIFI_STATE_NONE,
	WIFI_STATE_CONNECTING,
	WIFI_STATE_CONNECTED,
	WIFI_STATE_DISCONNECTED,
};
