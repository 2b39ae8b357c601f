/*
 * Lets the user type or dictate a track search and hands the text back to the calling activity as
 * the "payload" extra with RESULT_OK. onCreate builds the screen from shared AppState: the shuffle
 * and repeat icons and the last search text. It also disables voice input when no speech
 * recognizer is installed and registers a local receiver for every Bluetooth and Wi-Fi update
 * action, which onDestroy unregisters. Voice input runs through startActivityForResult with
 * request code 1983, and onActivityResult fills the search field with the reply. The shuffle and
 * repeat toggles send framed commands through BackgroundService instead of changing playback here.
 */
package com.test.ppt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.test.ppt.R;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.utilities.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackSearchActivity extends SherlockActivity  {

	private final String tag = "TrackSearchActivity";
	EditText searchField;
	ImageButton voiceButton;
	ImageButton  shuffleButton;
	ImageButton  repeatButton;
	ImageView actionIcon;
	private Button searchButton;
	/**
	 * Cleared in onActivityResult once the recognizer replies to request 1983, whether or not it
	 * produced any text.
	 */
	AtomicBoolean listening = new AtomicBoolean(false);
	
	/**
	 * Created by the field initializer, registered in onCreate and unregistered in onDestroy, so
	 * each activity instance has one registration.
	 */
	private BroadcastReceiver receiver = new TrackSearchReceiver(this); 
    
    /**
     * One listener instance serves both the action icon and the search button, so a tap on either
     * reaches the same handler.
     */
    private View.OnClickListener clickListener = new SearchClickListener(this);

	private void initViews() {
		
		// voiceButton is assigned only here, so onCreate can check for a speech recognizer only
		// after initViews has run.
		voiceButton = (ImageButton)findViewById(R.id.voice_search_track_image_button); 
		voiceButton.setOnClickListener(new VoiceSearchClickListener(this));
		
		searchField = (EditText) findViewById(R.id.edit_search_edit_text);
		// Compares by reference, not content, so an empty searchText that is a different String
		// instance still gets set.
		if(AppState.searchText!="")
			searchField.setText(AppState.searchText);
		searchField.setOnEditorActionListener(new TrackSearchEditorActionListener(this));
		
		
		actionIcon = (ImageView)findViewById(R.id.edit_search_image_view); 
		actionIcon.setOnClickListener(clickListener);
		searchButton =  (Button)findViewById(R.id.edit_search_button); 
		searchButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Mode 2 shows its own icon; modes 0 and 1 show the layout's default drawable.
	 */
	void updateRepeatIcon(int counter) {
		
		// Any value other than 2, including 0 and 1, selects repeat_off; for example,
		// AppState.repeatMode 2 shows repeat_b.
		if(counter == 2)
			repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_b));
		else
			repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.repeat_off));
		
	}
	
	void showErrorToast(String message)
    {
		 SuperActivityToast messageToast = new SuperActivityToast(this, SuperToast.Type.STANDARD);
		 messageToast.setDuration(SuperToast.Duration.MEDIUM);
		 messageToast.setText(message);
		 messageToast.show();
    }
    
    final void performSearch()
	{
		Logger.log(tag, "peformSearch");
		try
		{
		 // Stores the typed text in AppState.searchText before returning it, so initViews shows it
		 // again the next time this screen opens.
		 String str = AppState.searchText= searchField.getText().toString() ;
		
		// The caller reads the text from the "payload" extra; finish() right after setResult
		// closes the screen so the result is delivered.
		Intent data = new Intent();
        data.putExtra("payload", str);
        setResult(RESULT_OK, data);
        finish();
		}
		catch(Exception e)
		{
			// If reading the field throws, the caller gets result code 5 with no data instead of
			// RESULT_OK.
			setResult(5);
			finish();
			e.printStackTrace();
		}
	}
    
	
	final void startVoiceSearch()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form language model lets the recognizer return arbitrary dictated phrases
        // rather than short commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // 1983 is the request code that onActivityResult checks to pick out this recognizer's
        // reply.
        startActivityForResult(intent, 1983);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1983) {

            if (resultCode == RESULT_OK) {
                // The recognizer lists its candidates by decreasing confidence, so the first one
                // is used; it is only placed in the field, not submitted.
                ArrayList<String> matches = data.getStringArrayListExtra(
                                             RecognizerIntent.EXTRA_RESULTS);
                             String str = matches.get(0);
                             searchField.setText(str);
                           }

            // Runs for every result code, so a cancelled recognition also clears the flag.
            listening.set(false);
        }


        // Replies to other request codes go straight to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(tag, "onCreate");
        setContentView(R.layout.edit_search_layout);
        // Icons are read from shared AppState so that a reopened screen matches the current
        // playback modes.
        shuffleButton = (ImageButton)findViewById(R.id.shuffle_toggle); 
        if(AppState.shuffleOn.get())
        	shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_active));
        else
        	shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.shuffle_normal));
        
        // repeatButton must be found before updateRepeatIcon, which writes to it.
        repeatButton = (ImageButton)findViewById(R.id.repeat_toggle); 
        updateRepeatIcon(AppState.repeatMode.get());
		
	    initViews();

	    PackageManager pm = getPackageManager();
        // Asks which installed activities handle ACTION_RECOGNIZE_SPEECH; an empty list means
        // startVoiceSearch would have no target, so the voice button is disabled.
        List<ResolveInfo> activities = pm.queryIntentActivities(
                               new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            
            if(activities.size() == 0) {
            	voiceButton.setEnabled(false);
            }

            
        IntentFilter filter = new IntentFilter();
		
		//Add all the intent actions we're interested in
		for (BluetoothUpdateState value : BluetoothUpdateState.values()) {
			filter.addAction(value.getLabel());
		}
		for (WifiUpdateEvent value : WifiUpdateEvent.values()) {
			filter.addAction(value.getLabel());
		}
        // The local broadcast manager delivers only broadcasts sent through it inside this app,
        // matched against the labels added above.
        LocalBroadcastManager.getInstance(TrackSearchActivity.this).registerReceiver(receiver, filter);
        
        ActionBar sherlockActionBar = getSupportActionBar();
        if (sherlockActionBar != null) {
            // Any exception while configuring the action bar is swallowed, leaving it partly set
            // up rather than failing onCreate.
            try {
                sherlockActionBar.setDisplayHomeAsUpEnabled(true);
                sherlockActionBar.setDisplayUseLogoEnabled(false);
                sherlockActionBar.setDisplayShowTitleEnabled(false);
            } catch (Exception cnfe) {
               
            }
        }
	}
	
	
	@Override
	protected void onDestroy() {
		Logger.log(tag, "onDestroy");
	
		// Matches the registration in onCreate; without it the receiver would stay registered
		// after this activity is gone.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	
		 super.onDestroy();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation always targets ITunesPlayerActivity, whichever activity launched this
            // one.
            Intent homeIntent = new Intent(this, ITunesPlayerActivity.class);
            NavUtils.navigateUpTo(this, homeIntent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	
	
	@Override
	protected void onPause() {
		Logger.log(tag, "onPause");
        super.onPause();
	}
	
	
	@Override protected void onResume(){
		
		super.onResume();
		Logger.log(tag, "onResume");
	}

	/**
	 * The command carries the next mode (0 -> 1 -> 2 -> 0), but AppState.repeatMode is not updated
	 * here, so the next mode depends on whoever updates it later.
	 */
	public void toggleRepeat(View view){
		Logger.log(tag, "toggleRepeat");
		String commandText = "";
		
		// Cycle the repeat mode 0 -> 1 -> 2 -> 0
		if (AppState.repeatMode.get()==0) {
					
		// For example, repeatMode 0 sends the repeat command text followed by "1" and mode 1 sends
		// "2"; any other value, including 2, sends "0".
		commandText = MessageCommand.IT_REPEAT_CMD_RAW.getText()+Integer.toString(1);	
		
		}
		else if (AppState.repeatMode.get()==1) {
			commandText = MessageCommand.IT_REPEAT_CMD_RAW.getText()+Integer.toString(2);				
			}
		else {
			commandText = MessageCommand.IT_REPEAT_CMD_RAW.getText()+Integer.toString(0);
			
		}
	
		// The command is wrapped in the same start and end markers used by every sendMessage call
		// in these activities.
		BackgroundService.sendMessage("###%%%" + commandText + "&&&^^^");	
		
	}
	
	public void toggleShuffle(View view){
		Logger.log(tag,"toggleShuffle");	
		
		String commandText = "";
		
		// Unlike repeat, shuffle flips AppState.shuffleOn locally as soon as the command is sent,
		// without waiting for a reply.
		if (AppState.shuffleOn.get()) {
					
		// With shuffleOn true the command ends in "0" and the flag becomes false; otherwise it
		// ends in "1" and the flag becomes true.
		commandText = MessageCommand.IT_SHUFFLE_CMD_RAW.getText()+Integer.toString(0);		
		AppState.shuffleOn.set(false);
		
		}
		else {
			commandText = MessageCommand.IT_SHUFFLE_CMD_RAW.getText()+Integer.toString(1);	
			AppState.shuffleOn.set(true);
			
		}
	
		BackgroundService.sendMessage("###%%%" + commandText + "&&&^^^");
		
	}
}
