/*
 * Starts the manual Wi-Fi connection by passing each button tap to the activity's connect method.
 */
package com.test.ppt.activities;

import android.view.View;

class WiFiManualConnectClickListener implements View.OnClickListener {
    final WiFiManualConnectActivity activity;

    WiFiManualConnectClickListener(WiFiManualConnectActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        this.activity.connect();

    }

}
