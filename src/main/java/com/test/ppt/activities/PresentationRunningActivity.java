/*
 * Runs the phone-side view of a remote slide presentation: each slide gets a ViewFlipper page
 * built from image files, navigation commands go out through BackgroundService, and incoming
 * replies are handled in handleMessage. onCreate sets global AppState flags, registers a local
 * broadcast receiver, wires a gesture detector to the flipper, and finally calls addViews to build
 * one page per slide in the model. Acknowledgements move both the flipper and the model to the
 * reported slide and set its title. Cancel and error replies put a code under "result" and finish
 * the activity. handleMessage indexes the static flipper and slide lists by slide number, so
 * addViews must fill them before any acknowledgement is processed. Volume keys and the back key
 * send next, previous and end commands instead of acting locally.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PresentationError;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.SlideGestureListener;
import com.test.ppt.widgets.PPTWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresentationRunningActivity extends SherlockActivity implements com.google.ads.c {

	public ListView slideList = null;
	/**
	 * Static, so every instance shares it. Entry i is the page for zero-based slide i, and each
	 * page's child 0 is its title TextView, which handleMessage relies on.
	 */
	public static List<RelativeLayout> slideLayouts = new ArrayList<RelativeLayout>();
	public static List<TextView> slideNumbers = new ArrayList<TextView>();
	/**
	 * Static and reassigned in each onCreate. goToSlide, onResume and addViews all read it, so
	 * they must run after onCreate has set it.
	 */
	public static ViewFlipper slideFlipper = null;
	String tag = "PresentationRunningActivity";

	GestureDetector gestureDetector = null;
	SharedPreferences preferences = null;

	static boolean initialized = false;
	/**
	 * Set by the one-argument a callback when its argument is this activity's interstitialAd, and
	 * read by endPresentation. It starts false, so nothing is called on the ad before that
	 * callback.
	 */
	private AtomicBoolean adLoaded = new AtomicBoolean(false);
	private com.google.ads.i interstitialAd;

	/**
	 * Picks a BitmapFactory sample size from the bounds a prior inJustDecodeBounds pass left in
	 * options. For a 2400x1600 image with loadImage's 920x760 limits, heightRatio =
	 * round(1600/760) = 2 and widthRatio = round(2400/920) = 3, so 2 is returned. An image within
	 * both limits keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int heightRatio = 1;
		int widthRatio = 1;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	// DECODE IMAGE METHOD
	public static Bitmap decodeSampledBitmap(File file, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decodeFile call only fills outWidth and outHeight without allocating pixels,
		// so the sample size is known before the full decode. If the second call cannot decode the
		// file it returns null, and loadImage's getHeight call then throws.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
	 * receives while this activity exists.
	 */
	private BroadcastReceiver receiver = new PresentationReceiver(this);

	/**
	 * Moves both the presentation model and the flipper to a zero-based index. When the flipper
	 * already shows that page nothing changes, so the model's current slide is not rewritten
	 * either.
	 */
	private void goToSlide(int slideIndex) {
		Logger.debug(tag, "Go to slide: " + Integer.toString(slideIndex));
		if (slideIndex != slideFlipper.getDisplayedChild()) {
			AppState.currentPresentation.setCurrentSlide(slideIndex);
			slideFlipper.setDisplayedChild(slideIndex);
		}
	}

	/*
	 * Helper Function to load the image
	 */
	void loadImage(ImageView imageContainer, File imagePath) {
		// These are the requested width and height given to calculateInSampleSize. The bitmap is
		// reduced by a whole sample factor, not scaled to exactly this size.
		int maxWidth = 920;
		int maxHeight = 760;

		// Decode failures, a null bitmap and a null imagePath all land in the catch. The fallback
		// loads the file unsampled as a Drawable; if that also fails, the ImageView stays empty
		// and only a log entry is written.
		try {
			Bitmap myBitmap = decodeSampledBitmap(imagePath, maxWidth, maxHeight);
			Logger.debug(tag, "Bitmap retrieved. H: " + myBitmap.getHeight());
			Logger.debug(tag, "Bitmap retrieved. W: " + myBitmap.getWidth());
			imageContainer.setImageBitmap(myBitmap);
		} catch (Exception e) {
			Logger.error(tag, "Failed bitmap" + e.toString());
			try {
				Drawable drawable = Drawable.createFromPath(imagePath.getPath());
				Logger.debug(
						tag,
						"Drawable retrieved. H: "
								+ drawable.getMinimumHeight() + "  "
								+ drawable.getIntrinsicHeight());
				Logger.debug(
						tag,
						"Drawable retrieved. W: "
								+ drawable.getMinimumWidth() + "  "
								+ drawable.getIntrinsicWidth());
				imageContainer.setImageDrawable(drawable);
			} catch (Exception f) {
				Logger.error(tag, "Failed drawable" + f.toString());
			}
		}

	}

	void handleMessage(String message) {
		// Extract the message
		Logger.info(tag, "RCVD: " + message);
		// An acknowledgement is the ack text, a space, the one-based slide number, a space, then
		// the slide name. Splitting with limit 2 keeps spaces inside the name, so "3 Intro part"
		// shows the page at index 2 and titles it "Intro part". The name is required, since
		// params[1] is read unconditionally.
		if (message.startsWith(MessageCommand.PPT_ACK.getText() + " ")) {
			String rawMessage = message.substring(MessageCommand.PPT_ACK
					.getText().length() + 1);
			String params[] = rawMessage.split(" ", 2);

			int slideIndex = Integer.parseInt(params[0]);
			goToSlide(slideIndex - 1);
			// requestedSlideName comes from the local model's folder name, while currentSlideName
			// is the name reported in the message.
			AppState.requestedSlideName = AppState.currentPresentation.getSlide(slideIndex - 1).getFolderName();
			AppState.currentSlideName = params[1];
			RelativeLayout currentSlide = slideLayouts.get(slideIndex - 1);
			// Child 0 is the title because addViews adds it first. Fresh layout params are built
			// here with the same top-centred rules addViews uses.
			TextView slideTitle = (TextView) currentSlide.getChildAt(0);
			RelativeLayout.LayoutParams slideTitleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			slideTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			slideTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			slideTitle.setLayoutParams(slideTitleParams);
			slideTitle.setText(params[1]);
			PPTWidgetProvider.sendUpdateBroadcast(this);
		} else if (message.startsWith(MessageCommand.PPT_RUN_KO_CFM.getText())) {
			Logger.debug(tag, "shut down");
			AppState.getInstance().paused.set(false);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result",
					PresentationError.PPT_PRES_CANCELLED_BY_USER.getCode());
			// The caller gets RESULT_CANCELED with the cancelled-by-user code in the "result"
			// extra, the same key the NACK branch and finishOnDisconnect use.
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		} else if (message.startsWith(MessageCommand.PPT_NACK.getText())) {
			// The code follows the command text and one separator character. A code not listed
			// below leaves only the "Presentation error" header in the toast, but it is still
			// returned under "result".
			int errorCode = Integer.parseInt(message
					.substring(MessageCommand.PPT_NACK.getText().length() + 1));
			String finalErrorText = "Presentation error\n";
			if (errorCode == PresentationError.PPT_PRES_CANCELLED_BY_USER
					.getCode()) {
				finalErrorText += PresentationError.PPT_PRES_CANCELLED_BY_USER
						.getMessage();
			} else if (errorCode == PresentationError.PPT_PRES_KO_NO_LONGER_ACTIVE
					.getCode()) {
				finalErrorText += PresentationError.PPT_PRES_KO_NO_LONGER_ACTIVE
						.getMessage();
			} else if (errorCode == PresentationError.PPT_PRES_KO_COULD_NOT_REACH_SLIDE
					.getCode()) {
				finalErrorText += PresentationError.PPT_PRES_KO_COULD_NOT_REACH_SLIDE
						.getMessage();
			} else if (errorCode == PresentationError.PPT_PRES_KO_CURRENT_INDEX_UNKNOWN
					.getCode()) {
				finalErrorText += PresentationError.PPT_PRES_KO_CURRENT_INDEX_UNKNOWN
						.getMessage();
			} else if (errorCode == PresentationError.PPT_PRES_KO_BT_DISCONNECTED
					.getCode()) {
				finalErrorText += PresentationError.PPT_PRES_KO_BT_DISCONNECTED
						.getMessage();
			}

			SuperActivityToast toast = new SuperActivityToast(this,
					com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
			toast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.MEDIUM);
			toast.setText(finalErrorText);
			toast.show();

			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", errorCode);
			setResult(RESULT_CANCELED, returnIntent);
			finish();

		}
	}

	/**
	 * Builds one page per slide in the model and appends it to the flipper and the static lists in
	 * slide order. This keeps list index, flipper child index and zero-based slide number equal.
	 */
	private void addViews() {
		Logger.debug(tag, "addViews");
		preferences = PreferenceManager
				.getDefaultSharedPreferences(AndroidRC.getContext());

		getResources();
		AppState.getInstance();
		String rootimages = getString(R.string.app_name)
				+ "/" + AppState.currentPresentation.getName();
		String ePath = Environment.getExternalStorageDirectory().toString()
				+ "/" + rootimages;
		File directory = null;
		File[] listOfFiles = null;

		directory = new File(ePath);
		// listFiles returns null when the directory is missing or unreadable. The for-each below
		// then throws inside its try, so the page is still built, just without an image.
		listOfFiles = directory.listFiles();
		if (AppState.currentPresentation.getSlideCount() <= 0) {
			Logger.error(tag, "Adding views but slide count is minimum!");
		} else {
			Logger.debug(tag, "Presentation slide count:"
					+ AppState.currentPresentation.getSlideCount());
		}

		/* Pre-set as much as possible for the loop */
		RelativeLayout.LayoutParams slideTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams slideNumberParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These title and number params objects are shared by every page, since the loop reuses
		// them for each slide.
		slideTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		slideTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		slideNumberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		slideNumberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		for (int i = 0; i < AppState.currentPresentation.getSlideCount(); i++) {
			RelativeLayout slideLayout = new RelativeLayout(this);
			TextView slideTitle = new TextView(this);
			TextView slideNumber = new TextView(this);
			ProgressBar slideProgress = new ProgressBar(this);
			ImageView slideImage = new ImageView(this);
			slideTitle.setText(AppState.currentPresentation.getName());
			slideTitle.setLayoutParams(slideTitleParams);
			slideTitle.setId(1);

			slideProgress.setVisibility(View.GONE);
			Logger.debug(tag, "Retrieve image " + Integer.toString(i + 1));

			File correctFile = null;
			try {
				for (File f : listOfFiles) {
					Logger.debug(tag, f.getPath());
					// Image files are matched by the prefix "I" + slide number + "_", so index 0
					// looks for "I1_", and the underscore keeps "I10_..." from matching slide 1.
					// The first match in listFiles order wins; with no match, loadImage gets null.
					if (f.getName().startsWith(
							"I" + Integer.toString(i + 1) + "_")) {
						correctFile = f;
						break;
					}
				}
				loadImage(slideImage, correctFile);
			} catch (Exception e) {
				if (correctFile != null)
					Logger.debug(tag, correctFile.getPath());
				Logger.error(tag, e.toString());
			}
			// Fixed ids 1 to 4 repeat on every page. They only need to be unique within one
			// RelativeLayout, where the ad is placed ABOVE id 4, the slide number.
			slideImage.setId(2);
			slideImage.setLayoutParams(imageParams);
			slideImage.setVisibility(View.VISIBLE);

			slideNumber.setText(Integer.toString(i + 1));
			slideNumber.setLayoutParams(slideNumberParams);
			slideNumber.setId(4);

			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ABOVE, slideNumber.getId());
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			AdView adView = new AdView(this, AdSize.b,
					"YOUR_ADMOB_PUBLISHER_ID");
			adView.setId(3);
			adView.setLayoutParams(adParams);
			ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			slideLayout.setLayoutParams(defaultLayoutParams);
			// The add order sets the child indexes: title 0, number 1, image 2, progress 3, ad 4.
			// handleMessage reads child 0 as the title.
			slideLayout.addView(slideTitle);
			slideLayout.addView(slideNumber);
			slideLayout.addView(slideImage);
			slideLayout.addView(slideProgress);
			slideLayout.addView(adView);

			slideFlipper.addView(slideLayout);
			slideLayouts.add(slideLayout);
			slideNumbers.add(slideNumber);
		}
	}

	/**
	 * Finishes with the same Bluetooth-disconnected result code that onResume uses when AppState
	 * reports no connection.
	 */
	public void finishOnDisconnect() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result",
				PresentationError.PPT_PRES_KO_BT_DISCONNECTED.getCode());
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * Sends the end command but does not finish the activity. paused is cleared here, as in the
	 * cancel-confirmation branch of handleMessage.
	 */
	private void endPresentation() {
		AppState.getInstance().paused.set(false);
		BackgroundService.sendMessage(MessageCommand.PPT_END.getFramedText());

		// Display the ad
		if (adLoaded.get()) {
			interstitialAd.a();
		}
	}

	private class PresentationTouchListener implements
			View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Each touch first goes through normal dispatch and then to the gesture detector, whose result
	 * is returned, so swipes anywhere on screen reach SlideGestureListener.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * super is not called, so back does not close the activity; it asks the remote side to end the
	 * presentation instead.
	 */
	@Override
	public void onBackPressed() {
		Logger.info(tag, "onBackPressed Called");
		endPresentation();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate");
		super.onCreate(savedInstanceState);
		// presentationOpen and inProgress are global AppState flags; onDestroy clears inProgress
		// and refreshes the widget.
		AppState.presentationOpen.set(true);

		// Start the ad.
		AdRequest adRequest = new AdRequest();
		interstitialAd = new com.google.ads.i(this, "YOUR_ADMOB_PUBLISHER_ID");
		interstitialAd.a(adRequest);
		interstitialAd.a(this);

		AppState.inProgress.set(true);
		setContentView(R.layout.activity_ppt);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			try {
				// Set the displays
				bar.setDisplayHomeAsUpEnabled(true);
				bar.setDisplayUseLogoEnabled(false);
				bar.setDisplayShowTitleEnabled(false);
			} catch (Exception e) {
				// Ignore crash
			}
		}

		slideFlipper = (ViewFlipper) findViewById(R.id.slideflipper);
		// The lists are static, so a former screen's slides are dropped before addViews fills them.
		slideLayouts.clear();
		slideNumbers.clear();

		// One receiver listens for every Bluetooth and Wi-Fi state label and the picture download.
		IntentFilter listenerFilter = new IntentFilter();
		for (BluetoothUpdateState event : BluetoothUpdateState.values()) {
			listenerFilter.addAction(event.getLabel());
		}
		for (WifiUpdateEvent event : WifiUpdateEvent.values()) {
			listenerFilter.addAction(event.getLabel());
		}
		listenerFilter.addAction(MessageCommand.PPT_PIC_DWNLD_START.getFramedText());
		listenerFilter.addAction(MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText());
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, listenerFilter);

		// The detector is built around slideFlipper, so findViewById must run first. addViews runs
		// last, once the flipper is set and the static lists are cleared.
		gestureDetector = new GestureDetector
				(new SlideGestureListener(slideFlipper));
		slideFlipper.setOnTouchListener(new PresentationTouchListener());

		addViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.running_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		Logger.debug(tag, "onDestroy");

		// Unregistering here pairs with the registration in onCreate. The widget update is sent
		// after inProgress is cleared.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

		AppState.inProgress.set(false);
		PPTWidgetProvider.sendUpdateBroadcast(AndroidRC.getContext());
		super.onDestroy();
	}

	/**
	 * Volume keys are consumed by returning true, so they send next and previous commands instead
	 * of changing the volume. Other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Logger.debug(tag, "Volume down go through");
			BackgroundService.sendMessage(MessageCommand.PPT_NEXT_SLIDE
					.getFramedText());
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Logger.debug(tag, "Volume up go through");
			BackgroundService.sendMessage(MessageCommand.PPT_PREV_SLIDE
					.getFramedText());
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Logger.debug(tag, "onOptionsItemSelected");
		// Each handled item returns true; unknown items fall through to the superclass.
		if (item.getItemId() == R.id.settingsOption) {
			Logger.debug(tag, "settings");
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (item.getItemId() == R.id.refreshOption) {
			Logger.debug(tag, "refreshPic");
			BackgroundService.sendMessage(MessageCommand.PPT_REFRESH_CURRENT_PIC
					.getFramedText());
		} else if (item.getItemId() == R.id.inputOption) {
			Logger.debug(tag, "settings");
			startActivity(new Intent(this, UserInputActivity.class));
		} else if (item.getItemId() == android.R.id.home) {
			Intent upIntent = new Intent(this, RCMainActivity.class);
			NavUtils.navigateUpTo(this, upIntent);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		Logger.info(tag, "onPause" + "\n");
		super.onPause();
	}

	/**
	 * super.onResume runs on both branches, as Android requires. When connected, the flipper is
	 * reset to the model's current slide, which goToSlide keeps updated; otherwise the activity
	 * finishes with the Bluetooth-disconnected code.
	 */
	@Override
	protected void onResume() {
		if (AppState.getInstance().isConnected()) {
			Logger.info(tag, "onResume" + "\n");
			if (AppState.currentPresentation.getSlideCount() > 0) {
				Logger.debug(tag, "Setting correct views: "
						+ Integer.toString(AppState.currentPresentation.getCurrentSlide()));
				slideFlipper.setDisplayedChild(AppState.currentPresentation.getCurrentSlide());
			}

			super.onResume();
		} else {
			super.onResume();
			Logger.info(tag, "onResume failed - not connected" + "\n");
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result",
					PresentationError.PPT_PRES_KO_BT_DISCONNECTED.getCode());
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		Logger.debug(tag, "onSaveInstanceState");
		AppState.paused.set(true);
	}

	/**
	 * The EasyTracker start here and stop in onStop are paired with the activity's visible
	 * lifetime.
	 */
	@Override
	protected void onStart() {
		Logger.debug(tag, "onStart" + "\n");
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		Logger.debug(tag, "onStop" + "\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Sets adLoaded only when the reported object is this activity's interstitialAd, which
	 * endPresentation checks before calling on it.
	 */
	@Override
	public void a(com.google.ads.a_2 ad) {
		if (ad == interstitialAd) {
			adLoaded.set(true);
		}

	}

	/**
	 * The remaining callbacks are empty, so adLoaded is left unchanged by them.
	 */
	@Override
	public void a(com.google.ads.a_2 ad, com.google.ads.e error) {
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

}
