/*
 * RecyclerView adapter that shows a list of OfflineReportGeSe report rows. onCreateViewHolder
 * inflates the layout given to the constructor. MyViewHolder looks up the row's TextViews once.
 * onBindViewHolder copies one report's fields into them and colours the status text by its value.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.OfflineReportGeSe;
import com.rentetra.R;

import java.util.List;

public class AdapterAEPSRpt extends RecyclerView.Adapter<AdapterAEPSRpt.MyViewHolder> {

    private List<OfflineReportGeSe> serviceArray;
    private Context context;
    /**
     * The layout id inflated for every row; it must contain every view id that MyViewHolder looks
     * up, or that field stays null and binding fails.
     */
    private int resourceLay;

    public AdapterAEPSRpt(Context context, List<OfflineReportGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The row is read with getAdapterPosition rather than the position argument.
        final OfflineReportGeSe report = serviceArray.get(holder.getAdapterPosition());
        holder.txtTrnNo.setText(report.getTrnNo());
        holder.txtTrnDate.setText(report.getTrnDate());
        holder.txtCustNo.setText(report.getCustomerMob());
        holder.txtAmount.setText(report.getAmount());
        holder.txtServiceType.setText(report.getServiceType());
        holder.txtCustNo.setText(report.getCustomerMob());
        holder.txtStatus.setText(report.getStatusText());
        // Some bean fields go to differently named views: the email is shown as the remark, the
        // bill number as the bank reference, and the customer name as the bank code.
        holder.txtRemark.setText(report.getCustomerEmail());
        holder.txtBankRef.setText(report.getBillNo());
        holder.txtBankCode.setText(report.getCustomerName());
        holder.txtDiscR.setText(report.getDiscount_R());
        // The percent sign is added here, so a discount of "2.5" shows as "2.5%".
        holder.txtDiscP.setText(report.getDiscount_p() + "%");
        // Matching ignores case, so "success" or "SUCCESS" both turn dark green (rgb 0,100,0);
        // each branch also sets the same text that was set above.
        if (report.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(report.getStatusText());
        } else {
            holder.txtStatus.setText(report.getStatusText());
        }

    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so a caller that changes it must call the adapter's
        // notify methods to keep the count and rows in step.
        return serviceArray.size();
    }

    /**
     * Static holder that finds each TextView once at creation, so binding a reused row does no
     * view lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtServiceType;
        TextView txtCustNo;
        TextView txtRemark;
        TextView txtBankCode;
        TextView txtBankRef;
        TextView txtDiscR;
        TextView txtDiscP;


        /**
         * Each lookup is cast to TextView, so a view with a matching id but another type would
         * throw a ClassCastException here.
         */
        MyViewHolder(View view) {
            super(view);
            txtTrnNo = (TextView) view
                    .findViewById(R.id.trn_id);
            txtCustNo = (TextView) view
                    .findViewById(R.id.cust_no);
            txtTrnDate = (TextView) view
                    .findViewById(R.id.trn_date);
            txtAmount = (TextView) view
                    .findViewById(R.id.amount);
            txtStatus = (TextView) view
                    .findViewById(R.id.status);
            txtServiceType = (TextView) view
                    .findViewById(R.id.service_type);
            txtBankCode = (TextView) view
                    .findViewById(R.id.bank_code);
            txtBankRef = (TextView) view
                    .findViewById(R.id.bank_refno);
            txtRemark = (TextView) view
                    .findViewById(R.id.remarks);
            txtDiscR = (TextView) view
                    .findViewById(R.id.disc_R);
            txtDiscP = (TextView) view
                    .findViewById(R.id.disc_P);


        }
    }

}
