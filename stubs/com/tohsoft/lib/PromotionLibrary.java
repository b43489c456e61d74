// Stand-in for the maker's promotion/exit-ad library: initialisation, nothing to set up.
package com.tohsoft.lib;

import android.content.Context;

public class PromotionLibrary {
    public static void init(Context context) {
    }
}
