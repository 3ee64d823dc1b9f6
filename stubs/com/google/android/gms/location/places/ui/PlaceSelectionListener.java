// Stand-in of com.google.android.gms.location.places.ui.PlaceSelectionListener (the old Places API
// of play-services-places, used by MapTest) for this app: that API is no longer served.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
