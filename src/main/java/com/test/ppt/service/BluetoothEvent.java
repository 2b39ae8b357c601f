package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the requests sent to the Bluetooth side of the service 
//////////////////////////////////////////////////////////
public enum BluetoothEvent
{
	/**
	 * The "payload" extra carries a ConnectionCommand string.
	 */
	HANDLE_BT_CONNECTION ("handle_bt_connection");

	private final String name;

	private BluetoothEvent(String name)
	{
		this.name = name;
	}

	/**
	 * Intent action of the request.
	 */
	public String getName()
	{
		return name;
	}
};
