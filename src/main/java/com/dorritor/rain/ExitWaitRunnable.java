package com.dorritor.rain;

class ExitWaitRunnable implements Runnable {
    final MainActivity activity;

    ExitWaitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    // Polls every 100 ms until the exit flag is set, then clears it and finishes the activity
    @Override
    public void run() {
        if (com.tohsoft.lib.ExitFlag.isReady()) {
            com.tohsoft.lib.ExitFlag.setReady(false);
            // removeCallbacks has to run before handler is nulled; a null handler also means
            // polling stops.
            activity.handler.removeCallbacks(activity.backTask);
            activity.backTask = null;
            activity.handler = null;
            activity.finish();
        } else {
            activity.handler.postDelayed(this, 100);
        }
    }
}
