/*
 * Lets the user connect over Wi-Fi by typing a server address and port. onCreate fills the address
 * from preferences and the port with 5006, wires the connect button, turns Wi-Fi on and registers
 * a receiver for every Wi-Fi event label. connect() saves the address, checks the port and calls
 * WifiController.startConnecting. Port problems produce a toast, and other errors are only logged.
 * onDestroy unregisters the receiver before the activity is torn down.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.service.wifi.WifiController;
import com.test.ppt.utilities.Logger;

public class WiFiManualConnectActivity extends SherlockActivity {

    static String logTag = WiFiManualConnectActivity.class.getSimpleName();
    static Resources resources = null;

    SharedPreferences preferences = null;

    private EditText serverAddressInput;
    private EditText portInput;
    private ImageButton connectButton;

    /**
     * Created with the activity and registered only through registerReceivers in onCreate.
     * unregisterReceivers in onDestroy is its matching teardown.
     */
    private BroadcastReceiver statusReceiver = new WiFiManualConnectReceiver(
            this);

    static int retryLimit = 6;

    /**
     * The address is saved before the port is checked, so even a failed attempt prefills it next
     * time. commit() writes synchronously.
     */
    final void connect() {

        Logger.debug(logTag, "connect");

        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putString("previousServerIPAdressKey",
                serverAddressInput.getText().toString());

        prefsEditor.commit();

        String portString = portInput.getText().toString();
        Logger.debug(logTag, "Port string: " + portString);

        // An empty port field never reaches parseInt. It gets the same toast as a non-numeric
        // port.
        if (portString.length() < 1) {
            showToast(getString(R.string.no_port));

        } else {
            // The port is read in decimal, so "010" is port 10; text that is no number asks for a
            // port again.
            try {
                WifiController.startConnecting(serverAddressInput.getText()
                        .toString(), Integer.parseInt(portString));
            } catch (NumberFormatException e) {
                showToast(getString(R.string.no_port));
            } catch (Exception e) {
                // Any other failure from startConnecting is only logged, and the user sees
                // nothing.
                Logger.error(logTag, e.toString());
            }
        }
    }

    /**
     * A single toast style with MEDIUM duration is used for all messages on this screen.
     */
    private void showToast(String message) {
        SuperActivityToast toast = new SuperActivityToast(this,
                com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);

        toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.MEDIUM);
        toast.setText(message);
        toast.show();
    }

    private void unregisterReceivers() {
        try {
            // A failure here is logged, not thrown, so onDestroy still reaches super.onDestroy.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    statusReceiver);
        } catch (Exception e) {
            Logger.error(logTag, "Could not unregister receivers:" + e.toString());
        }
    }

    private void registerReceivers() {
        IntentFilter broadCastFilter = new IntentFilter();

        WifiUpdateEvent[] stateList = WifiUpdateEvent.values();

        // Every WifiUpdateEvent label is added, so the receiver hears each Wi-Fi state, not just
        // success and failure.
        for (WifiUpdateEvent state : stateList) {
            broadCastFilter.addAction(state.getLabel());
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
                statusReceiver, broadCastFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Logger.debug(logTag, "onCreate\n");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manual_connect_page);

        /*
         * Set up the action bar.
         */

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Any error while setting up the action bar is swallowed, and the screen works without
            // it.
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);

            } catch (Exception e) {
            }
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        serverAddressInput = (EditText) findViewById(R.id.server_address_input);

        // Reads the key written by connect(). On first use the field starts empty.
        String previousServerIPAdress = preferences.getString(
                "previousServerIPAdressKey", "");

        serverAddressInput.setText(previousServerIPAdress);

        portInput = (EditText) findViewById(R.id.port_input);
        // The port field is always reset to 5006 and is never restored from preferences.
        portInput.setText(Integer.toString(5006));

        connectButton = (ImageButton) findViewById(R.id.connect);
        connectButton.setOnClickListener(new WiFiManualConnectClickListener(this));

        // Wi-Fi is switched on before the receiver is registered.
        WifiController.enableWifi();

        registerReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.wm_connect_menu, menu);

        return true;

    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "onDestroy");

        // Unregistered before super.onDestroy, while the activity is still a valid context.
        unregisterReceivers();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_connect_settings) {

            Logger.debug(logTag, "settings");

            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);

        } else if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, RCMainActivity.class);
            // Up navigation goes to the main remote screen.
            NavUtils.navigateUpTo(this, intent);

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        Logger.debug(logTag, "onPause\n");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.debug(logTag, "onResume\n");

        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.debug(logTag, "onStart\n");

        super.onStart();
        // Analytics start and stop are paired with onStart and onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        Logger.debug(logTag, "onStop\n");
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
