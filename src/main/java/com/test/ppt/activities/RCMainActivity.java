/*
 * Acts as the main screen: onCreate builds a grid menu whose clicks go to
 * MainMenuItemClickListener, adds a banner ad at the bottom, starts an interstitial ad request,
 * and may show information dialogs chosen from shared preferences and the installed version name.
 * Bluetooth and Wi-Fi update broadcasts reach RCMainReceiver through a LocalBroadcastManager. The
 * receiver is registered in onResume and unregistered in onPause and onDestroy, so it only listens
 * while the screen is in front. The title is bold or normal depending on AppState.isConnected().
 * The action-bar items send framed lock, restart and shutdown commands through BackgroundService.
 * Listener objects are created with this activity as their argument.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.adapters.MainGridAdapter;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppConstants;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.AppUtils;
import com.test.ppt.utilities.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This activity acts as the primary GUI to the application.
 * It displays user interface components and also receives various
 * result values from the Bluetooth/Wifi Services using a BroadcastReceiver
 */
public class RCMainActivity extends SherlockActivity implements com.google.ads.c {
	static String logTag = "RCMainActivity";
	/**
	 * Static, and null until onCreate assigns getResources(); openStoreLink reads it, so that
	 * method must not run before onCreate has set it.
	 */
	static Resources resources = null;
	private GridView gridView = null;
	private MainGridAdapter gridAdapter = null;
	/**
	 * Set together with startTime in onCreate and cleared by onResume after one report, so only
	 * the first resume after creation is timed.
	 */
	private boolean loadTimePending;
	private SuperActivityToast toast;
	private TextView titleText;

	// Ad Controls
	private AdView adView;
	private com.google.ads.i interstitialAd;
	/**
	 * Becomes true only in the one-argument a callback, and only when its argument is the same
	 * object as interstitialAd; killApp reads it before using interstitialAd.
	 */
	private AtomicBoolean adLoaded = new AtomicBoolean(false);
	ImageView imageView = null;
	private AlertDialog manualUpdateDialog;
	private AlertDialog feedbackDialog;
	private AlertDialog newDownloadDialog;
	private LocalBroadcastManager localBroadcastManager = null;
	/**
	 * Elapsed-realtime milliseconds taken in onCreate; onResume subtracts it, e.g. 1200 at create
	 * and 1650 at first resume records 450.
	 */
	private long startTime = 0;

	/**
	 * Process various connection and disconnection related events received as local broadcasts
	 */
	private BroadcastReceiver receiver = new RCMainReceiver(this);
	/**
	 * onBackPressed attaches this one listener to both the Yes and the No button of its dialog.
	 */
	DialogInterface.OnClickListener exitClickListener = new ExitDialogListener(this);
	DialogInterface.OnClickListener rateClickListener = new RateDialogListener(this);
	
	/**
	 * Check if the app market exists and accordingly start the link.
	 */
	private void openStoreLink(Uri uri, long linkOpen){
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Brings an existing instance of the target activity forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
		Editor edit = pref.edit();
		// The flag is put as true and the event tracked as OK before startActivity, because
		// startActivity is the call that throws when no app handles the URI; the catch then
		// overwrites the flag with false and tracks KO with the exception text.
		try{
			edit.putBoolean(resources.getString(R.string.AppStoreKey), true);
			AndroidRC.tracker.a("User Events", "OK", "Rate on market", linkOpen);
			startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			edit.putBoolean(resources.getString(R.string.AppStoreKey), false);
			AndroidRC.tracker.a("User Events", "KO " + e.toString(), "Rate on market", linkOpen);
			showToast(getString(R.string.marketStartFail));
		}  
		// One commit after the try or catch writes whichever value was put last, so the stored
		// flag records whether a store app could be opened.
		edit.commit();

	}

	/**
	 * Display a toast with the supplied message
	 */
	void showToast(String messageText){
		// Cancelling all shown toasts first means a new message replaces any still on screen
		// instead of queueing behind it.
		SuperActivityToast.cancelAllSuperActivityToasts();
		toast = new SuperActivityToast(this, com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
		toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
		toast.setText(messageText);
		toast.show();
	}

	/**
	 * Changes title style. 
	 */
	final void refreshTitleStyle() {
		// titleText is assigned in onCreate, so this must not run before setContentView there;
		// onResume calls it again to pick up connection changes made while paused.
		if(AppState.isConnected()) {
			titleText.setTypeface(null, Typeface.BOLD);
		}
		else {
			titleText.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * Open main activity corresponding to the chosen store
	 */
	final void openStore() {
		// marketStore selects the URI; the last argument is the value sent with the tracking
		// event, 0 for Google Play and 1 for Amazon, and any other store does nothing.
		switch(AppConstants.marketStore) {
		case GOOGLE_PLAY_STORE:
		{
			openStoreLink(Uri.parse("market://details?id=" + getPackageName()), 0);
			break;
		}
		case AMAZON_STORE:
		{
			openStoreLink(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()), 1);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Register various events to receive local broadcasts.  
	 */
	private void registerReceivers() {
		IntentFilter matchedFilter = new IntentFilter();
		
		// Every label of both event enums becomes an action, so a constant added to either enum is
		// subscribed to without changing this method.
		BluetoothUpdateState[] states = BluetoothUpdateState.values();
		for(BluetoothUpdateState state : states) {
			matchedFilter.addAction(state.getLabel());
		}
		
		WifiUpdateEvent[] events = WifiUpdateEvent.values();
		for(WifiUpdateEvent event : events) {
			matchedFilter.addAction(event.getLabel());
		}

		// Registered with the local manager, so only in-process LocalBroadcastManager broadcasts
		// reach the receiver; onResume calls this after onPause unregistered it, keeping one
		// registration at a time.
		localBroadcastManager.registerReceiver(receiver, matchedFilter);
		
		// Bluetooth filter is built but never registered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
	}

	final void openSettingsScreen() {
		Intent newIntent = AppUtils.getSettingsIntent(this);
		startActivity(newIntent);
	}
	
	/**
	 * Appears as a dialog when the user is using the application
	 * for the first time. 
	 */
	private AlertDialog tutorialDialog;
	/**
	 * Shows only while showTutorialOnStartKey is true, which is also the default when the key is
	 * unset; TutorialPreferenceListener is handed the preferences and the checkbox.
	 */
	private void showTutorialDialog() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
		if(pref.getBoolean("showTutorialOnStartKey", true)) {
			// Dismissing an earlier instance first keeps at most one tutorial dialog on screen,
			// and the field always refers to the one onDestroy must dismiss.
			if(tutorialDialog != null) {
				tutorialDialog.dismiss();
				tutorialDialog = null;
			}
			Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkBoxView = inflater.inflate(R.layout.remember_choice_layout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			dialogBuilder.setView(checkBoxView);
			dialogBuilder.setTitle(getString(R.string.informationHeader));
			dialogBuilder.setMessage(getString(R.string.tutorialPopup) + "\n" + "http://downloads.example/projects/desk-presenter/");
			dialogBuilder.setPositiveButton("Ok", new TutorialPreferenceListener(this, pref, checkBox));
			tutorialDialog = dialogBuilder.show();
		}
	}

	/**
	 * Returns whether the dialog was shown. showNewDowmloadKey must be true or unset and
	 * versionName must equal 2.70 exactly. If the package lookup fails, versionName stays empty,
	 * no version matches and nothing is shown.
	 */
	private boolean showNewDownloadDialog() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
		boolean isDisplayed = pref.
				getBoolean("showNewDowmloadKey", true) && versionName.equals("2.70");
		boolean visible = isDisplayed;
		if(isDisplayed) {
			if(newDownloadDialog != null) {
				newDownloadDialog.dismiss();
				newDownloadDialog = null;
			}
			Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkBoxView = inflater.inflate(R.layout.remember_choice_layout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			dialogBuilder.setView(checkBoxView);
			dialogBuilder.setTitle(getString(R.string.informationHeader));
			dialogBuilder.setMessage(getString(R.string.newDownloadMessage) + "\n" + "http://downloads.example/projects/desk-presenter/");
			dialogBuilder.setPositiveButton("Ok", new NewDownloadPreferenceListener(this, pref, checkBox));
			newDownloadDialog = dialogBuilder.show();
			visible = true;
		}
		return visible;
	}

	/**
	 * Needs showSendFeedbackKey true or unset and versionName exactly 1.21. onCreate calls it only
	 * when showManualUpdateDialog returned false, so at most one of those two dialogs opens.
	 */
	private void showFeedbackDialog() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
		boolean isDisplayed = pref.
				getBoolean("showSendFeedbackKey", true) && 
				versionName.equals("1.21");
		if(isDisplayed) {
			if(feedbackDialog != null) {
				feedbackDialog.dismiss();
				feedbackDialog = null;
			}
			Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkBoxView = inflater.inflate(R.layout.remember_choice_layout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			dialogBuilder.setView(checkBoxView);
			dialogBuilder.setTitle(getString(R.string.informationHeader));
			dialogBuilder.setMessage(getString(R.string.feedbackMessage) + "\n" + "https://social.example/DeskPresenter"
					+ "\n" + "http://video.example/user/DeskPresenterApp");
			// The positive label is element 6 of the bluetoothSearchEntries array, so that array
			// must hold at least seven items or this throws ArrayIndexOutOfBoundsException.
			dialogBuilder.setPositiveButton(
					getResources().getStringArray(R.array.bluetoothSearchEntries)[6],
					new FeedbackDismissListener(this, pref, checkBox));
			dialogBuilder.setNeutralButton("Youtube", new FeedbackVideoListener(this, pref, checkBox));
			dialogBuilder.setNegativeButton(getString(R.string.noFeedbackText), new FeedbackOptOutListener(this, pref, checkBox));
			feedbackDialog = dialogBuilder.show();
		}
	}

	/**
	 * Matches versionName 1.10 or 1.2 exactly, with showManualUpdateKey true or unset; e.g. 1.21
	 * matches neither, so it returns false and onCreate goes on to the feedback dialog. The
	 * message reuses the newDownloadMessage text.
	 */
	private boolean showManualUpdateDialog() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
		boolean isDisplayed = pref.
				getBoolean("showManualUpdateKey", true) && 
				(versionName.equals("1.10") || versionName.equals("1.2"));
		boolean visible = isDisplayed;
		if(isDisplayed) {
			if(manualUpdateDialog != null) {
				manualUpdateDialog.dismiss();
				manualUpdateDialog = null;
			}
			Builder dialogBuilder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkBoxView = inflater.inflate(R.layout.remember_choice_layout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			dialogBuilder.setView(checkBoxView);
			dialogBuilder.setTitle(getString(R.string.informationHeader));
			dialogBuilder.setMessage(getString(R.string.newDownloadMessage) + "\n" + "http://downloads.example/projects/desk-presenter/");
			dialogBuilder.setPositiveButton("Ok", new ManualUpdateDialogListener(this, pref, checkBox));
			manualUpdateDialog = dialogBuilder.show();
			visible = true;
		}
		return visible;
	}

	/**
	 * Displays a toast about connection status when connected; otherwise offers
	 * a manual Wi-Fi connection, or opens it directly if the user chose to skip the dialog.
	 */
	final void connectToServer() {
		// When connected, only the toast text differs: WIFI gets the Wi-Fi message and every other
		// connection type gets the Bluetooth one.
		if(AppState.isConnected()) {
			if(com.test.ppt.service.AppState.connectionType == ConnectionType.WIFI) {
				showToast(getString(R.string.serverStatusConnected));
			}
			else {
				showToast(getString(R.string.serverStatusBTConnected));
			}
		}
		else {
			AlertDialog.Builder dialogBuilder = new Builder(this);

			// Set up custom view containing checkbox
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkBoxView = inflater.inflate(R.layout.remember_choice_layout, null);
			final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.rememberChoiceCheckBox);
			dialogBuilder.setView(checkBoxView);
			dialogBuilder.setTitle(getString(R.string.informationHeader));
			dialogBuilder.setMessage(getString(R.string.serverManualMsg));
			dialogBuilder.setPositiveButton(getString(R.string.serverManualConnectYes), new WiFiManualConnectDialogListener(this, checkBox));
			dialogBuilder.setNegativeButton(getString(R.string.serverManualConnectNo), new RememberChoiceListener(this, checkBox));
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AndroidRC.getAppContext());
			// WifiManualSkipPreference defaults to false, so the question dialog appears until
			// that key holds true; from then on WiFiManualConnectActivity opens directly and the
			// built dialog is not shown.
			if(pref.getBoolean(getString(R.string.WifiManualSkipPreference), false)) {
				Intent intent = new Intent(this, WiFiManualConnectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			else {
				dialogBuilder.show();
			}
		}
	}

	/**
	 * Start the activity corresponding to choosing apps, only when connected.
	 */
	final void startChooseApps() {
		// When disconnected this only logs, so nothing is shown to the user.
		if(AppState.isConnected())  {
			Logger.debug(logTag, "startChooseApps ok");
			Intent chooseApp = new Intent(this, ChooseAppActivity.class);
			chooseApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(chooseApp);
		}
		else{
			Logger.debug(logTag, "startChooseApps failed");
		}
	}

	/**
	 * Open the activity corresponding to tutorials about the app
	 */
	final void startTutorial() {
		Logger.debug(logTag, "tutorial");
		Intent tutorialApp = new Intent(this, TutorialActivity.class);
		tutorialApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(tutorialApp);
	}

	/**
	 * onPause and onDestroy both call this, so it can run for a receiver that was already
	 * unregistered; any exception is logged and swallowed.
	 */
	private void unregisterReceivers() {
		try {
			localBroadcastManager.unregisterReceiver(receiver);
		}
		catch(Exception e) {
			Logger.error(logTag, "Could not unregister receivers:" + e.toString());
		}
	}

	/**
	 * Starts and then at once stops BackgroundService by intent, finishes this activity, and uses
	 * interstitialAd afterwards only if adLoaded is true.
	 */
	public void killApp() {
		Logger.debug(logTag, "killApp");
		startService(new Intent(this, BackgroundService.class));
		stopService(new Intent(this, BackgroundService.class));
		finish();
		if(adLoaded.get()) {
		    interstitialAd.a();
		}
	}

	@Override
	public void a(com.google.ads.a_2 ad) {
		// Compared by identity, so callbacks for any other ad object leave adLoaded unchanged.
		if(ad == interstitialAd) {
    		   adLoaded.set(true);
    	   }    	   
    	}

	@Override
	public void a(com.google.ads.a_2 ad, com.google.ads.e errorCode) {
	}

	@Override
	public void b(com.google.ads.a_2 ad) {
	}

	@Override
	public void c(com.google.ads.a_2 ad) {		
	}

	@Override
	public void d(com.google.ads.a_2 ad) {
	}

	@Override
	public void onBackPressed() {
		Logger.debug(logTag, "onBackPressed");
		DialogInterface.OnClickListener dialogClickListener = exitClickListener; 
		// The default back behaviour is not called here; the activity only closes through the
		// dialog's listener.
		new AlertDialog.Builder(this).setMessage(getString(R.string.closeAppMessage)).setPositiveButton(
				getString(R.string.serverManualConnectYes), 
				dialogClickListener).setNegativeButton(getString(R.string.serverManualConnectNo),
						dialogClickListener).show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(logTag, "onCreate\n");

		super.onCreate(savedInstanceState);

		// Create an interstitial ad and load it
		interstitialAd = new com.google.ads.i(this, "YOUR_ADMOB_PUBLISHER_ID");
		// This request is sent for the interstitial first and later reused for the banner, after
		// test devices are added to it.
		AdRequest adRequest = new AdRequest();
		interstitialAd.a(adRequest);
		interstitialAd.a(this);

		// Taken before the layout is inflated, so the time reported in onResume includes the
		// layout, dialog and ad setup below.
		startTime = SystemClock.elapsedRealtime();
		loadTimePending = true;

		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BUTTON);
		filter.setPriority(1000);


		setContentView(R.layout.main);
		titleText = (TextView)findViewById(R.id.titletext);
		// Relies on titleText from the line above.
		refreshTitleStyle();
		
		// Its return value is ignored, so this dialog can open together with the tutorial and the
		// update or feedback dialog.
		showNewDownloadDialog();

		// The tutorial is offered only when no connection exists at creation time.
		if(!AppState.isConnected()) {
			showTutorialDialog();

		}
		if(!showManualUpdateDialog()) {
			showFeedbackDialog();
		}

		resources = getResources();

		gridView = (GridView)findViewById(R.id.gridView);

		// The screen width and height in pixels are handed to MainGridAdapter.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Adapter containing information needed to display items in the grid view
		gridAdapter = new MainGridAdapter(this, resources, displayMetrics.widthPixels, displayMetrics.heightPixels);

		// Set the adapter for the view as well as to handle click events
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new MainMenuItemClickListener(this));
		
		adView = new AdView(this, AdSize.a, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.adViewLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The banner fills the parent's width, pinned to the bottom and centred horizontally.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addView(adView, params);

		// Test devices are added to adRequest only now, after the interstitial has already been
		// sent the same object.
		adRequest.a(AppUtils.getTestDevices());
		adView.loadAd(adRequest);        
		
		// Assigned at the end of onCreate but before onResume, the first caller of
		// registerReceivers, which needs it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		ActionBar supportActionBar = getSupportActionBar();
		// getSupportActionBar can return null, which is checked here; any exception from hiding
		// the title is ignored.
		if(supportActionBar != null) {
			try {
				supportActionBar.setDisplayShowTitleEnabled(false);
			}
			catch(Exception e) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main_activity_items, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy () {
		Logger.debug(logTag, "onDestroy");
		unregisterReceivers();
		// Each stored dialog is dismissed before super.onDestroy so none stays attached to the
		// window of the destroyed activity.
		if(tutorialDialog != null) {
			tutorialDialog.dismiss();
			tutorialDialog = null;
		}
		if(newDownloadDialog != null) {
			newDownloadDialog.dismiss();
			newDownloadDialog = null;
		}
		if(manualUpdateDialog != null) {
			manualUpdateDialog.dismiss();
			manualUpdateDialog = null;
		}
		if(feedbackDialog != null) {
			feedbackDialog.dismiss();
			feedbackDialog = null;
		}

		if (isFinishing()) {
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each command text is framed with ###%%% before and &&&^^^ after it; the three handled
		// items return true, and others go to the superclass.
		if(item.getItemId() == R.id.lock) {
			Logger.debug(logTag, "lock");
			BackgroundService.sendMessage("###%%%" + MessageCommand.PC_LOCK.getText() + "&&&^^^");
		}
		else if(item.getItemId() == R.id.restart) {
			Logger.debug(logTag, "restart");
			BackgroundService.sendMessage("###%%%" + MessageCommand.PC_RESTART.getText() + "&&&^^^");
		}
		else if(item.getItemId() == R.id.shutdown) {
			Logger.debug(logTag, "shutdown");
			BackgroundService.sendMessage("###%%%" + MessageCommand.PC_SHUT_DOWN.getText() + "&&&^^^");
		}
		else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		Logger.debug(logTag, "onPause\n");
		unregisterReceivers();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug(logTag, "onResume\n");
		super.onResume();
		// Because the flag is cleared, later resumes, such as returning from another screen, are
		// not timed again.
		if(loadTimePending) {
			long loadTime = SystemClock.elapsedRealtime() - startTime;
			AndroidRC.tracker.a("Load Times", loadTime, logTag, null);
			loadTimePending = false;
		}
		// A set presentationOpen flag on resume means a presentation was left open, so an end message is
		// sent and the flag is cleared so it is sent only once.
		if(AppState.presentationOpen.get()) {
			// If PPT got terminated abnormally
			BackgroundService.sendMessage(MessageCommand.PPT_END.getFramedText());
			AppState.presentationOpen.set(false);
		}
		registerReceivers();
		// The receiver was off while paused, so a connection change meanwhile is picked up here.
		refreshTitleStyle();
	}

	@Override
	protected void onStart() {
		Logger.debug(logTag, "onStart\n");
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees each visible period of this
		// screen.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		Logger.debug(logTag, "onStop\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
