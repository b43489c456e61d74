/*
 * When run, sets up the pager first, then selects widgetLocation only if the activity's hasWidget
 * flag is set.
 */
package com.dorritor.rain;

class ResumeLocationRunnable implements Runnable {
    final MainActivity activity;

    ResumeLocationRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupPager();
        if (activity.hasWidget) {
            activity.selectAddress(activity.widgetLocation);
        }
    }
}
