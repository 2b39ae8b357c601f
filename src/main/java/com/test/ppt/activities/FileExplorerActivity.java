/*
 * Lets the user browse a remote PC's drives, folders and files and pick a file to open there.
 * Clicks in the list send framed navigation commands through BackgroundService and show a progress
 * bar. Replies are passed as payload strings to parseReceivedMessage, which rebuilds the shared
 * items list and hides the bar. At top level the list holds drives and CDs; below it, it holds an
 * up item, then folders, then files. The atTopLevel flag follows the kind of reply that arrived
 * last and decides how clicks and the Back key are read. The list is kept across recreation
 * through the saved instance state, and the receiver is registered only between onResume and
 * onPause.
 */
package com.test.ppt.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.adapters.FileExplorerAdapter;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.FileExplorerItem;
import com.test.ppt.service.AppConstants;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.AppUtils;
import com.test.ppt.utilities.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FileExplorerActivity extends SherlockListActivity {
	/**
	 * Activity UI Components
	 */
	private AdView adView;
	private Vibrator vibrator;// Vibrator used for haptic feedback
	/**
	 * Created on the first call to showRefreshDialog and added to contentLayout once; it stays
	 * null until then, which hideRefreshDialog checks for.
	 */
	private ProgressBar progressBar = null;

	/**
	 * Main layout
	 */
	private LinearLayout contentLayout;
	String TAG = "FileExplorerActivity";
	/**
	 * Event loop handling
	 */
	private LocalBroadcastManager localBroadcastManager = null;
	/**
	 * UI
	 */
	TextView headerText = null;
	/**
	 * File types
	 */
	AtomicInteger fileType = new AtomicInteger();
	/**
	 * Broadcast intents
	 */
	IntentFilter intentFilter = new IntentFilter();
	/**
	 * True while the list shows drives. It is cleared when a folder or file list arrives and set
	 * again by a drive list, and it routes clicks in handleItemClick and the Back key in
	 * onBackPressed.
	 */
	AtomicBoolean atTopLevel = new AtomicBoolean(true);
	/**
	 * Read from the multipleKey intent extra; when true, a file selection that passes the type
	 * check leaves the activity open instead of finishing it.
	 */
	boolean multipleSelect = false;
	/**
	 * Both flags are reset by showRefreshDialog and set as each list arrives, so the progress bar
	 * is hidden only after both the folder and the file lists for one navigation have come in.
	 */
	boolean foldersReceived = false;
	boolean filesReceived = false;
	/**
	 * Data holder
	 */
	FileExplorerAdapter adapter = null;
	/**
	 * Backing list for the adapter. Below top level, position 0 holds the up item (type 8),
	 * followed by folders (type 1) and then files, and every change to it is followed by
	 * adapter.notifyDataSetChanged.
	 */
	public ArrayList<FileExplorerItem> items = new ArrayList<FileExplorerItem>();
	/**
	 * Application preferences
	 */
	SharedPreferences prefs = null;
	/**
	 * File selection
	 */
	private AtomicInteger selectedIndex = new AtomicInteger(0);// Last selected
																// index, used to
																// report a
																// failed
																// navigation

	/**
	 * A broadcast receiver registered for bluetooth and wifi events.
	 */
	private BroadcastReceiver receiver = new FileExplorerReceiver(this);

	/**
	 * Log file list
	 */
	private void logList() {

		Logger.debug(TAG, "List size: " + Integer.toString(items.size()));
		for (int i = 0; i < items.size(); i++) {
			Logger.debug(TAG, Integer.toString(i) + " = " + items.get(i).toString());
		}

	}

	/**
	 * Util command
	 */
	private void sendPlayFolder(int index) {

		Logger.debug(TAG, "sendPlayFolderCmd");
		// The command is the start tag, the command text, the folder index and the end tag; for
		// index 2 the index part is the text "2".
		BackgroundService.sendMessage("###%%%"
				+ MessageCommand.NAV_SELECT_FOLDER_RAW.getText()
				+ Integer.toString(index) + "&&&^^^");
		setResult(RESULT_OK);
		// Setting the shared lock makes onPause finish this activity and makes any new instance
		// finish in onCreate.
		AppState.locked.set(true);
		finish();

	}

	/**
	 * Using the item position in the list of files/folders which has been
	 * clicked, decide the action which should be performed. Depending on the
	 * player(if player active) and long click
	 */
	void handleItemClick(int itemIndex, boolean isLongClick) {

		// Remembered so that a later NAV_FAILED reply can look up the kind of item clicked and
		// pick a matching message.
		selectedIndex.set(itemIndex);
		vibrator.vibrate(20);

		if (atTopLevel.get()) {
			// At top level the positions are drive indices. A long click plays the whole drive
			// only when BS or VLC is the active player; any other click opens the drive and waits
			// for its listing.
			if (isLongClick
					&& (AppState.playerState == PlayerType.BS_PLAYER || AppState.playerState == PlayerType.VLC_PLAYER)) {
				BackgroundService.sendMessage("###%%%"
						+ MessageCommand.NAV_PLAY_DRIVE_RAW.getText()
						+ Integer.toString(itemIndex) + "&&&^^^");
				setResult(RESULT_OK);
				AppState.locked.set(true);
				finish();
			} else {
				BackgroundService.sendMessage("###%%%"
						+ MessageCommand.NAV_SELECT_DRIVE_RAW.getText()
						+ Integer.toString(itemIndex) + "&&&^^^");
				showRefreshDialog();
			}
		} else {

			// Below top level position 0 holds the up item, so it sends NAV_UP rather than an
			// index.
			if (itemIndex == 0) {
				/**
				 * ".." was selected
				 */
				BackgroundService.sendMessage(MessageCommand.NAV_UP
						.getFramedText());
				showRefreshDialog();
			} else {
				// Type 1 entries are folders; every other type goes through the file selection
				// path.
				switch (items.get(itemIndex).getIconType()) {
					case 1 :
						/**
						 * Folder
						 */
						if (items.get(0).getIconType() == 8) {
							// do not count the "up" item
							--itemIndex;
						}

						// Folder indices sent to the PC leave out the up item: with [up, A, B],
						// clicking B at position 2 sends 1. A long click with no player opens the
						// folder options dialog; with a player it plays the folder at once.
						if (isLongClick) {
							if (AppState.playerState == PlayerType.NO_PLAYER) {
								showFolderOptions(itemIndex);
							} else {
								sendPlayFolder(itemIndex);
							}
						} else {
							// A plain click opens the folder and waits for its folder and file
							// lists.
							BackgroundService.sendMessage("###%%%"
									+ MessageCommand.NAV_FOLDER_RAW.getText()
									+ Integer.toString(itemIndex) + "&&&^^^");
							showRefreshDialog();
						}
						break;
					default :
						/**
						 * Default behavior: is a file
						 */
						handleFileSelection(itemIndex);

				}
			}
		}

	}

	/**
	 * Restore Activity State
	 */
	private void restoreList(Bundle inState) {

		clearFileItems(false);
		items.clear();
		// Rebuilds items from the saved parcelable array. onCreate calls this only when the key is
		// present, and onSaveInstanceState writes the key only for a non-empty list, so
		// items.get(0) below has an element.
		Parcelable[] tempfileList = inState
				.getParcelableArray("FILE_EXPLORER_COMPLETE_FILELIST_KEY");
		for (Parcelable p : tempfileList) {
			items.add((FileExplorerItem) p);
		}
		// Below the top level the list starts with the "up" item.
		atTopLevel.set(items.get(0).getIconType() != 8);
		adapter.notifyDataSetChanged();
	}

	/**
	 * parse the received message from the PC.
	 * 
	 */
	void parseReceivedMessage(String payload) {

		Logger.debug(TAG, "parseReceivedMessage");
		// A null payload is ignored. Each branch matches one framed command prefix and updates the
		// list or shows a toast.
		if (payload != null) {

			Logger.debug(
					TAG,
					"Received " + Integer.toString(payload.length())
							+ " payload length");
			Logger.debug(TAG, payload);

			if (payload
					.startsWith("###%%%"
							+ MessageCommand.NAV_ENUMERATE_FOLDERS.getText())) {
				/**
				 * Folder list received
				 */
				int endIndex = payload.indexOf("&&&^^^");
				String itemsString;
				// The end tag is optional here. With it, only the text between the prefix and the
				// tag is kept; without it, everything after the prefix is kept. For example,
				// prefix + "A|B" + end tag gives "A|B".
				if (endIndex != -1) {
					itemsString = payload.substring(
							"###%%%".length()
									+ MessageCommand.NAV_ENUMERATE_FOLDERS.getText()
											.length(), endIndex);
				} else {
					itemsString = payload
							.substring("###%%%"
									.length()
									+ MessageCommand.NAV_ENUMERATE_FOLDERS
											.getText().length());
				}

				Logger.debug(TAG, "Received folders:" + itemsString);
				// Any folder list means the view is now below the drive level.
				if (atTopLevel.get()) {
					atTopLevel.set(false);
				}
				// An empty folder list still goes through updateListWithFolders, so old folders
				// are removed and the up item is put back.
				if (itemsString.length() >= 1) {
					updateListWithFolders(itemsString.split("\\|"));
				} else {
					updateListWithFolders(new String[0]);
				}
				foldersReceived = true;

				// The progress bar stays up until the matching file list has also arrived.
				if (foldersReceived && filesReceived) {
					hideRefreshDialog();
				}
			} else if (payload
					.startsWith("###%%%"
							+ MessageCommand.NAV_ENUMERATE_FILES.getText())) {
				/**
				 * File list received
				 */
				int prefixLength = "###%%%".length()
						+ MessageCommand.NAV_ENUMERATE_FILES.getText().length();
				// The payload is expected to end with the end tag, whose length is cut off the end
				// here.
				String items = payload.substring(prefixLength);// Take the items
				items = items.substring(0, items.length()
						- "&&&^^^".length());// Take
												// the
												// items
												// without
												// the
												// end
												// tags

				if (atTopLevel.get()) {
					atTopLevel.set(false);
				}

				// An empty file list only removes the old file entries.
				if (items.length() >= 1) {
					Logger.debug(TAG, "Received files:" + items);
					String[] fileNames = items.split("\\|");
					for (String s : fileNames) {
						Logger.debug(TAG, "Received file:" + s);
					}

					Integer[] iconTypes = new Integer[fileNames.length];
					int index = 0;
					boolean matchFound;

					// Each name gets an icon type from its extension, with the first match winning
					// in the order video (2), presentation (6), audio (3), else generic (0); a
					// name that matches more than one list keeps the earlier type.
					for (String filename : fileNames) {
						matchFound = false;
						for (String extension : AppConstants.videoExtensions) {
							if (filename.endsWith(extension)) {
								iconTypes[index] = 2;
								matchFound = true;
								break;
							}
						}

						/**
						 * Is not a video
						 */
						if (!matchFound) {
							/**
							 * Is it a presentation?
							 */
							for (String extension : AppConstants.presentationExtensions) {
								if (filename.endsWith(extension)) {
									iconTypes[index] = 6;
									matchFound = true;
									break;
								}
							}

							/**
							 * Is not a power point file
							 */
							if (!matchFound) {

								/**
								 * or an audio file?
								 */
								for (String extension : AppConstants.audioExtensions) {
									if (filename.endsWith(extension)) {
										iconTypes[index] = 3;
										matchFound = true;
										break;
									}
								}
							}

							/**
							 * It is a generic file
							 */
							if (!matchFound) {

								iconTypes[index] = 0;
							}
						}

						index++;
					}
					// The names and types arrays run in parallel, with the same length and order.
					updateListWithFiles(fileNames, iconTypes);
				} else {
					clearFileItems(true);
				}
				filesReceived = true;

				if (foldersReceived && filesReceived) {
					hideRefreshDialog();
				}
			} else if (payload.startsWith(MessageCommand.NAV_DELETE_KO.getFramedText())) {

				// A failed delete only shows a toast and leaves the list unchanged.
				SuperActivityToast superActivityToast = new SuperActivityToast(
						this, com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
				superActivityToast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
				superActivityToast
						.setText(getString(R.string.DeleteKO));
				superActivityToast.show();
			} else if (payload.startsWith(MessageCommand.NAV_DELETE_OK.getFramedText())) {
				// After a successful delete, a refresh is requested so the listing can reflect the
				// removal; the progress bar and the received flags are not touched for it.
				showToast(getString(R.string.DeleteOK));
				/**
				 * Do a refresh
				 */
				BackgroundService.sendMessage(MessageCommand.NAV_REFRESH
						.getFramedText());
			} else if (payload
					.startsWith("###%%%"
							+ MessageCommand.NAV_START_ACK.getText())) {
				/**
				 * Drive list received
				 */
				if (!atTopLevel.get()) {
					// A drive list means the view is back at the top level.
					atTopLevel.set(true);
				}

				// Drives and CDs arrive in one string, separated by the "CDs:" marker that
				// updateListWithDrives expects after the split below.
				int prefixLength = "###%%%".length()
						+ MessageCommand.NAV_START_ACK.getText().length();
				String items = payload.substring(prefixLength);// Take the items
				items = items.substring(0, items.length()
						- "&&&^^^".length());// Take
												// the
												// items
												// without
												// the
												// end
												// tags
				updateListWithDrives(items.split("CDs:"));
				// A drive list comes alone, so the progress bar is hidden without waiting on the
				// received flags.
				hideRefreshDialog();
			} else if (payload.equals(MessageCommand.NAV_FAILED.getFramedText())) {
				/**
				 * Failed to enumerate files/drives/folders, etc
				 */
				int lastIndex = selectedIndex.get();
				Logger.debug(TAG, "Last item selected:" + Integer.toString(lastIndex));
				switch (items.get(lastIndex).getIconType()) {
					case 1 :
						/**
						 * Folder
						 */

						showToast(AndroidRC.getContext().getResources()
								.getString(R.string.NavFailedFolderMsg));
						break;
					case 4 :
						/**
						 * Drive
						 */
						showToast(AndroidRC.getContext().getResources()
								.getString(R.string.NavFailedDriveMsg));
						break;
					default :
						;
				}

				hideRefreshDialog();
			}

		}
	}

	/**
	 * remove the file items from the list, keeping the folders and the "up"
	 * item
	 */
	private void clearFileItems(boolean updateAdapter) {

		Logger.debug(TAG, "deleteFileList");

		// Keeps only up (8) and folder (1) entries and removes everything else, which drops files,
		// drives and CDs.
		Iterator<FileExplorerItem> iter = items.iterator();
		while (iter.hasNext()) {
			int iconId = iter.next().getIconType();
			if (iconId != 8
					&& iconId != 1) {
				iter.remove();
			}
		}

		// Ensures position 0 holds a fresh up item: it is appended when the list became empty,
		// otherwise it is written over position 0. Passing false to updateAdapter lets a caller
		// merge this change with its own notify.
		if (items.size() == 0) {
			items.add(new FileExplorerItem(
					AndroidRC.getContext().getString(R.string.Up),
					8));
		} else {
			items.set(0, new FileExplorerItem(AndroidRC.getContext().getString(
					R.string.Up),
					8));
		}
		if (updateAdapter) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Replaces the folder, drive, CD and up entries with an up item at 0 and the given folders at
	 * 1..n, leaving any file entries after them, so the folder and file replies can arrive in
	 * either order.
	 */
	private void updateListWithFolders(String[] folders) {

		Logger.debug(TAG, "updateListWithFolders" + Integer.toString(items.size()));
		/**
		 * Remove folders, drives, CDs and the "up" item; the "up" item is
		 * added again below
		 */

		Iterator<FileExplorerItem> iter = items.iterator();
		while (iter.hasNext()) {
			switch (iter.next().getIconType()) {
				case 1 :
				case 4 :
				case 5 :
				case 8 :
					iter.remove();
					break;
			}
		}

		Logger.debug(TAG, "updateListWithFolders after purge"
				+ Integer.toString(items.size()));
		items.add(0, new FileExplorerItem(AndroidRC.getContext().getString(
				R.string.Up),
				8));
		int index = 1;
		// The delimiter is the end tag without its last character; if the last folder still ends
		// with it, that suffix is cut off so only the folder name is left.
		String delimiter = "&&&^^^".substring(0,
				"&&&^^^".length() - 1);
		for (String item : folders) {
			/**
			 * Remove the delimiter from the last element of the list
			 */
			if (index == folders.length && item.endsWith(delimiter)) {
				item = item.substring(0, item.length() - delimiter.length());
			}
			// Folders are inserted right after the up item and before any file entries that
			// remain.
			items.add(index, new FileExplorerItem(item, 1));
			index++;
		}

		Logger.debug(TAG, "fileList size:" + Integer.toString(items.size()));
		logList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Whenever a new file list is received, the old list needs to be cleared of
	 * file items and replaced with items - file types since they are part of
	 * the same list
	 */
	private void updateListWithFiles(String[] files, Integer[] iconTypes) {

		Logger.debug(TAG, "updateListWithFiles");
		logList();
		// clearFileItems keeps the folders and the up item, then the new files are appended after
		// them.
		clearFileItems(true);

		// The assert runs only when assertions are enabled; the caller builds both arrays from the
		// same names.
		assert files.length == iconTypes.length;
		for (int i = 0; i < files.length; i++) {
			items.add(new FileExplorerItem(files[i], iconTypes[i]));
		}
		logList();
		adapter.notifyDataSetChanged();
	}

	private void showRefreshDialog() {

		Logger.debug(TAG, "showRefreshDialog");

		// Resetting both flags means the next folder and file replies are both needed before the
		// bar is hidden.
		filesReceived = false;
		foldersReceived = false;

		// Each screen creates its progress bar and adds it to its own layout once.
		if (progressBar == null) {
			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleInverse);
			progressBar.setIndeterminate(true);
			progressBar.bringToFront();
			contentLayout.addView(progressBar);
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Popup used for options regarding launching a folder content
	 * 
	 * @param itemIndex
	 *            Selected item index
	 */
	private void showFolderOptions(int itemIndex) {
		Logger.debug(TAG, "showFolderOptions");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.folderActionTitle);

		// The select command is built with the folder index already adjusted for the up item and
		// handed to FileExplorerPlayerChoiceListener together with that index.
		String selectCommand = "###%%%"
				+ MessageCommand.NAV_SELECT_FOLDER_RAW.getText()
				+ Integer.toString(itemIndex) + "&&&^^^";
		builder.setItems(R.array.file_item_options,
				new FileExplorerPlayerChoiceListener(this, selectCommand, itemIndex));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showToast(String message) {

		SuperActivityToast superActivityToast = new SuperActivityToast(this,
				com.github.johnpersano.supertoasts.SuperToast.Type.STANDARD);
		superActivityToast.setDuration(com.github.johnpersano.supertoasts.SuperToast.Duration.SHORT);
		superActivityToast.setText(message);
		superActivityToast.show();
	}

	/**
	 * Fill the list with the drives and, if they were sent, the CDs. The first
	 * element holds the drives and the second one, when present, the CDs, each
	 * separated by backslashes.
	 */

	private void updateListWithDrives(String[] itemsString) {

		Logger.debug(TAG, "updateListWithDrives");
		String tempString = itemsString[0];
		Logger.debug(TAG, "Drives:" + tempString);
		// Splits on a single backslash (the regex escapes it twice) and skips empty parts, so
		// "C:\D:\" gives the two drives C: and D:.
		String[] tempItems = tempString.split("\\\\");
		// Clearing drops the up item, folders and files, because the top level shows only drives
		// and CDs.
		items.clear();
		for (String item : tempItems) {
			if (item.length() > 0) {// Add all the drives except empty elements
				Logger.debug(TAG, "Drive:" + item + Integer.toString(item.length()));
				items.add(new FileExplorerItem(item, 4));
			}
		}

		// A string without the "CDs:" marker splits into one element, so no CD entries are added.
		if (itemsString.length > 1) {
			// add CD elements if they were sent.
			tempString = itemsString[1];
			tempItems = tempString.split("\\\\");
			Logger.debug(TAG, "CDs:" + tempString);
			for (String item : tempItems) {
				if (item.length() > 0) {
					Logger.debug(TAG, "CD:" + item);
					items.add(new FileExplorerItem(item, 5));
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void hideRefreshDialog() {

		Logger.debug(TAG, "hideRefreshDialog");
		// Does nothing when no refresh has created the bar yet.
		if (progressBar != null) {
			if (progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Show delete folder dialog
	 */

	final void showDeleteFolderDialog(int itemIndex) {

		Logger.debug(TAG, "showDeleteFolderDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A single listener handles both buttons and is given the index.
		FileExplorerDeleteFolderListener deleteFolderListener = new FileExplorerDeleteFolderListener(this,
				itemIndex);

		// The title takes the item one position further on, past the up item at 0.
		builder.setTitle(getString(R.string.AskToDeleteFolder) + " "
				+ items.get(itemIndex + 1) + "?");
		builder.setPositiveButton(R.string.Yes, deleteFolderListener);
		builder.setNegativeButton(R.string.No, deleteFolderListener);
		builder.show();
	}

	/**
	 * Show delete file dialog
	 */
	final void showDeleteFileDialog(int itemIndex) {

		Logger.debug(TAG, "showDeleteFileDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		FileExplorerDeleteFileListener deleteFileListener = new FileExplorerDeleteFileListener(this, itemIndex);

		// The file title uses the list position directly, with no offset for the up item.
		builder.setTitle(getString(R.string.AskToDeleteFile)
				+ items.get(itemIndex) + "?");
		builder.setPositiveButton(R.string.Yes, deleteFileListener);
		builder.setNegativeButton(R.string.No, deleteFileListener);
		builder.show();

	}

	/**
	 * Show file menu for default options for generic files
	 * 
	 * @param selectedItem
	 *            Item selected by the user
	 */
	private void showFileGenericOptions(int selectedItem) {
		Logger.debug(TAG, "showFileGenericOptions");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fileActionTitle);
		// The framed file-select command is handed to FileExplorerItemMenuListener together with
		// the position.
		String selectCommand = "###%%%"
				+ MessageCommand.NAV_SELECT_FILE_RAW.getText()
				+ Integer.toString(selectedItem) + "&&&^^^";
		builder.setItems(R.array.file_item_options,
				new FileExplorerItemMenuListener(this, selectedItem, selectCommand));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private boolean isFileTypeOk(int index) {
		/**
		 * Items of type 3 are also accepted when type 2 is requested
		 */
		Logger.debug(TAG, "checkSelectedFyletypeIsOk");
		// An exact type match passes. For example, fileType 2 accepts items of type 2 or 3, while
		// fileType 3 accepts only type 3.
		if (items.get(index).getIconType() == fileType.get())
			return true;
		else if (((items.get(index).getIconType() == 3) && fileType
				.get() == 2)) {
			return true;
		}
		return false;
	}

	private void handleFileSelection(int itemIndex) {

		/**
		 * File selection & SlideShow selection
		 * 
		 */
		Logger.debug(TAG, "handleFileSelection");
		// fileType 7 skips the type check and offers the generic options dialog instead of
		// selecting the file directly.
		if (fileType.get() == 7) {
			showFileGenericOptions(itemIndex);
		} else if (isFileTypeOk(itemIndex)) {

			showToast("Selected file: " + items.get(itemIndex));
			// Audio selections under Winamp follow the WINAMP_OPEN_FILE_KEY preference: add to
			// playlist, add and play, or otherwise a plain select. The default value, the
			// new-playlist choice, also falls through to the plain select.
			if (fileType.get() == 3) {
				prefs = PreferenceManager
						.getDefaultSharedPreferences(AndroidRC.getContext());

				Resources resources = getResources();
				if (AppState.playerState == PlayerType.WINAMP_PLAYER) {
					String desiredAction = prefs
							.getString(resources
									.getString(R.string.WINAMP_OPEN_FILE_KEY),
									resources
											.getString(R.string.WINAMP_NEW_PLAYLIST_OPEN_FILE));
					Logger.debug(TAG, "Desired action:" + desiredAction);
					if (desiredAction
							.equals(resources
									.getString(R.string.WINAMP_ADD_FILE_TO_PLAYLIST))) {
						BackgroundService.sendMessage("###%%%"
								+ MessageCommand.NAV_ADD_FILE_TO_PLST_RAW
										.getText()
								+ Integer.toString(itemIndex) + "&&&^^^");
					} else if (desiredAction
							.equals(resources
									.getString(R.string.WINAMP_ADD_AND_PLAY_FILE))) {
						BackgroundService.sendMessage("###%%%"
								+ MessageCommand.NAV_ADD_PLAY_FILE_RAW
										.getText()
								+ Integer.toString(itemIndex) + "&&&^^^");
					} else {
						sendSimpleSelectFileRaw(itemIndex);
					}
				} else {
					sendSimpleSelectFileRaw(itemIndex);
				}
			} else {
				sendSimpleSelectFileRaw(itemIndex);
			}
			// RESULT_OK is set even when multiple selection keeps the activity open.
			setResult(RESULT_OK);
			if (multipleSelect == false) {
				/*
				 * Close the activity unless multiple selection is enabled
				 */
				AppState.locked.set(true);
				finish();
			}
		} else {
			showToast("File not recognized:" + items.get(itemIndex));
		}

	}

	/**
	 * Send simple file selected command
	 */
	private void sendSimpleSelectFileRaw(int itemIndex) {

		Logger.debug(TAG, "sendSimpleSelectFileRaw");
		BackgroundService.sendMessage("###%%%"
				+ MessageCommand.NAV_SELECT_FILE_RAW.getText()
				+ Integer.toString(itemIndex) + "&&&^^^");
	}

	@Override
	public void onBackPressed() {

		Logger.debug(TAG, "onBackPressed");
		// At top level Back leaves as usual; below it, Back becomes NAV_UP, and the list waits for
		// the listing of the parent folder.
		if (atTopLevel.get()) {
			super.onBackPressed();
		} else {
			BackgroundService.sendMessage(MessageCommand.NAV_UP.getFramedText());
			showRefreshDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Logger.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		/**
		 * If for any reason, the user needs to connect again and all activities
		 * should have been closed, this activity will close automatically
		 */

		if (!AppState.locked.get()) {

			setContentView(R.layout.file_explorer_screen);

			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				// The action bar changes are best effort, and any exception they throw is ignored.
				try {
					actionBar.setDisplayShowHomeEnabled(false);
					actionBar.setDisplayUseLogoEnabled(false);
					actionBar.setDisplayShowTitleEnabled(false);
				} catch (Exception ex) {
				}
			}

			contentLayout = (LinearLayout) findViewById(R.id.file_explorer_layout_contentlayout);
			try {
				adView = new AdView(this, AdSize.b,
						"YOUR_AD_UNIT_ID");
				// Add the ad to the main layout
				contentLayout.addView(adView);
			} catch (Exception ex) {
				Logger.error(TAG, ex.toString());
			}
			final AdRequest adRequest = new AdRequest();
			adRequest.a(AdRequest.TEST_EMULATOR);
			adRequest.a("YOUR_TEST_DEVICE_ID");
			adRequest.a(AppUtils.getAdTargeting());
			// If the AdView constructor threw, there is no ad to load.
			if (adView != null) adView.loadAd(adRequest);

			// The filter accepts every Bluetooth and Wi-Fi state label; the receiver is registered
			// with it only in onResume.
			for (BluetoothUpdateState event : BluetoothUpdateState.values()) {
				intentFilter.addAction(event.getLabel());
			}

			for (WifiUpdateEvent event : WifiUpdateEvent.values()) {
				intentFilter.addAction(event.getLabel());
			}

			localBroadcastManager = LocalBroadcastManager
					.getInstance(FileExplorerActivity.this);

			// The adapter is created over items before any list is filled, and later updates
			// change items and then notify it.
			adapter = new FileExplorerAdapter(this, items);
			getListView().setAdapter(adapter);

			getListView().setOnItemClickListener(
					new FileExplorerItemClickListener(this));
			getListView().setOnItemLongClickListener(
					new FileExplorerItemLongClickListener(this));

			Intent in = getIntent();
			String drives = in.getStringExtra("drives");

			if (in.hasExtra("multipleKey")) {
				multipleSelect = in.getBooleanExtra(
						"multipleKey", false);
			}

			// fileType defaults to 0 when the extra is absent; it picks the header title here and
			// the accepted item types in handleFileSelection.
			fileType.set(in.getIntExtra("fileType",
					0));
			headerText = (TextView) findViewById(R.id.file_explorer_label);
			switch (fileType.get()) {
				case 2 :
					headerText.setText(getString(R.string.FileExplorerVideoTitle));
					break;
				case 3 :
					headerText
							.setText(getString(R.string.FileExplorerAudioTitle));
					break;
				case 6 :
					headerText.setText(getString(R.string.FileExplorerPPTTitle));
					break;
				default :
					headerText.setText(getString(R.string.FileExplorerGenericTitle));
			}
			// A saved list takes priority over the drives extra; without one, the drives string
			// from the intent is required, because it is split directly.
			if (savedInstanceState != null
					&& savedInstanceState
							.containsKey("FILE_EXPLORER_COMPLETE_FILELIST_KEY")) {
				/**
				 * state was restored so redraw list
				 */
				restoreList(savedInstanceState);
			} else {

				/**
				 * Populate dynamic list at the top level
				 */
				Logger.debug(TAG, "DrivesAndCDs: " + drives);
				updateListWithDrives(drives.split("CDs:"));
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		Logger.debug(TAG, "onCreateOptionsMenu");
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);

		return true;
	}

	@Override
	protected void onDestroy() {

		Logger.debug(TAG, "onDestroy");

		// Wrapped so that any exception from unregistering, which onPause has already done, is
		// only logged.
		try {
			localBroadcastManager.unregisterReceiver(receiver);
		} catch (Exception ex) {
			Logger.error(TAG, ex.toString());
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		Logger.debug(TAG, "onOptionsItemSelected");
		// Lock, restart and shutdown send framed PC commands with no index; home navigates up to
		// RCMainActivity.
		if (item.getItemId() == R.id.UserInputMenuItem) {
			Logger.debug(TAG, "user input");
			startActivity(new Intent(this, UserInputActivity.class));
			result = true;
		} else if (item.getItemId() == R.id.settings) {
			Logger.debug(TAG, "settings");
			startActivity(new Intent(this, SettingsActivity.class));
			result = true;
		} else if (item.getItemId() == R.id.lock_pc) {
			Logger.debug(TAG, "lock");
			BackgroundService.sendMessage("###%%%" + MessageCommand.PC_LOCK
					.getText() + "&&&^^^");
			result = true;
		} else if (item.getItemId() == R.id.restart_pc) {
			Logger.debug(TAG, "restart");
			BackgroundService.sendMessage("###%%%" + MessageCommand.PC_RESTART
					.getText() + "&&&^^^");
			result = true;

		} else if (item.getItemId() == R.id.shutdown_pc) {
			Logger.debug(TAG, "shutdown");
			BackgroundService.sendMessage("###%%%"
					+ MessageCommand.PC_SHUT_DOWN.getText() + "&&&^^^");
			result = true;
		} else if (item.getItemId() == android.R.id.home) {

			Intent upIntent = new Intent(this, RCMainActivity.class);
			NavUtils.navigateUpTo(this, upIntent);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPause() {

		Logger.debug(TAG, "onPause");
		// Unregistering here pairs with the registration in onResume, so no broadcasts are
		// received while the activity is paused.
		localBroadcastManager.unregisterReceiver(receiver);

		// A selection that set AppState.locked closes this activity as it pauses.
		if (AppState.locked.get()) {
			finish();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		Logger.debug(TAG, "onResume");
		/**
		 * Handle possible disconnect by the client while this activity is in
		 * foreground
		 */
		if (!AppState.isConnected()) {

			// A lost connection ends the explorer with RESULT_CANCELED, and the receiver is not
			// registered in that case.
			setResult(RESULT_CANCELED);
			finish();

		} else {
			localBroadcastManager.registerReceiver(receiver, intentFilter);
		}

	}

	/**
	 * Method used for preserving the activity internal state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		Logger.debug(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		/**
		 * Save the entire list of files and folders in case the activity is
		 * recreated
		 */
		Parcelable[] tempFileList = new Parcelable[items.size()];
		// The items are copied into a parcelable array in list order. Nothing is stored for an
		// empty list, so onCreate then falls back to the drives extra.
		int i = 0;
		Iterator<FileExplorerItem> iter = items.iterator();
		while (iter.hasNext()) {
			tempFileList[i] = iter.next();
			++i;
		}
		if (items.size() > 0) {
			outState.putParcelableArray(
					"FILE_EXPLORER_COMPLETE_FILELIST_KEY",
					tempFileList);
		}
	}

	/**
	 * Google Analytics Methods
	 */

	@Override
	protected void onStart() {

		Logger.debug(TAG, "onStart");
		super.onStart();
		// Analytics tracking of the activity's visible lifetime, paired with activityStop in
		// onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {

		Logger.debug(TAG, "onStop");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
