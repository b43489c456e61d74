// Stand-in for the maker's promotion/exit-ad library: shows nothing and returns false, so the
// app's own exit dialog runs.
package com.tohsoft.lib;

import android.app.Activity;

public class ExitPromotion {
    public static boolean show(Activity activity, int type, Object config, String appName) {
        return false;
    }
}
