/*
 * Binds each JSON row to one inflated aeps_report_row view. Every value is read with optString, so
 * a missing key shows as empty text instead of throwing. The type string given by the caller
 * changes only the bank cell, and the status text gets a colour for two outcomes. The row list is
 * held by reference, so the owner's changes appear once the adapter is notified.
 */
package com.nornenix.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;

import org.json.JSONObject;

import java.util.ArrayList;

// AEPS / mATM report rows of NPAepsrptlist (the rows NPAEPSReport fetched), as the app's own AdapterAEPSRpt shows them
public class AdapterAepsRpt extends RecyclerView.Adapter<AdapterAepsRpt.ViewHolder> {

    private final ArrayList<JSONObject> data;
    private final Context context;
    /**
     * Compared with equals in onBindViewHolder, so it must not be null.
     */
    private final String type;

    public AdapterAepsRpt(ArrayList<JSONObject> data, Context context, String type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aeps_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject row = data.get(position);
        holder.txtTrnNo.setText(row.optString("TRNNO"));
        holder.txtTrnDate.setText(row.optString("TRNDATE"));
        holder.txtCustNo.setText(row.optString("CID"));
        holder.txtAmount.setText(row.optString("AMT"));
        holder.txtServiceType.setText(row.optString("ST"));
        holder.txtStatus.setText(row.optString("STATUSTEXT"));
        holder.txtRemark.setText(row.optString("STATUSMSG"));
        holder.txtBankRef.setText(row.optString("BREF"));
        // "matm" shows BC alone; any other type adds a space and UID, so BC "AB" and UID "12" show
        // as "AB 12".
        holder.txtBankCode.setText(type.equals("matm") ? row.optString("BC") : row.optString("BC") + " " + row.optString("UID"));
        // Case is ignored: "SUCCESS" turns dark green, rgb(0, 100, 0), and "failed" turns red.
        if (row.optString("STATUSTEXT").equalsIgnoreCase("Success")) holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        else if (row.optString("STATUSTEXT").equalsIgnoreCase("Failed")) holder.txtStatus.setTextColor(Color.RED);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnNo, txtTrnDate, txtCustNo, txtAmount, txtServiceType, txtStatus, txtRemark, txtBankRef, txtBankCode;

        /**
         * Looks up the nine views once per inflated row, so binding only sets text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtTrnNo = itemView.findViewById(R.id.trn_id);
            txtTrnDate = itemView.findViewById(R.id.trn_date);
            txtCustNo = itemView.findViewById(R.id.cust_no);
            txtAmount = itemView.findViewById(R.id.amount);
            txtServiceType = itemView.findViewById(R.id.service_type);
            txtStatus = itemView.findViewById(R.id.status);
            txtRemark = itemView.findViewById(R.id.remarks);
            txtBankRef = itemView.findViewById(R.id.bank_refno);
            txtBankCode = itemView.findViewById(R.id.bank_code);
        }
    }
}
