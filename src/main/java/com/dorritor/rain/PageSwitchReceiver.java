/*
 * On broadcast, hides progress, moves the pager to its second page when possible, and reloads
 * addresses.
 */
package com.dorritor.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PageSwitchReceiver extends BroadcastReceiver {
    final MainActivity activity;

    PageSwitchReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dismissProgress();
        // Index 1 needs at least two addresses; with one address the pager stays put.
        if (activity.viewPager != null && activity.addresses.size() >= 2) {
            activity.viewPager.setCurrentItem(1);
        }
        activity.reloadAddresses();
    }
}
