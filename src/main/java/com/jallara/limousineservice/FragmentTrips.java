/*
 * Shows the "message" string from its arguments in a single TextView.
 */
package com.jallara.limousineservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentTrips extends Fragment {


    private TextView txtDisplay;


    /**
     * Android recreates fragments through a no-argument constructor, so any data has to arrive
     * through arguments.
     */
    public FragmentTrips() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_trips, container, false);

        txtDisplay =  view.findViewById(R.id.txt_display);
        Bundle data = getArguments();
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        txtDisplay.setText(data.getString("message"));
        return view;
    }
}
