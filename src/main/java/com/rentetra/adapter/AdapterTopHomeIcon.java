/*
 * Builds the home-screen grid of service tiles and turns a tap on a tile into navigation. The
 * adapter binds each HomepageGeSe entry's name and icon into a row layout. On a click it compares
 * the tile's name with localized string resources and, on the first match, does one of several
 * things: opens a screen (often finishing the home activity), shows a dialog fragment, switches a
 * tab on the host, opens a view intent, or shows a "coming soon" toast. Two tiles first call a
 * SOAP status service to choose the screen to open. One tile runs a background task before opening
 * its list screen. Both network paths read their status from the shared static ResponseString
 * values.
 */
package com.rentetra.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.OSerDynamicDetail;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.rentetra.BaseActivity;
import com.rentetra.CashDepositActivity;
import com.rentetra.CreditcardPayment;
import com.rentetra.CustomDialogRedeemActivity;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.MemberOutstanding;
import com.rentetra.OperatorGrid;
import com.rentetra.AEPSSettlement;
import com.rentetra.HomePage;
import com.rentetra.PSAeps;
import com.rentetra.PSMATM;
import com.rentetra.customdialogMoneytransfer;
import com.rentetra.PS_Aeps2FA;
import com.rentetra.PsAadharPayActivity;
import com.rentetra.QuickDhan_Activity;
import com.rentetra.R;
import com.rentetra.Registration;
import com.rentetra.TopupRequest;
import com.rentetra.TopupRequestList;
import com.rentetra.TopupTransfer;
import com.rentetra.TransactionStatus;
import com.rentetra.UtilityServices;
import com.rentetra.VoucherEntry;
import com.rentetra.VoucherReportsInput;
import com.rentetra.memberdebit;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter whose tiles are identified only by their display names, so a renamed string
 * resource or a mismatched HomepageGeSe name makes a tile fall through to the coming-soon toast.
 */
public class AdapterTopHomeIcon extends RecyclerView.Adapter<AdapterTopHomeIcon.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in
     * getItemCount and in click lookups; the caller must notify the adapter after changing it.
     */
    private ArrayList<HomepageGeSe> data;
    /**
     * Used for resources, for starting activities and for casts to Activity, clearControl and
     * HomePage, so it must be the hosting activity and not an application context.
     */
    private Context context;

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgIcon;
        View item;

        /**
         * Both ids must exist in R.layout.gridview_row; if one is missing the field is null and
         * onBindViewHolder fails when it sets the text or image.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.item_text);
            imgIcon = (ImageView) itemView.findViewById(R.id.item_image);
            // The whole row is kept as the click target, so a tap anywhere on the tile counts, not
            // just on the icon or label.
            item = itemView;
        }
    }

    /**
     * Stores both references without a null check; a null list fails later in getItemCount.
     */
    public AdapterTopHomeIcon(Context context, ArrayList<HomepageGeSe> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public AdapterTopHomeIcon.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout params be read against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);
        return new AdapterTopHomeIcon.ViewHolder(v);
    }

    /**
     * Runs for each visible position and again when a holder is recycled for another item, so it
     * resets all display state and replaces the click listener.
     */
    @Override
    public void onBindViewHolder(final AdapterTopHomeIcon.ViewHolder holder, final int position) {
            // The display uses the bound position, but the listener below looks up the item again
            // when the tile is tapped.
            HomepageGeSe se = data.get(position);
            holder.txtTitle.setText(se.getName());
            holder.imgIcon.setImageResource(se.getDrawableId());

            // A fresh listener replaces any earlier one on this recycled view, so a tap always
            // reflects the latest bind.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the item at the holder's current adapter position when tapped, not the
                    // position it was bound with, so inserts or removals after binding still
                    // resolve to the shown item.
                    String titile = data.get(holder.getAdapterPosition()).getName();
                    // The chain is checked top to bottom and the first equal title wins, so if two
                    // resources hold the same text only the earlier branch ever runs. Every
                    // comparison except the top-up request list is case-sensitive.
                    if(titile.equals(context.getResources().getString(R.string.lbl_mobilerecharge))) {
                        // The TAG extra carries the same label that matched, so OperatorGrid
                        // receives the mobile recharge label.
                        Intent dth_charge = new Intent(context, OperatorGrid.class);
                        dth_charge.putExtra("TAG", context.getResources().getString(R.string.lbl_mobilerecharge));
                        // overridePendingTransition must run right after startActivity to apply to
                        // that launch; finish then drops the home screen from the back stack, so
                        // Back does not return to it.
                        context.startActivity(dth_charge);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }else if(titile.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                        // Same OperatorGrid screen as the branch above, told apart only by the
                        // postpaid label in TAG.
                        Intent postpaid = new Intent(context, OperatorGrid.class);
                        postpaid.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                        context.startActivity(postpaid);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.lbl_dth))) {
                        // Same OperatorGrid screen, with the DTH label in TAG.
                        Intent postpaid = new Intent(context, OperatorGrid.class);
                        postpaid.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                        context.startActivity(postpaid);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.liveservice))){
                        ((clearControl) context).selectCall(0);
                    }
                    else if(titile.equals(context.getResources().getString(R.string.adharpay))) {
                        // Does not navigate straight away: GetAeps_2fa first asks the server for a
                        // status and then picks the screen. The label passed in is what it
                        // compares later to choose that screen.
                        GetAeps_2fa(context.getResources().getString(R.string.adharpay));
                    }
                    else if(titile.equals(context.getResources().getString(R.string.aeps))) {
                        // Same status check as the branch above; passing the aeps label makes a
                        // status of 0 open PSAeps.
                        GetAeps_2fa(context.getResources().getString(R.string.aeps));
                    }
                    else if(titile.equals(context.getResources().getString(R.string.pscreditcard))) {
                        // Opens CreditcardPayment with no extras and replaces the home screen.
                        Intent intent=new Intent(context, CreditcardPayment.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.moneytransfer))) {
                        // Uses the platform FragmentManager, not the support one, so the
                        // customdialogMoneytransfer dialog is shown over the current activity and
                        // no navigation or finish happens.
                        FragmentManager manager = ((Activity) context).getFragmentManager();
                        customdialogMoneytransfer dialogMoneytransfer = new customdialogMoneytransfer();
                        dialogMoneytransfer.show(manager, "dialog");

                    }
                    else if(titile.equals(context.getResources().getString(R.string.aeps_settlement))) {
                        // Opens AEPSSettlement and finishes the home screen.
                        Intent settlement = new Intent(context, AEPSSettlement.class);
                        context.startActivity(settlement);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.matm))){
                        // This branch does not call finish, so the home screen stays on the back
                        // stack under PSMATM, unlike most branches.
                        Intent matm = new Intent(context, PSMATM.class);
                        context.startActivity(matm);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                    else if(titile.equals(context.getResources().getString(R.string.quickdhan))) {
                        // Also keeps the home screen on the back stack.
                        Intent intent = new Intent(context, QuickDhan_Activity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                    else if(titile.equals(context.getResources().getString(R.string.cashdeposit))) {
                        // Also keeps the home screen on the back stack.
                        Intent cashDeposit = new Intent(context, CashDepositActivity.class);
                        context.startActivity(cashDeposit);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                    else if(titile.equals(context.getResources().getString(R.string.topuprequest))) {
                        // TopupRequest gets the top-up request label in its TAG extra.
                        Intent topup = new Intent(context, TopupRequest.class);
                        topup.putExtra("TAG",context.getResources().getString(R.string.topuprequest));
                        context.startActivity(topup);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.add_money))) {
                        ((HomePage) context).selectTab("addmoney");
                    }
                    else if(titile.equals(context.getResources().getString(R.string.redeem))) {
                        // Shown as a dialog like money transfer, using the same "dialog" fragment
                        // tag.
                        FragmentManager manager = ((Activity) context).getFragmentManager();
                        CustomDialogRedeemActivity dialogRedeemActivity = new CustomDialogRedeemActivity();
                        dialogRedeemActivity.show(manager, "dialog");
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_electricity))) {
                        // Every UtilityServices branch sends two extras: TAG, the matched display
                        // label, and src, a service id read from another string resource. The id
                        // resource, not the label, varies per bill type.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                        electricity.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_lpggas))) {
                        // LPG gas pairs its label with the lpggasserid id.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                        electricity.putExtra("src", context.getResources().getString(R.string.lpggasserid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_internet))) {
                        // Internet pairs its label with internetserviceid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                        electricity.putExtra("src", context.getResources().getString(R.string.internetserviceid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_landline))) {
                        // Landline pairs its label with landserviceid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                        electricity.putExtra("src", context.getResources().getString(R.string.landserviceid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_landline))) {
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                        electricity.putExtra("src", context.getResources().getString(R.string.landserviceid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.otherutility))) {
                        // The catch-all utility tile pairs its label with otherutilityid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.otherutility));
                        electricity.putExtra("src",context.getResources().getString(R.string.otherutilityid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_insurance))) {
                        // Insurance pairs its label with insuranceserviceid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                        electricity.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_emicollection))) {
                        // EMI collection pairs its label with emiserviceid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.lbl_emicollection));
                        electricity.putExtra("src", context.getResources().getString(R.string.emiserviceid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.fasttag))) {
                        // Fastag pairs its label with fasttagserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.fasttag));
                        electricity.putExtra("src", context.getResources().getString(R.string.fasttagserid));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.loanrepay))) {
                        // Loan repayment pairs its label with loanrepayServiceId.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG", context.getResources().getString(R.string.loanrepay));
                        electricity.putExtra("src", context.getResources().getString(R.string.loanrepayServiceId));

                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.creditcard))) {
                        // Credit card bill pairs its label with creditcardserid and goes to
                        // UtilityServices, while the pscreditcard tile above opens
                        // CreditcardPayment.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.creditcard));
                        electricity.putExtra("src",context.getResources().getString(R.string.creditcardserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_education))) {
                        // Education pairs its label with educationfeesservicesid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_education));
                        electricity.putExtra("src",context.getResources().getString(R.string.educationfeesservicesid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_cabletv))) {
                        // Cable TV pairs its label with cabletvserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_cabletv));
                        electricity.putExtra("src",context.getResources().getString(R.string.cabletvserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.muncipaltax))) {
                        // Municipal tax pairs its label with municipantaxserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.muncipaltax));
                        electricity.putExtra("src",context.getResources().getString(R.string.municipantaxserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_hospital))) {
                        // Hospital pairs its label with hospitalserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_hospital));
                        electricity.putExtra("src",context.getResources().getString(R.string.hospitalserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_subscription))) {
                        // Subscription pairs its label with subscriptionserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_subscription));
                        electricity.putExtra("src",context.getResources().getString(R.string.subscriptionserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_housingsociety))) {
                        // Housing society pairs its label with housingsocietyserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_housingsociety));
                        electricity.putExtra("src",context.getResources().getString(R.string.housingsocietyserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_education))) {
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_education));
                        electricity.putExtra("src",context.getResources().getString(R.string.educationfeeserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_gas))) {
                        // Gas pairs its label with gasserviceid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_gas));
                        electricity.putExtra("src",context.getResources().getString(R.string.gasserviceid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.loaninstall))) {
                        // Loan instalment pairs its label with loaninsallserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.loaninstall));
                        electricity.putExtra("src",context.getResources().getString(R.string.loaninsallserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();

                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl__broadbandbill))) {

                        // Broadband pairs its label with broadbandserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl__broadbandbill));
                        electricity.putExtra("src",context.getResources().getString(R.string.broadbandserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_municiplesr))) {
                        // Municipal services pairs its label with municipalserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_municiplesr));
                        electricity.putExtra("src",context.getResources().getString(R.string.municipalserid));
                        // This is the only UtilityServices launch that adds a backpage extra, set
                        // to "service".
                        electricity.putExtra("backpage","service");
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();

                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_entertainment))) {
                        // Entertainment pairs its label with entertainmentserid.
                        Intent electricity = new Intent(context, UtilityServices.class);
                        electricity.putExtra("TAG",context.getResources().getString(R.string.lbl_entertainment));
                        electricity.putExtra("src",context.getResources().getString(R.string.entertainmentserid));
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();

                    }
                    else if(titile.equals(context.getResources().getString(R.string.txt_Registration))){

                        // Opens Registration with no extras and finishes the home screen.
                        Intent electricity = new Intent(context, Registration.class);
                        context.startActivity(electricity);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }

                    else if (titile.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist)) ) {
                        // The only title compared with equalsIgnoreCase. It runs a background
                        // request first, and the list screen opens only if that request reports
                        // success.
                        TRLcallwebService(context);
                    }

                    else if(titile.equals(context.getResources().getString(R.string.txt_voucher))){
                        // Opens VoucherEntry with no extras.
                        Intent intent = new Intent(context, VoucherEntry.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();

                    }

                    else if(titile.equals(context.getResources().getString(R.string.txt_vouchersummary))){

                        Intent intent = new Intent(context, VoucherReportsInput.class);
                        // The activity_name extra tells VoucherReportsInput it was opened from the
                        // home page.
                        intent.putExtra("activity_name", "Homepage");
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.txt_topuptransfer))){
                        Intent tt = new Intent(context, TopupTransfer.class);
                        // The pagetype extra is "home" for this launch.
                        tt.putExtra("pagetype","home");
                        context.startActivity(tt);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }

                    else if (titile.equals(context.getResources().getString(R.string.trnstatus))) {

                        // Opens TransactionStatus and finishes the home screen.
                        Intent trnstatus = new Intent(context, TransactionStatus.class);
                        context.startActivity(trnstatus);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.lbl_memberdebit))) {

                        // Opens memberdebit and finishes the home screen.
                        Intent debit = new Intent(context, memberdebit.class);
                        context.startActivity(debit);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else if (titile.equals(context.getResources().getString(R.string.whatsapp))) {
                        // Builds a chat link by appending ResponseString.getChatTitle() to a fixed
                        // link prefix; a null value becomes the text "null" in the link.
                        String s="https://wa.me/91"+ResponseString.getChatTitle();
                        // An implicit ACTION_VIEW intent, so the system picks whichever installed
                        // app handles the link. The home screen is not finished.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(s));
                        context.startActivity(intent);
                    }

                    else if(titile.equals(context.getResources().getString(R.string.cms))) {
                        // This tile only shows the coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.covin))) {
                        // This tile only shows the coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.ottsubscription))) {
                        // OSerDynamicDetail gets the OTT label as both pre and TAG, plus a
                        // select-operator prompt as sernm. The home screen stays on the back
                        // stack.
                        Intent intent = new Intent(context, OSerDynamicDetail.class);
                        intent.putExtra("pre",context.getResources().getString(R.string.ottsubscription));
                        intent.putExtra("TAG",context.getResources().getString(R.string.ottsubscription));
                        intent.putExtra("sernm",context.getResources().getString(R.string.selectopr));
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                    }
                    else if(titile.equals(context.getResources().getString(R.string.busbooking))) {
                        // This tile only shows the coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.hotelbooking))) {
                        // This tile only shows the coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                    else if(titile.equals(context.getResources().getString(R.string.flightbooking))) {
                        // This tile only shows the coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Any title that matches no branch above shows the same coming-soon toast.
                        Toast.makeText(context,context.getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }
    /**
     * Asks the server for a status before opening the AEPS or Aadhaar pay screen. The response is
     * handled asynchronously in the listener, so the method returns as soon as the request is
     * queued. Pagename is compared again on success to choose the destination.
     */
    private void GetAeps_2fa(final String Pagename) {


        try {

            new BaseActivity();
            // Returns before the progress dialog is shown, so the offline path leaves no dialog to
            // close.
            if (!BasePage.isInternetConnected(context)) {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // Opened here and closed in the response and error callbacks below.
            BasePage.showProgressDialog(context);

            // Wraps the MRREQ XML in a request built by BaseActivity.soapRequestdata with the
            // operation name PS_Get2FAStatus. Mobile number and SMS password come from
            // ResponseString and are trimmed; a null value throws here and is caught by the outer
            // catch.
            String requestData = BaseActivity.soapRequestdata("<MRREQ>" +
                    "<REQTYPE>PSG2FAS</REQTYPE>" +
                    "<MOBILENO>"+ ResponseString.getMobno().trim()+"</MOBILENO>" +
                    "<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>" +
                    "</MRREQ>", "PS_Get2FAStatus");

            // Posts the envelope as a SOAP 1.2 body; getBytes() encodes with the platform default
            // charset. The tag equals the operation name, so the request can be cancelled by that
            // tag through AndroidNetworking.
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(requestData.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("PS_Get2FAStatus")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonobj = null;
                            try {
                                // Cuts the JSON out of the surrounding SOAP text, from the first
                                // "{" to the last "}" inclusive. For example,
                                // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                // {"MRRESP":{"STCODE":0}}. With no "{", indexOf returns -1 and
                                // substring throws StringIndexOutOfBoundsException.
                                jsonobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                // A malformed body is reported as the generic error, and jsonobj
                                // stays null, so the block below is skipped.
                                e.printStackTrace();
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                            }
                            if (jsonobj != null) {
                                try {
                                    // getJSONObject and getInt throw JSONException if MRRESP or
                                    // STCODE is missing or has the wrong type; the catch below
                                    // turns that into the generic error toast.
                                    JSONObject ja = jsonobj.getJSONObject("MRRESP");
                                    int ErrorCode = ja.getInt("STCODE");
                                    // Closed before routing, so the dialog is gone before any new
                                    // screen or toast appears.
                                    BasePage.closeProgressDialog();
                                    switch (ErrorCode) {
                                        case 0:
                                            ja.getString("STMSG");
                                            // Both keys are read even when TFAS is "0"; a missing
                                            // TFAS or AANO throws and ends in the generic error,
                                            // not in navigation.
                                            String TFAS = ja.getString("TFAS");
                                            String AANO = ja.getString("AANO");
                                            // A TFAS of exactly "0" opens the target screen
                                            // directly; any other value, including "00" or " 0",
                                            // goes to the PS_Aeps2FA screen instead.
                                            if(TFAS.equals("0")){
                                                if(Pagename.equals(context.getResources().getString(R.string.aeps))){
                                                    // The AEPS screen replaces the home screen, with no
                                                    // custom transition.
                                                    Intent Aeps = new Intent(context,PSAeps.class);
                                                    context.startActivity(Aeps);
                                                    ((Activity) context).finish();
                                                }
                                                else if(Pagename.equals(context.getResources().getString(R.string.adharpay))){
                                                    // Aadhaar pay keeps the home screen on the back
                                                    // stack and passes its label as TAG.
                                                    Intent Aepspay = new Intent(context, PsAadharPayActivity.class);
                                                    Aepspay.putExtra("TAG",context.getResources().getString(R.string.adharpay));
                                                    context.startActivity(Aepspay);
                                                }
                                                else{
                                                    // Any other page name opens PSMATM with the slide
                                                    // transition and keeps the home screen.
                                                    Intent matm = new Intent(context, PSMATM.class);
                                                    context.startActivity(matm);
                                                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                }

                                            }
                                            else{
                                                // The 2FA screen receives the original page name
                                                // plus the server's AANO and TFAS values, and the
                                                // home screen is finished.
                                                Intent Aeps2FA = new Intent(context, PS_Aeps2FA.class);
                                                Aeps2FA.putExtra("pagename",Pagename);
                                                Aeps2FA.putExtra("AANO",AANO);
                                                Aeps2FA.putExtra("TFAS",TFAS);
                                                context.startActivity(Aeps2FA);
                                                ((Activity)context).finish();
                                            }
                                            break;
                                        default:
                                            // Any nonzero STCODE shows the server's own STMSG
                                            // text; if STMSG is missing, the throw lands in the
                                            // catch below.
                                            BasePage.toastValidationMessage(context, ja.getString("STMSG"), R.drawable.error);
                                            break;
                                    }

                                    // Runs after both switch branches so the dialog is closed on
                                    // this path whichever case ran.
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Transport or HTTP failures show the generic error, and the dialog
                            // opened before the request is closed.
                            BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                            BasePage.closeProgressDialog();
                        }
                    });

        } catch (Exception e) {
            // Only catches failures while building or queuing the request, such as a null mobile
            // number. Failures after queuing come back through onError.
            e.printStackTrace();
        }
    }

    /**
     * Runs AsynctaskMemberOutstanding for the given position and opens MemberOutstanding when the
     * shared status code is "0". The trailing strings are key names passed to the task.
     */
    private void webServiceCalling(final Context reportList, final int position) {
        if (BasePage.isInternetConnected(reportList)) {
            AsynctaskMemberOutstanding task = new AsynctaskMemberOutstanding(reportList, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> outs) {
                    // Reads success from the static ResponseString rather than from the outs list,
                    // so it depends on the task having updated that shared status before calling
                    // run; a null status code throws here.
                    if (ResponseString.getStcode().equals("0")) {
                        // The intent is built with reportList, but the launch, transition and
                        // finish all go through the adapter's context cast to Activity.
                        Intent Member_Outstanding = new Intent(reportList, MemberOutstanding.class);
                        ((Activity) context).startActivity(Member_Outstanding);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else
                        BasePage.toastValidationMessage(reportList, ResponseString.getStmsg(), R.drawable.error);
                }
            }, "", position, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            // onPreExecute is called directly with the operation name GetMemberOutstanding;
            // nothing in this method calls execute.
            task.onPreExecute("GetMemberOutstanding");
        }
        else
            BasePage.toastValidationMessage(reportList, context.getResources().getString(R.string.checkinternet), R.drawable.error);

    }


    @Override
    public int getItemCount() {
        // The item count always matches the list's current size, so changes the caller makes to
        // the shared list must be followed by a notify call.
        return data.size();
    }
    /**
     * Runs AsynctaskTopupRequestList and opens TopupRequestList only when the shared status code
     * comes back as "0"; otherwise the server message is toasted. The trailing strings are key
     * names passed to the task.
     */
    private void TRLcallwebService(final Context homePage) {
        try {
            if (BasePage.isInternetConnected(homePage)) {
                AsynctaskTopupRequestList task = new AsynctaskTopupRequestList(homePage, new trlCallback() {
                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> trl) {

                        // Like the member outstanding path, success is taken from ResponseString,
                        // not from the trl list passed in.
                        if (ResponseString.getStcode().equals("0")) {

                            // The home screen is finished after the list screen starts, with no
                            // custom transition.
                            Intent _TRList = new Intent(homePage, TopupRequestList.class);
                            context.startActivity(_TRList);
                            ((Activity) context).finish();

                        } else {
                            // Shows whatever message ResponseString holds for the failed request.
                            BasePage.toastValidationMessage(homePage, ResponseString.getStmsg(), R.drawable.error);
                        }

                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");

                // Called directly with the operation name GetTopupRequestList, as in
                // webServiceCalling.
                task.onPreExecute("GetTopupRequestList");
            } else {
                // When offline, no task is created and only the check-internet toast appears.
                BasePage.toastValidationMessage(homePage, homePage.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // Exceptions raised while building or starting the task are printed and also sent to
            // Crashlytics as non-fatal reports, so the tap fails without closing the app.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
