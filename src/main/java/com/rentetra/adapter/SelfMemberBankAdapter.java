/*
 * RecyclerView adapter that shows each saved bank account as one card with bank, branch, account
 * number, holder name, IFSC code and account type. The holder looks up its six TextViews once per
 * inflated view, and binding only copies the item's strings into them.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.SelfBankGese;
import com.rentetra.R;

import java.util.ArrayList;

public class SelfMemberBankAdapter extends RecyclerView.Adapter<SelfMemberBankAdapter.MyViewHolder> {

    Context context;
    ArrayList<SelfBankGese> data;
    int layoutResourceId;

    /**
     * The argument order here is context, list, then layout id, unlike the ArrayAdapter-based
     * adapters, which take the layout id before the list.
     */
    public SelfMemberBankAdapter(Context context, ArrayList<SelfBankGese> data, int layoutResourceId) {
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain all six ids the holder looks up; otherwise the holder's fields
        // are null and binding throws.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list is read by position at bind time, so the owner must call a notify method after
        // changing the list for the change to appear.
        SelfBankGese bank = data.get(position);
        holder.bankName.setText(bank.getBankName());
        holder.branchName.setText(bank.getBranchName());
        holder.accNo.setText(bank.getAccountNo());
        holder.accName.setText(bank.getAccoutHoldName());
        holder.ifsc.setText(bank.getIFSCCode());
        holder.accType.setText(bank.getAccountType());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the six view lookups, so binding a recycled view skips findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, branchName, accNo, accName, ifsc, accType;

        MyViewHolder(View v) {
            super(v);
            bankName = (TextView) v.findViewById(R.id.txtBankName);
            branchName = (TextView) v.findViewById(R.id.txtBranchName);
            accNo = (TextView) v.findViewById(R.id.txtAccNo);
            accName = (TextView) v.findViewById(R.id.txtAccountHolderName);
            ifsc = (TextView) v.findViewById(R.id.txtIFSCCode);
            accType = (TextView) v.findViewById(R.id.txtAccType);
        }
    }
}
