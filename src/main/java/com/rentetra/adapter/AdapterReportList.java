/*
 * Shows a scrolling menu of report and utility entries, each with a title and icon from a
 * listview_data list, and turns a tap on an entry into navigation. onBindViewHolder fills a row
 * and attaches a click listener that reads the tapped row's title and compares it with string
 * resources. A match starts the matching screen, usually with a slide-in transition and by
 * finishing the hosting activity. Two entries first run a web request, last recharge inline and
 * member outstanding through webServiceCalling, and open their screen only when ResponseString
 * reports status code "0"; otherwise they toast its message. The Context is cast to Activity
 * throughout, so it must be an Activity.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBasePage;
import com.rentetra.Beans.listview_data;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.DiscountMatrix;
import com.rentetra.KycTorvenorActivity;
import com.rentetra.LastRecharge;
import com.rentetra.MemberDiscLedgerReportInput;
import com.rentetra.MemberLedger;
import com.rentetra.MemberList;
import com.rentetra.MemberOutstanding;
import com.rentetra.MyLedger;
import com.rentetra.New_KYCUpload;
import com.rentetra.OSerRptInput;
import com.rentetra.PSAadharpayReport;
import com.rentetra.R;
import com.rentetra.PSSettlementActivity;
import com.rentetra.SelfBankMaster;
import com.rentetra.TopupList;
import com.rentetra.TopupReceiveList;
import com.rentetra.TransactionReportInput;
import com.rentetra.TransactionStatus;
import com.rentetra.UtilityReport;
import com.rentetra.customdialogdiscountmatrixoption;
import com.rentetra.quickdhan_report;
import com.rentetra.settingList;

import java.util.ArrayList;

/**
 * Keeps no selection state; what a tap does is decided at click time from the title text of the
 * tapped row, not from its position or icon.
 */
public class AdapterReportList extends RecyclerView.Adapter<AdapterReportList.ViewHolder> {

    /**
     * Must be an Activity, because click handling casts it to start screens, override transitions,
     * finish, and get the FragmentManager.
     */
    private Context context;
    /**
     * Held by reference from the caller and read by position both when binding and when clicking;
     * its size is the item count.
     */
    private ArrayList<listview_data> data;

    public AdapterReportList(Context context, ArrayList<listview_data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView adds the row to the list itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the title and icon are bound here; the action for the row is resolved later by
        // comparing this same title text in the click listener.
        final listview_data listview_data = data.get(position);
        holder.txtTitle.setText(listview_data.getName());
        holder.imgIcon.setImageResource(listview_data.getPhoto());

        // A new listener is set on every bind, replacing the one left by whatever item the
        // recycled holder showed before.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the holder's current adapter position at click time instead of the bound
                // position, so the title read matches the item the row shows now even if items
                // moved after binding.
                int position = holder.getAdapterPosition();
                // Dispatch is by display text: the title must equal a string resource exactly, so
                // changing a label's text in the data but not in the resources, or the reverse,
                // makes the tap match nothing.
                String txtTitle = data.get(position).getName();

                // These blocks up to the KYC entry are separate ifs, so each title is tested
                // against every label; if two resources held the same text, more than one block
                // would run for one tap. Screens opened with finish() remove this list from the
                // back stack, so Back does not return here.
                if (txtTitle.equals(context.getResources().getString(R.string.lbl_myledger))) {
                    Intent LedgerRptPage = new Intent(context, MyLedger.class);
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (txtTitle.equals(context.getResources().getString(R.string.lbl_memberledger))) {
                    Intent LedgerRptPage = new Intent(context, MemberLedger.class);
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (txtTitle.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {
                    Intent LedgerRptPage = new Intent(context, MemberDiscLedgerReportInput.class);
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Unlike the plain navigation entries, this one fetches last-recharge data first
                // and opens LastRecharge only after the request reports success.
                if (txtTitle.equals(context.getResources().getString(R.string.ministatement))) {
                    try {
                        // With no connection only the checkinternet toast is shown and no request
                        // is started.
                        if (BasePage.isInternetConnected(context)) {

                            // The fixed strings and the "GetLastRecharge" name are handed to
                            // AsynctaskLastRecharge, which is started by calling its onPreExecute
                            // with that name rather than through execute().
                            new AsynctaskLastRecharge(context, new LastRechargeCallback() {
                                @Override
                                public void run(ArrayList<LastRechargeGeSe> ml) {
                                    // The outcome is read from the static ResponseString when the
                                    // callback runs: code "0" replaces this activity with
                                    // LastRecharge, any other code toasts the message
                                    // ResponseString holds.
                                    if (ResponseString.getStcode().equals("0")) {
                                        Intent LedgerRptPage = new Intent(context, LastRecharge.class);
                                        ((Activity) context).startActivity(LedgerRptPage);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else {
                                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");

                        } else {

                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);

                        }


                    } catch (Exception ex) {
                        // A failure while starting the request is printed and sent to Crashlytics,
                        // then ExceptionHandler is installed as the process-wide handler for later
                        // uncaught exceptions; the tap does nothing further.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                                context));
                    }
                }

                if (txtTitle.equals(context.getResources().getString(R.string.trnreport))) {
                    Intent LedgerRptPage = new Intent(context, TransactionReportInput.class);
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // Opens TransactionStatus with no extras; the transactionstatus entry below opens
                // the same screen but adds activity_name "report".
                if (txtTitle.equals(context.getResources().getString(R.string.trnstatus))) {
                    Intent LedgerRptPage = new Intent(context, TransactionStatus.class);
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // The member list is loaded through a fresh BasePage before navigating; a null or
                // empty list shows the membernotfound toast instead of opening MemberList.
                if (txtTitle.equals(context.getResources().getString(R.string.lbl_memberlst))) {

                    BasePage basePage = new BasePage();
                    ArrayList<MemebrListGeSe> ml = basePage.GetList(context);
                    if (ml != null && ml.size() > 0) {
                        // Here finish() runs before the transition override, the reverse of the
                        // order used by the other entries.
                        Intent LedgerRptPage = new Intent(context, MemberList.class);
                        ((Activity) context).startActivity(LedgerRptPage);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    } else {
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.membernotfound), R.drawable.error);
                    }

                }

                if (txtTitle.equals(context.getResources().getString(R.string.transactionstatus))) {
                    Intent LedgerRptPage = new Intent(context, TransactionStatus.class);
                    LedgerRptPage.putExtra("activity_name", "report");
                    ((Activity) context).startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                // The choice depends on the static member type: "3" shows a chooser dialog over
                // this activity and leaves it open, while any other type goes straight to
                // DiscountMatrix with type "0" and finishes this one.
                if (txtTitle.equals(context.getResources().getString(R.string.discount_matrix))) {
                    if (ResponseString.getMemberType().equals("3")) {
                        FragmentManager fm = ((Activity) context).getFragmentManager();
                        customdialogdiscountmatrixoption optDialog = new customdialogdiscountmatrixoption();
                        // Shown through the framework FragmentManager, so the dialog class has to
                        // be an android.app.DialogFragment for this show call to compile.
                        optDialog.show(fm, "dialog");
                    } else {
                        Intent mbrdiscMatrix = new Intent(context, DiscountMatrix.class);
                        mbrdiscMatrix.putExtra("type", "0");
                        ((Activity) context).startActivity(mbrdiscMatrix);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }

                }
                if (txtTitle.equals(context.getResources().getString(R.string.topuprcv))) {
                    Intent top = new Intent(context, TopupReceiveList.class);
                    ((Activity) context).startActivity(top);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (txtTitle.equals(context.getResources().getString(R.string.topuplist))) {
                    Intent top = new Intent(context, TopupList.class);
                    ((Activity) context).startActivity(top);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // Member outstanding goes through webServiceCalling with mode 1; exceptions are
                // logged here, but unlike the mini statement branch no default handler is
                // installed.
                if (txtTitle.equals(context.getResources().getString(R.string.moutstanding))) {
                    try {
                        webServiceCalling(context, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }

                if (txtTitle.equals(context.getResources().getString(R.string.offlineservices))) {
                    Intent top = new Intent(context, UtilityReport.class);
                    ((Activity) context).startActivity(top);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // The e-commerce module starts its own report screen from this activity; only the
                // transition is overridden and this activity stays open.
                if (txtTitle.equals(context.getResources().getString(R.string.prod_ord_status))) {
                    EcommBasePage.startReportActivity((Activity) context);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                // From here on the branches form one else-if chain, so the first matching label
                // wins. None of them finish this activity, so Back returns to this list, and each
                // starts its screen through the Context directly.
                if (txtTitle.equals(context.getResources().getString(R.string.kyc_upload))) {
                    Intent LedgerRptPage = new Intent(context, New_KYCUpload.class);
                    context.startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.torvenor_kyc))) {
                    Intent digitalKyc = new Intent(context, KycTorvenorActivity.class);
                    context.startActivity(digitalKyc);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.setting))) {
                    Intent LedgerRptPage = new Intent(context, settingList.class);
                    context.startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.selfbamk))) {
                    Intent LedgerRptPage = new Intent(context, SelfBankMaster.class);
                    // SelfBankMaster is told it was opened with pagetype "home".
                    LedgerRptPage.putExtra("pagetype", "home");
                    context.startActivity(LedgerRptPage);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.aeps_settlement))) {
                    Intent settlementBank = new Intent(context, PSSettlementActivity.class);
                    context.startActivity(settlementBank);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.aeps_report))) {
                    Intent topupaeps = new Intent(context, PSAadharpayReport.class);
                    // Several entries share PSAadharpayReport and differ only in the pagenm extra,
                    // which carries the label text of the tapped entry, so the target receives the
                    // same text the user saw.
                    topupaeps.putExtra("pagenm", context.getResources().getString(R.string.aeps_report));
                    context.startActivity(topupaeps);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.aaharpayrpt))) {
                    Intent topupaeps = new Intent(context, PSAadharpayReport.class);
                    topupaeps.putExtra("pagenm", context.getResources().getString(R.string.aaharpayrpt));
                    context.startActivity(topupaeps);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.creditcard_report))) {
                    Intent topuprpt = new Intent(context, PSAadharpayReport.class);
                    topuprpt.putExtra("pagenm", context.getResources().getString(R.string.creditcard_report));
                    context.startActivity(topuprpt);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.creditcard_refund))) {
                    Intent topuprpt = new Intent(context, PSAadharpayReport.class);
                    topuprpt.putExtra("pagenm", context.getResources().getString(R.string.creditcard_refund));
                    context.startActivity(topuprpt);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.matm_report))) {
                    Intent topupaeps = new Intent(context, PSAadharpayReport.class);
                    topupaeps.putExtra("pagenm", context.getResources().getString(R.string.matm_report));
                    context.startActivity(topupaeps);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                } else if (txtTitle.equals(context.getResources().getString(R.string.quickdhanrpt))) {
                    // quickdhan_report receives the label text as pagenm together with a fixed
                    // sertype of "61".
                    Intent topupaeps = new Intent(context, quickdhan_report.class);
                    topupaeps.putExtra("pagenm", context.getResources().getString(R.string.quickdhanrpt));
                    topupaeps.putExtra("sertype", "61");
                    context.startActivity(topupaeps);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }

        });

    }

    /**
     * Runs the member-outstanding request when connected, passing an empty first string, mode and
     * fixed strings to AsynctaskMemberOutstanding and starting it through onPreExecute. On status
     * code "0" it replaces this activity with MemberOutstanding, otherwise it toasts the
     * ResponseString message. The context parameter shadows the field and is what the callback
     * captures; the only call site passes the adapter's own context with mode 1.
     */
    private void webServiceCalling(Context context, final int mode) {
        if (BasePage.isInternetConnected(context)) {
            new AsynctaskMemberOutstanding(context, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> ml) {
                    // As in the mini statement branch, the result is judged from static
                    // ResponseString and not from the ml list handed to the callback.
                    if (ResponseString.getStcode().equals("0")) {
                        Intent LedgerRptPage = new Intent(context, MemberOutstanding.class);
                        ((Activity) context).startActivity(LedgerRptPage);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    } else {
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                    }

                }
            }, "", mode, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            // No request is made offline; the user only sees the checkinternet toast.
            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public int getItemCount() {
        // Read live from the backing list, so after the caller changes it the adapter must be
        // notified for the list to redraw.
        return data.size();
    }

    /**
     * Caches the icon and title views found once per inflated row; item is the whole row view and
     * receives the click listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            item = itemView;
        }
    }
}
