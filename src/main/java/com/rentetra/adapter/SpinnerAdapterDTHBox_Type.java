/*
 * Spinner adapter over ActivationDetails that shows one text per item, by default the box type
 * name. The closed view and the dropdown both go through getCustomView. Subclasses override only
 * getName to show a different field of the same items.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ActivationDetails;
import com.rentetra.R;

import java.util.ArrayList;

public class SpinnerAdapterDTHBox_Type extends ArrayAdapter<ActivationDetails> {

    ArrayList<ActivationDetails> data;
    int layoutResourceId;

    public SpinnerAdapterDTHBox_Type(Context context, int layoutResourceId,
                                     ArrayList<ActivationDetails> objects) {
        super(context, layoutResourceId, objects);
        this.data = objects;
        this.layoutResourceId = layoutResourceId;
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
        // A fresh row is inflated on every call and convertView is ignored.
        View mySpinner = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = (TextView) mySpinner.findViewById(R.id.desc);
        txtTitle.setText(getName(data.get(position)));
        return mySpinner;
    }

    /**
     * The hook subclasses override. It is package-private, so any override must live in this
     * package.
     */
    String getName(ActivationDetails details) {
        return details.getBoxTypeName();
    }
}
