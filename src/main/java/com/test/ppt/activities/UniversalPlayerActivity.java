/*
 * Player screen that sends media and volume key commands through BackgroundService. It builds on
 * GenericPlayerActivity, reusing its buttons, seek bar, time text, vibrator and action filter. It
 * replaces the play and stop handlers and hides the controls it does not use. While the screen is
 * alive, AppState.playerState is set to UNIVERSAL_PLAYER; onDestroy resets it to NO_PLAYER, and
 * PlayerWidgetProvider is asked to refresh after each change. A receiver is registered on the
 * inherited filter in onCreate and unregistered in onDestroy.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.KeyCode;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.utilities.Logger;
import com.test.ppt.widgets.PlayerWidgetProvider;

public class UniversalPlayerActivity extends GenericPlayerActivity {

	String tag = "UniversalPlayerActivity";

    RelativeLayout panelLeft = null;
    RelativeLayout panelCenter = null;
    RelativeLayout panelRight = null;
	
    ImageButton rewindButton = null;
    ImageButton forwardButton = null;
    
    /**
     * Registered with the inherited actionFilter in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver playerReceiver = new UniversalPlayerBluetoothReceiver(this);
	
	
    public void sendKeyCommand(String key) {
		
    	// For a key K, the message is the start marker, KEY_SEND_RAW's text, K and the end marker,
    	// joined with no separators.
    	BackgroundService.sendMessage("###%%%" + MessageCommand.KEY_SEND_RAW.getText() + key + "&&&^^^");
    	
    }
    

    void hideUnusedControls()
    {
    	
    	 // Hides and disables the panels, prev/next buttons, seek bar and time text that this
    	 // player does not use. It runs in onCreate and again in onResume.
    	 panelLeft = (RelativeLayout) findViewById(R.id.player_section); 
    	 panelCenter = (RelativeLayout) findViewById(R.id.universal_player_layout_middle); 
    	 panelRight = (RelativeLayout) findViewById(R.id.button_section); 
    	 
    	 rewindButton = (ImageButton)findViewById(R.id.player_prev); 
    	 forwardButton = (ImageButton)findViewById(R.id.player_next); 
    	 
    	 // Disable and hide the controls this player does not use
    	 panelLeft.setEnabled(false);     	
    	 rewindButton.setEnabled(false);
    	 forwardButton.setEnabled(false);
    	 
    	 rewindButton.setVisibility(View.GONE);
    	 forwardButton.setVisibility(View.GONE);
    	 
    	 panelLeft.setVisibility(View.GONE);
    	 
    	 panelCenter.setEnabled(false);
    	 panelRight.setEnabled(false);
    	 seekBar.setEnabled(false);
    	 timeText.setEnabled(false);

    	 timeText.setVisibility(View.GONE);
    	 seekBar.setVisibility(View.GONE);
    	 
    	 panelCenter.setVisibility(View.GONE);
    	 panelRight.setVisibility(View.GONE);
	 	
    }
    

    public void next(View view)
    {
		Logger.log(tag, "next");
		
		// The key text is the literal prefix joined to the string form of the KeyCode value; the
		// inherited vibrator is called with 50 after the send.
		sendKeyCommand("KEYCODE_NEXT" + KeyCode.VK_MEDIA_NEXT_TRACK);
		
		vibrator.vibrate(50);
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Logger.log(tag, "onCreate");
		// super.onCreate runs before any inherited view or the action filter is used below.
		super.onCreate(savedInstanceState);
		
		// These listeners replace whatever listeners the base class set up.
		playPauseButton.setOnClickListener(new UniversalPlayerPlayClickListener(this));
		
		stopButton.setOnClickListener(new UniversalPlayerStopClickListener(this));
		
		hideUnusedControls();
		
		// The state is set before the widget update is requested, so the update sees this player
		// as active.
		AppState.playerState = PlayerType.UNIVERSAL_PLAYER;
		
		LocalBroadcastManager.getInstance(this).registerReceiver(this.playerReceiver, actionFilter);

		PlayerWidgetProvider.requestUpdate(this);

		showPausedState();
        
	}

	@Override
	protected void onDestroy() {
		// Resetting to NO_PLAYER before the widget refresh stops the widget from showing this
		// player; the unregister call matches the registration in onCreate.
		super.onDestroy();
		Logger.log(tag, "onDestroy\n");
		AppState.playerState = PlayerType.NO_PLAYER;		
		PlayerWidgetProvider.requestUpdate(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.playerReceiver);


	}
	
	/** The media keys open no PC file, so this player shows no menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
				
	
		super.onResume();
		Logger.log(tag, "onResume");
				
		// Repeated on resume so the unused controls stay hidden and the shared player state names
		// this player again, since AppState.playerState is static and another screen may have
		// changed it.
		hideUnusedControls();

		AppState.playerState = PlayerType.UNIVERSAL_PLAYER;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onStart() {
		Logger.log(tag, "onStart\n");
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	@Override
	protected void onStop() {
		Logger.log(tag, "onStop\n");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}


    public void prev(View view)
    {
		Logger.log(tag, "prev");
		
		sendKeyCommand("KEYCODE_NEXT" + KeyCode.VK_MEDIA_PREV_TRACK);
		
		vibrator.vibrate(50);
    }
    

    /**
     * Empty overrides: the screen up and screen down controls send nothing from this player.
     */
    @Override
    public void screenDown(View view)
    {
    	
    }
    
    
    @Override
    public void screenUp(View view)
    {
    	
    }
    
    
    @Override
	public void volDown(View view)
    {
		Logger.log(tag, "volDown");
		
		// Volume keys go through the same sendKeyCommand path as the track keys.
		sendKeyCommand("KEYCODE_NEXT" + KeyCode.VK_VOLUME_DOWN);
		
		vibrator.vibrate(50);
    }

    @Override
	public void volUp(View view)
    {
		Logger.log(tag, "volUp");
		
		sendKeyCommand("KEYCODE_NEXT" + KeyCode.VK_VOLUME_UP);
		
		vibrator.vibrate(50);
    }


}
