/*
 * Backs an AutoCompleteTextView with AutocompletetextviewGeSe entries, showing a firm name and a
 * mobile number for each. fullList is the list that getCount, getItem and getView read.
 * mOriginalValues is a copy taken at construction, and filtering searches that copy.
 * ArrayFilter.performFiltering builds a new list of matches, and publishResults swaps it in as
 * fullList.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class AutoCompleteAdapter extends ArrayAdapter<AutocompletetextviewGeSe> implements Filterable {

    private ArrayList<AutocompletetextviewGeSe> fullList = null;
    private ArrayList<AutocompletetextviewGeSe> mOriginalValues = null;
    private ArrayFilter mFilter = null;


    public AutoCompleteAdapter(Context context, int textViewResourceId, ArrayList<AutocompletetextviewGeSe> texts) {

        super(context, textViewResourceId, texts);

        this.fullList = texts;
        // The copy keeps every entry available after fullList has been replaced by a narrower
        // filter result.
        this.mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);


    }

    /**
     * Reads fullList rather than ArrayAdapter's own list, so the dropdown size follows the latest
     * filter result.
     */
    public int getCount() {
        return fullList.size();

    }

    public AutocompletetextviewGeSe getItem(int position)
    {
        return fullList.get(position);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Reuses convertView when it is given. Otherwise it inflates autocompletetextview_layout,
        // whatever resource id was passed to the constructor.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.autocompletetextview_layout, parent, false);
        }

        AutocompletetextviewGeSe text = fullList.get(position);

        // For a null entry the reused view keeps the text it already had.
        if (text != null) {
            TextView firm = (TextView) view.findViewById(R.id.a_firm);


            TextView mob = (TextView) view.findViewById(R.id.a_mobno);

            firm.setText(text.getAfirm());
            mob.setText(text.getAmob());

        }
        return view;
    }

    /**
     * One filter instance is created on first use and returned on every later call.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * mPrefix carries the lowercased query from performFiltering to autocomplete.
     */
    private class ArrayFilter extends Filter {
        private Object lock;
        private String mPrefix = "";

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<AutocompletetextviewGeSe>(fullList);
                }
            }

            ArrayList<AutocompletetextviewGeSe> mlist;
            // Fewer than 3 characters yields an empty result. Example: "ab" gives 0 suggestions,
            // while "abc" is searched.
            if (prefix == null || prefix.length() < 3 || mOriginalValues == null) {
                mlist = new ArrayList<AutocompletetextviewGeSe>();
            }
            else {
                // Lowercasing the query here and each field in autocomplete makes matching ignore
                // case.
                mPrefix = prefix.toString().toLowerCase();
                mlist = autocomplete();
            }

            results.values = mlist;
            results.count = mlist.size();
            return results;
        }
        private ArrayList<AutocompletetextviewGeSe> autocomplete() {
            ArrayList<AutocompletetextviewGeSe> autocompleteitems = new ArrayList<AutocompletetextviewGeSe>();
            if (!(mOriginalValues == null || mOriginalValues.size() < 1)) {
                for (AutocompletetextviewGeSe ob : mOriginalValues) {
                    // This is a substring test on either field, not only on its start. Example:
                    // "987" matches the mobile "9876543210".
                    if (String.valueOf(ob.getAfirm()).toLowerCase().contains(mPrefix)
                            || String.valueOf(ob.getAmob()).toLowerCase().contains(mPrefix)) {
                        autocompleteitems.add(ob);
                    }
                }
            }

            return autocompleteitems;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {


            // Filter calls this on the UI thread with the result of performFiltering, which then
            // becomes the displayed list.
            if (results.values != null) {
                Log.d("results", "" + results.values);
                fullList = (ArrayList<AutocompletetextviewGeSe>) results.values;
                Log.d("fullist", "" + fullList.toString());
            } else {
                fullList = new ArrayList<AutocompletetextviewGeSe>();
            }

            // Matches trigger a redraw; an empty result calls notifyDataSetInvalidated instead.
            if (results.count>0)
            {
                Log.d("result count", "" + results.count);
                notifyDataSetChanged();

            }

            else {
                notifyDataSetInvalidated();
            }
        }

    }
}
