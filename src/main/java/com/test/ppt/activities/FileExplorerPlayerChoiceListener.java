/*
 * Acts on a choice from the player menu. Items 0, 1 and 2 open the BS, VLC and Winamp player
 * screens with the select command attached, and item 3 opens the delete-folder confirmation for
 * the stored position. Any other index does nothing.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;

class FileExplorerPlayerChoiceListener implements DialogInterface.OnClickListener  {

	/**
	 * Used only by the delete choice; the player choices need only selectCommand.
	 */
	private final int position;
	private final String selectCommand;

	final FileExplorerActivity activity;

	FileExplorerPlayerChoiceListener(final FileExplorerActivity activity, final String selectCommand, final int position) {
		super();
		this.activity = activity;
		this.selectCommand = selectCommand;
		this.position = position;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		final Intent intent;
		switch (which) {
		case 0:
			intent = new Intent(activity,BSPlayerActivity.class);
			// Each player screen sends the select command in the "playOnStartKey" extra.
			intent.putExtra("playOnStartKey", selectCommand);
			activity.startActivity(intent);
			break;
		case 1:
			intent = new Intent(activity,VLCPlayerActivity.class);
			intent.putExtra("playOnStartKey", selectCommand);
			activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent(activity,WinampPlayerActivity.class);
			intent.putExtra("playOnStartKey", selectCommand);
			activity.startActivity(intent);
			break;
		case 3:
			activity.showDeleteFolderDialog(position);
			break;
		}
	}
};
