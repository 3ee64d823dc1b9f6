// Stand-in of com.google.android.libraries.places.api.model.Place for this app: the served Places
// SDK (6.x) has another API (no getName/getAddress) and does not fit. A place here is what the
// user typed into the AutocompleteSupportFragment stand-in.
package com.google.android.libraries.places.api.model;

public class Place {

    public enum Field {
        ID, NAME, ADDRESS
    }

    private final String id;
    private final String name;
    private final String address;

    public Place(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
