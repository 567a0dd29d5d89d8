/*
 * Binds each LastRechargeGeSe record to a list row showing its transaction number, date, customer
 * number, amount, operator id, discounts and a colored status. getView reuses a listHolder stored
 * in the row tag, then picks the operator icon in three steps. It first tries a bundled drawable
 * named by a service-type prefix plus getImageOpr, then a JPEG cached in an app-name subfolder of
 * external DCIM (or the data directory), and otherwise shows a placeholder and asks BasePage to
 * download the image. Success rows get a complaint button that opens CustomComplaintDialog and a
 * download button that hands the row's fields to BasePage.doWebViewPrint. edited_serviceid,
 * tempfile and imagepathe are shared scratch fields that every bind and every download click
 * overwrite.
 */
package com.norvalia.AdapterLib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.CustomComplaintDialog;
import com.norvalia.R;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterLastRecharge extends ArrayAdapter<LastRechargeGeSe> {
    /**
     * Records read by position in getView and in the click listeners; the same list is handed to
     * the superclass constructor.
     */
    private ArrayList<LastRechargeGeSe> data = new ArrayList<LastRechargeGeSe>();
    private BasePage baseP;
    private Context context;
    private int layoutResourceId;
    /**
     * Root folder for cached operator images; it is chosen once in the constructor, so a storage
     * change after construction is not seen.
     */
    private File extBaseDir;
    File tempfile;
    /**
     * imagepathe starts empty and is filled only by the download listener; edited_serviceid holds
     * the icon name built for the last row bound or clicked.
     */
    String imagepathe = "", edited_serviceid;

    /**
     * context must be an Activity, because getView casts it to get a LayoutInflater and the
     * complaint click casts it to reach the FragmentManager.
     */
    public AdapterLastRecharge(Context context, int layoutResourceId,
                               ArrayList<LastRechargeGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        baseP = new BasePage();
        // With external storage available, cached images live under the public DCIM folder;
        // otherwise under Environment.getDataDirectory.
        if (baseP.checkExternalStorage()) {
            extBaseDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            extBaseDir = Environment.getDataDirectory();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        listHolder holder = null;

        // Child views are looked up only for a freshly inflated row; a recycled convertView
        // already carries its listHolder in its tag, so findViewById is skipped.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new listHolder();
            holder.imgComplaint = row.findViewById(R.id.cmplnt_image);
            holder.imgdownload = row.findViewById(R.id.downloadrecip);
            holder.txtcustnm = row.findViewById(R.id.custnm);
            holder.imgIcon = row.findViewById(R.id.opr_image);
            holder.txtTrnNo = row.findViewById(R.id.trnNo);
            holder.txtMobNo = row.findViewById(R.id.mobNo);
            holder.txtTrnDate = row.findViewById(R.id.trndate);
            holder.txtAmount = row.findViewById(R.id.trnamount);
            holder.txtStatus = row.findViewById(R.id.trnstatus);
            holder.txtoprid = row.findViewById(R.id.oprid);
            holder.txtDiscR = row.findViewById(R.id.disc_R);
            holder.txtDiscP = row.findViewById(R.id.disc_P);
            holder.discount_layout = row.findViewById(R.id.disc_layout);
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        // The discount columns are hidden when the configured URL contains any of the four listed
        // hosts; nothing here sets them back to VISIBLE, so for other URLs the layout keeps the
        // visibility it was inflated with.
        if (CommonSettingGeSe.getURL().contains("www.clientone.example") || CommonSettingGeSe.getURL().contains("www.clienttwo.example") || CommonSettingGeSe.getURL().contains("www.clientthree.example") || CommonSettingGeSe.getURL().contains("www.clientfour.example")) {
            holder.discount_layout.setVisibility(View.GONE);
        }
        final LastRechargeGeSe list = data.get(position);

        holder.txtTrnNo.setText("Trn No : " + list.getTrnNo());
        holder.txtTrnDate.setText(list.getLTrnDate());
        holder.txtMobNo.setText(list.getCustomerno());
        holder.txtAmount.setText(list.getAmount());
        holder.txtoprid.setText(list.getOperatorId());
        holder.txtDiscR.setText(list.getRTDiscountR());
        // Only the percentage discount gets a "%" suffix; the other discount is shown as returned.
        holder.txtDiscP.setText(list.getRTDiscountP() + "%");

        //Set Image
        switch (list.getServiceType()) {
            // The service type selects a name prefix placed before getImageOpr: "1" gives "pr",
            // "2" gives "d", "3" gives "po". For example, type "2" with image operator 15 gives
            // "d15" and the cached file <root>/<appName>/d15.jpg.
            case "1":
                edited_serviceid = "pr" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "2":
                edited_serviceid = "d" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            case "3":
                edited_serviceid = "po" + list.getImageOpr();
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                break;
            // Any other type names its cached file by getServiceId and sets the icon name to "0",
            // which is then both the drawable name looked up and the name sent with a download
            // request.
            default:
                edited_serviceid = "0";
                tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg");
                break;
        }

        // getIdentifier returns 0 when no drawable of that name is bundled, so a bundled drawable
        // always takes precedence over a cached file.
        int ico = context.getResources().getIdentifier(edited_serviceid, "drawable", context.getPackageName());
        if (ico != 0) {
            Picasso.get()
                    .load(ico)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable) // optional
                    .error(R.drawable.imagenotavailable) // optional
                    .into(holder.imgIcon);
        } else if (tempfile.exists()) {
            Picasso.get()
                    .load(tempfile)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable) // optional
                    .error(R.drawable.imagenotavailable) // optional
                    .into(holder.imgIcon);
        } else {
            // Neither a drawable nor a cached file exists, so the placeholder is shown and
            // BasePage is asked to fetch the image for this service id; this request is repeated
            // each time such a row is bound until the file appears on disk.
            try {
                if (!edited_serviceid.equalsIgnoreCase("imagenotavailable")) {
                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .fit()
                            .into(holder.imgIcon);
                    baseP.requestForImageDownload(context, list.getServiceId(), edited_serviceid, "269");
                } else {
                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .fit()
                            .placeholder(R.drawable.imagenotavailable) // optional
                            .error(R.drawable.imagenotavailable) // optional
                            .into(holder.imgIcon);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Status text is compared case-insensitively to choose its color, for example "success" is
        // drawn in dark green rgb(0, 100, 0); unlisted statuses are shown without a color change.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtStatus.setTextColor(Color.BLUE);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtStatus.setTextColor(Color.RED);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Hold")) {
            holder.txtStatus.setTextColor(Color.YELLOW);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.txtStatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtStatus.setTextColor(Color.CYAN);
            holder.txtStatus.setText(list.getStatus());
        } else {
            holder.txtStatus.setText(list.getStatus());
        }

        // Visibility is set in both branches because recycled rows may carry the state of an
        // earlier position.
        if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.imgComplaint.setVisibility(View.VISIBLE);
            holder.imgdownload.setVisibility(View.VISIBLE);
        } else {
            holder.imgComplaint.setVisibility(View.GONE);
            holder.imgdownload.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row's buttons act on its current
        // position rather than the one it was created for.
        holder.imgComplaint.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    // The dialog receives the transaction number and customer number of the
                    // clicked position.
                    CustomComplaintDialog alert = new CustomComplaintDialog(context, data.get(position).getTrnNo(), data.get(position).getCustomerno());
                    alert.show(fm, "dialog");

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                //Set Image
                switch (list.getServiceType()) {
                    case "1":
                        edited_serviceid = "pr" + list.getImageOpr();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    case "2":
                        edited_serviceid = "d" + list.getImageOpr();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    case "3":
                        edited_serviceid = "po" + list.getImageOpr();
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + edited_serviceid + ".jpg");
                        imagepathe = "file:///android_asset/images/" + edited_serviceid + ".png";
                        break;
                    default:
                        edited_serviceid = "0";
                        tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg");
                        imagepathe = "file://" + extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + list.getServiceId() + ".jpg";
                        break;
                }

                // The row's transaction details, the chosen image URI and the customer name are
                // handed to BasePage.doWebViewPrint.
                BasePage.doWebViewPrint(context, list.getTrnNo(), list.getLTrnDate(), list.getServiceId(), list.getCustomerno(), list.getStatus(), list.getAmount(), imagepathe, list.getOperatorId(), list.getCust_name());


            }
        });


        return row;
    }

    /**
     * Holds one row's child views so a recycled row can be rebound without repeating findViewById
     * lookups.
     */
    static class listHolder {
        ImageView imgComplaint, imgIcon, imgdownload;
        TextView txtcustnm, txtTrnNo, txtMobNo, txtTrnDate, txtAmount, txtStatus, txtoprid, txtDiscR, txtDiscP;
        LinearLayout discount_layout;
    }
}
