/*
 * Keeps two static lists of widget ids, one for the ppt-mode widget and one for the player widget,
 * and persists each as a serialized string in the default SharedPreferences under its own key. The
 * pptWidget flag picks the list throughout. initAll loads both lists. addWidgetId appends and
 * saves at once, while removeWidgetId only changes memory and leaves saving to the caller. Code
 * using a list locks on the list object itself.
 */
package com.test.ppt.widgets;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.Serializer;

import java.io.IOException;
import java.util.ArrayList;

public class WidgetManager {
	/**
	 * Should run before widget updates: onUpdate does nothing while playerWidgetIds is null, and
	 * addWidgetId would throw when locking a null list.
	 */
	public static void initAll() {
		WidgetManager.loadWidgetIds(true);		
		WidgetManager.loadWidgetIds(false);		
	}
	
	public static RemoteViews pptRemoteViews = null;
	public static RemoteViews playerRemoteViews = null;
	
	// true - ppt mode widget ids
	// false - player widget ids
	public static void loadWidgetIds(boolean pptWidget) {
		Logger.debug(WidgetManager.TAG, "initWidgets"); //$NON-NLS-1$

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AndroidRC.getContext());
		if (pptWidget) {
			try {
				pptWidgetIds = (ArrayList) Serializer.deserialize(prefs.getString("PPTWidgetIdKey",
						Serializer.serialize(new ArrayList(10))));
			} catch (IOException e) {
				pptWidgetIds = new ArrayList(10);
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				pptWidgetIds = new ArrayList(10);
				e.printStackTrace();
			}
		} else {
			try {
				playerWidgetIds = (ArrayList) Serializer.deserialize(prefs.getString("PlayerWidgetIdKey",
						Serializer.serialize(new ArrayList(10))));
			} catch (IOException e) {
				playerWidgetIds = new ArrayList(10);
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				playerWidgetIds = new ArrayList(10);
				e.printStackTrace();
			}
			if (WidgetManager.playerWidgetIds != null) {
				Logger.debug(WidgetManager.TAG, "Recovered widget ids size:" + Integer.toString(playerWidgetIds.size())); //$NON-NLS-1$
			} else {
				Logger.debug(WidgetManager.TAG, "Recovered widget ids NULL"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Writes only the chosen list; commit writes to storage before returning.
	 */
	public static void saveWidgets(boolean pptWidget) {
		Logger.debug(WidgetManager.TAG, "saveWidgets");  //$NON-NLS-1$

		assert pptWidgetIds != null;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(AndroidRC.getContext());
	
		SharedPreferences.Editor prefEditor = prefs.edit();
	
		if (WidgetManager.playerWidgetIds != null)
			try {
				if (pptWidget) {
					synchronized (pptWidgetIds) {
						prefEditor.putString("PPTWidgetIdKey",
								Serializer.serialize(pptWidgetIds));
					}
				} else {
					synchronized (playerWidgetIds) {
						prefEditor.putString("PlayerWidgetIdKey",
								Serializer.serialize(playerWidgetIds));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	
		prefEditor.commit();
	}

	/**
	 * The id is appended without a duplicate check, so callers test contains first, as onUpdate
	 * does. The change is saved immediately.
	 */
	public static void addWidgetId(boolean pptWidget, int id) {
		Logger.debug(WidgetManager.TAG, "addWidgetId " + Integer.toString(id)); //$NON-NLS-1$
		if (pptWidget) {
			synchronized (pptWidgetIds) {
				pptWidgetIds.add(id);
			}
		} else {
			synchronized (playerWidgetIds) {
				playerWidgetIds.add(id);
			}
		}
		saveWidgets(pptWidget);
	}

	/**
	 * Finds the first element equal to id, then removes it by index. Boxing with Integer.valueOf
	 * makes equals compare values. For example, list [12, 40] with id 40 gives index 1, leaving
	 * [12]. An id that is not present leaves the list unchanged.
	 */
	public static void removeWidgetId(boolean pptWidget, int id) {
		Logger.debug(WidgetManager.TAG, "removeWidgetId " + Integer.toString(id)); //$NON-NLS-1$

		int index = -1;
		boolean indexFound = false;

		// Ppt mode widget or player widget
		if (pptWidget && pptWidgetIds != null) {
			int size = pptWidgetIds.size();
			// Find the index of widget id to remove
			for (int i = 0; i < size && !indexFound; i++) {
				synchronized (pptWidgetIds) {
					if (Integer.valueOf(id).equals(pptWidgetIds.get(i))) {
						index = i;
						indexFound = true;
					}
				}
			}

			if (indexFound) {
				synchronized (pptWidgetIds) {
					pptWidgetIds.remove(index);
				}
			}
		} else {
			if (playerWidgetIds != null) {
				int size = playerWidgetIds.size();

				// Find the index of widget id to remove
				for (int i = 0; i < size && !indexFound; i++) {
					synchronized (playerWidgetIds) {
						if (Integer.valueOf(id).equals(playerWidgetIds.get(i))) {
							index = i;
							indexFound = true;
						}
					}
				}

				if (indexFound) {
					synchronized (playerWidgetIds) {
						playerWidgetIds.remove(index);
					}
				}
			}
		}
	}

	// Ppt mode widget IDs
	public static ArrayList<Integer> pptWidgetIds;

	// Player widget IDs
	public static ArrayList<Integer> playerWidgetIds;
	public static final String TAG = "WidgetManager"; //$NON-NLS-1$
}
