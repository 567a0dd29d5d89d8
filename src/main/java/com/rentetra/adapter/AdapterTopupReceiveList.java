/*
 * Shows top-up records in a RecyclerView, one row per element of the list given to the
 * constructor, each row inflated from a layout id the caller chooses. The view holder looks up its
 * views once for each inflated row, and each bind copies the record's string getters into those
 * views. The list is kept as passed, so its size at each getItemCount call sets the row count.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.rentetra.R;

import java.util.List;

public class AdapterTopupReceiveList extends RecyclerView.Adapter<AdapterTopupReceiveList.MyViewHolder> {
    /**
     * Caches the row's views so binding does not search the layout again; the inflated layout must
     * contain every id looked up here, or a field stays null and binding fails on it.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView trndate,
                particulars,
                credit,
                dabit,
                balance,tby,twallet,tstatus,remarks,bankrefno;

        /**
         * Rows that wrap the remarks and bank reference values, so the whole row can be shown or
         * hidden.
         */
        TableRow table_remarks,table_bankrefno;

        MyViewHolder(View view) {
            super(view);

            trndate = (TextView) view.findViewById(R.id.o_date);
            particulars = (TextView) view.findViewById(R.id.o_amount);
            credit = (TextView) view.findViewById(R.id.pmode);
            dabit = (TextView) view.findViewById(R.id.tdate);
            balance = (TextView) view.findViewById(R.id.tamount);

            tby = (TextView) view.findViewById(R.id.tby);
            twallet = (TextView) view.findViewById(R.id.twallet);
            tstatus = (TextView) view.findViewById(R.id.tstatus);

            remarks = (TextView) view.findViewById(R.id.remarks);
            bankrefno = (TextView) view.findViewById(R.id.bankrefno);

            table_remarks = (TableRow) view.findViewById(R.id.table_remarks);
            table_bankrefno = (TableRow) view.findViewById(R.id.table_bankrefno);

        }
    }

    /**
     * Backing list, read by position in onBindViewHolder and by size in getItemCount.
     */
    private List<TopupReceiveListGeSe> serviceArray;
    private Context context;
    private int resourceLay;

    public AdapterTopupReceiveList(Context context, List<TopupReceiveListGeSe> servicelst, int resource) {

        this.serviceArray = servicelst;
        this.context = context;
        this.resourceLay = resource;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates against the parent so the root's layout params resolve, but with attachToRoot
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Reads the record at the holder's current adapter position rather than the bound position
        // argument.
        final TopupReceiveListGeSe service = serviceArray.get(holder.getAdapterPosition());

        // Holders are recycled, so both optional rows are set visible on every bind; nothing in
        // this adapter hides them.
        holder.table_remarks.setVisibility(View.VISIBLE);
        holder.table_bankrefno.setVisibility(View.VISIBLE);

        holder.trndate.setText(service.getOrderDate());
        holder.particulars.setText(service.getOrderAmount());
        holder.credit.setText(service.getPayMethod());

        holder.dabit.setText(service.getTopupDate());
        holder.balance.setText(service.getTopupAmount());

        holder.tby.setText(service.getTopupBy());
        holder.twallet.setText(service.getWalletName());
        holder.tstatus.setText(service.getStatus());
        holder.remarks.setText(service.getRemarks());
        holder.bankrefno.setText(service.getBankrefno());
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

}
