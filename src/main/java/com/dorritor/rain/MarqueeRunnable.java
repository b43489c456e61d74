/*
 * Makes titleView scroll as a marquee. Repeat limit -1 means it repeats forever, and a single line
 * plus focusability let the marquee run.
 */
package com.dorritor.rain;

import android.text.TextUtils;

class MarqueeRunnable implements Runnable {
    final MainActivity activity;

    MarqueeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        activity.titleView.setMarqueeRepeatLimit(-1);
        activity.titleView.setSingleLine(true);
        activity.titleView.setFocusable(true);
    }
}
