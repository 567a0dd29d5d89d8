/*
 * Lists voucher entries in a RecyclerView using voucher_custom_row and lets the user delete an
 * entry after confirming. Tapping a row's cancel icon opens an AlertDialog. CONFIRM passes the
 * voucher number to AsyncTaskCommon under the name DeleteVoucherEntry, and its callback checks the
 * static ResponseString status. A status code of "0" removes the row locally and refreshes the
 * list; any other code shows the returned message as a toast. The list is held by reference, so
 * removals here also change the caller's list.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.R;

import java.util.ArrayList;

public class AdapterVoucherReport extends RecyclerView.Adapter<AdapterVoucherReport.ReportViewHolder> {

    private ArrayList<VoucherGeSe> mList;
    private Activity _activity;
    /**
     * Used to build the dialog, the request and the toast. AlertDialog.show() needs an Activity
     * context.
     */
    Context context;
    /**
     * A new builder is created and stored on each tap.
     */
    AlertDialog.Builder builder;

    public AdapterVoucherReport(ArrayList<VoucherGeSe> listdata, Activity activity, Context context) {
        this.mList = listdata;
        this._activity = activity;
        this.context = context;
    }

    @Override
    public AdapterVoucherReport.ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.voucher_custom_row, parent, false);

        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, final int position) {

        // position is the bind-time index that the delete callback later uses for removal.
        final VoucherGeSe report = mList.get(position);

        holder.vno.setText(report.getVoucheNo());
        holder.firmname.setText(report.getFirmName());
        holder.vdate.setText(report.getVoucherDate());
        holder.refno.setText(report.getRefno());
        holder.amount.setText(report.getAmount());
        holder.remarks.setText(report.getRemarks());
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder = new AlertDialog.Builder(context);
                // The number is read before the dialog opens, so the confirm handler sends this
                // row's voucher.
                final String voucherno = report.getVoucheNo();
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.drawable.confirmation);
                builder.setMessage("Are you sure you want to delete this?");
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            // The callback's result string is ignored; the outcome is read from
                            // the static ResponseString fields.
                            new AsyncTaskCommon(context, new callback() {
                                @Override
                                public void run(String result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        // Removes by the captured position and then redraws every
                                        // row. Example: deleting row 2 of 5 leaves 4 rows, and the
                                        // former row 3 moves to index 2.
                                        mList.remove(position);
                                        notifyDataSetChanged();
                                    } else {
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }

                            }, voucherno, "").onPreExecute("DeleteVoucherEntry");
                        } catch (Exception e) {
                            // If the request fails to start, the error is printed and logged to
                            // Crashlytics, and the list is left unchanged.
                            e.printStackTrace();
                            Crashlytics.logException(e);

                        }
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });

    }

    /**
     * Performs the same local removal as a successful delete but sends no request.
     * ArrayList.remove throws IndexOutOfBoundsException when position is out of range.
     */
    public void deleteItem(int position)
    {
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the six text views and the cancel icon for one voucher_custom_row.
     */
    class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView vno, firmname, vdate, refno, amount, remarks;
        ImageView  cancelIcon;

        ReportViewHolder(View itemView) {
            super(itemView);
            this.vno = (TextView) itemView.findViewById(R.id.voucherNo);
            this.firmname = (TextView) itemView.findViewById(R.id.firmname);
            this.vdate = (TextView) itemView.findViewById(R.id.vdate);
            this.refno = (TextView) itemView.findViewById(R.id.refNo);
            this.amount = (TextView) itemView.findViewById(R.id.amount);
            this.remarks = (TextView) itemView.findViewById(R.id.remarks);
            this.cancelIcon = (ImageView) itemView.findViewById(R.id.cancel_voucher);

        }
    }
}
