package com.rentetra.adapter;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentetra.DiscountMatrix;
import com.rentetra.R;

import java.util.ArrayList;

/**
 * Fills list rows with a service name and its discount, and colors the discount by sign: green
 * above zero, red below zero, black at zero. A row is inflated only when none is recycled, and its
 * two TextViews are kept in a tag holder.
 */
public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.discountMatrixGeSe> {

    Context context;
    ArrayList<DiscountMatrix.discountMatrixGeSe> data = null;
    int layoutResourceId;
    String url;
    /**
     * Overwritten on every getView call, so it only holds the discount of the last row drawn.
     */
    double discount;

    public DiscountAdapter(Context context, int layoutResourceId, ArrayList<DiscountMatrix.discountMatrixGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    static class listHolder {
        TextView txtService;
        TextView txtDiscount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        listHolder holder = null;

        if (row == null) {
            // Requires an Activity context; any other Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.txtService      = (TextView) row.findViewById(R.id.service_name);
            holder.txtDiscount      = (TextView) row.findViewById(R.id.discount);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }
        DiscountMatrix.discountMatrixGeSe p = data.get(position);

        holder.txtService.setText(p.getServiceName());

        // The sign is taken from the parsed number, but the raw string is what gets shown: "2.5"
        // with type "%" gives green "2.5 %", "-1" gives red, and "0.00" parses to 0.0 and gives
        // black "0.00 %". Text that is not a number throws NumberFormatException.
        discount = Double.parseDouble(p.getDiscount());
        if(discount > 0){
            holder.txtDiscount.setTextColor(GREEN);
            holder.txtDiscount.setText(p.getDiscount() + " " + p.getDiscountType());
        }else if(discount < 0){
            holder.txtDiscount.setTextColor(RED);
            holder.txtDiscount.setText(p.getDiscount() + " " + p.getDiscountType());
        }else{
            holder.txtDiscount.setTextColor(BLACK);
            holder.txtDiscount.setText(p.getDiscount() + " " + p.getDiscountType());
        }

        return row;
    }

}
