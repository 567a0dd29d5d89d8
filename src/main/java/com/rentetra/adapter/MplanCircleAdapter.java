/*
 * Shows each circle in the list as one row whose desc text is the circle name. Inflation and view
 * reuse come from RowAdapter, so this class only binds the text.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvalia.BeansLib.CircleListGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class MplanCircleAdapter extends RowAdapter<CircleListGeSe> {

    public MplanCircleAdapter(Context context, int layoutResourceId, ArrayList<CircleListGeSe> data) {
        super(context, layoutResourceId, data);
    }

    @Override
    void bindRow(View row, CircleListGeSe item) {
        TextView txtTitle = (TextView) row.findViewById(R.id.desc);
        txtTitle.setText(item.getCircleName());
    }
}
