/*
 * Names Wi-Fi update events, each with an int code counting up from 0 in declaration order and a
 * label string; only the label has a getter. WIFI_UPDATE_STATE_NUMBERS, code 8, equals the count
 * of the eight events before it and has an empty label.
 */
package com.test.ppt.service;

//////////////////////////////////////////////////////////
//  Class managing the Wifi Update Events 
//////////////////////////////////////////////////////////
public enum WifiUpdateEvent 
{
    WIFI_UPDATE_STATE_NONE (0, "wifi_state_none"),
    RX_COMPLETE (1, "rx_complete"),
    WIFI_UPDATE_STATE_TX_COMPLETE (2, "wifi_state_tx_complete"),
    WIFI_UPDATE_STATE_CONNECT_SUCCESS (3, "wifi_state_connected_ok"),
    WIFI_UPDATE_STATE_CONNECT_FAIL (4, "wifi_state_connected_ko"),
    WIFI_UPDATE_STATE_DISCONNECTED (5, "wifi_state_disconnected"),
    WIFI_UPDATE_STATE_RXRAW_COMPLETE (6, "wifi_raw_complete"),
    WIFI_SEND_DATA (7, "wifi_state_send_data"),
    WIFI_UPDATE_STATE_NUMBERS (8, "");  

    private final int code;
    private final String label;

    private WifiUpdateEvent(int code, String label) 
    {
        this.code = code;
        this.label = label;
    }
    
    public String getLabel()
    {
        return label;
    }
};
