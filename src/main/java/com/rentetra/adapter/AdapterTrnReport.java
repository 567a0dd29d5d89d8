/*
 * Lists transaction report entries, filling each row with the transaction text fields, an operator
 * icon and a status colored by keyword. The icon is looked up in three steps: a drawable resource
 * named after a service-type prefix plus the operator image id, then a cached jpg in an app-named
 * folder under DCIM or the data directory, and finally a placeholder while BasePage is asked to
 * download the image. Complaint and receipt buttons show only when the status is exactly
 * "Success", ignoring case. The complaint button opens CustomComplaintDialog and the receipt
 * button passes the row's details to BasePage.doWebViewPrint. The context must be an Activity for
 * these clicks, and the fields extBaseDir, edited_serviceid, tempfile and imagepathe are shared by
 * all rows and overwritten on every bind or click.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.CustomComplaintDialog;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AdapterTrnReport extends RecyclerView.Adapter<AdapterTrnReport.MyViewHolder> {

    /**
     * Caches the row's image and text views once per inflated row; every id used here must exist
     * in the layout passed to the constructor.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTrnNo
                ,txtMobNo
                ,txtTrnDate
                ,txtAmount
                ,txtStatus
                ,txtoprid
                ,txtDiscR
                ,txtDiscP
                ,txtcustnm
                ,txtShare;

        ImageView imgComplaint,imgIcon,imgdownload;

        MyViewHolder(View view) {
            super(view);
            imgComplaint = (ImageView) view.findViewById(R.id.cmplnt_image);
            imgIcon = (ImageView) view.findViewById(R.id.opr_image);
            imgdownload = (ImageView) view.findViewById(R.id.downloadrecip);
            txtTrnNo = (TextView) view.findViewById(R.id.trnNo);
            txtMobNo = (TextView) view.findViewById(R.id.mobNo);
            txtTrnDate = (TextView) view.findViewById(R.id.trndate);
            txtAmount = (TextView) view.findViewById(R.id.trnamount);
            txtStatus = (TextView) view.findViewById(R.id.trnstatus);
            txtoprid = (TextView) view.findViewById(R.id.oprid);
            txtDiscR = (TextView) view.findViewById(R.id.disc_R);
            txtDiscP = (TextView) view.findViewById(R.id.disc_P);
            txtcustnm = (TextView) view.findViewById(R.id.custnm);
        }
    }

    /**
     * Helper used for the external storage check and for icon download requests.
     */
    private BasePage baseP = new BasePage();
    private List<TrnReportStatusGeSe> serviceArray;
    private Context context;
    private int resourceLay;
    /**
     * Base folder for cached icons, recomputed on every bind and read again by the receipt click
     * listener.
     */
    private File extBaseDir;

    /**
     * These fields hold the last computed values for whichever row ran last; the receipt listener
     * recomputes edited_serviceid, tempfile and imagepathe itself, so it does not rely on the last
     * bound row.
     */
    String edited_serviceid;
    File tempfile;
    String imagepathe = "";

    public AdapterTrnReport(Context context, List<TrnReportStatusGeSe> servicelst, int resource) {

        this.serviceArray = servicelst;
        this.context = context;
        this.resourceLay = resource;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // The record is final so the receipt listener can capture it for this row.
        final TrnReportStatusGeSe data = serviceArray.get(holder.getAdapterPosition());

        holder.txtTrnNo.setText("Trn No : " + data.getTrnNo());
        holder.txtTrnDate.setText(data.getTrnDate());
        holder.txtMobNo.setText(data.getCustomerMob());
        holder.txtAmount.setText(data.getAmount());
        holder.txtoprid.setText(data.getOPRID());
        holder.txtDiscR.setText(data.getRTDiscountR());
        // The RTDiscountP value is shown with a percent sign appended; RTDiscountR is shown as is.
        holder.txtDiscP.setText(data.getRTDiscountP() + "%");

        // Uses the public DCIM folder when external storage passes BasePage's check, otherwise the
        // data directory.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }else {
            extBaseDir = Environment.getDataDirectory();
        }
        // Service types "1", "2" and "3" build the image id from the prefixes "pr", "d" and "po";
        // for example type "2" with OPRIDIMG "15" gives "d15" and the file
        // <base>/<appName>/d15.jpg. Any other type sets the id to "0" and names the cached file
        // after the service instead.
        switch (data.getServiceType()) {

            case "1":
                edited_serviceid = "pr" + data.getOPRIDIMG();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "2":
                edited_serviceid = "d"+ data.getOPRIDIMG();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "3":
                edited_serviceid = "po"+ data.getOPRIDIMG();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            default:
                edited_serviceid = "0";
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + data.getService() + ".jpg");
                break;
        }

        // getIdentifier returns 0 when no drawable has this name, which sends the lookup on to the
        // cached file.
        int imageid = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
        if (imageid != 0){
            Picasso.get().load(imageid)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imgIcon);
        }
        else {
            if (tempfile.exists()) {
                Picasso.get().load(tempfile)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imgIcon);
            }
            else {
                try {
                    // With no resource and no cached file, the placeholder is shown and a download
                    // is requested for this service under the computed id.
                    if (!edited_serviceid.equalsIgnoreCase("imagenotavailable")) {
                        Picasso.get().load(R.drawable.imagenotavailable)
                                .fit()
                                .into(holder.imgIcon);
                        baseP.requestForImageDownload(context, data.getService(), edited_serviceid, "269");
                    } else {
                        Picasso.get().load(R.drawable.imagenotavailable)
                                .fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(holder.imgIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checks run in this order on the uppercased text and the first match wins, so "SUCCESS
        // PENDING" is shown blue; a status matching none of them gets no color set here and keeps
        // the view's current color.
        if (data.getStatusText().toUpperCase().contains("PENDING")) {

            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(data.getStatusText());
        }

        else if (data.getStatusText().toUpperCase().contains("SUCCESS")) {
            // Dark green, rgb(0, 100, 0).
            holder.txtStatus.setTextColor(Color.rgb(0 , 100 , 0));
            holder.txtStatus.setText(data.getStatusText());
        }

        else if (data.getStatusText().toUpperCase().contains("FAILED")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(data.getStatusText());
        }

        else if (data.getStatusText().toUpperCase().contains("HOLD")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(data.getStatusText());
        }

        else if (data.getStatusText().toUpperCase().contains("REFUNDED")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(data.getStatusText());
        }

        else if (data.getStatusText().toUpperCase().contains("UNDER QUEUE")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(data.getStatusText());
        }
        else {
            holder.txtStatus.setText(data.getStatusText());
        }
        // This is an exact match ignoring case, unlike the keyword tests above, so "Success
        // (partial)" is colored green but hides both buttons.
        if(data.getStatusText().equalsIgnoreCase("Success"))
        {
            holder.imgComplaint.setVisibility(View.VISIBLE);
            holder.imgdownload.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgComplaint.setVisibility(View.GONE);
            holder.imgdownload.setVisibility(View.GONE);
        }

        // The complaint dialog reads the transaction number and mobile number from the list at the
        // position bound here; any exception, such as the cast failing when the context is not an
        // Activity, is printed and not rethrown.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // Uses the framework android.app FragmentManager, which matches how
                    // CustomComplaintDialog is shown here.
                    FragmentManager fm = ((Activity) context)
                            .getFragmentManager();
                    CustomComplaintDialog edt = new CustomComplaintDialog(context,serviceArray.get(position).getTrnNo(),serviceArray.get(position).getCustomerMob());
                    edt.show(fm, "dialog");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (data.getServiceType()) {
                    case "1":

                        edited_serviceid = "pr" + data.getOPRIDIMG();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    case "2":
                        edited_serviceid = "d" + data.getOPRIDIMG();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    case "3":
                        edited_serviceid = "po" + data.getOPRIDIMG();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    default:
                        edited_serviceid = "0";
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + data.getService() + ".jpg");
                        imagepathe = "file://" + extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + data.getServiceId() + ".jpg";
                        break;
                }

                // Hands the row's transaction details and the chosen image path to BasePage to
                // build the printable receipt.
                BasePage.doWebViewPrint(context, data.getTrnNo(), data.getTrnDate(),data.getService(), data.getCustomerMob(), data.getStatusText(), data.getAmount(),imagepathe,data.getOPRID(),data.getCustname());

            }
        });

    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }


}
