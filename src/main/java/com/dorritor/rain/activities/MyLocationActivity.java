/*
 * Shows the stored current address and the saved places, and hands the user's choice back to the
 * caller. onCreate reads the toggle state and the saved list, binds the list to LocationAdapter,
 * and registers CurrentLocationReceiver so each broadcast calls updateCurrentLocation; onDestroy
 * unregisters it. The public fields are shared state: LocationAdapter sets isEditing, swaps the
 * done and edit buttons and sets isLocationChanged on a delete, while onItemClick and finishSafely
 * read them. onBackPressed and a picked row both leave through finishSafely, which packs the
 * result.
 */
package com.dorritor.rain.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorritor.rain.R;
import com.dorritor.rain.adapters.LocationAdapter;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.utils.PermissionHelper;

import java.util.ArrayList;

/**
 * Lists the current location (with its toggle) and the saved places. Always returns RESULT_OK with
 * an Intent: KEY_ADDRESS_LIST_BE_CHANGED when the list or the toggle changed, KEY_FORMATTED_ADDRESS
 * when a place was picked.
 */
public class MyLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set by LocationAdapter after a delete and by onActivityResult after a search; finishSafely
     * turns it into KEY_ADDRESS_LIST_BE_CHANGED.
     */
    public boolean isLocationChanged;
    /**
     * Read once in onCreate from KEY_CURRENT_LOCATION; while false, updateCurrentLocation shows
     * the off text even if an address is stored.
     */
    public boolean isCurrentLocationEnabled;
    /**
     * Becomes true when LocationAdapter.startEditMode runs; while true, row taps do not pick a
     * place.
     */
    public boolean isEditing;
    public LocationAdapter locationAdapter;
    public View doneView;
    public View editView;
    public ListView locationList;
    private TextView currentAddressView;
    private String pickedAddress;
    /**
     * The same list object is handed to LocationAdapter, so it is refilled in place rather than
     * replaced, and the adapter's deletes change it as well.
     */
    private final ArrayList<Address> locations = new ArrayList<>();
    private final BroadcastReceiver locationReceiver = new CurrentLocationReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        doneView = findViewById(R.id.btn_location_done);
        editView = findViewById(R.id.btn_location_edit);
        locationList = findViewById(R.id.lv_locations);
        currentAddressView = findViewById(R.id.tv_current_address);
        ToggleButton currentToggle = findViewById(R.id.tg_current_location);

        isCurrentLocationEnabled = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        currentToggle.setChecked(isCurrentLocationEnabled);
        currentToggle.setOnCheckedChangeListener(new CurrentLocationToggleListener(this));
        MyLocationToggleClickListener toggleClickListener = new MyLocationToggleClickListener(this);
        doneView.setOnClickListener(toggleClickListener);
        editView.setOnClickListener(toggleClickListener);
        findViewById(R.id.btn_location_back).setOnClickListener(new MyLocationActionClickListener(this));
        findViewById(R.id.btn_location_refresh).setOnClickListener(new MyLocationRefreshListener(this));
        findViewById(R.id.btn_location_add).setOnClickListener(new OpenSearchLocationListener(this));

        locations.addAll(Preference.getAddressList(this));
        locationAdapter = new LocationAdapter(this, locations);
        locationList.setAdapter(locationAdapter);
        locationList.setOnItemClickListener(this);
        // Draws the current-address line once before any broadcast arrives.
        updateCurrentLocation();
        // Registered only after the views exist, since the receiver calls straight into
        // updateCurrentLocation.
        registerReceiver(locationReceiver, new IntentFilter("com.exampledev.weather.location.service"));
    }

    public void updateCurrentLocation() {
        Address current = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, this);
        // Order matters: toggle off wins, then a missing stored address shows the detecting text,
        // otherwise the stored formatted address is shown.
        if (!isCurrentLocationEnabled)
            currentAddressView.setText(R.string.places_current_location_off);
        else if (current == null)
            currentAddressView.setText(R.string.alert_detecting_data);
        else
            currentAddressView.setText(current.getFormatted_address());
    }

    public void onActionClick() {
        // Leaving through onBackPressed means the result intent is still set.
        onBackPressed();
    }

    /** Re-detects the current location; the service's broadcast shows the new address. */
    public void refreshLocations() {
        PermissionHelper.refreshLocationService(this);
        // Redraws at once from what is stored now, which may still be the previous address.
        updateCurrentLocation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode rows are only for deleting, so a tap neither picks a place nor closes the
        // screen.
        if (!isEditing) {
            pickedAddress = locations.get(position).getFormatted_address();
            finishSafely();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115: SearchLocationActivity has saved the picked place to the list; it is handed on.
        if (requestCode == 115 && resultCode == RESULT_OK) {
            isLocationChanged = true;
            pickedAddress = data.getStringExtra("KEY_FORMATTED_ADDRESS");
            // Reloaded from Preference because the search screen wrote the new place there; clear
            // plus addAll keeps the adapter's list reference valid.
            locations.clear();
            locations.addAll(Preference.getAddressList(this));
            locationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back action through finishSafely so the caller still receives the
        // result intent.
        finishSafely();
    }

    @Override
    protected synchronized void finishSafely() {
        Intent intent = new Intent();
        if (isLocationChanged)
            intent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", true);
        if (pickedAddress != null)
            intent.putExtra("KEY_FORMATTED_ADDRESS", pickedAddress);
        setResult(RESULT_OK, intent);
        super.finishSafely();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; without it the registration would outlive
        // the activity.
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }
}
