/*
 * Renders bank entries in a spinner, using one layout for both the closed spinner and its
 * drop-down list. getView and getDropDownView both delegate to getCustomView, which inflates a row
 * only when no recycled view is given and keeps its desc TextView in a listHolder tag for reuse.
 */
package com.rentetra;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.EKOBankGeSe;

import java.util.ArrayList;

public class PSelfBankAdapter  extends  ArrayAdapter<EKOBankGeSe>
{


        /**
         * The context is later cast to Activity to get an inflater, so the adapter must be built
         * with an Activity.
         */
        Context context;
        int layoutResourceId;
        String url;
        ArrayList<EKOBankGeSe> data = null;

        public PSelfBankAdapter(Context context, int layoutResourceId,
                               ArrayList<EKOBankGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
        }


        @Override
        public View getDropDownView(int position, View convertView,
        ViewGroup parent) {
        return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder listHolder = null;

        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (row == null) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        row = inflater.inflate(layoutResourceId, parent, false);

        listHolder = new listHolder();

        listHolder.txtTitle = (TextView) row.findViewById(R.id.desc);

        row.setTag(listHolder);
        } else {
        listHolder = (listHolder) row.getTag();
        }

        EKOBankGeSe spinnerList = data.get(position);

        if (position == 0) {
        listHolder.txtTitle.setText(context.getResources().getString(R.string.slect));
        }

            // An entry whose name is select, in any letter case, shows just the name; every other
            // entry shows name and code joined by a dash, e.g. a bank named X with code Y shows as
            // X - Y.
            if (spinnerList.getBankName().equalsIgnoreCase("select")){

                listHolder.txtTitle.setText(spinnerList.getBankName());
            }else {
                listHolder.txtTitle.setText(spinnerList.getBankName()+" - "+spinnerList.getBankcode());
            }


        return row;
        }

        static class listHolder {

        TextView txtTitle;
        }



}
