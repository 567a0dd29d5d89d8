/*
 * Binds a list of ServiceListGeSe entries into RecyclerView rows that show each service type name.
 * A tap on a row launches NPUtilityDetails with that type's id, its name and the adapter's pagenm
 * string. The adapter keeps the caller's list itself, so the owner must notify it after changing
 * that list.
 */
package com.nornenix.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.ServiceListGeSe;
import com.nornenix.NPUtilityDetails;
import com.nornenix.R;

import java.util.ArrayList;

// Utility service types of NPUtilityCategory (pagenm tells utility from other utility); a type opens its bill details
public class AdapterServiceTypeList extends RecyclerView.Adapter<AdapterServiceTypeList.ViewHolder> {

    /**
     * Used both to inflate rows and to start activities, and the click handler casts it to
     * Activity, so callers must pass an Activity context.
     */
    private final Context context;
    private final ArrayList<ServiceListGeSe> data;
    private final String pagenm;

    public AdapterServiceTypeList(Context context, ArrayList<ServiceListGeSe> data, String pagenm) {
        this.context = context;
        this.data = data;
        this.pagenm = pagenm;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.desc.setText(data.get(position).getServicetypeName());
        holder.itemView.setOnClickListener(v -> {
            // Reads the position when the click happens rather than the one captured at bind time,
            // so a row that has moved since binding opens the entry it now shows.
            ServiceListGeSe type = data.get(holder.getAdapterPosition());
            // The extras travel under the keys sertypeid, sertypename and pagenm, so any screen
            // reading this intent depends on those exact strings.
            context.startActivity(new Intent(context, NPUtilityDetails.class).putExtra("sertypeid", type.getServiceTypeId())
                    .putExtra("sertypename", type.getServicetypeName()).putExtra("pagenm", pagenm));
            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
