/*
 * Supplies operator spinner rows from an array of items, building the closed view and the
 * drop-down rows the same way. Position 0 is a prompt row that shows the operator label with no
 * icon. Every other position shows the item's name and loads its photo with Picasso.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetra.Beans.listview_data;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

public class SPAdapter extends ArrayAdapter<listview_data> {
    private Activity context;
    listview_data[] data = null;
    int layoutResourceId;

    public SPAdapter(Activity context, int layoutResourceId, listview_data[] data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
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
     * Inflates a new row on every call instead of reusing convertView. It reads data[position]
     * even for the prompt row, so the array needs an entry at index 0.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);

        listHolder holder = new listHolder();

        holder.imgIcon = row.findViewById(R.id.spinnerimageIcon);
        holder.txtTitle = row.findViewById(R.id.spinnerOperator);

        listview_data item = data[position];

        if (position == 0) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
        } else {
            holder.txtTitle.setText(item.name);
            Picasso.get().load(item.photo).into(holder.imgIcon);
        }

        return row;
    }

    static class listHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
