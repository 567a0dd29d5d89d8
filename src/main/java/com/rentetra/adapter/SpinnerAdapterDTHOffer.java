/*
 * Backs an Android spinner with a list of DTHOffer items, showing each offer's name in the
 * TextView with id desc inside the layout given to the constructor. The closed spinner and its
 * drop-down rows are both built by the same helper, so they look the same.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.DTHOffer;
import com.rentetra.R;

import java.util.ArrayList;

public class SpinnerAdapterDTHOffer extends ArrayAdapter<DTHOffer> {

    /**
     * This is the same list handed to the superclass, so the positions the spinner asks for index
     * into it directly.
     */
    ArrayList<DTHOffer> data;
    int layoutResourceId;
    private Context context;

    public SpinnerAdapterDTHOffer(Context context, int layoutResourceId,
                                  ArrayList<DTHOffer> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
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

    /**
     * Inflates a new row on every call and does not reuse convertView. attachToRoot is false so
     * the spinner itself attaches the row. The layout must contain a TextView with id desc, or
     * findViewById returns null and setText throws.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(layoutResourceId, parent, false);
        listHolder holder = new listHolder();

        holder.txtTitle = (TextView) mySpinner.findViewById(R.id.desc);

        // position comes from the superclass's count of this list, so it is within range while the
        // list is unchanged.
        DTHOffer dthOffer = data.get(position);

        holder.txtTitle.setText(dthOffer.getOfferName());

        return mySpinner;
    }

    static class listHolder {
        TextView txtTitle;
    }

}
