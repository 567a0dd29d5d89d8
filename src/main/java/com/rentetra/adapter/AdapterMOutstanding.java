/*
 * Shows a list of MOutstandingGeSe records in a RecyclerView, one row per element, with firm name,
 * member code and the received, refill, debit and outstanding values. The caller supplies the row
 * layout id, which onCreateViewHolder inflates. MyViewHolder looks up the six TextViews once per
 * inflated row, so onBindViewHolder only copies the element's getters into them. The list is held
 * by reference, so getItemCount and binding read it as it stands at that moment.
 */
package com.rentetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.rentetra.R;

import java.util.List;

public class AdapterMOutstanding extends RecyclerView.Adapter<AdapterMOutstanding.MyViewHolder> {

    private Context context;
    private List<MOutstandingGeSe> serviceArray;
    /**
     * Layout inflated for every row; it must contain all six ids looked up in MyViewHolder, or
     * findViewById returns null and binding throws.
     */
    private int resourceLay;


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView firm, received, refill, debit, outstanding, mcode;


        MyViewHolder(View view) {
            super(view);
            firm = view.findViewById(R.id.firm);
            received = view.findViewById(R.id.receivedValue);
            refill = view.findViewById(R.id.refillValue);
            debit = view.findViewById(R.id.debitvalue);
            mcode = view.findViewById(R.id.mcode);
            outstanding = view.findViewById(R.id.outstandingValue);


        }
    }

    public AdapterMOutstanding(Context context1, List<MOutstandingGeSe> serviceArray1, int xmlLayout) {
        this.serviceArray = serviceArray1;
        this.context = context1;
        resourceLay = xmlLayout;
    }

    @Override
    public AdapterMOutstanding.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row root's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new AdapterMOutstanding.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterMOutstanding.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the element at the holder's current adapter position rather than the position
        // argument.
        final MOutstandingGeSe list = serviceArray.get(holder.getAdapterPosition());


        holder.firm.setText(list.getFirmName());
        holder.received.setText(list.getReceived());
        holder.refill.setText(list.getRefill());
        holder.debit.setText(list.getDebit());
        holder.outstanding.setText(list.getOutstanding());
        holder.mcode.setText(list.getMemberCode());


    }


    @Override
    public int getItemCount() {
        return serviceArray.size();
    }
}
