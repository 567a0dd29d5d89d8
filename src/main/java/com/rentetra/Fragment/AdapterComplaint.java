/*
 * Binds a list of listview_data menu items into RecyclerView rows that show an icon and a title,
 * and turns a tap on a row into navigation. The click handler compares the tapped item's title
 * with three string resources and, on a match, starts the complaint register, complaint status or
 * bank details screen, applies a slide transition and finishes the current screen. The context
 * passed in must be an Activity, because the click path casts it to one.
 */
package com.rentetra.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.BankDetailsActivity;
import com.rentetra.Beans.listview_data;
import com.rentetra.ComplaintRegister;
import com.rentetra.ComplaintStatus;
import com.rentetra.R;

import java.util.ArrayList;

/**
 * Adapter for the complaint menu list.
 */
public class AdapterComplaint extends RecyclerView.Adapter<AdapterComplaint.ViewHolder> {

    private Context context;
    /**
     * The list is stored by reference, not copied, so later changes to it appear only after the
     * adapter is notified.
     */
    private ArrayList<listview_data> data;

    public AdapterComplaint(Context context, ArrayList<listview_data> mList) {
        this.context = context;
        this.data = mList;
    }

    @Override
    public AdapterComplaint.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final listview_data currentItem = data.get(position);

        // setting imgIcon / name
        holder.txtTitle.setText(currentItem.getName());
        holder.imgIcon.setImageResource(currentItem.getPhoto());

        // Handle item clicks
        holder.item.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                // The position is read from the holder at click time rather than from the bound
                // position, so the item matches the row's current place even if the list shifted
                // after binding.
                int pos = holder.getAdapterPosition();
                final listview_data currentItem = data.get(pos);


                String title = currentItem.getName();

                // Matching is on the displayed text, so a title equal to none of the three
                // resources does nothing, and the item names must stay identical to those string
                // resources in every locale.
                if(title.equals(context.getResources().getString(R.string.txt_complaint))){

                    Intent intent = new Intent(context, ComplaintRegister.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();;
                }

                if(title.equals(context.getResources().getString(R.string.txt_complaint_status))){
                    Intent intent = new Intent(context, ComplaintStatus.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }


                if(title.equals(context.getResources().getString(R.string.bankdetail))){

                    Intent intent = new Intent(context, BankDetailsActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();;
                }





            }
        });

    }



    @Override
    public int getItemCount() {
        // The row count follows the list size directly, so an empty list shows no rows.
        return data.size();
    }

    /**
     * Looks up the icon and title views once per row, so binding does not repeat findViewById;
     * item is the whole row and serves as the click target.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        View item;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgIcon = itemLayoutView.findViewById(R.id.imgIcon);
            txtTitle = itemLayoutView.findViewById(R.id.txtTitle);
            item = itemLayoutView;

        }
    }
}
