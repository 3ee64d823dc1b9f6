// Stand-in of com.google.android.libraries.places.widget.AutocompleteSupportFragment for this app:
// the served Places SDK (6.x) has another API and does not fit, and Google's place search can't be
// had here. The fragment shows a single-line text field; when the user confirms what was typed
// (the keyboard's done action) the listener gets a Place whose name and address are that text and
// whose id is derived from it.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AutocompleteSupportFragment extends Fragment {

    private final List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private CharSequence text;
    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editText = new EditText(inflater.getContext());
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint("Search");
        if (text != null) {
            editText.setText(text);
        }
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            String typed = v.getText().toString().trim();
            if (typed.isEmpty() || listener == null) {
                return false;
            }
            listener.onPlaceSelected(placeOf(typed));
            return true;
        });
        return editText;
    }

    @Override
    public void onDestroyView() {
        if (editText != null) {
            text = editText.getText().toString();
            editText = null;
        }
        super.onDestroyView();
    }

    public void setPlaceFields(List<Place.Field> fields) {
        placeFields.clear();
        placeFields.addAll(fields);
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    // Only the fields asked for by setPlaceFields are filled, as the real widget does.
    private Place placeOf(String typed) {
        String id = UUID.nameUUIDFromBytes(typed.getBytes(StandardCharsets.UTF_8)).toString();
        return new Place(
                placeFields.contains(Place.Field.ID) ? id : null,
                placeFields.contains(Place.Field.NAME) ? typed : null,
                placeFields.contains(Place.Field.ADDRESS) ? typed : null);
    }
}
