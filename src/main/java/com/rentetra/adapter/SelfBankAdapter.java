/*
 * Adapter for a filterable bank list that writes each bank name into the desc TextView. It keeps
 * an unchanging snapshot of the full list and a live data list. The filter builds a new matching
 * list from the snapshot and swaps it into data. getCount, getItem and getView all read data, so
 * the visible rows follow the last filter result.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.SelfBankGese;
import com.rentetra.R;

import java.util.ArrayList;

public class SelfBankAdapter extends ArrayAdapter<SelfBankGese> {

    /**
     * fullList is copied once at construction and never changes afterwards. data starts as the
     * caller's list and is replaced by each filter result.
     */
    ArrayList<SelfBankGese> fullList, data;
    int layoutResourceId;
    private Filter mFilter;

    public SelfBankAdapter(Context context, int layoutResourceId, ArrayList<SelfBankGese> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        // Filtering always starts from this copy, so narrowing the text and then clearing it
        // brings every bank back.
        this.fullList = new ArrayList<SelfBankGese>(data);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelfBankGese getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        TextView txtTitle = (TextView) row.findViewById(R.id.desc);
        txtTitle.setText(data.get(position).getBankName());
        return row;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and cached, so every later call returns the same
        // instance.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    ArrayList<SelfBankGese> list = new ArrayList<SelfBankGese>();
                    for (SelfBankGese bank : fullList) {
                        // Matching is a case-insensitive substring test, not a prefix test: "sbi"
                        // matches a name containing "SBI" anywhere. A null constraint keeps every
                        // bank.
                        if (prefix == null || bank.getBankName().toLowerCase().contains(prefix.toString().toLowerCase())) {
                            list.add(bank);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The bank name is the text a chosen suggestion is turned back into.
                    return ((SelfBankGese) resultValue).getBankName();
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter runs performFiltering on a worker thread and publishResults on the UI
                    // thread, so the list swap and the refresh both happen on the UI thread.
                    data = (ArrayList<SelfBankGese>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
