/*
 * Reuses ListviewAdapterone unchanged for an array of listview_data rows, passing every
 * constructor argument straight through to it.
 */
package com.rentetra.adapter;

import android.app.Activity;

import com.rentetra.Beans.listview_data;

public class MPListviewAdapter extends ListviewAdapterone {

    public MPListviewAdapter(Activity context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
    }
}
