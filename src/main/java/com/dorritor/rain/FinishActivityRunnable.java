/*
 * When run, finishes the activity and only then sets the static MainActivity.closed flag.
 */
package com.dorritor.rain;

class FinishActivityRunnable implements Runnable {
    final MainActivity activity;

    FinishActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        MainActivity.closed = true;
    }
}
