/*
 * A slide of the open presentation, identified by a folder name whose PNG picture is looked up
 * under the current presentation's directory on external storage.
 */
package com.test.ppt.objects;

import android.os.Environment;

import com.test.ppt.R;
import com.test.ppt.app.AndroidRC;
import com.test.ppt.service.AppState;

import java.io.File;

public class Slide {
	//inner
	private String folderName = "";
	private String title = "";
	
	//constructors
	public Slide(String folderName, String title) {
		super();
		this.folderName = folderName;
		this.title = title;
	}

	//getters
	public String getImageFileName() {
		// Folder name plus ".png", so "slide3" gives "slide3.png".
		return new StringBuilder()
				.append(this.folderName)
				.append(".png")
				.toString();
	}

	public String getFolderName() {
		return this.folderName;
	}
	
    /**
     * Reads AppState.currentPresentation for the directory name, so a presentation must have been
     * set before this is called.
     */
    public boolean imageExists() {
    	// Path is external storage / app name / presentation / folder.png, where the picture is saved.
    	String path = new StringBuilder()
    		.append(Environment.getExternalStorageDirectory().toString())
    		.append("/")
    		.append(AndroidRC.getContext().getString(R.string.app_name))
    		.append("/")
    		.append(AppState.currentPresentation.getName())
    		.append("/")
    		.append(this.getImageFileName())
    		.toString();
        File file = new File(path);
        return file.exists();
    }
}
