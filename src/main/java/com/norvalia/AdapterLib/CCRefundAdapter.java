/*
 * Shows card-refund report rows in a RecyclerView and runs a two-step OTP refund flow for each
 * row. onBindViewHolder fills the row's text views from a CCRreportGese item and colours the
 * status by its text. It also attaches click handlers that build an XML request from the item plus
 * ResponseString's mobile number and SMS password, pass it through BasePage.soapRequestdata, and
 * post the result to Otherservice.asmx. The generate-OTP link sends a PSCRGO request and, when
 * STCODE is zero, reveals the OTP input and submit button; the submit button sends PSCCRSO with
 * the typed OTP and hides them again on success.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CCRreportGese;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCRefundAdapter extends RecyclerView.Adapter<CCRefundAdapter.ReportViewHolder> {

    /**
     * Rows to display, stored as the same list object the constructor receives; getItemCount and
     * onBindViewHolder both read it by position.
     */
    private List<CCRreportGese> mList;
    /**
     * Context captured at construction and used by every click handler for the connectivity check,
     * toasts, string resources and the progress dialog.
     */
    private Context con;
    /**
     * This instance is used only for soapRequestdata; the other BasePage helpers in this class are
     * called statically.
     */
    private BasePage basePage= new BasePage();
    private String sertype;


    //This is our itemsAdapter constructor
    public CCRefundAdapter(ArrayList<CCRreportGese> list, Context context) {
        this.mList = list;
        this.con= context;

    }
    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates cc_refund_row with attachToRoot false, because the RecyclerView attaches the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_refund_row, parent, false);
        ReportViewHolder holder = new ReportViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        //getting the specific item from our list
        final CCRreportGese report = mList.get(position);
        holder.Tv_TrnID.setText(report.getTrnNo());
        holder.Tv_TrnDate.setText(report.getTrnDate());
        holder.Tv_Rrn.setText(report.getRRN());
        // The generic UDF fields hold row-specific values: UDF2 fills the bank name, UDF1 the
        // Aadharno view, UDF3 the card type and UDF4 the balance view.
        holder.Tv_Bankname.setText(report.getUDF2());
        holder.Tv_Aadharno.setText(report.getUDF1());
        holder.Tv_Cardtype.setText(report.getUDF3());
        holder.Tv_Amount.setText(report.getAmount());
        holder.Tv_ACbal.setText(report.getUDF4());
        // Both discount views get decoration: a percentage of 1.5 shows as "1.5%", and a rupee
        // value of 10 shows as "Rs : 10".
        holder.Tv_Discount_P.setText(report.getDiscount_P() + "%");
        holder.Tv_Discount_R.setText("Rs : " + report.getDiscount_R());
        holder.Tv_StatusText.setText(report.getStatusText());
        holder.Tv_remarks.setText(report.getRemarks());

        // Status is compared ignoring case, so "pending" and "PENDING" both turn blue. Success
        // uses dark green rgb(0, 100, 0) and Hold uses an amber hex colour. A status matching none
        // of the six names only has its text set, with no colour change.
        if (report.getStatusText().equalsIgnoreCase("PENDING")) {
            holder.Tv_StatusText.setTextColor(Color.BLUE);
            holder.Tv_StatusText.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Success")) {
            holder.Tv_StatusText.setTextColor(Color.rgb(0, 100, 0));
            holder.Tv_StatusText.setText(report.getStatusText());
        }else if (report.getStatusText().equalsIgnoreCase("Failed")) {
            holder.Tv_StatusText.setTextColor(Color.RED);
            holder.Tv_StatusText.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Hold")) {
            holder.Tv_StatusText.setTextColor(Color.parseColor("#CA9400"));
            holder.Tv_StatusText.setText(report.getStatusText());
        } else if (report.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.Tv_StatusText.setTextColor(Color.MAGENTA);
            holder.Tv_StatusText.setText(report.getStatusText());
        }else if (report.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.Tv_StatusText.setTextColor(Color.CYAN);
            holder.Tv_StatusText.setText(report.getStatusText());
        } else {
            holder.Tv_StatusText.setText(report.getStatusText());
        }
        // Step one of the refund asks the server for an OTP for this row's transaction. The RRN,
        // TrnRefID and TrnNo of the item captured at bind time identify that transaction, and
        // holder is captured too, so the callback changes this row's views.
        holder.txt_generateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Connectivity is checked before the dialog is shown, so an offline click only
                    // shows a toast and no dialog is opened.
                    if (!BasePage.isInternetConnected(con)) {
                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(con);
                    // The request XML is built by string concatenation with REQTYPE PSCRGO. It is
                    // passed with the method name PSCC_RefundGenOTP to soapRequestdata, whose
                    // returned string becomes the raw byte body of the POST below.
                    String Params = "<MRREQ><REQTYPE>PSCRGO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><RRN>" + report.getRRN() + "</RRN><TRNREFID>" + report.getTrnRefID() + "</TRNREFID><TRNNO>" + report.getTrnNo() + "</TRNNO></MRREQ>";
                    String envelope = basePage.soapRequestdata(Params, "PSCC_RefundGenOTP");
                    // The endpoint is Otherservice.asmx appended to the base URL from
                    // CommonSettingGeSe. The request is sent as application/soap+xml at high
                    // priority, and its tag lets pending calls with that tag be cancelled through
                    // AndroidNetworking.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Otherservice.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setPriority(Priority.HIGH)
                            .setTag("PSCC_RefundGenOTP")  // can cancel this request using this tag
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jObj = null;
                                    try {
                                        // The JSON is cut out of the response text, from the first
                                        // "{" to the last "}" inclusive. If there is no "{",
                                        // indexOf returns -1 and substring throws
                                        // StringIndexOutOfBoundsException. That exception and
                                        // malformed JSON are both caught, which leaves jObj null
                                        // and sends control to the generic error branch.
                                        jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObj != null) {
                                        try {

                                            // The result sits under MRRESP. STCODE 0 means
                                            // success; otherwise STMSG holds the server's message.
                                            // A missing key throws and is caught below, which
                                            // closes the dialog without a toast.
                                            JSONObject jObjsend = jObj.getJSONObject("MRRESP");

                                            if (jObjsend.getInt("STCODE") == 0) {
                                                BasePage.toastValidationMessage(con, con.getResources().getString(R.string.otpgenerate), R.drawable.success);
                                                // Making the OTP input and the submit button visible
                                                // lets the user finish the refund from this same
                                                // row.
                                                holder.txtotp.setVisibility(View.VISIBLE);
                                                holder.btnotp.setVisibility(View.VISIBLE);

                                            } else {

                                                BasePage.closeProgressDialog();
                                                BasePage.toastValidationMessage(con, jObjsend.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                        }

                                    } else {
                                        // This branch covers a response with no parseable JSON and
                                        // reports it with the generic error string.
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                    // This line runs on every response path. It is the only close
                                    // on the success branch, which does not close the dialog
                                    // itself.
                                    BasePage.closeProgressDialog();

                                }

                                @Override
                                public void onError(ANError error) {
                                    // On a network or HTTP failure the dialog is closed and the
                                    // generic error message is shown.
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            });



                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
        holder.btnotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!BasePage.isInternetConnected(con)) {
                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(con);
                    String Params = "<MRREQ><REQTYPE>PSCRGO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><RRN>" + report.getRRN() + "</RRN><TRNREFID>" + report.getTrnRefID() + "</TRNREFID><TRNNO>" + report.getTrnNo() + "</TRNNO></MRREQ>";
                    String envelope = basePage.soapRequestdata(Params, "PSCC_RefundGenOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Otherservice.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setPriority(Priority.HIGH)
                            .setTag("PSCC_RefundGenOTP")  // can cancel this request using this tag
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jObj = null;
                                    try {
                                        jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObj != null) {
                                        try {

                                            JSONObject jObjsend = jObj.getJSONObject("MRRESP");

                                            if (jObjsend.getInt("STCODE") == 0) {
                                                BasePage.toastValidationMessage(con, con.getResources().getString(R.string.otpgenerate), R.drawable.success);
                                                holder.txtotp.setVisibility(View.VISIBLE);
                                                holder.btnotp.setVisibility(View.VISIBLE);

                                            } else {

                                                BasePage.closeProgressDialog();
                                                BasePage.toastValidationMessage(con, jObjsend.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                        }

                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                    BasePage.closeProgressDialog();

                                }

                                @Override
                                public void onError(ANError error) {
                                }

                            });



                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        });

        // Step two submits the OTP. A view keeps one click listener, so this call replaces the
        // listener set on btnotp just above, and a click sends the typed OTP with REQTYPE PSCCRSO
        // under the PSCC_RefundSumbitOTP method name.
        holder.btnotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!BasePage.isInternetConnected(con)) {
                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(con);
                    // The request carries the same transaction identifiers as the OTP request plus
                    // the current text of edt_otp; an empty field is sent as an empty OTP element.
                    String Params = "<MRREQ><REQTYPE>PSCCRSO</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><RRN>" + report.getRRN() + "</RRN><TRNREFID>" + report.getTrnRefID() + "</TRNREFID><TRNNO>" + report.getTrnNo() + "</TRNNO><OTP>" + holder.edt_otp.getText().toString() + "</OTP></MRREQ>";
                    String envelope = basePage.soapRequestdata(Params, "PSCC_RefundSumbitOTP");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "Otherservice.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setPriority(Priority.HIGH)
                            .setTag("PSCC_RefundSumbitOTP")  // can cancel this request using this tag
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jObj = null;
                                    try {
                                        // Extracts the JSON the same way as the OTP request: from
                                        // the first "{" to the last "}". A missing brace or
                                        // malformed JSON leaves jObj null.
                                        jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jObj != null) {
                                        try {

                                            JSONObject jObjsend = jObj.getJSONObject("MRRESP");

                                            // When STCODE is 0, the OTP input and submit button
                                            // are hidden again, returning the row to its state
                                            // before the flow began. The success toast reuses the
                                            // otpgenerate string.
                                            if (jObjsend.getInt("STCODE") == 0) {
                                                BasePage.toastValidationMessage(con, con.getResources().getString(R.string.otpgenerate), R.drawable.success);
                                                holder.txtotp.setVisibility(View.GONE);
                                                holder.btnotp.setVisibility(View.GONE);
                                             }
                                            else {

                                                BasePage.closeProgressDialog();
                                                BasePage.toastValidationMessage(con, jObjsend.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.closeProgressDialog();
                                        }

                                    } else {
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                    // As in the OTP request, this final close is what dismisses
                                    // the dialog on the success branch.
                                    BasePage.closeProgressDialog();

                                }

                                @Override
                                public void onError(ANError error) {
                                    // A failed submission closes the dialog and shows the generic
                                    // error, and the OTP controls stay visible so the user can
                                    // retry.
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            });



                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                }


        });

    }

    @Override
    public int getItemCount() {
        // The count is read from mList each time, so it reflects the current size of the list
        // passed in.
        return mList.size();
    }


    /**
     * Caches the row's views once per inflated row, so binding a recycled row does no lookups. The
     * OTP link, entry and button are held as TextView, and txtotp as TextInputLayout, so the
     * layout views behind these ids must be of those types or their subclasses.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView Tv_TrnID, Tv_TrnDate, Tv_Rrn, Tv_Bankname,Tv_Aadharno, Tv_Cardtype,Tv_Amount,Tv_ACbal, Tv_Discount_P, Tv_Discount_R, Tv_StatusText,Tv_remarks;
            private TextView Tv_CustMobile, txtaadharno, txtcharge,txt_generateotp,edt_otp,btnotp;
            TextInputLayout txtotp;

        ReportViewHolder(View itemView) {
            super(itemView);

            Tv_TrnID= itemView.findViewById(R.id.trnid);
            Tv_TrnDate = itemView.findViewById(R.id.TrnDate);
            Tv_Rrn = itemView.findViewById(R.id.Rrn);
            Tv_Bankname= itemView.findViewById(R.id.bankname);
            Tv_Aadharno = itemView.findViewById(R.id.aadharno);
            Tv_remarks= itemView.findViewById(R.id.txt_remarks);
            Tv_Amount=itemView.findViewById(R.id.Amount);
            Tv_ACbal=itemView.findViewById(R.id.abbal);
            Tv_Discount_P=itemView.findViewById(R.id.Discount_P);
            Tv_Discount_R=itemView.findViewById(R.id.Discount_R);
            Tv_StatusText= itemView.findViewById(R.id.trnstatus);
            Tv_Cardtype=itemView.findViewById(R.id.cardtype);
            // These ids find the OTP controls toggled by the click handlers: the generate link,
            // the entry field, the submit button and its surrounding TextInputLayout.
            txt_generateotp=itemView.findViewById(R.id.txt_genrateotp);
            edt_otp=itemView.findViewById(R.id.edit_otp);
            btnotp=itemView.findViewById(R.id.btn_otp);
            txtotp=itemView.findViewById(R.id.txt_otp);
            txtcharge=itemView.findViewById(R.id.charge);

        }
    }
}
