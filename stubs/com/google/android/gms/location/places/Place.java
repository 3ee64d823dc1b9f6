// Stand-in of com.google.android.gms.location.places.Place (the old Places API of
// play-services-places, used by MapTest) for this app: that API is no longer served. A place here
// is what the user typed into the PlaceAutocompleteFragment stand-in.
package com.google.android.gms.location.places;

public interface Place {

    CharSequence getName();
}
