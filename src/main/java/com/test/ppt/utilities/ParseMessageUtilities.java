/*
 * Decodes framed messages from the connected computer and turns them into app state and local
 * broadcasts. handleCommand takes one message between the "###%%%" start and "&&&^^^" end markers,
 * which startsWithMarker and endsWithMarker locate in raw bytes. It parses track and playlist
 * lists into AppState and broadcasts an RX_COMPLETE intent. Picture data arrives separately in
 * chunks: receivePictureData appends each chunk to the shared AndroidRC.buffer under its lock and
 * starts a WaitForPacketsTask. saveAndBroadcastPicture decodes that buffer and writes it to
 * external storage as either iTunes artwork or the requested slide.
 */
package com.test.ppt.utilities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.objects.Track;
import com.test.ppt.service.AppState;
import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.BluetoothUpdateState;
import com.test.ppt.service.ConnectionType;
import com.test.ppt.service.MessageCommand;
import com.test.ppt.service.PlayerType;
import com.test.ppt.service.WifiUpdateEvent;
import com.test.ppt.service.bluetooth.WaitForPacketsTask;
import com.test.ppt.tasks.SyncArtworkTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.util.ByteArrayBuffer;

public class ParseMessageUtilities {

	final private static String TAG = "ParseMessageUtilities";
	/**
	 * Task that waits for further picture chunks; receivePictureData replaces it whenever it is
	 * null, pending or finished.
	 */
	public static WaitForPacketsTask pictureTask = null;
	/**
	 * Elapsed-realtime milliseconds of the most recent picture chunk, set on every
	 * receivePictureData call; being atomic, other threads can read it without locking.
	 */
	public static AtomicLong lastReceiveTime = new AtomicLong(0);
	/**
	 * Intents sent through this manager stay inside the app's own process.
	 */
	static LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AndroidRC.getContext());

	/**
	 * Rebuilds tracks from a flat string and returns how many records were added. Each record is a
	 * first field, "_--_a-r-t_--__", a second field and "___t-r-a-c___", followed when
	 * parseDurations is true by an integer and "|-d-u-r-a-t-|". For example
	 * "a_--_a-r-t_--__b___t-r-a-c___42|-d-u-r-a-t-|" yields one Track with filename "a", artist
	 * "b" and duration 42, and a count of 1. Text after the last record terminator is dropped.
	 */
	private static int parseTracks(String str, List tracks, boolean parseDurations)
	{
		// The list is emptied even when the string holds no records.
		tracks.clear();
		int last = 0;
		int found = 0;
		int count = 0;
		while(found != -1)
		{
			// The record terminator decides whether another record exists: the duration separator
			// when parsing durations, otherwise the track separator.
			if(parseDurations) found = str.indexOf("|-d-u-r-a-t-|", last);
			else found = str.indexOf("___t-r-a-c___", last);
			if(found != -1)
			{
				int separatorFound = str.indexOf("_--_a-r-t_--__", last);
				String filename = str.substring( last, separatorFound);
				last = separatorFound + "_--_a-r-t_--__".length();
				int artistStart = last;
				separatorFound = str.indexOf("___t-r-a-c___", last);
				String artist = str.substring( last, separatorFound);
				last = separatorFound + "___t-r-a-c___".length();
				int duration = 0;
				if(parseDurations){

					// the duration separator is searched from the start of the second field
					separatorFound = str.indexOf("|-d-u-r-a-t-|", artistStart);
					// Throws NumberFormatException if the text between the track and duration
					// separators is not a plain integer.
					duration = Integer.parseInt(str.substring(last, separatorFound));
					last = separatorFound + "|-d-u-r-a-t-|".length();
				}
				// Duration stays 0 when parseDurations is false.
				Track track = new Track(artist, filename, duration);
				tracks.add(track);
				Logger.debug(TAG, "Added track" + track.toString());
				++count;
			}
		}
		return count;
	}
	/**
	 * Decoding only checks that the bytes form an image; on success the raw buffer bytes, not a
	 * re-encoded bitmap, are written to disk.
	 */
	public static void saveAndBroadcastPicture()
	{
		Bitmap bitmap = null;
		// The lock keeps receivePictureData from appending while the bytes are decoded.
		synchronized(AndroidRC.buffer)
		{
			bitmap = BitmapFactory.decodeByteArray(AndroidRC.buffer.buffer(), 0, AndroidRC.buffer.length());
		}
		if(bitmap == null)
		{
			Logger.error(TAG, "Decoding bitmap image failed" + AndroidRC.buffer.buffer().toString());
			Logger.error(TAG, "Length" + AndroidRC.buffer.length());
			// A failed slide picture is reported back to the computer with the requested slide
			// name, while a failed iTunes artwork only clears the busy flag so the next sync
			// request can proceed.
			if(AppState.playerState != PlayerType.ITUNES_PLAYER){
				String strBitmap = "";
				// Dumps each byte as a character so the undecodable data shows up in the error
				// log.
				for(int iter = 0; iter < AndroidRC.buffer.length(); ++iter ) strBitmap += (char)AndroidRC.buffer.buffer()[iter];
				Logger.error(TAG, strBitmap);
				BackgroundService.sendMessage("###%%%" + MessageCommand.PPT_PICTURE_FAILED.getText() + AppState.requestedSlideName + "&&&^^^");
			} else 	SyncArtworkTask.busy.set(false);
		} else {
			if(AppState.playerState == PlayerType.ITUNES_PLAYER)
			{
				// iTunes artwork is saved under external storage, then the app_name folder, then
				// iTunes, using the current sync track's file name.
				String root = Environment.getExternalStorageDirectory().toString() + "/" + AndroidRC.getContext().getString(R.string.app_name) +  "/" + "iTunes" + "/" ;
				writeBufferToFile(SyncArtworkTask.currentTrack.getFileName(), root);
				SyncArtworkTask.busy.set(false);
			} else {
				// Slides are saved as the slide name plus ".png" in a folder named after the
				// current presentation.
				String root = Environment.getExternalStorageDirectory().toString() + "/" + AndroidRC.getContext().getString(R.string.app_name) +  "/" + AppState.currentPresentation.getName() ;
				writeBufferToFile(AppState.requestedSlideName + ".png", root);
				// slideFileName is set only after the write and before listeners are told the
				// picture is ready.
				AppState.slideFileName = AppState.requestedSlideName;
				Intent broadcastIntent = new Intent(MessageCommand.PPT_PICTURE_RETRIEVED.getFramedText());
				broadcastManager.sendBroadcast(broadcastIntent);
				Logger.debug(TAG, "Send broadcast" + broadcastIntent.getAction());
			}
		}
	}
	/**
	 * message_end is the index where "&&&^^^" starts, so the string runs through the end marker:
	 * with message_begin 10 and message_end 30 it takes 26 bytes, indexes 10 to 35. Every branch
	 * ends in one RX_COMPLETE broadcast whose action depends on whether the connection is
	 * Bluetooth or Wi-Fi.
	 */
	public static void handleCommand(int message_begin, int message_end, byte[] msg) 
	{

		Intent broadcastIntent = null;
		
		if(AppState.connectionType == ConnectionType.BLUETOOTH) broadcastIntent = new Intent(BluetoothUpdateState.RX_COMPLETE.getLabel());
		else broadcastIntent = new Intent(WifiUpdateEvent.RX_COMPLETE.getLabel());

		String msgStr = new String(msg, message_begin, message_end + "&&&^^^".length() - message_begin);
		
		Logger.debug(TAG, "found command message: " +  msgStr);
		// Matched anywhere in the message, whereas the list commands below must be at its start.
		// The installed versionName is recorded; if the package lookup fails only a stack trace is
		// printed and the broadcast still goes out.
		if(msgStr.contains(MessageCommand.UPDATE_START.getFramedText()))
		{
			try {
				AppState.markUpdateChecked(AndroidRC.getContext().getPackageManager().getPackageInfo(AndroidRC.getContext().getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			broadcastIntent.putExtra("payload", msgStr);
		} else
			if(msgStr.startsWith("###%%%" + MessageCommand.IT_RCV_PLAYLIST_TRACKS_RAW))
			{
			// Playlist contents
			String listText =  msgStr.replace("###%%%" + MessageCommand.IT_RCV_PLAYLIST_TRACKS_RAW, "").replace("&&&^^^", "");
			// Receivers get only the framed command as payload; the tracks themselves are read
			// from AppState.playlistTracks, which is filled next with durations.
			broadcastIntent.putExtra("payload", "###%%%" + MessageCommand.IT_RCV_PLAYLIST_TRACKS_RAW + "&&&^^^");

			parseTracks( listText, AppState.playlistTracks, true);
		} else if(msgStr.startsWith("###%%%" + MessageCommand.IT_SEARCH_OK_RAW.getText())) {
			// Search contents
			String listText =  msgStr.replace("###%%%" + MessageCommand.IT_SEARCH_OK_RAW.getText(), "").replace("&&&^^^", "");
			broadcastIntent.putExtra("payload", "###%%%" + MessageCommand.IT_SEARCH_OK_RAW + "&&&^^^");
			// Search results carry no durations.
			parseTracks( listText, AppState.searchResults, false);
		} else if(msgStr.startsWith("###%%%" + MessageCommand.IT_RCV_PLAYLISTS_RAW.getText())) {
			// Holds at most 2000 playlist names.
			String [] listNames = new String[2000];
			broadcastIntent.putExtra("payload", "###%%%" + MessageCommand.IT_RCV_PLAYLISTS_RAW.getText() + "&&&^^^");
			// The prefix is cut by length here, rather than by replace as in the track branches.
			String listText =  msgStr.substring( "###%%%".length() + MessageCommand.IT_RCV_PLAYLISTS_RAW.getText().length()).replace("&&&^^^", "");

			int last = 0;
			int found = 0;
			int count = 0;
			while(found != -1)
			{
				// Each name is ended by "___p-l-a-y___", and text after the last one is ignored;
				// for example "A___p-l-a-y___B___p-l-a-y___" gives {"A", "B"}.
				found = listText.indexOf("___p-l-a-y___", last);
				if(found != -1)
				{
					String playlistName = listText.substring(last, found);
					last = found + "___p-l-a-y___".length();
					Logger.debug(TAG, "Added playlist" + playlistName);
					listNames[count++] = playlistName;
				}
			}
			// Copied into an array of exactly count entries so receivers see no trailing nulls.
			String [] listNamesSmaller = new String[count];
			for(int iter = 0; iter < count; ++iter) listNamesSmaller[iter] = listNames[iter];
			broadcastIntent.putExtra("playlistPayload", listNamesSmaller);
		} else broadcastIntent.putExtra("payload", msgStr);
		broadcastManager.sendBroadcast(broadcastIntent); 

	}

	/**
	 * Writes all of AndroidRC.buffer to root/filename and refuses names that resolve outside root,
	 * such as "../x". I/O failures are logged or printed, not thrown, so callers cannot tell
	 * whether the file was written.
	 */
	public static void writeBufferToFile(String filename, String root) {
		Logger.debug(TAG, filename + "___" + root);
		File file = new File(root, filename);
		if(!isInsideFolder(new File(root), file)){
			Logger.error(TAG, "File outside of folder " + root + ": " + filename);
			return;
		}
		// mkdirs creates the file's own path as a directory along with any missing parents; the
		// delete below removes that leaf directory or an older file and leaves the parents, so
		// createNewFile can succeed.
		file.mkdirs();
		if(file.exists()){
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			Logger.error(TAG, "FileNotFoundException" + e.toString());
			e.printStackTrace();
			return;
		}

		try {
			fos.write(AndroidRC.buffer.buffer(), 0, AndroidRC.buffer.length());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();        
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * keeps sibling folders with a shared prefix from matching: base "/a/b" gives prefix "/a/b/",
	 * so "/a/bc/x" is rejected while "/a/b/x" passes. The base folder itself does not count as
	 * inside, and any IOException yields false.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Each call records the arrival time, appends the chunk to AndroidRC.buffer under its lock,
	 * and starts a new WaitForPacketsTask unless one is already running, broadcasting
	 * PPT_PIC_DWNLD_START whenever it starts one.
	 */
	@SuppressLint("InlinedApi")
	public static void receivePictureData(ByteArrayBuffer data){
		lastReceiveTime.set(SystemClock.elapsedRealtime());
		try{
			synchronized(AndroidRC.buffer)
			{
				AndroidRC.buffer.append(data.buffer(), 0, data.length());
			}
		} catch(Exception e){
			// On a failed append the partial picture is discarded and the waiting task is
			// cancelled.
			AndroidRC.buffer.clear();
			pictureTask.cancel(true);
		}
		// A PENDING task was created but never executed, so it is replaced like a finished one.
		if(pictureTask == null || pictureTask.getStatus() == AsyncTask.Status.PENDING || pictureTask.getStatus() == AsyncTask.Status.FINISHED)
		{
			Logger.debug(TAG, "Start pic receiving thread");
			Intent broadcastIntent = new Intent(MessageCommand.PPT_PIC_DWNLD_START.getFramedText());
			broadcastManager.sendBroadcast(broadcastIntent); 
			Logger.debug(TAG, "Send broadcast" + broadcastIntent.getAction());
			pictureTask = new WaitForPacketsTask();
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool lets this task run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) pictureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			else pictureTask.execute();
		} else {
			Logger.debug(TAG, "Pic receiving thread already started");
		}
	}
	/**
	 * Checks whether "###%%%" starts at offset. The offset must leave room for both markers: with
	 * a 20-byte buffer only offsets below 8 are checked, and any later offset returns false. Bytes
	 * are compared with the marker's characters, which matches because both markers are ASCII.
	 */
	public static boolean startsWithMarker(int offset, byte [] buffer)
	{
		boolean result = true;
		if(offset < buffer.length - "###%%%".length() - "&&&^^^".length())
		{
			for(int checked = 0; checked < "###%%%".length(); ++checked)
			{
				if(buffer[offset+checked] != "###%%%".charAt(checked))
				{
					result = false;
					break;
				}
			}
		} else result = false;
		return result;
	}
	/**
	 * The bound means offset + 6 <= length, so the whole marker must fit: in a 20-byte buffer the
	 * last offset checked is 14.
	 */
	public static boolean endsWithMarker(int offset, byte [] buffer)
	{
		boolean result = true;
		if(offset < buffer.length - "&&&^^^".length() + 1)
		{
			for(int checked = 0; checked < "&&&^^^".length(); ++checked)
			{
				if(buffer[offset+checked] != "&&&^^^".charAt(checked))
				{
					result = false;
					break;
				}
			}
		} else result = false;
		return result;
	}
}
