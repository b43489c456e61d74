package com.dorritor.rain.service;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on the lock screen's refresh layout loads the weather again.
 */
class LockScreenRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LockScreen service;

    LockScreenRefreshListener(LockScreen service) {
        this.service = service;
    }

    @Override
    public void onRefresh() {
        service.loadWeather();
    }
}
