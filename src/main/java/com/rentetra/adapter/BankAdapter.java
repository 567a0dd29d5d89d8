/*
 * Shows bank entries in a spinner-style list, where getView and getDropDownView both hand off to
 * getCustomView, so the closed view and the drop-down rows look the same. getCustomView inflates a
 * row only when none is recycled, keeps its TextView in a tag holder, and writes the text again on
 * every call.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class BankAdapter extends ArrayAdapter<EKOBankGeSe> {

    Context context;
    ArrayList<EKOBankGeSe> data = null;
    int layoutResourceId;
    String url;

    public BankAdapter(Context context, int layoutResourceId, ArrayList<EKOBankGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

    }

    /**
     * Caches the row's TextView in the row's tag so a recycled row skips findViewById.
     */
    static class listHolder {
        TextView txtTitle;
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
        View row = convertView;
        listHolder holder = null;

        if (row == null) {
            // The context is cast to Activity, so this adapter must be built with an Activity; any
            // other Context throws ClassCastException when the first row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        EKOBankGeSe p = data.get(position);

        // The entry named "select" (any letter case) is shown as a bare placeholder; for example
        // "Select" stays "Select", while name "Alpha" with code "001" becomes "Alpha - 001".
        if (p.getBankName().equalsIgnoreCase("select")) {
            holder.txtTitle.setText(p.getBankName());
        } else {
            holder.txtTitle.setText(p.getBankName() + " - " + p.getBankcode());
        }

        return row;
    }


}
