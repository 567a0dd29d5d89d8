/*
 * Shows notification strings exactly as NewsTickerAdapter does, adding no behaviour of its own.
 */
package com.rentetra.adapter;

import android.content.Context;

import java.util.ArrayList;

public class NotifacationAdapter extends NewsTickerAdapter {

    public NotifacationAdapter(Context context, int layoutResourceId, ArrayList<String> data) {
        super(context, layoutResourceId, data);
    }
}
