/*
 * Displays STACCGESE account records in a RecyclerView, writing the bank name, account name,
 * account number, IFSC and recipient id into five TextViews per row. The caller supplies the row
 * layout.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.Beans.STACCGESE;
import com.rentetra.R;

import java.util.List;

public class Adaptersettacc extends RecyclerView.Adapter<Adaptersettacc.MyViewHolder> {
    private List<STACCGESE> serviceArray;
    private Context context;
    /**
     * Layout id inflated for every row; it must contain the bankname, ac_name, accountno, ifsc and
     * recid ids.
     */
    private int resourceLay;

    public Adaptersettacc(Context context, List<STACCGESE> serviceArray, int resource)
    {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resource;

    }

    @Override
    public Adaptersettacc.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.resourceLay, parent, false);
        return new Adaptersettacc.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Adaptersettacc.MyViewHolder myViewHolder, int i) {
        // Reads the row through the holder's adapter position rather than the index parameter.
        STACCGESE slist = serviceArray.get(myViewHolder.getAdapterPosition());

        myViewHolder.txtBankaname.setText(slist.getBankName());
        myViewHolder.txtaccnm.setText(slist.getAccountname());
        myViewHolder.txtaccno.setText(slist.getAccountno());
        myViewHolder.txtifsc.setText(slist.getMasterIFSC());
        myViewHolder.txtrecid.setText(slist.getRecipientID());

    }

    @Override
    public int getItemCount() {
        // Uses the caller's list by reference; changes to it need a notify call before they
        // appear.
        return serviceArray.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  txtBankaname, txtaccnm, txtaccno, txtifsc, txtrecid;

        /**
         * findViewById returns null for an id the supplied layout lacks, and binding would then
         * fail on setText.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtrecid = (TextView) itemView.findViewById(R.id.recid);
            txtBankaname = (TextView) itemView.findViewById(R.id.bankname);
            txtaccnm = (TextView) itemView.findViewById(R.id.ac_name);
            txtaccno = (TextView) itemView.findViewById(R.id.accountno);
            txtifsc = (TextView) itemView.findViewById(R.id.ifsc);

        }
    }
}
