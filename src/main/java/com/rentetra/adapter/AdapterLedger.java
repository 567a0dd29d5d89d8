/*
 * Shows ledger entries as rows of particulars, transaction date, credit, debit and balance, each
 * copied as given from a LedgerGeSe item. Particulars containing "Refund" are drawn in magenta and
 * all others in black.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LedgerGeSe;
import com.rentetra.R;

import java.util.ArrayList;

/**
 * Read-only list adapter; the entries and their order come from the caller's list.
 */
public class AdapterLedger extends RecyclerView.Adapter<AdapterLedger.ReportViewHolder>  {
    private ArrayList<LedgerGeSe> mList;
    private Activity _activity;

    public AdapterLedger(ArrayList<LedgerGeSe> mList, Activity mCon) {
        this.mList = mList;
        this._activity = mCon;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ledger_custom_row, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, int position) {
        LedgerGeSe obj = mList.get(position);

        // The check is case-sensitive, so "Refund of fee" turns magenta but "refund" stays black.
        if(obj.getParticulars().contains("Refund")){
            holder.particulars.setTextColor(Color.MAGENTA);
            holder.particulars.setText(obj.getParticulars());
        }
        else {
            // Resetting to black is needed because rows are recycled; without it, a row reused
            // after a refund entry would stay magenta.
            holder.particulars.setTextColor(Color.BLACK);
            holder.particulars.setText(obj.getParticulars());
        }
        // Date and amounts are shown exactly as supplied, with no formatting or arithmetic here.
        holder.trndate.setText(obj.getTrnDate());
        holder.credit.setText(obj.getCredit());
        holder.debit.setText(obj.getDebit());
        holder.balance.setText(obj.getBalance());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder{

        private TextView particulars;
        private TextView trndate;
        private TextView credit;
        private TextView debit;
        private TextView balance;

        ReportViewHolder(View view) {
            super(view);
            particulars = (TextView) view.findViewById(R.id.particulars);
            trndate = (TextView) view.findViewById(R.id.trndate);
            credit = (TextView) view.findViewById(R.id.credit);
            debit = (TextView) view.findViewById(R.id.debit);
            balance = (TextView) view.findViewById(R.id.bal);
        }

    }
}
