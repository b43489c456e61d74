/*
 * Handles swipes on an address pager whose adapter adds a repeated page at each end. Position 0
 * stands for the last address and position size+1 for the first. On selection it maps the pager
 * position through the adapter to an address, then sets the activity's title and home picture.
 * Once scrolling settles on an end page, it jumps without animation to the real page it repeats.
 */
package com.dorritor.rain.weather.pager;

import android.support.v4.view.ViewPager;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.adapters.AddressPagerAdapter;
import com.dorritor.rain.models.Location.Address;

import java.util.ArrayList;

/**
 * Names the address in view in the home title, shows the home picture, and wraps round from
 * the repeated end pages to the pages they repeat.
 */
public class AddressPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final AddressPagerAdapter adapter;
    private final ArrayList<Address> addresses;

    public AddressPageChangeListener(ViewPager viewPager, AddressPagerAdapter adapter, ArrayList<Address> addresses) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.addresses = addresses;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's context must be a MainActivity, or the cast throws ClassCastException.
        MainActivity activity = (MainActivity) viewPager.getContext();
        Address address = addresses.get(adapter.getAddressIndex(position));
        activity.setTitleText(address.getFormatted_address());
        activity.setHomeImage(R.drawable.bg_1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Waiting for the idle state keeps the jump from cutting into a swipe that is still
        // running.
        if (state != ViewPager.SCROLL_STATE_IDLE)
            return;
        int position = viewPager.getCurrentItem();
        // Example with 3 addresses on pages 0..4: settling on 0 jumps to 3, and settling on 4
        // jumps to 1. The false argument skips the animation, so the wrap is not seen.
        if (position == 0)
            viewPager.setCurrentItem(addresses.size(), false);
        else if (position == addresses.size() + 1)
            viewPager.setCurrentItem(1, false);
    }
}
