/*
 * Fills a RecyclerView with one report row per QuickdhanRptGeSe entry, inflating the layout the
 * caller supplies and copying each entry's string fields into the row's text views. The list is
 * held by reference, so the item count and content follow whatever the caller's list holds at bind
 * time. The status view is also coloured by a case-insensitive match on the status text.
 */
package com.rentetra;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class QuickdhanRptAdapter extends RecyclerView.Adapter<QuickdhanRptAdapter.MyViewHolder> {

    /**
     * Backing list, shared with the caller rather than copied; getItemCount reports its size.
     */
    private ArrayList<QuickdhanRptGeSe> serviceArray;
    private Context context;
    /**
     * Row layout id inflated for every view holder; every id set during binding must exist in it,
     * otherwise findViewById returns null and setText throws.
     */
    private int resourceLay;
    String pagenm = "";

    String  ccnumber = "Aadhaar No";


    BaseActivity baseActivity;

    public QuickdhanRptAdapter(Context context, ArrayList<QuickdhanRptGeSe> serviceArrays, int resourceLay, String pnm) {
        this.serviceArray = serviceArrays;

        this.context = context;
        this.resourceLay = resourceLay;
        this.pagenm = pnm;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new QuickdhanRptAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Indexes the list by the holder's current adapter position.
        final QuickdhanRptGeSe service = serviceArray.get(holder.getAdapterPosition());


                holder.tv_trnno.setText(service.getTrno());
                holder.tv_trndate.setText(service.getTrndate());
                holder.tv_custno.setText(service.getCustmob());
                holder.tv_rrn.setText(service.getRrn());
                holder.tv_BankName.setText(service.getBanknm());

                // UDF2, UDF3 and UDF4 fill the name, address and pincode views, and charge fills
                // its own view.
                holder.tv_name.setText(service.getUDF2());
                holder.tv_add.setText(service.getUDF3());
                holder.tv_pincode.setText(service.getUDF4());
                holder.tv_charge.setText(service.getCharge());

                holder.tv_amount.setText(service.getAmount());
                holder.tv_status.setText(service.getStatus());
                // Discounts are decorated as text: disc_p "2.5" shows "2.5%" and disc_r "10" shows
                // "Rs : 10".
                holder.tv_discount_p.setText(service.getDisc_p() + "%");
                holder.tv_discount_r.setText("Rs : " + service.getDisc_r());
                holder.tv_mode.setText(service.getMode());
                holder.tv_ref.setText(service.getRef());


                // Status picks the colour in any letter case: PENDING blue, Success dark green
                // (rgb 0, 100, 0), Failed red, Refunded magenta, Under Queue cyan; other text
                // keeps the view's current colour. Status defaults to "", so a null here comes
                // only from setStatus(null), and it would throw.
                if (service.getStatus().equalsIgnoreCase("PENDING")) {
                    holder.tv_status.setTextColor(Color.BLUE);
                    holder.tv_status.setText(service.getStatus());
                }
                else if (service.getStatus().equalsIgnoreCase("Success")) {
                    holder.tv_status.setTextColor(Color.rgb(0, 100, 0));
                    holder.tv_status.setText(service.getStatus());
                }
                else if (service.getStatus().equalsIgnoreCase("Failed")) {
                    holder.tv_status.setTextColor(Color.RED);
                    holder.tv_status.setText(service.getStatus());
                }
                else if (service.getStatus().equalsIgnoreCase("Refunded")) {
                    holder.tv_status.setTextColor(Color.MAGENTA);
                    holder.tv_status.setText(service.getStatus());
                }
                else if (service.getStatus().equalsIgnoreCase("Under Queue")) {
                    holder.tv_status.setTextColor(Color.CYAN);
                    holder.tv_status.setText(service.getStatus());
                }
                else {
                    holder.tv_status.setText(service.getStatus());
                }

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * Caches the row's text views once per inflated view, so binding does no view lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_trnno, tv_trndate, tv_custno, tv_rrn,tv_BankName,tv_name,tv_add,tv_pincode,tv_charge,tv_amount, tv_status, tv_remarks,tv_discount_p,tv_discount_r,tv_mode, tv_ref;


        MyViewHolder(View itemView) {
            super(itemView);

            tv_trnno = itemView.findViewById( R.id.tv_trnno );
            tv_trndate = itemView.findViewById( R.id.tv_trndate );
            tv_custno = itemView.findViewById( R.id.tv_custno );
            tv_rrn = itemView.findViewById( R.id.tv_rrn );
            tv_BankName = itemView.findViewById( R.id.tv_BankName );

            tv_name = itemView.findViewById( R.id.tv_name );
            tv_add = itemView.findViewById( R.id.tv_add );
            tv_pincode = itemView.findViewById( R.id.tv_pincode );
            tv_charge = itemView.findViewById( R.id.tv_charge );

            tv_amount = itemView.findViewById( R.id.tv_amount );
            tv_status = itemView.findViewById( R.id.tv_status );
            tv_remarks = itemView.findViewById( R.id.tv_remarks );
            tv_discount_p = itemView.findViewById( R.id.tv_discount_p);
            tv_discount_r = itemView.findViewById( R.id.tv_discount_r );
            tv_mode = itemView.findViewById( R.id.tv_mode );
            tv_ref = itemView.findViewById( R.id.tv_ref );

        }
    }
}
