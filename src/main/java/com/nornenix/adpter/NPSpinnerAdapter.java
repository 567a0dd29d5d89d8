package com.nornenix.adpter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Spinner of plain strings shown in the given row layout / text view
public class NPSpinnerAdapter extends ArrayAdapter<String> {

    public NPSpinnerAdapter(Context context, int layout, int textViewId, ArrayList<String> items) {
        // textViewId must name a TextView inside layout, or ArrayAdapter throws when it builds a
        // row.
        super(context, layout, textViewId, items);
    }
}
