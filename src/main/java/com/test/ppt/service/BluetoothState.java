package com.test.ppt.service;

public enum BluetoothState
{
	/**
	 * State of the Bluetooth link; BluetoothManager.state is null until the first change.
	 */
	BT_STATE_IDLE,
	BT_STATE_CONNECTING,
	BT_STATE_CONNECTED
};
