package com.test.ppt.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.test.ppt.objects.FileExplorerItem;

//listener for choosing a player
class FileExplorerItemMenuListener implements DialogInterface.OnClickListener {

private final int position;
private final String selectCommand;

final FileExplorerActivity activity;

	FileExplorerItemMenuListener(final FileExplorerActivity activity,  final int position, final String selectCommand) {
		super();
		this.activity = activity;
		this.position = position;
		this.selectCommand = selectCommand;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Intent intent;
		switch (which) {
		//BS PLAYER CASE
		case 0:
			//player options only for item types 2 and 3
			if(activity.items.get(position).getType() == 3 || activity.items.get(position).getType() == 2){
				intent = new Intent(activity,BSPlayerActivity.class);
				intent.putExtra("playOnStartKey", selectCommand);
				activity.startActivity(intent);
			}
			break;
			//VLC PLAYER CASE
		case 1:
			//player options only for item types 2 and 3
			if(activity.items.get(position).getType() == 3 || activity.items.get(position).getType() == 2){
				intent = new Intent(activity,VLCPlayerActivity.class);
				intent.putExtra("playOnStartKey", selectCommand);
				activity.startActivity(intent);
			}
			break;
			//WINAMP PLAYER CASE
		case 2:
			//player options only for item types 2 and 3
			if(activity.items.get(position).getType() == 3 || activity.items.get(position).getType() == 2){
				intent = new Intent(activity,WinampPlayerActivity.class);
				intent.putExtra("playOnStartKey", selectCommand);
				activity.startActivity(intent);
			}
			break;
			//DELETE CASE
		case 3:
			// Delete is offered for every item type, while the player choices are limited to types
			// 2 and 3.
			activity.showDeleteFileDialog(position);
		}
	}
}
