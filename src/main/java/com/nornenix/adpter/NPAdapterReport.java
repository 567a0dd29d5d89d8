/*
 * Fills report menu tiles, each taking its title from getName and its icon from getId used as a
 * drawable resource. A tap compares the tile's name with the aepsreport string resource. Only a
 * match launches NPAEPSReport with page_type "aeps" and a slide transition, and taps on any other
 * tile do nothing.
 */
package com.nornenix.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.HomepageGeSe;
import com.nornenix.NPAEPSReport;
import com.nornenix.R;

import java.util.ArrayList;

// NP report menu list (name + icon); the AEPS report opens its search (NPAEPSReport)
public class NPAdapterReport extends RecyclerView.Adapter<NPAdapterReport.ViewHolder> {

    private final Context context;
    private final ArrayList<HomepageGeSe> data;

    public NPAdapterReport(Context context, ArrayList<HomepageGeSe> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gridview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtTitle.setText(data.get(position).getName());
        // getId is passed straight to setImageResource, so each entry must carry a drawable
        // resource id rather than a data id.
        holder.imgIcon.setImageResource(data.get(position).getId());
        holder.itemView.setOnClickListener(v -> {
            String name = data.get(holder.getAdapterPosition()).getName();
            // Matching is by displayed text, so a tile whose name was built from anything other
            // than R.string.aepsreport in the current locale will not open the report.
            if (name.equals(context.getString(R.string.aepsreport))) {
                context.startActivity(new Intent(context, NPAEPSReport.class).putExtra("page_type", "aeps"));
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.item_text);
            imgIcon = itemView.findViewById(R.id.item_image);
        }
    }
}
