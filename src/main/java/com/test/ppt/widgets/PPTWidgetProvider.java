/*
 * App widget with next and previous slide buttons that forwards button presses to the background
 * service and shows the current slide image. onReceive handles three custom actions: it builds a
 * fresh layout or sends a next-slide or previous-slide message. It passes every other action to
 * the base class, which dispatches standard widget broadcasts to onUpdate, onDeleted and the
 * others. onUpdate redraws every id WidgetManager already tracks, then registers and redraws ids
 * it has not seen. updateWidget chooses the image from AppState's connection, progress and slide
 * name, and pushes the shared RemoteViews held in WidgetManager.
 */
package com.test.ppt.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.utilities.Logger;

import java.io.File;

public class PPTWidgetProvider extends AppWidgetProvider {
	public static final String TAG = "PPTWidgetProvider";

	/**
	 * Broadcasts a standard update that names every id of this provider, which the base onReceive
	 * routes to onUpdate.
	 */
	public static void sendUpdateBroadcast(Context context) {
		Intent intent = new Intent(context, PPTWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, PPTWidgetProvider.class)));
		context.sendBroadcast(intent);

	}

	private void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		Logger.debug(TAG, "onUpdate WidgetID: " + Integer.toString(appWidgetId));

		Intent nextSlideIntent = new Intent("com.test.ppt.widgetCmdNextSlide");
		Intent prevSlideIntent = new Intent("com.test.ppt.widgetCmdPrevSlide");

		// Using the widget id as the request code keeps a separate PendingIntent for each widget;
		// FLAG_UPDATE_CURRENT refreshes its intent if one already exists.
		PendingIntent pendingNextSlideIntent = PendingIntent.getBroadcast(
				context, appWidgetId, nextSlideIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingPrevSlideIntent = PendingIntent.getBroadcast(
				context, appWidgetId, prevSlideIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The shared RemoteViews and its click intents are built again whenever the image is set
		// below, since each value set on them stays queued; only while connected with no
		// presentation in progress are they reused as they were.
		if (WidgetManager.pptRemoteViews == null || !AppState.isConnected()
				|| AppState.inProgress.get()) {
			WidgetManager.pptRemoteViews = new RemoteViews(context.getPackageName(),
					R.layout.ppt_widget);
			WidgetManager.pptRemoteViews.setOnClickPendingIntent(R.id.btnPPTNext,
					pendingNextSlideIntent);
			WidgetManager.pptRemoteViews.setOnClickPendingIntent(R.id.btnPPTPrev,
					pendingPrevSlideIntent);
		}
		if (WidgetManager.pptRemoteViews != null) {
			// While connected with no presentation in progress, the image is left as it was; while
			// disconnected, the default widget icon is shown.
			if (AppState.isConnected()) {
				if (AppState.inProgress.get()) {
					if (!AppState.requestedSlideName.equals(
							"Unknown slide name")) {
						// The path is external storage, then the app name, then the presentation
						// name, then the slide name plus .png, for example
						// <storage>/<app>/Deck/Slide 3.png.
						String imgPath = Environment.getExternalStorageDirectory()
										.toString()
										+ "/"
										+ context
												.getString(R.string.app_name)
										+ "/"
										+ AppState.currentPresentation
												.getName()
										+ "/"
										+ AppState.requestedSlideName
										+ ".png";

						Logger.debug(TAG, "file path:" + imgPath);
						File imgFile = new File(imgPath);
						Logger.debug(TAG, "bitmap set");
						// Setting an empty URI first makes the file URI differ from the view's
						// current one, so ImageView reloads the picture even when the path is
						// unchanged but the file was rewritten.
						WidgetManager.pptRemoteViews.setUri(R.id.image,
								"setImageURI", Uri.parse(""));
						WidgetManager.pptRemoteViews.setUri(R.id.image,
								"setImageURI", Uri.fromFile(imgFile));
					} else {
						Logger.debug(TAG, "last slide unknown");
						WidgetManager.pptRemoteViews.setImageViewResource(
								R.id.image, R.drawable.widget_unknown_slide_icon);
					}
				}
			} else {
				Logger.debug(TAG, "not connected");
				WidgetManager.pptRemoteViews.setImageViewResource(R.id.image,
						R.drawable.widget_icon);
			}
			// Pushed for this id whichever image branch ran, including the branch that leaves the
			// image untouched.
			appWidgetManager.updateAppWidget(appWidgetId,
					WidgetManager.pptRemoteViews);
		} else {
			Logger.debug(TAG, "RemoteViews null");
		}
	}

	public static void sendSlideCmd(boolean isNext) {
		Logger.debug(TAG, "sendPrevNextSlideCmd" + Boolean.toString(isNext));
		// Presses made while disconnected are dropped without sending any message.
		if (AppState.isConnected()) {
			if (isNext) {
				BackgroundService.sendMessage(MessageCommand.PPT_NEXT_SLIDE
						.getFramedText());
			} else {
				BackgroundService.sendMessage(MessageCommand.PPT_PREV_SLIDE
						.getFramedText());
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Logger.debug(TAG, "onDeleted");
		// Forgets each deleted id, then saves the list once after the loop.
		for (int appWidgetId : appWidgetIds) {
			WidgetManager.removeWidgetId(true, appWidgetId);
		}
		WidgetManager.saveWidgets(true);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Logger.debug(TAG, "onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Logger.debug(TAG, "onEnabled");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug(TAG,
				"Received action: " + action);
		// This command pushes a freshly inflated layout with its slide buttons but no image to
		// every widget of this provider.
		if (action.equals("com.test.ppt.pptWidgetUpdateCmd")) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.ppt_widget);
			// Uses request code 0 for both buttons; their actions differ, so they remain two
			// separate PendingIntents.
			views.setOnClickPendingIntent(R.id.btnPPTNext, PendingIntent.getBroadcast(context, 0,
					new Intent("com.test.ppt.widgetCmdNextSlide"), PendingIntent.FLAG_UPDATE_CURRENT));
			views.setOnClickPendingIntent(R.id.btnPPTPrev, PendingIntent.getBroadcast(context, 0,
					new Intent("com.test.ppt.widgetCmdPrevSlide"), PendingIntent.FLAG_UPDATE_CURRENT));
			ComponentName appWidgetName = new ComponentName(context,
					PPTWidgetProvider.class);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(AndroidRC.getContext());
			// Updating by component name replaces the layout of every widget of this provider in
			// one call.
			appWidgetManager.updateAppWidget(appWidgetName, views);
		} else if (action.equals("com.test.ppt.widgetCmdNextSlide")) {
			sendSlideCmd(true);
		} else if (action.equals("com.test.ppt.widgetCmdPrevSlide")) {
			sendSlideCmd(false);
		} else {
			// Standard widget broadcasts reach onUpdate, onDeleted, onEnabled and onDisabled
			// through the base class.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int widgetNum = appWidgetIds.length;

		// update all widgets from list, then add new widget ids to list
		// that aren't already in list

		Logger.debug(TAG, "onUpdate");
		
		// If WidgetManager has no id list yet, nothing is updated or registered.
		if (WidgetManager.pptWidgetIds != null) {
			synchronized (WidgetManager.pptWidgetIds) {
				for (int i = 0; i < WidgetManager.pptWidgetIds.size(); i++) {
					// A failure in one widget is logged, and the loop goes on to the rest.
					try {
						updateWidget(context, appWidgetManager,
								WidgetManager.pptWidgetIds.get(i));
					} catch (Exception e) {
						Logger.error(TAG, "PPT Widget error ID:" + Integer.toString(i) + e.toString());
					}
				}
			}
			int appWidgetId = 0;
			for (int i = 0; i < widgetNum; i++) {
				appWidgetId = appWidgetIds[i];
				synchronized (WidgetManager.pptWidgetIds) {
					// Only ids that are not yet tracked are added through addWidgetId and drawn
					// here, so known ids are not drawn twice in one call.
					if (!WidgetManager.pptWidgetIds.contains(appWidgetId)) {
						WidgetManager.addWidgetId(true, appWidgetId);
						Logger.debug(TAG, "Added widget id:"
								+ Integer.toString(appWidgetId));
						updateWidget(context, appWidgetManager, appWidgetId);
					}
				}
			}
		}
	}

}
