/*
 * Lists plain strings, one per row, writing each string into the desc TextView of the row layout.
 * RowAdapter handles inflation and row reuse.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rentetra.R;

import java.util.ArrayList;

public class NewsTickerAdapter extends RowAdapter<String> {

    public NewsTickerAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    void bindRow(View row, String item) {
        TextView txtTitle = (TextView) row.findViewById(R.id.desc);
        txtTitle.setText(item);
    }
}
