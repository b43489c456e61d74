/*
 * Dialog button handler that closes the activity's exitDialog, not the dialog argument it
 * receives, and then asks the activity for its delayed reset.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
        activity.postDelayedReset();
    }
}
