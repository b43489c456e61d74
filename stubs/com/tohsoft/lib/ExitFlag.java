// Stand-in for the maker's promotion/exit-ad library: the flag its exit screen sets when done.
package com.tohsoft.lib;

public class ExitFlag {
    private static boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }
}
