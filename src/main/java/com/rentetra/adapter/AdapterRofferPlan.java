/*
 * Shows offer rows, each with an amount and description from a RofferGeSe, and reuses inflated
 * rows through the holder pattern. getView inflates layoutResourceId through the Activity's
 * inflater on first use, gives the row a fixed background and stores a listHolder in the view tag.
 * Recycled rows get their holder back from the tag before their text is replaced.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.RofferGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class AdapterRofferPlan  extends ArrayAdapter<RofferGeSe> {

    /**
     * Cast to Activity when inflating rows, so it must be an Activity.
     */
    Context context;
    int layoutResourceId;
    ArrayList<RofferGeSe> data = null;
    /**
     * Holds the holder of the row most recently bound; each getView call overwrites it.
     */
    listHolder holder = null;
    String url;
    private BasePage basePage;

    public AdapterRofferPlan(Context context, int layoutResourceId, ArrayList<RofferGeSe> data)
    {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        basePage = new BasePage();
    }

    /**
     * Reads the local list reference, which is the same list passed to the ArrayAdapter
     * constructor.
     */
    @Override
    public RofferGeSe getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            // The background is set only when a row is first created; recycled rows keep it.
            row.setBackgroundResource(R.drawable.bg_rofer_amt);
            holder.txtAmount = (TextView)row.findViewById(R.id.amount);
            holder.txtDescription = (TextView)row.findViewById(R.id.description);

            row.setTag(holder);
        }
        else
        {
            holder = (listHolder)row.getTag();
        }

        RofferGeSe ms = data.get(position);
        holder.txtAmount.setText(ms.getAmount());
        holder.txtDescription.setText(ms.getDescription());

        return row;
    }

    public static class listHolder
    {
        TextView txtAmount;
        TextView txtDescription;

    }

}
