/*
 * Passes a tap on a file list row to the activity's handleItemClick with the long-press flag
 * false, so taps and long presses share one handler.
 */
package com.test.ppt.activities;

import android.view.View;
import android.widget.AdapterView;

class  FileExplorerItemClickListener  implements AdapterView.OnItemClickListener {


	final FileExplorerActivity activity;

	FileExplorerItemClickListener (final FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		activity.handleItemClick(position,false);
	}
}
