/*
 * Location helpers. One pulls the latitude and longitude text out of a geo link's query. The other
 * looks up a street address on a background thread and returns it to a Handler as a Message.
 */
package com.jallara.limousineservice;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {

    private static final String TAG = "LocationAddress";

    /**
     * The latitude and longitude texts of a shared geo link's query, without the "q=" prefix and
     * any "(label)": "q=25.28,51.53(Shop)" gives {"25.28", "51.53"}. Null when the query holds no
     * such pair.
     */
    public static String[] coordinates(Uri geo) {
        // A null query becomes "null" through String.valueOf, which fails to parse and gives null.
        // "q=25" has no second part, so it also gives null. "q=1,2,3" passes, because only the
        // first two parts are checked, and all three parts are returned.
        String[] latlng = String.valueOf(geo.getQuery()).replaceFirst("^q=", "").split("\\(")[0].split(",");
        try {
            // These parses only check the text. The caller gets the original strings, not numbers.
            Double.valueOf(latlng[0]);
            Double.valueOf(latlng[1]);
            return latlng;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Log.v(TAG, "No coordinates in " + geo);
            return null;
        }
    }

    /**
     * Returns at once. The Handler's thread later receives one Message with what set to 1 and an
     * "address" string in its data: the first address line when the lookup succeeds, and otherwise
     * a text built from the coordinates.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                try {
                    // Asks for at most one result, so only list.get(0) is ever used.
                    List<Address> list = geocoder.getFromLocation(
                            latitude, longitude, 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);

                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i)).append("\n");
                        }
                        sb.append(address.getSubLocality()).append("\n");
                        sb.append(address.getLocality()).append("\n");
                        sb.append(address.getCountryName());
                        result = sb.toString();
                        // sending back first address line only
                        result = address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    // result stays null here, so the finally block sends the coordinate text
                    // instead.
                    Log.e(TAG, "Unable connect to Geocoder", e);
                } finally {
                    // Inside finally, so a message is sent even when the lookup threw.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);


                    if (result != null) {
                        // what is 1 on both branches. A receiver can tell a found address from the
                        // fallback only by its text.
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        // Fallback text. For example, 25.28 and 51.53 give "Latitude: 25.28
                        // Longitude: 51.53".
                        result = "Latitude: " + latitude + " Longitude: " + longitude;
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
