/*
 * Backs an AutoCompleteTextView with AutocompletetextviewGeSe entries, showing a firm, a mobile
 * number and a code for each. The displayed rows come only from filteredBank, which starts empty,
 * so nothing is listed until a filter result is published. Each getFilter call builds a new
 * MemberFilter over memberArray. An empty query copies all of memberArray, while a non-empty query
 * takes its list from BaseActivity.GetList with the context and the typed text. publishResults
 * clears filteredBank and refills it, calling notifyDataSetChanged only when the result has
 * entries.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.rentetra.BaseActivity;
import com.rentetra.R;

import java.util.ArrayList;

public class AutoCompleteAdapter2  extends ArrayAdapter<AutocompletetextviewGeSe> {

        private Context context;
        private final ArrayList<AutocompletetextviewGeSe> memberArray;
        private int layoutResource;
        private ArrayList<AutocompletetextviewGeSe>  filteredBank = new ArrayList<>();

        BaseActivity ba;

        public AutoCompleteAdapter2(Context context, int layoutResource, ArrayList<AutocompletetextviewGeSe> memberArray) {
            super(context, layoutResource, memberArray);
            this.context = context;
            this.memberArray = memberArray;
            this.layoutResource = layoutResource;
            // Created directly rather than taken from the context; MemberFilter uses it for
            // GetList.
            ba = new BaseActivity();
        }

        /**
         * Returns the live list rather than a copy, so callers see later filter changes.
         */
        public ArrayList<AutocompletetextviewGeSe> getFilteredBank(){
            return this.filteredBank;
        }

        @Override
        public int getCount() {
            // Counts filteredBank, not the list passed to the superclass, so the dropdown shows
            // only filtered rows.
            return filteredBank.size();
        }

        @Override
        public Filter getFilter() {
            // A new filter is made on every call, and its working list starts as a copy of
            // memberArray.
            MemberFilter mf = new MemberFilter(this, memberArray);
            return mf;
        }

        @Override
        public AutocompletetextviewGeSe getItem(int i) {
            return filteredBank.get(i);
        }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        try
        {
            // The tag stores the looked-up views so that reused rows skip findViewById. The layout
            // must contain a_firm, a_mobno and a_mcode.
            if(convertView == null)
            {
            row = LayoutInflater.from(this.context).inflate(layoutResource,parent,false);
            holder = new ViewHolder();
            holder.firm = (TextView) row.findViewById(R.id.a_firm);
            holder.mob = (TextView) row.findViewById(R.id.a_mobno);
            holder.mcode = (TextView) row.findViewById(R.id.a_mcode);
            row.setTag(holder);
            }
            else
            {
            holder = (ViewHolder) row.getTag();
            }
            AutocompletetextviewGeSe item = filteredBank.get(position);
                if(item != null)
                {
                holder.firm.setText(item.getAfirm());
                holder.mob.setText(item.getAmob());
                holder.mcode.setText(item.getAmcode());
                }
        }
        catch (Exception ex)
        {
            // Any exception while binding is printed, and the row is returned in whatever state it
            // reached.
            ex.printStackTrace();
        }

        return row;
    }
        static class ViewHolder
            {
                TextView firm;
                TextView mob;
                TextView mcode;
            }

    class MemberFilter extends Filter {
        private Object lock;
        AutoCompleteAdapter2 adapter;
        ArrayList<AutocompletetextviewGeSe> originalList;
        ArrayList<AutocompletetextviewGeSe> filteredList;


        public MemberFilter(AutoCompleteAdapter2 adapter, ArrayList<AutocompletetextviewGeSe> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Clears the working list in place. After a non-empty query this field refers to the
            // list GetList returned, so the next clear acts on that list.
            filteredList.clear();
            final Filter.FilterResults results = new Filter.FilterResults();
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Filter runs performFiltering on a worker thread, so GetList is called off the UI
                // thread.
                filteredList=ba.GetList(context,charSequence.toString());
            }
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Cleared first, so a result with a count of 0 leaves filteredBank empty without
            // calling notifyDataSetChanged.
            adapter.filteredBank.clear();
            if (results != null && results.count > 0) {
                // Example: a query for which GetList returns 3 entries leaves those 3 in
                // filteredBank, and getCount returns 3.
                adapter.filteredBank.addAll((ArrayList<AutocompletetextviewGeSe>) results.values);
                adapter.notifyDataSetChanged();
            }
        }
    }
    }
