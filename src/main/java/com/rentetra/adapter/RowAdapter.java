/*
 * Base for the simple list adapters here: it holds the item list and row layout, and each subclass
 * only supplies bindRow.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/* list adapter that inflates layoutResourceId for a new row and lets the subclass fill it with the item */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {

    ArrayList<T> data;
    int layoutResourceId;

    public RowAdapter(Context context, int layoutResourceId, ArrayList<T> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    /**
     * Called for every displayed row, on fresh and recycled views alike, so it must set every
     * field it touches.
     */
    abstract void bindRow(View row, T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled convertView is reused as is, so inflation happens only when the list has no
        // spare row to hand back.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        // Reads from the same list object that was handed to ArrayAdapter.
        bindRow(row, data.get(position));
        return row;
    }
}
