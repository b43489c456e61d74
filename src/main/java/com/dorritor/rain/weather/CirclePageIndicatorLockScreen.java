package com.dorritor.rain.weather;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One dot per lock-screen page; the dot of the page in view is filled.
 */
public class CirclePageIndicatorLockScreen extends CirclePageIndicator {

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
