/*
 * Supplies spinner rows for OperatorListGeSe entries by inflating the given layout and writing
 * each entry's service name into its desc view. getView and getDropDownView both route to
 * getCustomView, so the closed spinner and the drop-down share one row layout.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.R;

import java.util.ArrayList;

/** Operator spinner of the report filters: shows each operator's name. */
public class AdapterTrnReportOperator extends ArrayAdapter<OperatorListGeSe> {

    private ArrayList<OperatorListGeSe> data;
    /**
     * The layout must contain a TextView with id desc, because getCustomView looks it up and sets
     * its text.
     */
    private int layoutResourceId;

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> data) {
        super(context, layoutResourceId, data);
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each visible row
        // costs one inflate.
        View layout = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView txtTitle = layout.findViewById(R.id.desc);
        txtTitle.setText(data.get(position).getServiceName());
        return layout;
    }
}
