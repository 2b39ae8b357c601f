package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the Bluetooth Update Events 
//////////////////////////////////////////////////////////
public enum BluetoothUpdateState 
{
    /**
     * Codes run 0 to 10 in declaration order and index R.array.connectionStatus, which keeps the
     * same order. RX_COMPLETE shares its label with WifiUpdateEvent.RX_COMPLETE, so replies from
     * either transport reach the same receivers.
     */
    BT_UPDATE_STATE_LISTEN_NO_ERROR (0, "bt_state_listen_no_error"),
    BT_UPDATE_STATE_LISTEN_ACCEPTED (1, "bt_state_listen_accepted"),
    BT_UPDATE_STATE_CONNECTING_NO_ERROR (2, "bt_state_connecting_no_error"),
    BT_UPDATE_STATE_CONNECTING_ERROR (3, "bt_state_connecting_error"),
    BT_UPDATE_STATE_CONNECTING_COMPLETE (4, "bt_state_connecting_complete"),
    BT_UPDATE_STATE_CONNECTED_NO_ERROR (5, "bt_state_connected_no_error"),
    BT_UPDATE_STATE_CONNECTED_FAILED (6, "bt_state_connected_failed"),
    BT_UPDATE_STATE_TX_COMPLETE (7, "bt_state_tx_complete"),
    RX_COMPLETE (8, "rx_complete"),
    BT_SEND_DATA (9, "bt_state_send_data"),
    BT_DEVICE_SELECTED (10, "bt_state_device_selected");

    private final int code;
    private final String label;

    private BluetoothUpdateState(int code, String label) 
    {
        this.code = code;
        this.label = label;
    }
    
    public String getLabel()
    {
        return label;
    }

    public int getCode()
    {
        return code;
    }
};
