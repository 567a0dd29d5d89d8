/*
 * Shows operator records as RecyclerView grid cells, each with the service name, an optional
 * tinted background and an icon, and turns a tap on a cell into the launch of the matching
 * recharge or bill screen. The TAG string given to the constructor drives both halves: it sets how
 * the icon's file name and drawable name are built when a cell is bound, and which screen and
 * extras the click handler uses. An icon is looked up first as a bundled drawable, then as a
 * cached .jpg under a folder named after the app. If neither exists, a placeholder is shown and
 * BasePage is asked to download the image. The hosting Context must be an Activity, since every
 * click path casts it to finish the current screen.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.OSerDynamicDetail;
import com.rentetra.BaseActivity;
import com.rentetra.DTH;
import com.rentetra.Prepaid;
import com.rentetra.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class HomeOprGridViewAdapter extends RecyclerView.Adapter<HomeOprGridViewAdapter.MyViewHolder> {

    /**
     * Layout resource inflated for every cell in onCreateViewHolder; it must contain item_text,
     * item_image and linearLayout, which MyViewHolder looks up.
     */
    int layoutResourceId;
    Context context;
    /**
     * Held by reference as passed in, so it is the caller's list that binding, clicks and
     * getItemCount all read.
     */
    ArrayList<OperatorListGeSe> data = null;
    private ArrayList<OperatorListGeSe> filteredoper = new ArrayList<OperatorListGeSe>();
    /**
     * ServiceID is reassigned on each click just before use. mobileno and amt are passed through
     * unchanged as extras, but only to the Prepaid and DTH screens.
     */
    String ServiceID, mobileno, amt;
    private BasePage baseP;
    /**
     * Root under which cached icon files are looked for; chosen once in the constructor and reused
     * for every bind.
     */
    private File extBaseDir;
    /**
     * Rewritten on every bind, so it only ever holds the candidate icon file of the row currently
     * being bound.
     */
    File tempfile;
    /**
     * Service category code, always compared with equalsIgnoreCase, so "PR" and "pr" behave the
     * same.
     */
    private String TAG = "";
    /**
     * Candidate drawable name for the row being bound; also passed as the image name when a
     * download is requested.
     */
    String edited_oprid;
    BaseActivity ba;

    /**
     * Stores the inputs and creates a BasePage and BaseActivity for local use; the icon base
     * directory is fixed here, so a later change in storage state is not noticed.
     */
    public HomeOprGridViewAdapter(Context context1, int layoutResourceId1, ArrayList<OperatorListGeSe> data1,
                         String Tag, String mobno, String amount) {
        this.layoutResourceId = layoutResourceId1;
        this.context = context1;
        this.data = data1;
        this.mobileno = mobno;
        this.amt = amount;
        TAG = Tag;
        baseP = new BasePage();
        ba = new BaseActivity();

        // When BasePage reports external storage usable, icons come from the public DCIM
        // directory; otherwise from Environment.getDataDirectory().
        if(baseP.checkExternalStorage()){
            // external memory checked
            extBaseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        else {
            // use internal memory
            extBaseDir = Environment.getDataDirectory();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is still passed so layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResourceId, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // Binding uses the position argument, while the click handler below re-reads the record at
        // click time.
        final OperatorListGeSe ori = data.get(position);
        holder.txtTitle.setText(ori.getServiceName());

        // The checks run one after another on the upper-cased name, not as else-ifs, so when a
        // name contains several of the matched substrings the last matching check decides the
        // background color.
        if (ori.getServiceName().toUpperCase().contains("JIO")) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#2D3A91"));
        }

        if (ori.getServiceName().toUpperCase().contains("AIRTEL")) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#E8242D"));
        }

        if (ori.getServiceName().toUpperCase().contains("VODAFONE")) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#EE2737"));
        }


        if (ori.getServiceName().toUpperCase().contains("IDEA")) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#EE2737"));
        }

        if (ori.getServiceName().toUpperCase().contains("IDEA")) {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#EE2737"));
        }

        // For the "pr", "po" and "d" tags the cached file is TAG plus operator ID, e.g. TAG "pr"
        // with OprID "12" gives <base>/<app name>/pr12.jpg. Any other tag uses the service ID
        // alone, e.g. 45.jpg.
        if (TAG.equalsIgnoreCase("pr") || TAG.equalsIgnoreCase("po") || TAG.equalsIgnoreCase("d")) {
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + TAG + ori.getOprID() + ".jpg");
        } else {
            tempfile = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName() + "/" + ori.getServiceId() + ".jpg");
        }

        // For the same three tags the drawable name is TAG plus OprID, except for two exact
        // service names that use TAG plus the service ID, e.g. "po" with service ID "7" gives
        // "po7". Every other tag gets "0".
        if (TAG.equalsIgnoreCase("pr") || TAG.equalsIgnoreCase("po") || TAG.equalsIgnoreCase("d")) {

            if (ori.getServiceName().equals("BSNL STV") || ori.getServiceName().equals("Airtel JK")) {
                edited_oprid = TAG + ori.getServiceId();
            } else {
                edited_oprid = TAG + ori.getOprID();
            }
        } else {
            edited_oprid = "0";
        }

        // getIdentifier returns 0 when the package has no drawable of that name, which moves on to
        // the cached file and then the placeholder.
        int res = context.getResources().getIdentifier(edited_oprid, "drawable", context.getPackageName());
        if (res != 0) {
            holder.imageItem.setImageResource(res);
        } else {

            if (tempfile.exists()) {
                // Scales the cached file to fit 80x80 while keeping its aspect ratio; the
                // placeholder shows while loading and also if decoding fails.
                Picasso.get().load(tempfile)
                        .resize(80, 80)
                        .centerInside()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem);
            } else {
                try {
                    // With neither a drawable nor a cached file, the placeholder is shown right
                    // away, then a download is requested under the service ID and the edited_oprid
                    // name.
                    Picasso.get()
                            .load(R.drawable.imagenotavailable)
                            .resize(80, 80)
                            .centerInside()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(holder.imageItem);

                    baseP.requestForImageDownload(context, ori.getServiceId(), edited_oprid, "960");

                } catch (Exception ex) {
                    // Any failure is printed and swallowed, so binding and the click listener
                    // below still run for this row.
                    ex.printStackTrace();
                }
            }
        }

        // The listener reads the record at holder.getAdapterPosition() when the tap happens rather
        // than capturing the bound position, so it follows the item if the list shifts after
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String OprID = data.get(holder.getAdapterPosition()).getOprID();
                ServiceID = data.get(holder.getAdapterPosition()).getServiceId();
                String SMSCode = data.get(holder.getAdapterPosition()).getSMSCode();
                String SerName = data.get(holder.getAdapterPosition()).getServiceName();
                String PlanLink = data.get(holder.getAdapterPosition()).getPlansLink();

                // "pr" opens Prepaid with the mobile-recharge label under "postpaid" and the
                // select-operator prompt under "postserName", plus the operator's IDs, codes and
                // plan link. Each branch starts the screen, applies the slide transition and
                // finishes this Activity.
                if (TAG.equalsIgnoreCase("pr")) {
                    Intent intent = new Intent(context, Prepaid.class);
                    intent.putExtra("postpaid", context.getResources().getString(R.string.lbl_mobilerecharge));
                    intent.putExtra("oprid", OprID);
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("mobileno", mobileno);
                    intent.putExtra("amount", amt);
                    intent.putExtra("oprCode", SMSCode);
                    intent.putExtra("serName", SerName);
                    intent.putExtra("planLink", PlanLink);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("postserName", context.getResources().getString(R.string.selectopr));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("po")) {
                    // "po" mirrors "pr" with the roles swapped: the postpaid label goes under
                    // "postpaid", the service name under "postserName" and the select-operator
                    // prompt under "serName". No "oprid" extra is sent.
                    Intent intent = new Intent(context, Prepaid.class);
                    intent.putExtra("postpaid", context.getResources().getString(R.string.lbl_postpaid));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("postserName", SerName);
                    intent.putExtra("oprCode", SMSCode);
                    intent.putExtra("planLink", PlanLink);
                    intent.putExtra("position", holder.getAdapterPosition());
                    intent.putExtra("serName", context.getResources().getString(R.string.selectopr));
                    intent.putExtra("mobileno", mobileno);
                    intent.putExtra("amount", amt);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("ele")) {
                    // Bill-type tags open OSerDynamicDetail with lower-case keys ("sernm",
                    // "planlink", "opcode"). Electricity is the only one that also sends its label
                    // under "TAG".
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.electricity));
                    intent.putExtra("pre", context.getResources().getString(R.string.electricity));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("gas")) {
                    // The gas, emi, int, ins, land, wat, loan and fst branches differ only in
                    // which string resource goes under "pre".
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.gas));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("emi")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.emicollection));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("int")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.internet));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("ins")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.insurance));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("land")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.landline));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (TAG.equalsIgnoreCase("wat")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.water));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if(TAG.equalsIgnoreCase("loan")){
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.loan));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }  else if (TAG.equalsIgnoreCase("fst")) {
                    Intent intent = new Intent(context, OSerDynamicDetail.class);
                    intent.putExtra("pre", context.getResources().getString(R.string.fasttag));
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("sernm", SerName);
                    intent.putExtra("planlink", PlanLink);
                    intent.putExtra("opcode", SMSCode);
                    intent.putExtra("position", holder.getAdapterPosition());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else {
                    // Every tag not matched above, including "d", ends here and opens DTH with the
                    // operator ID, the codes, and the mobile number and amount from the
                    // constructor.
                    Intent intent = new Intent(context, DTH.class);
                    intent.putExtra("oprid", OprID);//dynamic oprid
                    intent.putExtra("serid", ServiceID);
                    intent.putExtra("oprCode", SMSCode);
                    intent.putExtra("serName", SerName);
                    intent.putExtra("planLink", PlanLink);
                    intent.putExtra("mobileno", mobileno);
                    intent.putExtra("amount", amt);
                    intent.putExtra("position", holder.getAdapterPosition());

                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly; after the list changes, RecyclerView only redraws
        // once it is notified.
        return data.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imageItem, imageItemback;
        LinearLayout linearLayout;
        CardView cardView;

        /**
         * Only the title, icon and background container are looked up; if the layout lacks one of
         * these ids, that field is null and binding fails on it.
         */
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imageItem = (ImageView) itemView.findViewById(R.id.item_image);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }
    }
}
