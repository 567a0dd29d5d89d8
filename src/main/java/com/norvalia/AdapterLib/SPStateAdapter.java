/*
 * Shows state names in a Spinner. Both the closed view and each dropdown entry go through
 * getCustomView, which inflates the given layout and writes the StateData name into its desc
 * TextView.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateData;
import com.norvalia.R;

import java.util.ArrayList;

public class SPStateAdapter extends ArrayAdapter<StateData> {


    private ArrayList<StateData> data;
    private int layoutResourceId;

    public SPStateAdapter(Context context, int layoutResourceId, ArrayList<StateData> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.layoutResourceId = layoutResourceId;


    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        return getCustomView(position, convertView, parent);

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // Inflating the layout for the custom Spinner
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored: each call inflates a fresh row. For that reason the holder is a
        // local and is not stored as a tag.
        View layout = inflater.inflate(layoutResourceId, parent, false);

        // Declaring and Typecasting the textview in the inflated layout
        final listHolder holder = new listHolder();

        holder.txtTitle = layout.findViewById(R.id.desc);


        // Looks up the item by position in the list given to the constructor, the same list handed
        // to ArrayAdapter.
        final StateData data1 = data.get(position);

        holder.txtTitle.setText(data1.getStateName());

        return layout;
    }

    static class listHolder {

        TextView txtTitle;


    }


}
