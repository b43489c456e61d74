/*
 * Dialog button handler that reruns the activity's internet connection check, then dismisses the
 * dialog it was pressed in.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkInternetConnection();
        dialog.dismiss();
    }
}
