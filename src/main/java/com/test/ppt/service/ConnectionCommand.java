package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the Bluetooth connection commands 
//////////////////////////////////////////////////////////
public enum ConnectionCommand
{
	/**
	 * Sent as the "payload" of a BluetoothEvent.HANDLE_BT_CONNECTION request.
	 */
	START_MANUAL_CONNECTION ("start_manual_connection"),
	START_AUTO_CONNECTION ("start_auto_connection");

	private final String command;

	private ConnectionCommand(String command)
	{
		this.command = command;
	}

	public String getCommand()
	{
		return command;
	}
};
