/*
 * Dialog button handler that dismisses the clicked dialog, which, unlike cancel, does not fire a
 * cancel listener.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
