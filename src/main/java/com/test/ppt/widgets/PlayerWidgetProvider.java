/*
 * Runs a home-screen widget that remotely controls a desktop media player. Each button click comes
 * back as a broadcast with its own action string, and onReceive maps it to sendPlayPause,
 * sendFwdRew, sendPrevNext or bringToFront. Those methods send framed command strings through
 * BackgroundService for the player named in AppState.playerState. updateWidget rebuilds the shared
 * WidgetManager.playerRemoteViews from AppState (the playing flag, the player type and
 * currentSlideName) and pushes it to one widget id. onUpdate redraws the tracked ids and registers
 * new ones, onDeleted drops ids, and sendPlayPause ends with requestUpdate so the icon follows the
 * flag it just flipped.
 */
package com.test.ppt.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.test.ppt.R;
import com.test.ppt.activities.BSPlayerActivity;
import com.test.ppt.activities.ITunesPlayerActivity;
import com.test.ppt.activities.RCMainActivity;
import com.test.ppt.activities.UniversalPlayerActivity;
import com.test.ppt.activities.VLCPlayerActivity;
import com.test.ppt.activities.WinampPlayerActivity;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.KeyCode;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;

public class PlayerWidgetProvider extends AppWidgetProvider {
	/**
	 * The broadcast names this provider explicitly and carries a standard update action, which
	 * onReceive does not match, so it reaches super.onReceive and from there onUpdate, redrawing
	 * every widget.
	 */
	public static void requestUpdate(Context context) {
		Intent intent = new Intent(context, PlayerWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// The update broadcast carries the ids of this provider's widgets on the home screen.
		int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, PlayerWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);
	}

	/**
	 * Builds a fresh layout for one widget id, wires its seven buttons to broadcasts, sets icons
	 * and the title from AppState, and pushes the result to that id only. The intents carry no
	 * widget id, so buttons on every widget act on the same global AppState.
	 */
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Logger.debug(PlayerWidgetProvider.TAG, "onUpdate WidgetID: " + Integer.toString(appWidgetId));
		
		// Each action string here must match the literal compared in onReceive, or the click is
		// passed to super.onReceive and nothing is sent.
		Intent cmdStopIntent = new Intent("com.test.ppt.widgetCmdStop");
		Intent cmdPlayPauseIntent = new Intent("com.test.ppt.widgetCmdPlayPause");
		Intent cmdPrevIntent = new Intent("com.test.ppt.widgetCmdPrev");
		Intent cmdNextIntent = new Intent("com.test.ppt.widgetCmdNext");
		Intent cmdFwdIntent = new Intent("com.test.ppt.widgetCmdFwd");
		Intent cmdRewIntent = new Intent("com.test.ppt.widgetCmdRew");
		Intent cmdBringToFrontIntent = new Intent("com.test.ppt.widgetCmdBringToFront");		
		
		// The widget id is the request code, so each widget gets its own PendingIntent per action.
		// The action string already keeps the buttons apart, and FLAG_UPDATE_CURRENT reuses the
		// existing intent when the same widget is drawn again.
		PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, appWidgetId, cmdStopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentToggle = PendingIntent.getBroadcast(context, appWidgetId, cmdPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(context, appWidgetId, cmdPrevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, appWidgetId, cmdNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentFwd = PendingIntent.getBroadcast(context, appWidgetId, cmdFwdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentRew = PendingIntent.getBroadcast(context, appWidgetId, cmdRewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pendingIntentBringToFront = PendingIntent.getBroadcast(context, appWidgetId, cmdBringToFrontIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The remote views are made again on every update, since each value set on them stays
		// queued; reused views would grow with every update.
		Logger.debug(PlayerWidgetProvider.TAG,"recreated remote views for widget");
		// This is a static field, not a local, so after onUpdate loops over several ids it holds
		// the views of the last widget drawn.
		WidgetManager.playerRemoteViews = new RemoteViews(context.getPackageName(), R.layout.player_widget);

		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_playPause,
				pendingIntentToggle);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_stop, pendingIntentStop);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_prev, pendingIntentPrev);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_next,
				pendingIntentNext);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_fwd,
				pendingIntentFwd);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_rew, pendingIntentRew);
		WidgetManager.playerRemoteViews.setOnClickPendingIntent(R.id.imageButton_bringToFront,
				pendingIntentBringToFront);

		if (WidgetManager.playerRemoteViews != null) {
			// AppState.playing true means a play command was last sent, so the button offers pause; it
			// is flipped in sendPlayPause, not from player feedback.
			if (AppState.playing.get()) {
				Logger.debug(PlayerWidgetProvider.TAG,"set pause");
				WidgetManager.playerRemoteViews.setInt(R.id.imageButton_playPause, "setImageResource", R.drawable.ic_pause);
			}
			else {
				Logger.debug(PlayerWidgetProvider.TAG,"set play");
				WidgetManager.playerRemoteViews.setInt(R.id.imageButton_playPause, "setImageResource", R.drawable.ic_play);
			}
			
			//update player icon
			switch (AppState.playerState) {
				// The bring-to-front button shows the current player's icon. Any PlayerType not
				// listed falls to the launcher icon, matching bringToFront, which opens
				// RCMainActivity in that case.
				case BS_PLAYER:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_bs);
					break;
				case VLC_PLAYER:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_vlc);
					break;
				case WINAMP_PLAYER:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_winamp);
					break;
				case ITUNES_PLAYER:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_itunes);
					break;
				case UNIVERSAL_PLAYER:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_media_player);
					break;
				default:
					WidgetManager.playerRemoteViews.setInt(R.id.imageButton_bringToFront, "setImageResource", R.drawable.ic_launcher);
					break;
			}
			
			//update the media title
			if (AppState.playerState == PlayerType.WINAMP_PLAYER || AppState.playerState == PlayerType.ITUNES_PLAYER) {
				// Only Winamp and iTunes show a title line, the same two players for which
				// sendPrevNext also sends MediaID_CMD. GONE rather than INVISIBLE, so the hidden
				// row takes no space in the layout.
				Logger.debug(PlayerWidgetProvider.TAG, "Set media title visible:" + AppState.currentSlideName);
				WidgetManager.playerRemoteViews.setViewVisibility(R.id.linearLayout_mediaName, View.VISIBLE);
				WidgetManager.playerRemoteViews.setTextViewText(R.id.textView_mediaName,
						AppState.currentSlideName);
			} else {
				Logger.debug(PlayerWidgetProvider.TAG, "Set media title invisible");
				WidgetManager.playerRemoteViews.setViewVisibility(R.id.linearLayout_mediaName, View.GONE);
			}

			// Replaces the whole layout of this one widget with the views just built.
			appWidgetManager.updateAppWidget(appWidgetId, WidgetManager.playerRemoteViews);
		} else {
			Logger.debug(PlayerWidgetProvider.TAG,"RemoteViews null");
		}
	}
	
	/**
	 * Sends play, pause or stop for the current player and always asks for a widget refresh, even
	 * when disconnected, so the button icon is redrawn from AppState.playing.
	 */
	public static void sendPlayPause(Context context, boolean longPress) {
		Logger.debug(PlayerWidgetProvider.TAG,"sendPlayPauseCmd" + Boolean.toString(longPress));
		
		// if connected flip play/pause and request refresh
		if (AppState.isConnected()) {
			// Does nothing for a disconnected app apart from the refresh at the end. For BS, VLC,
			// Winamp and iTunes a long press always stops and clears the flag. A short press sends
			// pause if the flag is set, or play if not, then inverts the flag. For example,
			// playing=false, short tap: PLAY is sent, the flag becomes true, and the redraw shows
			// the pause icon.
			switch (AppState.playerState) {
			case BS_PLAYER:
				// Long press (wired to the stop button) stops and clears AppState.playing so the next
				// tap sends play.
				if (longPress) {
					BackgroundService.sendMessage(MessageCommand.BS_STOP.getFramedText());
					AppState.playing.set(false);
				} else {
					// Each short press alternates pause and play based on AppState.playing, not on
					// what the player reports.
					if (AppState.playing.get()) {
						BackgroundService.sendMessage(MessageCommand.BS_PAUSE.getFramedText());
						AppState.playing.set(false);
					} else {
						BackgroundService.sendMessage(MessageCommand.BS_PLAY.getFramedText());
						AppState.playing.set(true);
					}
				}
				break;

			// Same stop, pause and play pattern as the BS case, using the VLC commands.
			case VLC_PLAYER:
				if (longPress) {
					BackgroundService.sendMessage(MessageCommand.VLC_STOP.getFramedText());
					AppState.playing.set(false);
				} else {
					if (AppState.playing.get()) {
						BackgroundService.sendMessage(MessageCommand.VLC_PAUSE.getFramedText());
						AppState.playing.set(false);
					} else {
						BackgroundService.sendMessage(MessageCommand.VLC_PLAY.getFramedText());
						AppState.playing.set(true);
					}
				}
				break;

			case WINAMP_PLAYER:
				if (longPress) {
					BackgroundService.sendMessage(MessageCommand.Winamp_STOP.getFramedText());
					AppState.playing.set(false);
				} else {
					if (AppState.playing.get()) {
						BackgroundService.sendMessage(MessageCommand.Winamp_PAUSE.getFramedText());
						AppState.playing.set(false);
					} else {
						BackgroundService.sendMessage(MessageCommand.Winamp_PLAY.getFramedText());
						AppState.playing.set(true);
					}
				}
				break;

			case ITUNES_PLAYER:
				if (longPress) {
					BackgroundService.sendMessage(MessageCommand.IT_STOP.getFramedText());
					AppState.playing.set(false);
				} else {
					if (AppState.playing.get()) {
						BackgroundService.sendMessage(MessageCommand.IT_PAUSE.getFramedText());
						AppState.playing.set(false);
					} else {
						BackgroundService.sendMessage(MessageCommand.IT_PLAY.getFramedText());
						AppState.playing.set(true);
					}
				}
				break;

			// The universal player gets a raw key code wrapped in the same ###%%% and &&&^^^
			// markers as the framed commands, and AppState.playing is left untouched here.
			case UNIVERSAL_PLAYER:
				String raw;
				if (longPress) {
					// The player toggles by itself on the media key, so the widget icon keeps
					// whatever AppState.playing already held.
					raw = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_STOP;
					BackgroundService.sendMessage("###%%%" + 
							MessageCommand.KEY_SEND_RAW.getText() + raw + "&&&^^^");
				} else {
					raw = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_PLAY_PAUSE;
					BackgroundService.sendMessage("###%%%" + 
							MessageCommand.KEY_SEND_RAW.getText() + raw + "&&&^^^");
				}
				break;
			// Any other player state sends nothing, but the refresh below still runs.
			default:
				break;
			}
		}
		// Redraws every tracked widget, so the play/pause icon matches AppState.playing after each
		// tap, including a tap that sent nothing.
		requestUpdate(context);
	}
	
    /**
     * Sends a forward or rewind command for the current player only while connected. Unlike
     * sendPlayPause, it does not touch AppState.playing and requests no widget refresh. The
     * universal player has no case here, so it falls to default and nothing is sent for it.
     */
    public static void sendFwdRew(boolean isFwd) {
        Logger.debug(TAG, "sendFwdRewCmd" + Boolean.toString(isFwd));

        if (AppState.isConnected()) {
            switch (AppState.playerState) {
                case BS_PLAYER:
                    if (isFwd) {
                        BackgroundService.sendMessage(MessageCommand.BS_FWD.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.BS_REW.getFramedText());
                    }
                    break;

                case VLC_PLAYER:
                    if (isFwd) {
                        BackgroundService.sendMessage(MessageCommand.VLC_FWD.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.VLC_REW.getFramedText());
                    }
                    break;

                case WINAMP_PLAYER:
                    if (isFwd) {
                        BackgroundService.sendMessage(MessageCommand.Winamp_FWD.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.Winamp_REW.getFramedText());
                    }
                    break;

                case ITUNES_PLAYER:
                    if (isFwd) {
                        BackgroundService.sendMessage(MessageCommand.IT_FWD.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.IT_REW.getFramedText());
                    }
                    //send pause and play again after a delay
                    BackgroundService.scheduleSend(new String[]{MessageCommand.IT_PAUSE.getFramedText(),
                            MessageCommand.IT_PLAY.getFramedText()}, 2500L);
                    break;
                default:
                    break;
            }
        }
    }
    
	/**
	 * Opens the screen for the current player, or RCMainActivity for any other state. It starts
	 * the activity from the application context returned by AndroidRC.getContext() rather than the
	 * receiver's context.
	 */
	private void bringToFront() {
		Intent playerActivityIntent = null;

		switch(AppState.playerState){
		case BS_PLAYER:
			playerActivityIntent = new Intent(AndroidRC.getContext(), BSPlayerActivity.class); 
			break;
		case VLC_PLAYER:
			playerActivityIntent = new Intent(AndroidRC.getContext(), VLCPlayerActivity.class); 
			break;
		case WINAMP_PLAYER:
			playerActivityIntent = new Intent(AndroidRC.getContext(), WinampPlayerActivity.class); 
			break;
		case ITUNES_PLAYER:
			playerActivityIntent = new Intent(AndroidRC.getContext(), ITunesPlayerActivity.class); 
			break;
		case UNIVERSAL_PLAYER:
			playerActivityIntent = new Intent(AndroidRC.getContext(), UniversalPlayerActivity.class); 
			break;
		default:
			playerActivityIntent = new Intent(AndroidRC.getContext(), RCMainActivity.class); 
			break;
		}

		if (playerActivityIntent != null) {
			// REORDER_TO_FRONT raises an existing instance of that activity instead of stacking a
			// new one. NEW_TASK is needed because the start comes from a non-activity context.
			playerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			playerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AndroidRC.getContext().startActivity(playerActivityIntent);
		}
	}

	/**
	 * Sends a previous or next track command for the current player only while connected, and
	 * requests no widget redraw. The universal player gets the media previous or next track key
	 * code inside the same raw frame that sendPlayPause uses.
	 */
	public static void sendPrevNext(boolean prev) {
        Logger.debug(PlayerWidgetProvider.TAG,"sendPrevNextCmd" + Boolean.toString(prev));

        if (AppState.isConnected()) {
            switch (AppState.playerState) {
                case BS_PLAYER:
                    if (prev) {
                        BackgroundService.sendMessage(MessageCommand.BS_PREV.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.BS_NEXT.getFramedText());
                    }
                    break;

                case VLC_PLAYER:
                    if (prev) {
                        BackgroundService.sendMessage(MessageCommand.VLC_PREV.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.VLC_NEXT.getFramedText());
                    }
                    break;

                case WINAMP_PLAYER:
                    if (prev) {
                        BackgroundService.sendMessage(MessageCommand.Winamp_PREV.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.Winamp_NEXT.getFramedText());
                    }
                    // For Winamp, MediaID_CMD is sent right after the track change, in that order;
                    // these are the players whose widget shows a media title.
                    BackgroundService.sendMessage(MessageCommand.MediaID_CMD.getFramedText());
                    break;

                case ITUNES_PLAYER:
                    if (prev) {
                        BackgroundService.sendMessage(MessageCommand.IT_PREV.getFramedText());
                    } else {
                        BackgroundService.sendMessage(MessageCommand.IT_NEXT.getFramedText());
                    }
                    // Same follow-up as the Winamp case: the track command first, then
                    // MediaID_CMD.
                    BackgroundService.sendMessage(MessageCommand.MediaID_CMD.getFramedText());
                    break;

                case UNIVERSAL_PLAYER:
                    String raw;
                    if (prev) {
                        raw = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_PREV_TRACK;
                    } else {
                        raw = "KEYCODE_NEXT" + KeyCode.VK_MEDIA_NEXT_TRACK;
                    }
                    BackgroundService.sendMessage("###%%%" +
                            MessageCommand.KEY_SEND_RAW.getText() + raw + "&&&^^^");
                    break;
                default:
                    break;
            }
        }
	}

	/**
	 * removeWidgetId only edits the in-memory list, unlike addWidgetId, which saves on each call.
	 * The single saveWidgets call after the loop is what persists all the removals.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		for (int appWidgetId : appWidgetIds) {
			Logger.debug(PlayerWidgetProvider.TAG,"onDeleted: " + Integer.toString(appWidgetId));
			WidgetManager.removeWidgetId(false, appWidgetId);
		}
		WidgetManager.saveWidgets(false);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Logger.debug(PlayerWidgetProvider.TAG,"onDisabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Logger.debug(PlayerWidgetProvider.TAG,"onEnabled");
	}

	/**
	 * Compares the action with each custom button string. Anything else, including the update
	 * broadcast from requestUpdate and the framework's delete and enable events, goes to
	 * super.onReceive, which calls the matching on* method.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug(PlayerWidgetProvider.TAG,"Received action: " + action);

		// reset the widget views
		if (action.equals("com.test.ppt.playerWidgetUpdateCmd")) {
			// Pushes a bare layout to every widget of this provider, with no click intents and no
			// icons set. The buttons stay dead until the next onUpdate wires them again.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.player_widget);

			ComponentName componentName = new ComponentName(context, PlayerWidgetProvider.class);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(AndroidRC.getContext());
			appWidgetManager.updateAppWidget(componentName,
					remoteViews);

		} else if (action.equals("com.test.ppt.widgetCmdPlayPause")) {
			sendPlayPause(context, false);

		} else if (action.equals("com.test.ppt.widgetCmdStop")) {
			// The stop button reuses the play/pause path as a long press, which sends the stop
			// command.
			sendPlayPause(context, true);

		} else if (action.equals("com.test.ppt.widgetCmdFwd")) {
			sendFwdRew(true);

		} else if (action.equals("com.test.ppt.widgetCmdRew")) {
			sendFwdRew(false);

		} else if (action.equals("com.test.ppt.widgetCmdPrev")) {
			sendPrevNext(true);

		} else if (action.equals("com.test.ppt.widgetCmdNext")) {
			sendPrevNext(false);

		} else if (action.equals("com.test.ppt.widgetCmdBringToFront")) {
			bringToFront();

		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Redraws from WidgetManager's list, not from the ids passed in. First it draws every tracked
	 * id, each in its own try so that one failure does not skip the rest. Then it adds and draws
	 * any passed id not yet tracked. With a null list, which happens before loading, nothing is
	 * drawn. Example: tracked [5, 7] and received [7, 9]: it draws 5 and 7, then adds 9, saves it
	 * and draws 9.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int widgetsCount = appWidgetIds.length;
		Logger.debug(PlayerWidgetProvider.TAG,"onUpdate");

		if (WidgetManager.playerWidgetIds != null) {
			// iterate the known widget ids
			synchronized (WidgetManager.playerWidgetIds) {
				for (int i = 0; i < WidgetManager.playerWidgetIds.size(); i++) {
					try {
						updateWidget(context, appWidgetManager, WidgetManager.playerWidgetIds.get(i));					
					} catch (Exception e) {
						Logger.error(PlayerWidgetProvider.TAG,"PPT Widget error ID:" + Integer.toString(i) + e.toString());
					}
				}			
			}

			// iterate through the received array and add new IDs
			for (int i = 0; i < widgetsCount; i++) {
				int newID = appWidgetIds[i];
				// Holding the lock across contains and add keeps the check and the insert
				// together. addWidgetId locks the same list again, which is allowed because Java
				// monitors are reentrant.
				synchronized (WidgetManager.playerWidgetIds) {
					if (!WidgetManager.playerWidgetIds.contains(newID)) {
						WidgetManager.addWidgetId(false, newID);
						Logger.debug(PlayerWidgetProvider.TAG,"Added widget id:" + Integer.toString(newID));
						updateWidget(context, appWidgetManager, newID);
					}
				}
			}
		}
	}

	public static final String TAG = "PlayerWidgetProvider"; //$NON-NLS-1$
}
