/*
 * Shows a list of credit refund records in a RecyclerView and runs a two-step OTP refund flow for
 * each row. Binding fills each row's text views and colours the status by its text. Tapping a
 * row's generate-OTP area posts a SOAP request. On success it records the returned request id for
 * that row and reveals the OTP field and submit button. Submitting posts the entered OTP with that
 * stored id, so generate must succeed first or an empty REQID is sent. A successful submit opens a
 * dialog whose OK button leaves for the home page.
 */
package com.rentetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rentetra.BaseActivity;
import com.rentetra.Beans.PsCreditRefundGese;
import com.rentetra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PScreditrefundAdapter extends RecyclerView.Adapter<PScreditrefundAdapter.MyViewHolder> {
    /**
     * Rows to display. The constructor stores the caller's list reference, so getItemCount and
     * binding read whatever that list currently holds.
     */
    private ArrayList<PsCreditRefundGese> refundGeseArrayList;
    private Context context;
    /**
     * Layout resource inflated for every row. It must contain all the view ids that MyViewHolder
     * looks up.
     */
    private int resourceLay;
    /**
     * Static, so it is shared by every adapter instance and row. It only keeps the most recent
     * request id returned by a successful generate-OTP call.
     */
    static String reqid="";
    /**
     * Per-row request ids, keyed by the row object. The submit request reads from this map, not
     * from the static field, so each row sends the id from its own generate call.
     */
    private final Map<PsCreditRefundGese, String> reqidMap = new HashMap<>();


    public PScreditrefundAdapter(Context context, ArrayList<PsCreditRefundGese> refundGeseArrayList, int resourceLay) {
        this.refundGeseArrayList = refundGeseArrayList;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder vh;
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // would add it to the parent twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        final PsCreditRefundGese list = refundGeseArrayList.get(pos);
        holder.trnid.setText(list.getTrno());
        holder.trndate.setText(list.getTrndate());
        holder.rrn.setText(list.getRrn());
        holder.remarks.setText(list.getRemarks());
        holder.amount.setText(list.getAmount());
        holder.discount_p.setText(list.getDiscount_p());
        holder.discount_r.setText(list.getDiscount_r());
        holder.status.setText(list.getStatustext());
        holder.trnrefid.setText(list.getTrnref_id());
        holder.udf1_creditcardno.setText(list.getUdf1());
        holder.udf2_bankname.setText(list.getUdf2());
        holder.udf3_cardtype.setText(list.getUdf3());
        holder.udf4_accountbal.setText(list.getUdf4());


        // Comparison ignores case, so "pending" and "PENDING" both turn blue. Text that matches no
        // branch keeps its text with no colour set here.
        if (list.getStatustext().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(list.getStatustext());
        } else if (list.getStatustext().equalsIgnoreCase("Success")) {
            // Dark green: red 0, green 100, blue 0 out of 255.
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.status.setText(list.getStatustext());
        } else if (list.getStatustext().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(list.getStatustext());
        } else if (list.getStatustext().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
            holder.status.setText(list.getStatustext());
        } else if (list.getStatustext().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(list.getStatustext());
        } else {
            holder.status.setText(list.getStatustext());
        }

        holder.layout_generateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new BasePage is created per click only to reach its connectivity check,
                // request builder and toast helpers.
                BasePage basePage=new BasePage();
                try {
                    if (basePage.isInternetConnected(context)) {
                        // Request body for the OTP generation call, type PSCRGO. It identifies the
                        // transaction by RRN, transaction reference id and transaction number,
                        // with the mobile number and SMS password from ResponseString.
                        String strXML = "<MRREQ><REQTYPE>PSCRGO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><RRN>" + list.getRrn().toString() + "</RRN><TRNREFID>" + list.getTrnref_id() + "</TRNREFID><TRNNO>" + list.getTrno().toString() + "</TRNNO></MRREQ>";

                        // soapRequestdata receives the XML and the method name, and its result is
                        // posted as the raw byte body.
                        String req = basePage.soapRequestdata(strXML, "PSCC_RefundGenOTP");

                        // The tag repeats the method name, and the content type declares SOAP 1.2
                        // XML.
                        AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(req.getBytes())
                                .setTag("PSCC_RefundGenOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty response is ignored, with no toast and no UI
                                        // change.
                                        if (!response.isEmpty()) {
                                            try {
                                                String starttag = "{";
                                                String endtag = "}";
                                                // The JSON payload sits inside the SOAP envelope, so
                                                // it is cut from the first "{" to the last "}". For
                                                // example, "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                                // {"MRRESP":{"STCODE":0}}. If no "{" exists, indexOf
                                                // gives -1, substring throws, and the catch shows
                                                // the generic error toast.
                                                int start = response.indexOf(starttag);
                                                int end = response.lastIndexOf(endtag);

                                                String rspns = response.substring(start, end + 1);
                                                JSONObject mainObject = new JSONObject(rspns);

                                                JSONObject MRRESPObject = mainObject.getJSONObject("MRRESP");

                                                int STCODE = MRRESPObject.getInt("STCODE");
                                                Log.d("DemoUser",MRRESPObject.toString());
                                                // STCODE 0 is treated as success; any other code
                                                // shows the server's message.
                                                if (STCODE == 0) {
                                                    // REQID must exist on success, or getString throws
                                                    // and the error toast is shown before anything is
                                                    // stored.
                                                    reqid = MRRESPObject.getString("REQID");
                                                    reqidMap.put(list, reqid);
                                                    ArrayList<String> keys = new ArrayList<>();
                                                    Object dataObject = MRRESPObject.get("STMSG");
                                                    // STMSG must be a JSON array on success. Otherwise
                                                    // this throws, the catch shows the error toast, and
                                                    // the OTP views stay hidden even though the id was
                                                    // already stored.
                                                    JSONArray stmsg = MRRESPObject.getJSONArray("STMSG");
                                                    // The OTP field and submit button become visible
                                                    // only here, after a successful generate call for
                                                    // this row.
                                                    holder.et_otp.setVisibility(View.VISIBLE);
                                                    holder.btnsubmit_otp.setVisibility(View.VISIBLE);



                                                } else {
                                                    // On failure STMSG is read as a plain string and
                                                    // shown as an error toast.
                                                    basePage.toastValidationMessage(context, MRRESPObject.getString("STMSG"), R.drawable.error);
                                                }


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                basePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Network or HTTP failures only show the generic error
                                        // message.
                                        basePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                });
                    } else {
                        basePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);


                    }
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request are only logged, and
                    // the user sees nothing.
                    e.printStackTrace();
                }


            }
        });
        holder.btnsubmit_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity baseActivity = new BaseActivity();
                BasePage basePage = new BasePage();
                // An empty OTP is rejected before any connectivity check or network call.
                if(holder.et_otp.getText().toString().isEmpty())
                {
                    baseActivity.toastValidationMessage(context,context.getString(R.string.plsenterotp), R.drawable.error);
                    return;
                }

                try {
                    if (basePage.isInternetConnected(context)) {
                        String otp=holder.et_otp.getText().toString();

                        // Submit request, type PSCCRSO. It carries the same transaction fields as
                        // generation plus this row's stored REQID, or an empty REQID if generation
                        // never succeeded for the row, and the OTP text exactly as typed.
                        String strXML = "<MRREQ><REQTYPE>PSCCRSO</REQTYPE><MOBILENO>" + ResponseString.getMobno().toString() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().toString() + "</SMSPWD><RRN>" + list.getRrn().toString() + "</RRN><TRNREFID>" + list.getTrnref_id() + "</TRNREFID><TRNNO>" + list.getTrno().toString() + "</TRNNO><REQID>"+(reqidMap.containsKey(list) ? reqidMap.get(list) : "")+"</REQID><OTP>"+otp+"</OTP></MRREQ>";

                        String req = basePage.soapRequestdata(strXML, "PSCC_RefundSumbitOTP");

                        AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(req.getBytes())
                                .setTag("PSCC_RefundSumbitOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (!response.isEmpty()) {
                                            try {
                                                String starttag = "{";
                                                String endtag = "}";
                                                // Same envelope stripping as the generate call: the
                                                // JSON runs from the first "{" to the last "}".
                                                int start = response.indexOf(starttag);
                                                int end = response.lastIndexOf(endtag);

                                                String rspns = response.substring(start, end + 1);
                                                JSONObject mainObject = new JSONObject(rspns);

                                                JSONObject MRRESPObject = mainObject.getJSONObject("MRRESP");

                                                int STCODE = MRRESPObject.getInt("STCODE");
                                                // On success the server message appears in the
                                                // custom dialog rather than a toast, so the user can
                                                // go back to the home page from there.
                                                if (STCODE == 0) {
                                                    ArrayList<String> keys = new ArrayList<>();
                                                    Object dataObject = MRRESPObject.get("STMSG");
                                                    otptoastValidationMessage(context,MRRESPObject.getString("STMSG"),R.drawable.error);

                                                } else {
                                                    // A non-zero STCODE leaves the OTP views as they
                                                    // are, so the user can correct the OTP and submit
                                                    // again.
                                                    basePage.toastValidationMessage(context, MRRESPObject.getString("STMSG"), R.drawable.error);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                basePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        basePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                });
                    } else {
                        basePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per element of the backing list.
        return refundGeseArrayList.size();
    }

    /**
     * Looks up every row view once when a row is inflated, so binding only sets values on cached
     * references.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView trnid, trndate, rrn,remarks, amount,discount_p,discount_r, status,trnrefid,udf1_creditcardno, udf2_bankname,udf3_cardtype,udf4_accountbal;
        LinearLayout layout_generateotp;
        EditText et_otp;
        Button btnsubmit_otp;

        MyViewHolder(View itemView) {
            super(itemView);
            trnid = itemView.findViewById(R.id.trnid);
            trndate = itemView.findViewById(R.id.trndate);
            rrn = itemView.findViewById(R.id.rrn);
            remarks = itemView.findViewById(R.id.remarks);
            amount = itemView.findViewById(R.id.amount);
            discount_p = itemView.findViewById(R.id.discount_p);
            discount_r = itemView.findViewById(R.id.discount_r);
            status = itemView.findViewById(R.id.status);
            trnrefid = itemView.findViewById(R.id.trnrefid);
            udf1_creditcardno = itemView.findViewById(R.id.udf1);
            udf2_bankname = itemView.findViewById(R.id.udf2);
            udf3_cardtype = itemView.findViewById(R.id.udf3);
            udf4_accountbal = itemView.findViewById(R.id.udf4);
            layout_generateotp = itemView.findViewById(R.id.layout_generateotp);
            et_otp = itemView.findViewById(R.id.et_otp);
            btnsubmit_otp = itemView.findViewById(R.id.btnsubmit_otp);

        }
    }



    /**
     * Shows a modal message dialog built from toast_error_dialog. OK dismisses it and opens the
     * home page, while Cancel only dismisses it. The only failure it handles is a
     * ClassCastException from the view casts, and then it falls back to a plain error toast.
     */
    public static void otptoastValidationMessage(Context context,String message,int icon) {
        try {
            final Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            // A transparent window background lets the dialog layout's own background show instead
            // of the default window frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView errormsg=(TextView)dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);
            Button btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
            ImageView img=(ImageView)dialog.findViewById(R.id.error_icon);
            // The icon is applied as the image view's background, not as its image source.
            img.setBackgroundResource(icon);
            errormsg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Implicit intent whose action is the app package name plus ".HomePage"; for a
                    // package "a.b" the action is "a.b.HomePage". The "backpage" extra with value
                    // "report" is passed to whatever activity handles that action.
                    Intent i = new Intent(context.getPackageName()+".HomePage");
                    i.putExtra("backpage", "report");
                    context.startActivity(i);

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Back presses and outside touches cannot close the dialog, so the user must choose OK
            // or Cancel.
            dialog.setCancelable(false);
            dialog.show();
        }
        catch (ClassCastException e){
            e.printStackTrace();
            BasePage.toastValidationMessage(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }
}
