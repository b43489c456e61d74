package com.dorritor.rain.service;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the page indicator keeps the pager from taking the gesture over.
 */
class LockScreenTouchListener implements View.OnTouchListener {
    final LockScreen service;

    LockScreenTouchListener(LockScreen service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        service.disallowPagerIntercept();
        return false;
    }
}
