/*
 * Shows one grid tile per HomepageGeSe, with its name as the title and its id as the image
 * resource. A tap compares the tile's name with string resources to choose a screen. AEPS and
 * Aadhaar Pay instead go through faStatus, which asks the server before opening anything. A name
 * matching no resource opens nothing. The context must be the running MainActivity, because it is
 * cast to Activity for transitions and to MainActivity for the web call.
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
import com.nornenix.MainActivity;
import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.NPAepsFAAuthentication;
import com.nornenix.NPEditeProfile;
import com.nornenix.NPReportList;
import com.nornenix.NPUtilityCategory;
import com.nornenix.R;
import com.nornenix.interface_.WebCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// NP home menu grid; a tile opens the screen of its menu
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {

    private final Context context;
    /**
     * Held by reference; a tap reads the name from this list at the holder's current position.
     */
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
            // The position is read at tap time, not bind time, so a holder reused or moved since
            // binding opens its current tile.
            String name = data.get(holder.getAdapterPosition()).getName();
            Intent intent = null;
            if (name.equals(context.getString(R.string.utility))) {
                intent = new Intent(context, NPUtilityCategory.class).putExtra("pagenm", name);
            } else if (name.equals(context.getString(R.string.npotherutility))) {
                // The other-utility tile passes the otherutility string as pagenm, not its own
                // npotherutility name, while the utility tile passes its own name.
                intent = new Intent(context, NPUtilityCategory.class).putExtra("pagenm", context.getString(R.string.otherutility));
            } else if (name.equals(context.getString(R.string.aeps)) || name.equals(context.getString(R.string.aadharpay))) {
                // No intent is set here; faStatus starts the screen itself once the reply arrives,
                // so the null check below skips this tap.
                faStatus(name);
            } else if (name.equals(context.getString(R.string.report))) {
                intent = new Intent(context, NPReportList.class);
            } else if (name.equals(context.getString(R.string.txt_npkyc))) {
                intent = new Intent(context, NPEditeProfile.class);
            }
            if (intent != null) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /** AEPS and Aadhaar Pay open once the agent's fingerprint is registered and authenticated today; otherwise
     *  NPAepsFAAuthentication (Method 10 registration, 11 daily authentication) comes first, as the app's own
     *  PS_Get2FAStatus does. The call name NPWA_Get2FAStatus / NPWAG2FAS is a guess. */
    private void faStatus(final String name) {
        // Throws ClassCastException if the adapter was built with a context that is not a
        // MainActivity.
        final MainActivity page = (MainActivity) context;
        page.CommonWebservice("<REQTYPE>NPWAG2FAS</REQTYPE>", "NPWA_Get2FAStatus", "AppService.asmx", context, new WebCallback() {
            @Override
            public void WebCallback(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("STCODE") != 0) {
                        page.toastValidationMessagenew(context, jsonObject.getString("STMSG"), R.drawable.nperror);
                        return;
                    }
                    String tfas = jsonObject.getString("TFAS");
                    Intent intent;
                    // TFAS "0" opens the tile's screen directly: NPAeps for the AEPS name and
                    // NPAdharpay otherwise. "1" sends Method "10", and any other value, such as
                    // "2", sends "11", with AANO, MOB (as Mob) and the tile name as extras.
                    if (tfas.equals("0")) {
                        intent = new Intent(context, name.equals(context.getString(R.string.aeps)) ? NPAeps.class : NPAdharpay.class);
                    } else {
                        intent = new Intent(context, NPAepsFAAuthentication.class).putExtra("AANO", jsonObject.getString("AANO"))
                                .putExtra("Mob", jsonObject.getString("MOB")).putExtra("Method", tfas.equals("1") ? "10" : "11")
                                .putExtra("nextpagenm", name);
                    }
                    context.startActivity(intent);
                    page.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
