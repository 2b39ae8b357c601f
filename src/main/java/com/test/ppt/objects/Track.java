/*
 * A music track with name, artist and duration, mapped to a PNG named artist_track inside an
 * iTunes folder under the app's external storage directory. getFileName and getBaseName share the
 * artist_track stem. fileExists and getFile build the same path: one tests it and the other
 * returns it.
 */
package com.test.ppt.objects;

import android.os.Environment;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;

import java.io.File;

public class Track {
	//inner
	private String track = "";
	private String artist = "";
	private int duration = 0;
	
	//constructor
	public Track(String track, String artist, int duration) {
		super();
		this.track = track;
		this.artist = artist;
		this.duration = duration;
	}
	
	//getters
	public String getTrack() {
		return this.track;
	}
	
	public String getArtist() {
		return this.artist;
	}
	
	public int getDuration() {
		return this.duration;
	}
	
	public String getFileName() {
		// Artist, underscore, track, ".png": artist "A" with track "B" gives "A_B.png".
		return new StringBuilder()
			.append(this.artist)
			.append("_")
			.append(this.track)
			.append(".png")
			.toString();
	}

	public String getBaseName() {
		// Same stem as getFileName, without the extension.
		return new StringBuilder()
				.append(this.artist)
				.append("_")
				.append(this.track)
				.toString();
	}

    public boolean fileExists() {
    	// The path is rebuilt on every call from the storage root and the app name resource.
    	String path = new StringBuilder()
    		.append(Environment.getExternalStorageDirectory().toString())
    		.append("/")
    		.append(AndroidRC.getContext().getString(R.string.app_name))
    		.append("/")
    		.append("iTunes")
    		.append("/")
    		.append(this.getFileName())
    		.toString();
        File file = new File(path);
        return file.exists();
    }

    public File getFile() {
    	// Builds the same path as fileExists, but returns the File whether or not it exists.
    	String path = new StringBuilder()
    		.append(Environment.getExternalStorageDirectory().toString())
    		.append("/")
    		.append(AndroidRC.getContext().getString(R.string.app_name))
    		.append("/")
    		.append("iTunes")
    		.append("/")
    		.append(this.getFileName())
    		.toString();
    	return new File(path);
    }

	@Override
	public String toString() {
		// Duration is printed as the raw integer, with no unit conversion.
		return String.format("Artist: %s\tTrack: %s\tDuration: %s", this.artist, this.track, Integer.toString(this.duration));
	}
}
