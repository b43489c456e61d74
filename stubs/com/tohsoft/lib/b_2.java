// Stand-in for the maker's promotion/exit-ad library: initialisation, nothing to set up.
package com.tohsoft.lib;

import android.content.Context;

public class b_2 {
    public static void a(Context context) {
    }
}
