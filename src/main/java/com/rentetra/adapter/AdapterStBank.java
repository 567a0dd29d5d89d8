/*
 * Supplies rows for a list of bank accounts, using one layout with a single text view for both the
 * collapsed view and the drop-down entries. getView and getDropDownView both delegate to
 * getCustomView, which reuses rows by keeping a listHolder in each view's tag.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentetra.Beans.STACCGESE;
import com.rentetra.R;

import java.util.ArrayList;

public class AdapterStBank extends ArrayAdapter<STACCGESE> {

    Context context;
    int layoutResourceId;
    ArrayList<STACCGESE> data = null;
    String url;


    public AdapterStBank(Context context, int layoutResourceId, ArrayList<STACCGESE> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        return getCustomView(position, row, parent);
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        return getCustomView(position, row, parent);
    }

    public View getCustomView(int position, View row, ViewGroup parent) {

        listHolder listHolder;
        if (row == null) {
            // The Context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            listHolder = new listHolder();
            listHolder.txtTitle = (TextView) row.findViewById(R.id.desc);

            row.setTag(listHolder);
        } else {
            listHolder = (listHolder) row.getTag();
        }

        STACCGESE ms = data.get(position);
        // An entry whose bank name is "select", in any case, shows that name as a placeholder;
        // every other entry shows the account name and number on two lines, e.g. name Savings with
        // number 1234 shows "Savings" above "1234".
        if(ms.getBankName().equalsIgnoreCase("select"))
            listHolder.txtTitle.setText(ms.getBankName());
        else
            listHolder.txtTitle.setText(ms.getAccountname()+"\n"+ms.getAccountno());

        return row;
    }

    static class listHolder {
        TextView txtTitle;

    }
}
