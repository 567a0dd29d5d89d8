/*
 * Lists MemebrListGeSe records in a RecyclerView and lets each row start a top-up flow. Each row
 * shows firm, member name and code, mobile number, commission and balance, plus an extra row with
 * a further balance that is shown only while ResponseString.getDMR() returns 2. Tapping a row's
 * button builds an Intent for TopupTransfer that carries that member's fields, starts it, plays a
 * slide animation and finishes the hosting screen. Because of that last step, the context given to
 * the constructor must be an Activity.
 */
package com.rentetra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.rentetra.R;
import com.rentetra.TopupTransfer;

import java.util.List;

public class AdapterMemberList extends RecyclerView.Adapter<AdapterMemberList.MyViewHolder> {

    /**
     * Used only by the top-up click listener; inflation uses the parent's context instead.
     */
    private Context context;
    private List<MemebrListGeSe> serviceArray;
    private int resourceLay;


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView fname, mname, mcode, mobno, discount, balance, dmr;
        TableRow dmr_row;
        Button topup_btn;

        MyViewHolder(View view) {
            super(view);
            fname = view.findViewById(R.id.firmname);
            mname = view.findViewById(R.id.membername);
            mcode = view.findViewById(R.id.membercode);
            mobno = view.findViewById(R.id.mobNo);
            discount = view.findViewById(R.id.discount);
            balance = view.findViewById(R.id.balance);
            dmr = view.findViewById(R.id.dmr_bal);
            dmr_row = view.findViewById(R.id.dmr_row);
            topup_btn = view.findViewById(R.id.topup_btn);

        }
    }

    public AdapterMemberList(Context context1, List<MemebrListGeSe> serviceArray1, int xmlLayout) {
        this.serviceArray = serviceArray1;
        this.context = context1;
        resourceLay = xmlLayout;
    }

    @Override
    public AdapterMemberList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceLay, parent, false);

        return new AdapterMemberList.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterMemberList.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final MemebrListGeSe list = serviceArray.get(holder.getAdapterPosition());

        // Visibility is set in both branches because holders are recycled, so a row hidden for one
        // binding is shown again when the flag allows it.
        if (ResponseString.getDMR() == 2) {
            holder.dmr_row.setVisibility(View.VISIBLE);
        } else {
            holder.dmr_row.setVisibility(View.GONE);
        }
        holder.fname.setText(list.getFirmName());
        holder.mcode.setText(list.getMemberCode());
        holder.mname.setText(list.getMemberName());
        holder.mobno.setText(list.getMobileNo());
        holder.discount.setText(list.getCommision());
        holder.balance.setText(list.getBalance());
        // The value is written only when the row is visible; otherwise the hidden TextView keeps
        // whatever an earlier binding left in it.
        if (ResponseString.getDMR() == 2) {
            holder.dmr.setText(list.getDMRBal());
        }

        // A new listener is set on every bind, replacing the one from the holder's previous item,
        // so the captured element always matches the row on screen.
        holder.topup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, TopupTransfer.class);
                // The receiving screen reads these extras by key name, so any key changed here
                // must change in the same way wherever TopupTransfer reads it.
                i.putExtra("pagetype", "Memeberlist");
                i.putExtra("membercode", list.getMemberCode());
                i.putExtra("membername", list.getMemberName());
                i.putExtra("memberfname", list.getFirmName());
                i.putExtra("membermob", list.getMobileNo());
                i.putExtra("memberdiscount", list.getCommision());
                i.putExtra("memberbalance", list.getBalance());
                // The transition override has to follow startActivity to apply to this launch;
                // finish then removes the list screen, so going back from the top-up screen does
                // not return here.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });

    }


    @Override
    public int getItemCount() {
        return serviceArray.size();
    }
}
