package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the connection type 
//////////////////////////////////////////////////////////
public enum ConnectionType
{        
	/**
	 * Transport used to reach the desktop side.
	 */
	WIFI,
	BLUETOOTH
};
