/*
 * Binds OfflineReportGeSe transaction rows into a RecyclerView, filling each row's text fields,
 * colouring the status text by its value and loading an operator icon. The constructor picks a
 * base directory once: the public DCIM directory when BasePage.checkExternalStorage() returns
 * true, otherwise the data directory. onBindViewHolder builds the icon file path under that
 * directory from the row's service type. The icon is taken from a bundled drawable first, then
 * from the file on disk, and otherwise a placeholder is shown and BasePage.requestForImageDownload
 * is called. Rows whose status is Success get a receipt button whose click passes the row's fields
 * to BaseActivity.doWebViewPrint.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.rentetra.BaseActivity;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterUtilityReport extends RecyclerView.Adapter<AdapterUtilityReport.MyViewHolder> {
    private List<OfflineReportGeSe> serviceArray;
    private Context context;
    /**
     * Shared by all binds and overwritten on every bind; it only holds the icon file for the row
     * currently being bound.
     */
    File tempfile;
    /**
     * Set in the constructor and set again on each receipt click, so a click can change the
     * directory used by later binds.
     */
    private File extBaseDir;
    OfflineReportGeSe list;
    private BasePage baseP;
    private int resourceLay;
    /**
     * Holds one name that is used both as the drawable resource name and as the file base name for
     * the row being bound.
     */
    String edited_serviceid;
    /**
     * Created with new rather than taken from the context; it is used only for doWebViewPrint.
     */
    BaseActivity baseActivity = new BaseActivity();
    String imagepathe = "";

    /**
     * The list is stored by reference. resource is the row layout inflated in onCreateViewHolder
     * and must contain every id that MyViewHolder looks up.
     */
    public AdapterUtilityReport(Context context, List<OfflineReportGeSe> serviceArray, int resource)
    {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resource;
        baseP = new BasePage();

        if (baseP.checkExternalStorage())
        {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        else
        {
            extBaseDir = Environment.getDataDirectory();
        }

    }

    @Override
    public AdapterUtilityReport.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.resourceLay, parent, false);
        return new AdapterUtilityReport.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterUtilityReport.MyViewHolder myViewHolder, int i) {
        // The row is read through getAdapterPosition() instead of i. The final local hides the
        // field list and is the copy the click listener captures.
        final OfflineReportGeSe list = serviceArray.get(myViewHolder.getAdapterPosition());



            myViewHolder.txtTrnNo.setText(list.getTrnNo());
            myViewHolder.txtTrnDate.setText(list.getTrnDate());
            myViewHolder.txtMobNo.setText(list.getCustomerMob());
            myViewHolder.txtAmount.setText(list.getAmount());
            myViewHolder.txtServiceName.setText(list.getService());
            myViewHolder.txtCustNo.setText(list.getCustomerNo());
            myViewHolder.txtCustName.setText(list.getCustomerName());
            myViewHolder.txtBillNo.setText(list.getBillNo());
            // Holders are recycled, so the button is hidden first; otherwise a button shown for a
            // Success row would stay visible when the holder is reused for a row with another
            // status. Only the Success branch shows it again.
            myViewHolder.download_receipt.setVisibility(View.GONE);
            // Statuses are matched ignoring case, so "success" and "SUCCESS" both count as
            // Success. The last branch sets the text only and leaves the text colour unchanged.
            if (list.getStatusText().equalsIgnoreCase("PENDING")) {
                myViewHolder.txtStatus.setTextColor(Color.BLUE);
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else if (list.getStatusText().equalsIgnoreCase("Success")) {
                myViewHolder.download_receipt.setVisibility(View.VISIBLE);
                myViewHolder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else if (list.getStatusText().equalsIgnoreCase("Failed")) {
                myViewHolder.txtStatus.setTextColor(Color.RED);
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else if (list.getStatusText().equalsIgnoreCase("Hold")) {
                myViewHolder.txtStatus.setTextColor(Color.YELLOW);
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else if (list.getStatusText().equalsIgnoreCase("Refunded")) {
                myViewHolder.txtStatus.setTextColor(Color.MAGENTA);
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else if (list.getStatusText().equalsIgnoreCase("Under Queue")) {
                myViewHolder.txtStatus.setTextColor(Color.CYAN);
                myViewHolder.txtStatus.setText(list.getStatusText());
            } else {
                myViewHolder.txtStatus.setText(list.getStatusText());
            }

        // operator image name is prefixed according to the service type
        switch (list.getServiceType())
        {
            // Example: service type "2" with getImageOpr() "15" gives the name "d15" and the file
            // <base>/<appName>/d15.jpg.
            case "1":{
                edited_serviceid = "pr" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid +  ".jpg");
                break;}
            case "2":{
                edited_serviceid = "d" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid +  ".jpg");
                break;}
            case "3":{
                edited_serviceid = "po" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid +  ".jpg");

                break;}
            // The default file is keyed by getServiceId() rather than by the image operator. A
            // name beginning with a digit, such as "0", cannot be a resource name, so this case
            // goes on to the file check.
            default:{
                edited_serviceid = "0";
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg");
                break;}

        }
            // getIdentifier returns 0 when the app package has no drawable of that name, so a
            // bundled icon takes priority over a downloaded file.
            int id = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
            if (id != 0) {
                Picasso.get().load(id).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(myViewHolder.imgIcon);
            } else if (tempfile.exists()) {
                Picasso.get().load(tempfile).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(myViewHolder.imgIcon);
            } else {
                // Reached when there is neither a drawable nor a file. The placeholder is shown
                // and a download is requested with the service id, the built name and "269". If
                // the name is the placeholder itself, no download is requested.
                try{
                    if (!edited_serviceid.equalsIgnoreCase("imagenotavailable")){
                        Picasso.get().load(R.drawable.imagenotavailable).fit().into(myViewHolder.imgIcon);
                        baseP.requestForImageDownload(context, list.getServiceId(), edited_serviceid, "269");
                    } else {
                        Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(myViewHolder.imgIcon);
                        }
                    } catch (Exception ex) {
                            ex.printStackTrace();
                        }
            }

        // A new listener is set on each bind, which replaces the previous one on a recycled
        // holder, so a click always uses the row bound last.
        myViewHolder.download_receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Storage availability is checked again at click time, so the receipt path follows
                // the current state rather than the state at construction.
                if (baseP.checkExternalStorage()) {
                    extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } else {
                    extBaseDir = Environment.getDataDirectory();
                }


                imagepathe = "file://" + extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg";

                // The arguments must stay in the order that doWebViewPrint declares its
                // parameters.
                baseActivity.doWebViewPrint(context, list.getTrnNo(), list.getTrnDate(), list.getService(),
                        list.getCustomerMob(), list.getStatusText(), list.getAmount(), imagepathe, list.getOperid(), list.getCustomerName());

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list as it is at call time; a caller that changes the list must notify the
        // adapter.
        return serviceArray.size();
    }

    /**
     * Looks up each view once per inflated row. findViewById returns null for an id that the
     * supplied layout lacks.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTrnNo,txtMobNo,txtTrnDate, txtAmount, txtStatus, txtServiceName,txtBillNo,txtCustName,txtCustNo;
        ImageView imgIcon;
        Button download_receipt;



        MyViewHolder(View itemView) {
            super(itemView);
            txtTrnNo = (TextView) itemView.findViewById(R.id.trn_id);
            txtMobNo = (TextView) itemView.findViewById(R.id.cust_mobileno);
            txtTrnDate = (TextView) itemView.findViewById(R.id.trn_date);
            txtAmount = (TextView) itemView.findViewById(R.id.amount);
            txtStatus = (TextView) itemView.findViewById(R.id.status);
            txtServiceName = (TextView) itemView.findViewById(R.id.service_name);
            txtBillNo = (TextView) itemView.findViewById(R.id.bill_no);
            txtCustNo = (TextView) itemView.findViewById(R.id.cust_no);
            txtCustName = (TextView) itemView.findViewById(R.id.cust_name);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            download_receipt = (Button) itemView.findViewById(R.id.download_receipt);
        }
    }
}
