// Stand-in of com.google.android.libraries.places.widget.listener.PlaceSelectionListener for this
// app: the served Places SDK (6.x) has another API and does not fit.
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
