/*
 * Lists settings entries in a RecyclerView, each row with a title and, when its SERVICEID names an
 * "ic_" drawable, an icon. Tapping a row compares its displayed title with localized string
 * resources and opens the change-password, change-SMS-PIN, profile or change-mobile-number screen.
 * The Context must be an Activity, because the click paths cast it for transitions and finishing.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetra.Beans.listview_data;
import com.rentetra.ChangeMobNo;
import com.rentetra.ChangePwd;
import com.rentetra.MyProfile;
import com.rentetra.ChangeSmspin;
import com.rentetra.R;

import java.util.ArrayList;

public class ListviewAdapter extends RecyclerView.Adapter<ListviewAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference from the constructor, so binding and clicks see the caller's list.
     */
    private ArrayList<listview_data> data;

    public ListviewAdapter(Context context, ArrayList<listview_data> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row layout is fixed here rather than passed in, so the layout must provide imgIcon
        // and txtTitle.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settting_listview_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        listview_data ld = data.get(position);
        holder.txtTitle.setText(ld.getName());
        // SERVICEID is read as a drawable name. The icon is set only when the value contains
        // "ic_", e.g. "ic_lock" resolves to its drawable. Other values leave the image view
        // unchanged.
        int res = context.getResources().getIdentifier(ld.getSERVICEID(), "drawable", context.getPackageName());
        if (ld.getSERVICEID().contains("ic_")) {
            holder.imgIcon.setImageResource(res);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing goes by the displayed title, not by an id, so a title that matches no
                // string resource does nothing. Because the comparison is an exact, case-sensitive
                // equals against the current locale's strings, renaming a string resource changes
                // the routing.
                String name = data.get(holder.getAdapterPosition()).getName();
                if (name.equals(context.getResources().getString(R.string.txt_changepwd))) {
                    // Here finish is called before overridePendingTransition; both are still
                    // applied to the closing screen.
                    Log.d("Item3 " , name + "");
                    Intent i = new Intent(context, ChangePwd.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (name.equals(context.getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 " ,name + "");
                    Intent i = new Intent(context, ChangeSmspin.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (name.equals(context.getResources().getString(R.string.mydetails))) {
                    // The profile branch does not finish this Activity, so going back from the
                    // profile returns to this list; the other three branches close it.
                    Intent i = new Intent(context, MyProfile.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (name.equals(context.getResources().getString(R.string.changemobileno))) {
                    Intent i = new Intent(context, ChangeMobNo.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static holder; the whole row view is kept as the click target, so a tap anywhere on the row
     * counts.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        View item;

        ViewHolder(View item) {
            super(item);
            imgIcon = (ImageView) item.findViewById(R.id.imgIcon);
            txtTitle = (TextView) item.findViewById(R.id.txtTitle);
            this.item = item;
        }
    }

}
