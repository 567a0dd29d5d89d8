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
import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.NPReportList;
import com.nornenix.NPUtilityCategory;
import com.nornenix.R;

import java.util.ArrayList;

// NP home menu grid; a tile opens the screen of its menu
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    private final Context context;
    private final ArrayList<HomepageGeSe> data;

    public AdapterHomeIcon(Context context, ArrayList<HomepageGeSe> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HomepageGeSe item = data.get(position);
        holder.txtTitle.setText(item.getName());
        holder.imgIcon.setImageResource(item.getId());
        holder.itemView.setOnClickListener(v -> {
            String name = data.get(holder.getAdapterPosition()).getName();
            Intent intent = null;
            if (name.equals(context.getString(R.string.utility))) {
                intent = new Intent(context, NPUtilityCategory.class).putExtra("pagenm", name);
            } else if (name.equals(context.getString(R.string.npotherutility))) {
                intent = new Intent(context, NPUtilityCategory.class).putExtra("pagenm", context.getString(R.string.otherutility));
            } else if (name.equals(context.getString(R.string.aeps))) {
                intent = new Intent(context, NPAeps.class);
            } else if (name.equals(context.getString(R.string.aadharpay))) {
                intent = new Intent(context, NPAdharpay.class);
            } else if (name.equals(context.getString(R.string.report))) {
                intent = new Intent(context, NPReportList.class);
            }
            if (intent != null) {
                context.startActivity(intent);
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
