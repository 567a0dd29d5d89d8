/*
 * Spinner adapter over PatternGroupGeSe items that shows either the pattern name or the group
 * name. The choice is made once by the isPattern flag given at construction. The closed spinner
 * and its dropdown share getCustomView, which inflates a fresh row on every call.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class SPPatternGroupAdapter extends ArrayAdapter<PatternGroupGeSe> {

    ArrayList<PatternGroupGeSe> data;
    int layoutResourceId;
    /**
     * Fixed for the adapter's life: true shows pattern names and false shows group names for every
     * item.
     */
    boolean isPattern;

    public SPPatternGroupAdapter(Context context, int layoutResourceId,
                                 ArrayList<PatternGroupGeSe> objects, boolean isPattern) {
        super(context, layoutResourceId, objects);
        this.data = objects;
        this.layoutResourceId = layoutResourceId;
        this.isPattern = isPattern;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call costs one inflation.
        View mySpinner = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = (TextView) mySpinner.findViewById(R.id.desc);
        PatternGroupGeSe item = data.get(position);
        // With isPattern false, an item whose group name is "Retail" shows "Retail" even when its
        // pattern name is also set.
        txtTitle.setText(isPattern ? item.getPatternName() : item.getGroupName());
        return mySpinner;
    }
}
