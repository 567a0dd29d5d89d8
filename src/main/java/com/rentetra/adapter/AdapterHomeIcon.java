/*
 * Binds a list of home-screen menu entries to a grid of tappable tiles, each showing a label and,
 * when the entry's service id names a drawable, an icon. A tap reads the entry's label and
 * compares it in turn against localized string resources to choose a destination. Most choices
 * start another screen, often OperatorGrid with a "TAG" extra carrying the matched label, then
 * play a slide animation and finish the host. The AEPS choice first posts a SOAP request and picks
 * between two screens from the returned status. The top-up request list choice runs a background
 * task and opens its screen only when the shared status code is "0". The host Context is cast to
 * Activity for navigation, transitions and dialogs, so it must be one.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.trlCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBasePage;
import com.rentetra.BaseActivity;
import com.rentetra.Beans.listview_data;
import com.rentetra.CustomDialogRedeemActivity;
import com.rentetra.DTHActivation_connection;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.MemberOutstanding;
import com.rentetra.OperatorGrid;
import com.rentetra.PSAeps;
import com.rentetra.PS_Aeps2FA;
import com.rentetra.R;
import com.rentetra.Registration;
import com.rentetra.TopupRequestList;
import com.rentetra.TopupTransfer;
import com.rentetra.TransactionStatus;
import com.rentetra.VoucherEntry;
import com.rentetra.VoucherReportsInput;
import com.rentetra.memberdebit;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid adapter whose click handling does the routing; the label text, not the position, decides
 * the action, so reordering entries needs no code change but renaming a string resource does.
 */
public class AdapterHomeIcon extends RecyclerView.Adapter<AdapterHomeIcon.ViewHolder> {


    /**
     * Held by reference and read twice: at bind time for display and again at click time through
     * the holder's current adapter position.
     */
    private ArrayList<listview_data> data;
    /**
     * Must be an Activity, because it is cast to one for startActivity transitions, finish and the
     * fragment manager; for the service option it must also implement clearControl.
     */
    private Context context;
    BasePage basePage=new BasePage();

    public AdapterHomeIcon(Context context, ArrayList<listview_data> data) {

        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final listview_data listItem = data.get(position);
        holder.txtTitle.setText(listItem.getName());
        // The service id doubles as a drawable resource name; getIdentifier returns 0 when no
        // drawable of that name exists in the package.
        int res = context.getResources().getIdentifier(listItem.getSERVICEID(), "drawable", context.getPackageName());

        // Only ids containing "ic_" set an image, for example "ic_dth" would load the drawable
        // named ic_dth; any other id leaves the image view as it is.
        if (listItem.getSERVICEID().contains("ic_"))
        {
            holder.imgIcon.setImageResource(res);
        }

        /*** In this method we are sending data to next activity screen when we click on the item */
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looked up at click time with getAdapterPosition rather than the bound position,
                // so the label matches the item currently in that slot.
                String Optiontype = data.get(holder.getAdapterPosition()).getName();

                // Labels are compared with localized resources, so matching follows the device
                // language; the first branch whose string equals the label wins. For example,
                // tapping the tile labelled with lbl_mobilerecharge opens OperatorGrid with that
                // same text as TAG.
                if (Optiontype.equals(context.getResources().getString(R.string.lbl_mobilerecharge))) {

                    Intent TopUp = new Intent(context, OperatorGrid.class);
                    // The same resource string used for matching is passed on, so both sides see
                    // one value per locale.
                    TopUp.putExtra("TAG",context.getResources().getString(R.string.lbl_mobilerecharge));
                    context.startActivity(TopUp);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.lbl_postpaid))) {

                    Intent TopUp = new Intent(context, OperatorGrid.class);
                    TopUp.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    context.startActivity(TopUp);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.lbl_service))) {

                    // Instead of starting a screen, the host is asked to switch its own view
                    // through selectCall(0); the host is not finished here, and a host that does
                    // not implement clearControl makes this cast throw ClassCastException.
                    clearControl ll = (clearControl) ((Activity) context);
                    ll.selectCall(0);
                } else if (Optiontype.equals(context.getResources().getString(R.string.lbl_dth))) {

                    Intent dth = new Intent(context, OperatorGrid.class);
                    dth.putExtra("TAG", context.getResources().getString(R.string.lbl_dth));
                    context.startActivity(dth);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.electricity))) {

                    Intent electric = new Intent(context, OperatorGrid.class);
                    electric.putExtra("TAG", context.getResources().getString(R.string.electricity));
                    context.startActivity(electric);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.landline))) {

                    Intent landline = new Intent(context, OperatorGrid.class);
                    landline.putExtra("TAG", context.getResources().getString(R.string.landline));
                    context.startActivity(landline);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.gas))) {

                    Intent gas = new Intent(context, OperatorGrid.class);
                    gas.putExtra("TAG", context.getResources().getString(R.string.gas));
                    context.startActivity(gas);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.water))) {

                    Intent water = new Intent(context, OperatorGrid.class);
                    water.putExtra("TAG", context.getResources().getString(R.string.water));
                    context.startActivity(water);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.insurance))) {

                    Intent insurance = new Intent(context, OperatorGrid.class);
                    insurance.putExtra("TAG", context.getResources().getString(R.string.insurance));
                    context.startActivity(insurance);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.internet))) {

                    Intent internet = new Intent(context, OperatorGrid.class);
                    internet.putExtra("TAG", context.getResources().getString(R.string.internet));
                    context.startActivity(internet);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.emicollection))) {

                    Intent emicollection = new Intent(context, OperatorGrid.class);
                    emicollection.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    context.startActivity(emicollection);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.loan))) {

                    Intent loan = new Intent(context, OperatorGrid.class);
                    loan.putExtra("TAG", context.getResources().getString(R.string.loan));
                    context.startActivity(loan);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.dth_activation))) {

                    // DTH activation has its own screen and, unlike the OperatorGrid options,
                    // sends no TAG extra.
                    Intent loan = new Intent(context, DTHActivation_connection.class);
                    context.startActivity(loan);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.ecommerce))) {

                    // Hands control to the ecommerce module's static starter; this branch neither
                    // animates nor finishes the host.
                    EcommBasePage.startHomeActivity((Activity) context);

                } else if (Optiontype.equals(context.getResources().getString(R.string.aeps))) {

                    // Asynchronous: the choice between plain AEPS and the two-factor screen is
                    // made later, in the network response.
                    GetAeps_2fa();

                } else if (Optiontype.equals(context.getResources().getString(R.string.fasttag))) {

                    Intent loan = new Intent(context, OperatorGrid.class);
                    loan.putExtra("TAG", context.getResources().getString(R.string.fasttag));
                    context.startActivity(loan);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.txt_Registration))) {

                    Intent regitration = new Intent(context, Registration.class);
                    context.startActivity(regitration);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.txt_topuptransfer))) {

                    Intent topup = new Intent(context, TopupTransfer.class);
                    // Tells the transfer screen it was opened from home.
                    topup.putExtra("pagetype", "home");
                    context.startActivity(topup);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (Optiontype.equals(context.getResources().getString(R.string.txt_voucher))) {

                    Intent voucher = new Intent(context, VoucherEntry.class);
                    context.startActivity(voucher);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.trnstatus))) {

                    Intent voucher = new Intent(context, TransactionStatus.class);
                    context.startActivity(voucher);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();


                } else if (Optiontype.equals(context.getResources().getString(R.string.txt_vouchersummary))) {

                    Intent voucher = new Intent(context, VoucherReportsInput.class);
                    // Tells the report input screen which page started it.
                    voucher.putExtra("activity_name", "Homepage");
                    context.startActivity(voucher);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.txt_mdebit))) {

                    Intent memberdebit = new Intent(context, memberdebit.class);
                    context.startActivity(memberdebit);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (Optiontype.equals(context.getResources().getString(R.string.aeps_settlement))) {

                    // Uses a fixed English text and a long toast, unlike the localized short
                    // fallback at the end of the chain.
                    Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show();

                } else if (Optiontype.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {

                    // Navigation to the request list happens only from the task callback, after
                    // the data is fetched.
                    TRLcallwebService(context);

                } else if (Optiontype.equals(context.getResources().getString(R.string.redeem))) {

                    // Uses the framework android.app FragmentManager; the redeem dialog is shown
                    // over the host, which stays open.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    CustomDialogRedeemActivity dialog = new CustomDialogRedeemActivity();
                    dialog.show(fm, "dialog");

                } else {

                    // Any label that matches no branch, including new menu entries, falls through
                    // to this localized notice.
                    Toast.makeText(context, context.getResources().getString(R.string.comingsoon), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Fetches member outstanding data in the background and opens MemberOutstanding only when the
     * shared status code is "0"; otherwise it shows the server's message, and with no connection
     * it shows the check-internet message.
     */
    private void webServiceCalling(final Context reportList, int cnt) {
        if (BasePage.isInternetConnected(reportList)) {
            MOutstandingCallback mOutstandingCallback = new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> mOutstanding) {
                    // The callback ignores its list argument and decides on the static
                    // ResponseString status, so that status must be set before run is invoked.
                    if(ResponseString.getStcode().equals("0")) {
                        Intent regitration = new Intent(reportList, MemberOutstanding.class);
                        ((Activity)context).startActivity(regitration);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    }
                    else
                        BasePage.toastValidationMessage(reportList, ResponseString.getStmsg(), R.drawable.error);
                }
            };

            // The empty string and cnt are passed through unchanged; the remaining arguments name
            // the response columns the task reads.
            AsynctaskMemberOutstanding objOutstanding = new AsynctaskMemberOutstanding(reportList, mOutstandingCallback, "",cnt,"MEMBERID","MEMBERCODE","FIRMNAME",
                    "REFILL","RECEIVED","DEBIT","OUTSTANDING");

            // The request is started by calling onPreExecute with the web method name.
            objOutstanding.onPreExecute("GetMemberOutstanding");


        } else {
            BasePage.toastValidationMessage(reportList, context.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Asks the server for the member's AEPS two-factor status, then opens PSAeps when TFAS is "0"
     * or PS_Aeps2FA otherwise; failures show a toast and leave the user on the home screen.
     */
    private void GetAeps_2fa() {
        try {
            // Created only to wrap the XML body in a SOAP envelope through soapRequestdata.
            BaseActivity objBase = new BaseActivity();
            if (BasePage.isInternetConnected(context)) {
                // Shown before posting; the parse-failure path, the success and status-error
                // paths, the JSON exception path and onError each close it.
                BasePage.showProgressDialog(context);
                String webMethName = "PS_Get2FAStatus";
                String typeRequest = "PSG2FAS";

                StringBuilder sb = new StringBuilder();
                sb.append("<MRREQ>");
                // Credentials come from the static ResponseString and are trimmed; if either value
                // is null, trim throws and the outer catch only prints the trace.
                sb.append("<REQTYPE>" + typeRequest + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim()+"</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>");
                sb.append("</MRREQ>");

                // Wraps the XML request in the SOAP body for PS_Get2FAStatus.
                String data = objBase.soapRequestdata(sb.toString(), webMethName);
                String URL = "https://service.example/mRechargeWSA/OtherService.asmx";
                // Posts the envelope as raw bytes with the SOAP 1.2 content type; tagging with the
                // method name lets the networking library cancel it by tag.
                AndroidNetworking.post(URL)
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag(webMethName)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String message) {
                                JSONObject response = null;
                                try {

                                    // The JSON payload sits inside the SOAP text, so everything
                                    // from the first '{' to the last '}' is kept:
                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                    // "{"MRRESP":{"STCODE":0}}".
                                    int index = message.indexOf("{");
                                    int lastindex = message.lastIndexOf("}");
                                    // With no '{' in the reply, index is -1, substring throws, the
                                    // catch shows the generic error and response stays null.
                                    message = message.substring(index, lastindex + 1);
                                    response = new JSONObject(message);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                                }

                                // Skips all status handling when the reply could not be parsed.
                                if (response != null) {
                                    try {

                                        JSONObject jsonObjectREST = response.getJSONObject("MRRESP");

                                        // getInt throws for a missing key or a non-numeric STCODE,
                                        // which lands in the catch below with the generic error.
                                        int Stcode = jsonObjectREST.getInt("STCODE");

                                        BasePage.closeProgressDialog();

                                        // Zero means success; any other code shows the server's
                                        // STMSG.
                                        if (Stcode == 0) {

                                            String stmsg = jsonObjectREST.getString("STMSG");
                                            String tfas = jsonObjectREST.getString("TFAS");

                                            String aano = jsonObjectREST.getString("AANO");

                                            // TFAS is compared as text, so "0" opens the plain
                                            // AEPS screen and any other value, such as "1", opens
                                            // the two-factor screen.
                                            if(tfas.equals("0"))
                                            {
                                                Intent activity = new Intent(context, PSAeps.class);
                                                context.startActivity(activity);
                                                ((Activity) context).finish();
                                            } else
                                                {
                                                Intent activity = new Intent(context, PS_Aeps2FA.class);
                                                // The two-factor screen receives both the AANO value
                                                // and the TFAS status it was routed on.
                                                activity.putExtra("AANO",aano);
                                                activity.putExtra("TFAS",tfas);
                                                context.startActivity(activity);
                                                ((Activity) context).finish();
                                            }


                                        } else {
                                            String msg = jsonObjectREST.getString("STMSG");
                                            BasePage.toastValidationMessage(context, msg, R.drawable.error);
                                        }

                                        BasePage.closeProgressDialog();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }

                            // Transport or HTTP failures get the generic error message instead of
                            // server text.
                            @Override
                            public void onError(ANError error) {
                                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                                BasePage.closeProgressDialog();

                            }
                        });

            } else {
                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    /**
     * Holds the tile's label, icon and whole row view so binding does no repeated view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;

        ImageView imgIcon;
        View item;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.item_text);
            imgIcon = itemView.findViewById(R.id.item_image);
            // The whole row is the click target, so a tap anywhere on the tile triggers routing.
            item = itemView;


        }
    }


    /**
     * Loads the top-up request list in the background and opens TopupRequestList only when the
     * shared status code is "0"; otherwise it shows the server's message, and any exception thrown
     * while setting up is printed and reported to Crashlytics.
     */
    private void TRLcallwebService(final Context Tclass) {
        try {
            if (BasePage.isInternetConnected(Tclass)) {
                trlCallback trlCallback = new trlCallback() {
                    @Override
                    public void run(ArrayList<TRLDefaultGeSe> trlDefaultGeSeArrayList) {
                        // As with the outstanding report, the result list is ignored and the
                        // static ResponseString status decides.
                        if (ResponseString.getStcode().equals("0")) {
                            Intent regitration = new Intent(Tclass, TopupRequestList.class);
                            context.startActivity(regitration);
                            ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            ((Activity) context).finish();
                        } else
                            BasePage.toastValidationMessage(Tclass, ResponseString.getStmsg(), R.drawable.error);
                    }
                };
                // The string arguments name the response columns the task reads for each request
                // row.
                AsynctaskTopupRequestList objOutstanding = new AsynctaskTopupRequestList(Tclass, trlCallback, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE"
                        , "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");
                // Started through onPreExecute with the web method name, like the outstanding
                // task.
                objOutstanding.onPreExecute("GetTopupRequestList");
            } else {
                // With no connection nothing is requested and the localized check-internet message
                // is shown.
                BasePage.toastValidationMessage(Tclass, Tclass.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
