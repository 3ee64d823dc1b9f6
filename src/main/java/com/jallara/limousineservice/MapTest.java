/*
 * Shows a place-search fragment and writes the chosen place's name, or the error status text, into
 * a text view.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

public class MapTest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_test);

        final TextView txtvw   = findViewById(R.id.placeName);
        // The fragment is declared in the activity_map_test layout and is looked up through the
        // framework fragment manager, not the support one.
        PlaceAutocompleteFragment autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Set up a PlaceSelectionListener to handle the response.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                txtvw.setText(place.getName());
            }

            @Override
            public void onError(Status status) {
                // On failure, the status's string form replaces any place name shown earlier.
                txtvw.setText(status.toString());
            }
        });


    }
}
