/*
 * Dismisses whichever dialog it is attached to when a button or list item is clicked; which is
 * ignored.
 */
package com.test.ppt.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ITunesPlayerReceiver receiver;

    DismissDialogListener(ITunesPlayerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
