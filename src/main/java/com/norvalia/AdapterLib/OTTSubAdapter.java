/*
 * Fills a list row for each OTTSubGeSe plan with its id, name, duration and amount, using a view
 * holder. A row is inflated and its four TextViews looked up only when no recycled view is
 * supplied; reused rows take the holder from their tag.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OTTSubGeSe;
import com.norvalia.R;

import java.util.ArrayList;

public class OTTSubAdapter extends ArrayAdapter<OTTSubGeSe> {
    Context context;
    int layoutResourceId;
    String url;
    private BasePage basePage;
    ArrayList<OTTSubGeSe> data = null;
    /**
     * This is a field rather than a local, so after each getView call it refers to the holder of
     * the row bound last.
     */
    listHolder holder = null;

    public OTTSubAdapter(Context context, int layoutResourceId,
                         ArrayList<OTTSubGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        basePage = new BasePage();
    }

    @Override
    public OTTSubGeSe getItem(int position) {
        // Reads by position from the same list that was given to the superclass.
        return data.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {

            // Casts context to Activity to get its inflater, so this adapter must be built with an
            // Activity context; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();

            holder.Tv_PlanId = row.findViewById(R.id.tv_planid);
            holder.Tv_Plan = row.findViewById(R.id.tv_plan);
            holder.Tv_Duration = row.findViewById(R.id.tv_duration);
            holder.Tv_Amount = row.findViewById(R.id.tv_amount);
            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // calls.
            row.setTag(holder);

        } else {
            holder = (listHolder) row.getTag();
        }

        OTTSubGeSe lst = data.get(position);

        holder.Tv_PlanId.setText(lst.getPlanid());
        holder.Tv_Plan.setText(lst.getPlan());
        holder.Tv_Duration.setText(lst.getDuration());
        holder.Tv_Amount.setText(lst.getAmount());


        return row;
    }

    public static class listHolder {
        TextView Tv_PlanId, Tv_Plan, Tv_Duration, Tv_Amount;

    }

}
