/*
 * Binds transaction report rows for a RecyclerView by writing each bean's fields into the row's
 * text views and colouring the status by its value. The page name passed to the constructor
 * decides which table rows are shown and how the number field is labelled. On the credit card
 * report page it also changes the label handed to printing. Each row's print button passes the
 * same values, with their display prefixes removed, to BaseActivity.doAadhaarpayPrint.
 */
package com.rentetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.BaseActivity;
import com.rentetra.Beans.PSAadharpayRptGeSe;
import com.rentetra.R;

import java.util.ArrayList;

public class PSAadharpayAdapter extends RecyclerView.Adapter<PSAadharpayAdapter.MyViewHolder> {

    /**
     * Backing list, read directly by getItemCount and onBindViewHolder, so items must stay at the
     * indexes the adapter reports.
     */
    private ArrayList<PSAadharpayRptGeSe> serviceArray;
    private Context context;
    /**
     * Layout inflated for every row; it must contain each view id that MyViewHolder looks up.
     */
    private int resourceLay;

    BaseActivity baseActivity;
    /**
     * pagenm is compared with report title strings to choose row visibility. ccnumber is the label
     * passed to the print call: it starts as the Aadhaar label and becomes the card label once any
     * row is bound on the credit card report page, and it keeps that value for the adapter's
     * lifetime.
     */
    String pagenm="",ccnumber="Aadhaar No";

    public PSAadharpayAdapter(Context context, ArrayList<PSAadharpayRptGeSe> appModelArrayList, int resourceLay, String pagenm) {
        this.serviceArray = appModelArrayList;
        this.context = context;
        this.resourceLay = resourceLay;
        this.pagenm=pagenm;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder vh;
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        int adapterPos = holder.getAdapterPosition();

        final PSAadharpayRptGeSe list = serviceArray.get(adapterPos);

        // Credit card report rows hide the bank name, Aadhaar and bank account rows and show the
        // card row, which takes its text from getAadharno. The MATM report keeps the Aadhaar row
        // and relabels it with the card number string. Any other page name leaves the layout's
        // default visibility.
        if(pagenm.equals(context.getResources().getString(R.string.creditcard_report))) {
            holder.trbnm.setVisibility(View.GONE);
            holder.traadharno.setVisibility(View.GONE);
            holder.trbankacc.setVisibility(View.GONE);
            holder.trcardno.setVisibility(View.VISIBLE);
            holder.txtccno.setText(list.getAadharno());
            ccnumber="Card Number";
        }else if(pagenm.equals(context.getResources().getString(R.string.matm_report))) {
                holder.traadharno.setVisibility(View.VISIBLE);
                holder.txt_adharno.setText(context.getResources().getString(R.string.ccnumber));
        }

        holder.txttrno.setText(list.getTrno());
        holder.txttrndate.setText(list.getTrndate());
        holder.txtrrn.setText(list.getRrn());
        // Strips the display prefix so only the value shows, e.g. "ACC Bal: 1500.00" becomes
        // "1500.00"; text without that exact prefix is left unchanged.
        String strAbbal = list.getAbbal().replace("ACC Bal: ", "");

        holder.txtabbal.setText(strAbbal);

        // Same for the identifier: "UID: 1234" is shown as "1234".
        String straadharno = list.getAadharno().replace("UID: ", "");

        holder.txtaadharno.setText(straadharno);
        holder.txtcustmob.setText(list.getCustmob());

        holder.txtamount.setText(list.getAmount());
        holder.txtdisc_p.setText(list.getDisc_p());
        holder.txtdisc_r.setText(list.getDisc_r());
        holder.txtstatus.setText(list.getStatus());
        holder.txtbanknm.setText(list.getBanknm());

        // Matching ignores case, so "success" and "SUCCESS" both turn dark green (0,100,0); a
        // status outside the list only sets the text and leaves the colour as it is.
        if (list.getStatus().equalsIgnoreCase("PENDING")) {
            holder.txtstatus.setTextColor(Color.BLUE);
            holder.txtstatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Success")) {
            holder.txtstatus.setTextColor(Color.rgb(0, 100, 0));
            holder.txtstatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Failed")) {
            holder.txtstatus.setTextColor(Color.RED);
            holder.txtstatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Refunded")) {
            holder.txtstatus.setTextColor(Color.MAGENTA);
            holder.txtstatus.setText(list.getStatus());
        } else if (list.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.txtstatus.setTextColor(Color.CYAN);
            holder.txtstatus.setText(list.getStatus());
        } else {
            holder.txtstatus.setText(list.getStatus());
        }

        // The listener captures this row's bean, so a tap prints the item bound when the listener
        // was set; a BaseActivity is created per tap and given the adapter's context.
        holder.btnprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity = new BaseActivity();
                // Prefixes are stripped again for the printed copy, and ccnumber is passed as the
                // most recent bind left it.
                String strAadhaar = list.getAadharno().replace("UID:", "");
                String strAbbal = list.getAbbal().replace("ACC Bal:", "");
                baseActivity.doAadhaarpayPrint(context, list.getTrno(), list.getTrndate(), list.getCustmob(), list.getStatus(), list.getBanknm(), list.getRrn(), strAadhaar, list.getAmount(), strAbbal,ccnumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * Looks up the row's views once per inflated row so binds do not repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txttrno, txttrndate, txtrrn, txtabbal, txtaadharno, txtcustmob, txtamount, txtdisc_p, txtdisc_r, txtstatus, txtbanknm, btnprint, txt_adharno,txtccno;
        TableRow trbnm, traadharno, trbankacc, trdisc,trcardno;


        MyViewHolder(View itemView) {
            super(itemView);
            txttrno = itemView.findViewById(R.id.trn_id);
            txttrndate = itemView.findViewById(R.id.trn_date);
            txtrrn = itemView.findViewById(R.id.trn_rrn);
            txtabbal = itemView.findViewById(R.id.trn_abbal);
            txtaadharno = itemView.findViewById(R.id.trn_aadharno);
            txtcustmob = itemView.findViewById(R.id.trn_custMob);
            txtamount = itemView.findViewById(R.id.trn_amt);
            txtdisc_p = itemView.findViewById(R.id.disc_P);
            txtdisc_r = itemView.findViewById(R.id.disc_R);
            txtstatus = itemView.findViewById(R.id.status);
            txtbanknm = itemView.findViewById(R.id.bank_name);
            btnprint = itemView.findViewById(R.id.btn_print);
            trbnm = itemView.findViewById(R.id.trbnm);
            traadharno = itemView.findViewById(R.id.traadharno);
            txt_adharno = itemView.findViewById(R.id.adharno);
            trbankacc = itemView.findViewById(R.id.trbankacc);
            trdisc = itemView.findViewById(R.id.trdisc);
            trcardno = itemView.findViewById(R.id.tr_cardno);
            txtccno = itemView.findViewById(R.id.txt_cardno);
        }
    }
}
