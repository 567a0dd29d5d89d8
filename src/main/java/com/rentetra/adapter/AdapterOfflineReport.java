/*
 * Backs an AdapterView list of offline transaction records, filling one row per OfflineReportGeSe
 * and offering a receipt download on each row. getView inflates a row only when no convertView is
 * supplied, caching its views in a listHolder stored as the row's tag so later calls skip
 * findViewById. Each bind copies the record's fields, shows the download button only for a nonzero
 * receipt status, and colours the status text by a case-insensitive match against six known
 * labels. The download button checks connectivity, then runs ImageDownload for the transaction
 * number and opens or reports the result through the shared ResponseString status.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.fileCallback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.BaseActivity;
import com.rentetra.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterOfflineReport extends ArrayAdapter<OfflineReportGeSe> {
    Context context;
    int layoutResourceId;
    /**
     * getView reads rows from this list directly by position rather than through getItem.
     */
    ArrayList<OfflineReportGeSe> data = null;
    /**
     * Used only to call showFile when a downloaded receipt comes back.
     */
    BaseActivity baseActivity;


    public AdapterOfflineReport(Context context, int layoutResourceId,
                              ArrayList<OfflineReportGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseActivity = new BaseActivity();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        listHolder holder;

        if (row == null) {
            // The cast requires the context to be an Activity; attachToRoot is false so the
            // AdapterView adds the row itself.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtTrnNo = row.findViewById(R.id.trn_id);
            holder.txtMobNo = row.findViewById(R.id.cust_mobileno);
            holder.txtTrnDate = row.findViewById(R.id.trn_date);
            holder.txtAmount = row.findViewById(R.id.amount);
            holder.txtStatus = row.findViewById(R.id.status);
            holder.txtServiceName = row.findViewById(R.id.service_name);
            holder.txtBillNo = row.findViewById(R.id.bill_no);
            holder.txtCustNo = row.findViewById(R.id.cust_no);
            holder.txtCustName = row.findViewById(R.id.cust_name);
            holder.download_receipt = row.findViewById(R.id.download_receipt);
            // Storing the holder as the tag is what lets the else branch recover the cached views
            // from a recycled row.
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        final OfflineReportGeSe list = data.get(position);
        holder.txtTrnNo.setText(list.getTrnNo());
        holder.txtTrnDate.setText(list.getTrnDate());
        holder.txtMobNo.setText(list.getCustomerMob());
        holder.txtAmount.setText(list.getAmount());
        holder.txtServiceName.setText(list.getService());
        holder.txtCustNo.setText(list.getCustomerMob());
        holder.txtCustName.setText(list.getCustomerName());
        holder.txtBillNo.setText(list.getBillNo());

        // Both branches set visibility because a recycled row may still carry the state of another
        // record.
        if (list.getReceiptStatus() == 0) {
            holder.download_receipt.setVisibility(View.GONE);
        } else {
            holder.download_receipt.setVisibility(View.VISIBLE);
        }

        // getStatusText must not be null, since equalsIgnoreCase is called on it. Case is ignored,
        // so "pending" also turns blue, and a label matching none of the six only has its text
        // set.
        if (list.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Success")) {
            // Dark green, rgb(0, 100, 0), rather than Color.GREEN.
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatusText());
        } else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatusText());
        } else {
            holder.txtStatus.setText(list.getStatusText());
        }
        // A fresh listener per bind captures this row's record, so the transaction number sent
        // matches the tapped row.
        holder.download_receipt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception raised while starting the download is caught, printed and logged
                // to Crashlytics, so a failed tap does not crash the list.
                try {
                    if (BasePage.isInternetConnected(context)) {

                        // The request name "GetOfflineTransactionReceipt" is passed to
                        // onPreExecute, which is called directly here. The callback gets the saved
                        // file or null and decides using the static ResponseString code and
                        // message, not the file alone.
                        new ImageDownload(context, new fileCallback() {
                            @Override
                            public void run(File file) {
                                // The file is shown only when the status code is "0" and the file
                                // is non-null. A "0" code with no file gives a save-failure toast,
                                // and any other code shows the returned message.
                                if (ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    if (file != null) {
                                        baseActivity.showFile(file, context);
                                    } else {
                                        BasePage.toastValidationMessage(context, "File Not Save Successfully", R.drawable.error);
                                    }
                                } else {
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, list.getTrnNo()).onPreExecute("GetOfflineTransactionReceipt");

                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });

        return row;
    }

    /**
     * Caches one inflated row's views; each instance lives in that row's tag.
     */
    static class listHolder {
        TextView txtTrnNo;
        TextView txtMobNo;
        TextView txtTrnDate;
        TextView txtAmount;
        TextView txtStatus;
        TextView txtServiceName;
        TextView txtBillNo, txtCustNo, txtCustName;
        Button download_receipt;


    }


}
