package com.dorritor.rain.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dorritor.rain.fragments.WeatherListFragment;
import com.dorritor.rain.models.Location.Address;

import java.util.ArrayList;

/**
 * The home pages: page i + 1 shows address i. Page 0 repeats the last entry and the page after
 * the last repeats the first, so swiping past either end wraps round (AddressPageChangeListener).
 */
public class AddressPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Address> addresses;
    private final SparseArray<WeatherListFragment> pages = new SparseArray<>();

    public AddressPagerAdapter(FragmentManager fm, ArrayList<Address> addresses) {
        super(fm);
        this.addresses = addresses;
    }

    @Override
    public Fragment getItem(int position) {
        return WeatherListFragment.newInstance(addresses.get(getAddressIndex(position)));
    }

    @Override
    public int getCount() {
        return addresses.isEmpty() ? 0 : addresses.size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        pages.put(position, (WeatherListFragment) page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    public int getAddressIndex(int pagerPosition) {
        return (pagerPosition - 1 + addresses.size()) % addresses.size();
    }

    /**
     * Loads the weather of the page at position again.
     */
    public void refreshPage(int position) {
        WeatherListFragment page = pages.get(position);
        if (page != null)
            page.loadWeather(true);
    }
}
