/*
 * Dialog button handler that cancels the dialog it was clicked in, so any cancel listener on that
 * dialog also runs.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
