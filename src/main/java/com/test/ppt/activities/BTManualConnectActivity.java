/*
 * Lets the user pick a Bluetooth device by hand or switch to automatic connection. The device list
 * is kept as three parallel lists (devices, deviceNames, bondStates) and shown through a
 * CheckableItemAdapter. The lists start with the bonded devices and grow as discovery reports
 * devices to onDeviceFound. The toggle sends a START_MANUAL_CONNECTION or START_AUTO_CONNECTION
 * command over the local broadcast manager, and sendConnectToDevice sends the device at
 * selectedIndex and then shows a cancelable progress dialog. The views and the dialog are static
 * so that static helpers such as showListeningView and dismissProgressDialog can update them;
 * onCreate sets them and onDestroy clears them.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.adapters.CheckableItemAdapter;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.ConnectionCommand;
import com.test.ppt.service.BluetoothEvent;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BTManualConnectActivity extends SherlockActivity {
	
	static String tag = "BTManualConnectActivity";
	/**
	 * The views and the dialog are static so the static helpers below can reach them. Each new
	 * instance overwrites them in onCreate, and onDestroy lets them go.
	 */
	static ImageView animationView = null;	
	static AnimationDrawable scanAnimation;
	static TextView connectionStatus = null;
	static TextView statusMessage = null;
	
	static ProgressDialog progressDialog = null;
	static Resources resources = null;
	static LayoutInflater layoutInflater = null;
	static int requestCode = 6;
	
	public ListView deviceListView = null;
	View panelView = null;
	ToggleButton connectModeToggle = null;

	private LocalBroadcastManager broadcastManager = null;

	/**
	 * These three lists run in parallel: entry i in each one describes the same device, so every
	 * add and clear must touch all three together, or a position from the list view would point at
	 * the wrong device.
	 */
	public List<String> deviceNames = new ArrayList<String>();
	public List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	public List<Boolean> bondStates = new ArrayList<Boolean>();
	CheckableItemAdapter deviceAdapter = null;

	protected AtomicBoolean pending = new AtomicBoolean();
	AtomicInteger attemptCount = new AtomicInteger(0);
	/**
	 * Index into devices for the chosen entry; sendConnectToDevice reads it, so it must be in
	 * range before that call or get throws IndexOutOfBoundsException.
	 */
	AtomicInteger selectedIndex = new AtomicInteger(0);

	/**
	 * serviceReceiver gets the app's own Bluetooth and Wi-Fi state broadcasts through
	 * LocalBroadcastManager, while bluetoothReceiver below gets the system's discovery and adapter
	 * broadcasts.
	 */
	private BroadcastReceiver serviceReceiver = new BTManualConnectReceiver(this);

	private BroadcastReceiver bluetoothReceiver = new BTManualDiscoveryReceiver(this);

	/**
	 * Callback that handles devices found by the discovery manager. Adds them
	 * to the local list of devices.
	 */
	void onDeviceFound(Intent filterIntent) {
		String action = filterIntent.getAction();
		if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			BluetoothDevice device = filterIntent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// The label starts as the no-name string; when the intent carries no EXTRA_NAME, the
			// address, a space and getName() are added to it, and a null name is printed as "null"
			// by string concatenation.
			String name = getString(R.string.device_no_name);

			if (filterIntent.hasExtra(BluetoothDevice.EXTRA_NAME)) {
				name = filterIntent
						.getStringExtra(BluetoothDevice.EXTRA_NAME);
			} else {
				name += device.getAddress() + " ";
				name += device.getName();
			}
			// Discovery can report a device more than once, and bonded devices are already in the
			// list; contains relies on BluetoothDevice.equals, which compares hardware addresses,
			// so a repeat is only logged.
			if (devices.contains(device)) {
				Logger.debug(tag, "Device" + device.getAddress() + device.getName()
						+ " is already listed");
			} else {
				devices.add(device);
				deviceNames.add(name);
				// The bond state is read once, when the device is found, and kept next to its name
				// for the adapter.
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					bondStates.add(Boolean.valueOf(true));
				} else {
					bondStates.add(Boolean.valueOf(false));
				}

				// Called only after all three adds, so the adapter redraws from lists that agree
				// with each other.
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Switches the panel from scanning to connecting: it stops and hides the search animation,
	 * then replaces any existing progress dialog with a new cancelable one titled with the device
	 * name; if show fails, the error is logged and the screen stays as it is.
	 */
	private void showManualConnect(String deviceName) {
		Logger.debug(tag, "uiSetManualConnectView");
		if (scanAnimation != null) {
			if (scanAnimation.isRunning()) {
				scanAnimation.stop();
			}
		}
		animationView.setVisibility(View.GONE);
		statusMessage.setText(this.getString(R.string.bluetooth_connect_progress));
		// The old dialog is dismissed first so that the static field never drops a dialog that is
		// still on screen.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(this.getString(R.string.bluetooth_connect_dialog)
				+ deviceName);
		progressDialog.setMessage(getString(R.string.connect_cancel));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		try {
			progressDialog.show();
		} catch (Exception ex) {
			Logger.error(tag,
					"failed showing manual connect dialog" + ex.toString());
		}
	}
	
	/**
	 * Sends the selected device as the "payload" extra under the BT_DEVICE_SELECTED label, records
	 * it in AppState.bluetoothDevice, and then switches to the connecting view.
	 */
	final void sendConnectToDevice(){
		Logger.debug(tag,"sendConnectToDeviceIntent" + Integer.toString(attemptCount.get()));
		Intent myIntent = new Intent(BluetoothUpdateState.BT_DEVICE_SELECTED.getLabel());
		BluetoothDevice device = this.devices.get(selectedIndex.get());
		myIntent.putExtra("payload",device);
		AppState.bluetoothDevice = device;
    	this.broadcastManager.sendBroadcast(myIntent);
    	this.showManualConnect(device.getName());
	}

	/**
	 * Adds every bonded device with bond state true and does not check for duplicates, so it is
	 * only called on empty lists: from onCreate, and from resetDeviceLists after clearing.
	 */
	final void addBondedDevices() {
		Logger.debug(tag, "addBondedDevices");

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : adapter.getBondedDevices()) {

			this.devices.add(device);
			this.deviceNames.add(device.getName());
			this.bondStates.add(true);
		}

	}

	private void unregisterReceivers() {
		try {
			// bluetoothReceiver was registered with the Context and serviceReceiver with the local
			// manager, so each is removed through the same one; an exception is logged.
			unregisterReceiver(bluetoothReceiver);
			this.broadcastManager.unregisterReceiver(this.serviceReceiver);
		} catch (Exception ex) {
			Logger.error(tag,"Could not unregister receivers:" + ex.toString());
		}
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		// The local filter takes every BluetoothUpdateState and WifiUpdateEvent label, so a new
		// enum constant is subscribed without changing this method.
		for (BluetoothUpdateState action : BluetoothUpdateState.values()) {
			filter.addAction(action.getLabel());
		}
		for (WifiUpdateEvent action : WifiUpdateEvent.values()) {
			filter.addAction(action.getLabel());
		}
		this.broadcastManager.registerReceiver(this.serviceReceiver, filter);
		//Register for Bluetooth device events
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Register for broadcasts on BluetoothAdapter state change
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Register for broadcasts on Bluetooth device name change
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		// System Bluetooth broadcasts need Context registration, because LocalBroadcastManager
		// only carries intents sent inside the app.
		registerReceiver(bluetoothReceiver, filter);
	}

	/**
	 * Takes the list back to bonded devices only and drops the discovered ones; onToggleConnMode
	 * calls it when returning to auto connection.
	 */
	final void resetDeviceLists() {
		if (!this.devices.isEmpty()) {
			this.devices.clear();
		}
		if (!this.deviceNames.isEmpty()) {
			this.deviceNames.clear();
		}
		if (!this.bondStates.isEmpty()) {
			this.bondStates.clear();
		}
		addBondedDevices();

		this.deviceAdapter.notifyDataSetChanged();

	}

	final void showDiscoveryView() {
		Logger.debug(tag, "uiSetDiscoveryView");
		animationView.setVisibility(View.VISIBLE);
		if (scanAnimation != null) {
			if (!scanAnimation.isRunning()) {
				scanAnimation.start();
			}
		}
		dismissProgressDialog();		
		statusMessage.setText(this.getString(R.string.searching_text));		
	}

	/**
	 * Static, so it reads its text from the static resources field instead of getString; onCreate
	 * must already have set resources and the views.
	 */
	static void showListeningView() {
		Logger.debug(tag, "uiSetListeningView");
		animationView.setVisibility(View.VISIBLE);
		if (scanAnimation != null) {
			if (!scanAnimation.isRunning()) {
				scanAnimation.start();
			}
		}
		dismissProgressDialog();		
		statusMessage.setText(resources
				.getString(R.string.listening_text));
	}

	private void showBluetoothDisabledDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		BTManualEnableDialogListener listener = new BTManualEnableDialogListener(
				this);
		alertDialog.setTitle(R.string.bluetooth_disabled_dialog_text);
		alertDialog.setPositiveButton(R.string.bluetooth_enabled_dialog_ok,
				listener);
		alertDialog.setNegativeButton(
				R.string.bluetooth_disabled_dialog_cancel, listener);
		alertDialog.show();

	}

	/**
	 * Can be called repeatedly: with no dialog it does nothing, and after cancelling a dialog it
	 * clears the field so that the next call does nothing.
	 */
	static void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				progressDialog = null;
			}
		} catch (Exception ex) {
			Logger.error(tag, ex.toString());
		}
	}

	/**
	 * Toggles adapter power: it enables the adapter if it is off, or disables it if it is on;
	 * AppState.updating is set only on the disabling path.
	 */
	public void onBTReset(View view) {
		Logger.debug(tag, "onBTReset");
		BluetoothAdapter myAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!myAdapter.isEnabled()) {
			myAdapter.enable();
		} else {
			myAdapter.disable();
			AppState.updating.set(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate\n");
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		filter.setPriority(1000);
		setContentView(R.layout.activity_btmanualconnect);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			try {
				actionBar.setHomeButtonEnabled(true);
				// Set the up button, so we can go back
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
			} catch (Exception ex) {
				// do nothing...
			}

		}

		// The static helpers read these fields, so they are set before the receivers are
		// registered.
		resources = getResources();
		connectionStatus = (TextView) findViewById(R.id.connection_status);
		statusMessage = (TextView) findViewById(R.id.panel_textview);
		this.connectModeToggle = (ToggleButton) findViewById(R.id.bt_conn_mode_toggle);
		animationView = (ImageView) findViewById(R.id.search_image);
		animationView.setBackgroundResource(R.drawable.search_anim);
		// This is the drawable set as the background just above; onWindowFocusChanged and the
		// show*View methods start it later.
		scanAnimation = (AnimationDrawable) animationView.getBackground();
		// registerReceivers and sendConnectToDevice both use this manager, so it must be assigned
		// before registerReceivers runs.
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
		registerReceivers();
		this.deviceListView = (ListView) findViewById(R.id.btmanualconnect_list_view);
		// get the list of bonded devices
		addBondedDevices();
		// The adapter is built after the bonded devices are added, so the list opens with them
		// already shown.
		this.deviceAdapter = new CheckableItemAdapter(this,
				this.deviceNames, this.bondStates);

		this.deviceListView.setAdapter(this.deviceAdapter);
		this.deviceListView
				.setOnItemClickListener(new BTManualDeviceClickListener(
						this));
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_rcmain, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Logger.debug(tag, "onDestroy");
		unregisterReceivers();
		// The static views and dialog would otherwise keep this screen in memory.
		dismissProgressDialog();
		animationView = null;
		scanAnimation = null;
		connectionStatus = null;
		statusMessage = null;
		layoutInflater = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == R.id.action_settings) {
			Logger.debug(tag, "settings");
			Intent myIntent = new Intent(this, SettingsActivity.class);
			startActivity(myIntent);
		} // Handle presses on the action bar items
		else if (item.getItemId() == android.R.id.home) {
			// Goes up to RCMainActivity by name rather than to whichever screen opened this one.
			NavUtils.navigateUpTo(this,
					new Intent(this, RCMainActivity.class));
		}

		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		Logger.debug(tag, "onPause\n");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug(tag, "onResume\n");
		super.onResume();
		// A live connection comes first; otherwise the adapter state decides between the enabled
		// and disabled text.
		if (AppState.isConnected()) {
			connectionStatus.setText(R.string.state_connected);
		} else if (AppState.isBluetoothEnabled()) {
			connectionStatus.setText(R.string.bluetooth_enabled);
		} else {
			connectionStatus.setText(R.string.bluetooth_disabled);
		}

	}

	@Override
	protected void onStart() {
		Logger.debug(tag, "onStart\n");
		super.onStart();
		// The activity is about to become visible.
		EasyTracker.getInstance().activityStart(this); // Access to Analytics.
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Access to Analytics.
	}

	public void onToggleConnMode(View view) {
		Logger.debug(tag, "onToggleConnMode\n");
		BluetoothAdapter myAdapter = BluetoothAdapter.getDefaultAdapter();
		// When Bluetooth is off nothing is broadcast, and the enable dialog is shown instead.
		if (myAdapter.isEnabled()) {
			Intent myIntent = new Intent(
					BluetoothEvent.HANDLE_BT_CONNECTION.getName());
			if (this.connectModeToggle.isChecked()) {
				myIntent.putExtra("payload",
						ConnectionCommand.START_MANUAL_CONNECTION.getCommand());
				this.showDiscoveryView();
			} else {
				myIntent.putExtra("payload",
						ConnectionCommand.START_AUTO_CONNECTION.getCommand());
				// Discovered devices are dropped when going back to auto mode, so the list shows
				// only bonded devices again.
				this.resetDeviceLists();
				this.showListeningView();
			}
			broadcastManager.sendBroadcast(myIntent);
			return;
		}
		this.showBluetoothDisabledDialog();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// An AnimationDrawable cannot run before its window is attached, so it starts here when
		// focus arrives, and again each time the screen gets focus back.
		if (hasFocus && scanAnimation != null) {
			scanAnimation.start();
		}
	}

}
