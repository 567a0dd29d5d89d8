/*
 * Binds topup records to rows of a layout chosen by the caller in a RecyclerView, one
 * TopupReceiveListGeSe per row. MyViewHolder looks up seven text views once per inflated row.
 * onBindViewHolder copies the record's order date and amount, payment method, topup date and
 * amount, firm name and wallet name into them.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.rentetra.R;

import java.util.List;

public class AdapterTopupList extends RecyclerView.Adapter<AdapterTopupList.MyViewHolder> {

    private List<TopupReceiveListGeSe> serviceArray;
    private Context context;
    private int resourceLay;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field names do not match what they show: credit holds the payment method, dabit the
         * topup date and balance the topup amount, as mapped in onBindViewHolder.
         */
        TextView trndate, particulars,credit,dabit, balance,firm,twallet;

        MyViewHolder(View view) {
            super(view);
            trndate = view.findViewById(R.id.o_date);
            particulars = view.findViewById(R.id.o_amount);
            credit = view.findViewById(R.id.pmode);
            dabit = view.findViewById(R.id.tdate);
            balance = view.findViewById(R.id.tamount);
            firm = view.findViewById(R.id.fname);
            twallet = view.findViewById(R.id.twallet);

        }
    }


    /**
     * resourceLay must contain all seven ids looked up in MyViewHolder; a missing id leaves that
     * field null and binding then fails on setText.
     */
    public AdapterTopupList(Context context, List<TopupReceiveListGeSe> serviceArray,int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The record is fetched by the holder's adapter position rather than by the position
        // argument.
        TopupReceiveListGeSe ml = serviceArray.get(holder.getAdapterPosition());

        holder.trndate.setText(ml.getOrderDate());
        holder.particulars.setText(ml.getOrderAmount());
        holder.credit.setText(ml.getPayMethod());
        holder.dabit.setText(ml.getTopupDate());
        holder.balance.setText(ml.getTopupAmount());
        holder.firm.setText(ml.getFirmName());
        holder.twallet.setText(ml.getWalletName());

    }



    @Override
    public int getItemCount() {
        // Read live from the caller's list, so changes to it need an adapter notification to
        // appear.
        return serviceArray.size();
    }
}
