/*
 * Dialog button handler whose click does nothing, leaving any closing to the dialog itself.
 */
package com.dorritor.rain;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoopDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
