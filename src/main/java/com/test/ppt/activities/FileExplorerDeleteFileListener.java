/*
 * Confirms a file deletion. The positive button sends the delete-file command with the item's list
 * position appended, wrapped between ###%%% and &&&^^^. The negative button does nothing.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;

import com.test.ppt.service.BackgroundService;
import com.test.ppt.service.MessageCommand;

//DELETE FILE CONFIRM DIALOG
class FileExplorerDeleteFileListener implements DialogInterface.OnClickListener{
	/**
	 * Fixed at construction, so each dialog deletes the row it was opened for.
	 */
	private final int position;

	final FileExplorerActivity activity;

	FileExplorerDeleteFileListener(final FileExplorerActivity activity, final int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			BackgroundService.sendMessage("###%%%"+MessageCommand.NAV_DELETE_FILE_RAW.getText()+Integer.toString(position)+"&&&^^^");
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			//NOTHING
			break;
		}
	}

}
