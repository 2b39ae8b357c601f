/*
 * Passes a long press on a file list row to handleItemClick with the long-press flag true, sharing
 * the handler that plain taps use.
 */
package com.test.ppt.activities;

import android.view.View;
import android.widget.AdapterView;

class FileExplorerItemLongClickListener  implements AdapterView.OnItemLongClickListener {


	final FileExplorerActivity activity;

	FileExplorerItemLongClickListener(final FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		activity.handleItemClick(position,true);
		// Consumed, so no normal click follows the long one.
		return true;
	}
}
