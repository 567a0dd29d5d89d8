/*
 * Feeds an expandable list of top-up requests. Each group is a TRLDefaultGeSe showing its amount
 * and firm name, and its children come from getItems(), each showing the details of one request.
 * Every child row has a top-up button that opens TRLCustomDialogActivity and a receipt button that
 * starts an ImageDownload. Both click handlers record the tapped positions in static fields, and
 * onReferesh later reads fetchGroupPos to drop that group, so a click must come first. Because
 * context and groups are static, the values from the most recently constructed adapter are shared
 * by every instance.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.InterfaceLib.fileCallback;
import com.rentetra.BaseActivity;
import com.rentetra.R;
import com.rentetra.TRLCustomDialogActivity;
import com.rentetra.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

public class TRLExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Static and set only by the click handlers. Before any click they are 0, so onReferesh would
     * act on the first group.
     */
    static int fetchGroupPos;
    static int fetchChildPos;
    /**
     * Static and replaced by each constructor call. The top-up handler casts it to Activity, so it
     * must be an Activity.
     */
    static Context context;

    /**
     * Static, so the no-arg constructor sees whatever list the last two-argument constructor
     * stored, or null if none ran, in which case getGroupCount throws.
     */
    static ArrayList<TRLDefaultGeSe> groups = null;
    BaseActivity baseActivity;
    TRl_ChildGeSe child;

    public TRLExpandListAdapter() {
        super();
    }

    public TRLExpandListAdapter(Context context, ArrayList<TRLDefaultGeSe> groups) {
        this.context = context;
        this.groups = groups;
        this.baseActivity = new BaseActivity();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Each group's getItems() must be non-null, or expanding that group throws.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are just positions. hasStableIds returns false to match this, since removing a group in
     * onReferesh shifts every later position.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses convertView when the list supplies one and otherwise inflates trl_default_item. The
     * holder is not stored as a tag, so the views are looked up on every bind.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TRLDefaultGeSe group = (TRLDefaultGeSe) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            convertView = inf.inflate(R.layout.trl_default_item, parent, false);
        }

        groupListHolder holder = new groupListHolder();
        holder.txtamount1 = (TextView) convertView.findViewById(R.id.trl_amount);
        holder.txtfirm = (TextView) convertView.findViewById(R.id.trl_firm);

        // The amount is prefixed as text. An amount of 500 shows as "Rs. 500".
        holder.txtamount1.setText("Rs. " + group.getAmount());
        holder.txtfirm.setText(group.getFirmName());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLatPosition, View convertView, ViewGroup parent) {
        // The shared child field holds whichever child was bound last. The click handlers
        // therefore reload it from their own captured positions instead of trusting it.
        child = (TRl_ChildGeSe) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inf = LayoutInflater.from(parent.getContext());
            convertView = inf.inflate(R.layout.trl_child_item, parent, false);
        }
        childListHolder holder = new childListHolder();
        holder.txtId = (TextView) convertView.findViewById(R.id.trl_oid);
        holder.txtamount = (TextView) convertView.findViewById(R.id.trl_amount);
        holder.txtMcode = (TextView) convertView.findViewById(R.id.trl_mcode);
        holder.txtTopup = (TextView) convertView.findViewById(R.id.trl_topup);
        holder.txtBank = (TextView) convertView.findViewById(R.id.trl_bankValue);
        holder.txtPmode = (TextView) convertView.findViewById(R.id.trl_pmode);
        holder.txtDiscper = (TextView) convertView.findViewById(R.id.trl_discper);
        holder.txtDiscrs = (TextView) convertView.findViewById(R.id.trl_discrs);
        holder.txtDate = (TextView) convertView.findViewById(R.id.trl_date);
        holder.btnTopup = (Button) convertView.findViewById(R.id.btntopup);
        holder.walletTopup = (TextView) convertView.findViewById(R.id.trl_wallet);
        holder.download_receipt = (Button) convertView.findViewById(R.id.download_receipt);

        holder.txtId.setText(child.getId());
        holder.txtamount.setText(child.getAmount());
        holder.txtMcode.setText(child.getMcode());
        holder.txtTopup.setText(child.getTopup());
        holder.txtBank.setText(child.getBank());
        holder.txtPmode.setText(child.getPmode());
        // The percentage sign is appended. A value of 2.5 shows as "2.5%".
        holder.txtDiscper.setText(child.getDiscPer() + "%");
        holder.txtDiscrs.setText("Rs. " + child.getDiscRs());
        holder.txtDate.setText(child.getDate());
        holder.walletTopup.setText(child.getWalletName());

        // Show the receipt button only when a receipt is available
        if(child.getReceiptStatus() == 0){
            holder.download_receipt.setVisibility(View.GONE);
        }else{
            holder.download_receipt.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled row never keeps the positions of the
        // row it showed before.
        holder.btnTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGroupPos = groupPosition;
                fetchChildPos = childPosition;
                child = (TRl_ChildGeSe) getChild(fetchGroupPos, fetchChildPos);
                // The cast throws ClassCastException if the stored static context is not an
                // Activity.
                FragmentManager fmm = ((Activity) context).getFragmentManager();
                // The dialog receives the request's top-up value, id and wallet type.
                TRLCustomDialogActivity custom = new TRLCustomDialogActivity(context, child.getTopup(), child.getId(), child.getWalletType());
                custom.show(fmm, "dialog");
            }
        });

        //For Receipt Download
        holder.download_receipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    fetchGroupPos = groupPosition;
                    fetchChildPos = childPosition;
                    child = (TRl_ChildGeSe) getChild(fetchGroupPos, fetchChildPos);
                    
                    // Connectivity is checked first. Without a connection, only the checkinternet
                    // message is toasted.
                    if (BasePage.isInternetConnected(context)) {
                        // Starts the download for this request id using the method name
                        // GetTopupRequestReceipt. The callback inspects the shared ResponseString
                        // status, and any code other than "0" toasts the stored message.
                        new ImageDownload(context, new fileCallback() {
                            @Override
                            public void run(File file) {
                                if (!ResponseString.getStcode().equalsIgnoreCase("0")) {
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                }
                            }
                        }, child.getId()).onPreExecute("GetTopupRequestReceipt");

                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {
                    // Any exception is printed and swallowed, so the user sees no message.
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected. Interaction goes through their two buttons.
        return false;
    }

    static class groupListHolder {
        TextView txtamount1;
        TextView txtfirm;
    }

    static class childListHolder {
        TextView txtId;
        TextView txtamount;
        TextView txtMcode;
        TextView txtTopup;
        TextView txtBank;
        TextView txtPmode;
        TextView txtDiscper;
        TextView txtDiscrs;
        TextView txtDate;
        Button btnTopup;
        TextView walletTopup;
        Button download_receipt;
    }

    /**
     * Removes the whole group at the last tapped group position, not just the child, and then
     * calls the static refresh on TopupRequestList. A click must have set fetchGroupPos first.
     */
    public void onReferesh() {
        groups.remove(fetchGroupPos);
        TopupRequestList.refereshActivity();
    }
}
