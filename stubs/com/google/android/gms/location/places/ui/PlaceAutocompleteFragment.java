// Stand-in of com.google.android.gms.location.places.ui.PlaceAutocompleteFragment (the old Places
// API of play-services-places, used by MapTest) for this app: that API is no longer served and
// Google's place search can't be had here. The fragment shows a single-line text field; when the
// user confirms what was typed (the keyboard's done action) the listener gets a Place named by
// that text.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.location.places.Place;

public class PlaceAutocompleteFragment extends Fragment {

    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText editText = new EditText(inflater.getContext());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint("Search");
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            String typed = v.getText().toString().trim();
            if (typed.isEmpty() || listener == null) {
                return false;
            }
            Place place = () -> typed;
            listener.onPlaceSelected(place);
            return true;
        });
        return editText;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
