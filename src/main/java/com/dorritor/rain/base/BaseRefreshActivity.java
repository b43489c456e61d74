package com.dorritor.rain.base;

import com.dorritor.rain.activities.BaseActivity;

/**
 * Activity that is told when it comes to the foreground and when it leaves it.
 */
public class BaseRefreshActivity extends BaseActivity {

    @Override
    public void onResume() {
        super.onResume();
        onForegroundRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseRefresh();
    }

    public void onForegroundRefresh() {
    }

    public void onPauseRefresh() {
    }
}
