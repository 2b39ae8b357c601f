/*
 * Reports whether the device has an active network that is connected or connecting. It asks the
 * system connectivity service on each call.
 */
package com.test.ppt.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.test.ppt.app.AndroidRC;

public class NetworkChecker {
    // Core classes used to connect to network
    private static ConnectivityManager connectivityManager = null;

    private static final String TAG = "NetworkHelper";

    // timeout for sending request or receiving data
    private static final int TIMEOUT_CONNECTION = 10000;
    private static final int TIMEOUT_SOCKET = 10000;

    public static Boolean isNetworkAvailable() {
        Boolean retval = false;

        connectivityManager = (ConnectivityManager) AndroidRC.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        // With no active network the info is null, so both the null case and a disconnected
        // network return false.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return retval;
        }

        return true;
    }

}
