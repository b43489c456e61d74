/*
 * Turns a Location into a readable address with the platform Geocoder and sends it back through
 * the ResultReceiver passed in the intent. On a match it builds a full name from all address lines
 * and a short name from the last two. It sends the one chosen by the full-address setting with
 * result code 0, and stores both in PlaceStore keyed by coordinates rounded to four decimals. When
 * geocoding yields nothing or a step throws, sendCachedAddress answers from that store instead, or
 * sends code 1.
 */
package com.dorritor.rain.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.PlaceStore;
import com.dorritor.rain.models.GeoPlace;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    // Store the ResultReceiver to deliver results.
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            Location location = null;
            try {
                // Get the location passed to this service through an extra.
                location = intent.getParcelableExtra("com.dorritor.rain.LOCATION_DATA_EXTRA");
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                resultReceiver = intent.getParcelableExtra("com.dorritor.rain.RECEIVER");

                List<Address> addresses = null;

                try {
                    // Asks for at most one result. An IOException, such as when the geocoder
                    // service or network is unavailable, or an out-of-range coordinate leaves
                    // addresses null, which leads to the cached path.
                    addresses = geocoder.getFromLocation(
                            location.getLatitude(),
                            location.getLongitude(),
                            // Get just a single address.
                            1);

                } catch (IOException ioException) {

                } catch (IllegalArgumentException illegalArgumentException) {

                }

                // Rounds to at most four decimals and drops trailing zeros, e.g. 21.028511 becomes
                // "21.0285". The keys therefore match those used by sendCachedAddress and
                // LocationService.
                DecimalFormat df = new DecimalFormat("#.####");
                // Handle case where no address was found.
                if (addresses == null || addresses.size() == 0) {
                    sendCachedAddress(location);
                } else {

                    Address address = addresses.get(0);
                    ArrayList<String> addressFragments = new ArrayList<String>();
                    ArrayList<String> street_local_country = new ArrayList<String>();
                    String full_address_name = "";
                    String short_address_name = "";
                    // Fetch the address lines using getAddressLine,
                    // join them, and send them to the receiver.
                    try {
                        // Reads every line from index 0 up to getMaxAddressLineIndex inclusive; a
                        // failure keeps the lines read so far.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            addressFragments.add(address.getAddressLine(i));
                        }
                    } catch (Exception e) {

                    }
                    try {

                        // The short name is the last two lines, e.g. lines A, B, C give "B, C".
                        // With two lines or fewer it stays empty, while the full name joins all of
                        // them.
                        if (addressFragments.size() > 2) {
                            street_local_country.add(addressFragments.get(addressFragments.size() - 2));
                            street_local_country.add(addressFragments.get(addressFragments.size() - 1));
                        }
                        full_address_name = TextUtils.join(", ", addressFragments);
                        short_address_name = TextUtils.join(", ", street_local_country);
                        if (!PermissionHelper.isFullAddressEnabled(this))
                            sendResult(0, short_address_name);
                        else
                            sendResult(0, full_address_name);
                        //save place to store
                        GeoPlace geoPlace = new GeoPlace();
                        // Both names are stored so that a later failed lookup at the same rounded
                        // coordinates can still answer.
                        geoPlace.latitude = df.format(location.getLatitude());
                        geoPlace.longitude = df.format(location.getLongitude());
                        geoPlace.full_address_name = full_address_name;
                        geoPlace.short_address_name = short_address_name;
                        PlaceStore.savePlace(this, geoPlace);
                    } catch (Exception e4) {
                        try {
                            sendCachedAddress(location);
                        } catch (Exception e) {
                        }
                    }

                }

            } catch (Exception e) {
                try {

                    sendCachedAddress(location);
                } catch (Exception e1) {
                }
            }

        }
    }

    /**
     * Looks up a place saved for the same rounded coordinates, by this service or LocationService,
     * and sends its short or full name by the same setting with code 0. With no entry it sends
     * code 1.
     */
    private void sendCachedAddress(Location location) {
        DecimalFormat df = new DecimalFormat("#.####");
        GeoPlace geoPlace = PlaceStore.getPlace(this, df.format(location.getLatitude()), df.format(location.getLongitude()));
        if (geoPlace != null) {
            //Cached result
            if (!PermissionHelper.isFullAddressEnabled(this))
                sendResult(0, geoPlace.short_address_name);
            else
                sendResult(0, geoPlace.full_address_name);
        } else {
            sendResult(1, "No address found");
        }
    }


    /**
     * Sends a resultCode and message to the receiver.
     */
    private void sendResult(int resultCode, String message) {
        // Success and failure both put their text under this one key, so the receiver reads it the
        // same way for either code.
        Bundle bundle = new Bundle();
        bundle.putString("com.dorritor.rain.RESULT_DATA_KEY", message);
        resultReceiver.send(resultCode, bundle);
    }
}
