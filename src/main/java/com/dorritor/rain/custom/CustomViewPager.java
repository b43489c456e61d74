/*
 * A ViewPager that adds only the two-argument constructor the layout inflater uses when building
 * it from XML.
 */
package com.dorritor.rain.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home pager, inflated from activity_home.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
