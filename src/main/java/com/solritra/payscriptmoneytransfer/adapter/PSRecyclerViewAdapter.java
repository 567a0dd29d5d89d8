/*
 * Binds a list of recipient records to RecyclerView rows, each showing name, mobile, bank and
 * account with Send, Delete or Verify buttons chosen by the record's API status. Callers fill the
 * list through setItems/addItems and a sentinel footer object, while drag and swipe callbacks
 * reorder rows or drop them with a Snackbar undo. The Verify, Resend and Delete actions post SOAP
 * requests to the DMRService endpoint, cut the JSON object out of the reply and pass parsed
 * recipient lists back to the hosting Context. That Context must implement onSendListener. The OTP
 * bottom dialog is held in shared fields that VerifyBeneficiary refills on each Verify tap, so the
 * network callbacks write into whichever dialog view was inflated last.
 */
package com.solritra.payscriptmoneytransfer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.payscriptmoneytransfer.Beans.PSRecepientDetailGeSe;
import com.solritra.payscriptmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.payscriptmoneytransfer.Interface.onSendListener;
import com.solritra.payscriptmoneytransfer.PSBasePage;
import com.solritra.payscriptmoneytransfer.PSSessionManager;
import com.solritra.payscriptmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements onMoveAndSwipedListener {

    /**
     * Used to inflate layouts, read strings and show dialogs, and also cast to onSendListener when
     * a button acts, so a Context that does not implement that interface throws ClassCastException
     * on those clicks.
     */
    private Context context;

    /**
     * The OTP dialog, its input and its resend link are shared by VerifyBeneficiary, ResendOTP and
     * the Verify click; each Verify tap replaces all of them with a freshly inflated view.
     */
    private BottomDialog btmOTPDialog;
    private EditText editOTP;
    private TextView resendOTPtxt;

    /**
     * Captured in onCreateViewHolder and used only as the Snackbar anchor in onItemDismiss, so it
     * stays null until at least one row has been created.
     */
    private View parentView;
    private View otpCustomView;
    private int color = 0;
    private String TAG = PSRecyclerViewAdapter.class.getSimpleName();

    /**
     * Both view types map to the same layout and holder; the type only separates the footer
     * sentinel from real recipients.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * Sentinel row appended by addFooter; onBindViewHolder recognises it by reference identity,
     * not by content.
     */
    private final PSRecepientDetailGeSe FOOTER = new PSRecepientDetailGeSe();

    /**
     * Backing list for every position-based call; when a footer is present it is expected to be
     * the last element.
     */
    private ArrayList<PSRecepientDetailGeSe> mItems;

    public PSRecyclerViewAdapter(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        // getItemViewType finds the footer by this exact name, so the constructor sets it before
        // any binding.
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and rebinds everything; the usual first step before setItems when the list
     * is to be replaced.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already held rather than replacing it, then forces a full rebind.
     */
    public void setItems(ArrayList<PSRecepientDetailGeSe> items) {
        this.mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size; the Snackbar undo in onItemDismiss reinserts through this
     * method.
     */
    public void addItem(int position, PSRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(ArrayList<PSRecepientDetailGeSe> items) {
        mItems.addAll(items);
        // The start index is computed after addAll, so with 5 rows held and 3 added the size is 8
        // and the range notified is start 8 - 3 = 5, count 3.
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    public void addFooter() {
        // The same FOOTER instance is appended on every call, so calling twice leaves two
        // references to it.
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size() - 1);
    }

    public void removeFooter() {
        // Removes the last element whatever it is, so it must follow addFooter; on an empty list
        // this throws IndexOutOfBoundsException.
        mItems.remove(mItems.size() - 1);
        // After removal the old last index equals the new size: with 6 rows, index 5 is removed,
        // the size drops to 5 and notifyItemRemoved(5) reports that index.
        notifyItemRemoved(mItems.size());
    }

    public void setColor(int color) {
        // Stores the value and forces every visible row to rebind.
        this.color = color;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept so onItemDismiss has a view to anchor its Snackbar to; every view type inflates the
        // same item layout.
        parentView = parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ps_item_recycler_view, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder holderNormal = (RecyclerViewHolder) holder;

            // The show animation runs on every bind, including rebinds from notifyDataSetChanged
            // and setColor.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            holderNormal.mView.startAnimation(animation);

            // This record is captured by the click listeners below, so a listener still sees the
            // record that was bound even if the row later moves.
            PSRecepientDetailGeSe rdgs = mItems.get(position);

            // Reference equality matches only the FOOTER sentinel, and the early return skips the
            // listeners and status handling below.
            if (rdgs == FOOTER) {
                // the footer row is no recipient: nothing to show and no button to act on
                holderNormal.txtName.setText("");
                holderNormal.txtAcNo.setText("");
                holderNormal.btnSend.setVisibility(View.GONE);
                holderNormal.btnDelete.setVisibility(View.GONE);
                holderNormal.btnVerify1.setVisibility(View.GONE);
                return;
            }

            // Renders as "name - mobile" and, on the next line, "bank - account number".
            holderNormal.txtName.setText(rdgs.getRecepientName() + " - " + rdgs.getRecepientMob());
            holderNormal.txtAcNo.setText(rdgs.getRecepientBank() + " - " + rdgs.getRecepientAcNo());

            // Listeners are reattached on every bind and read getAdapterPosition at click time, so
            // moves and removals made after binding still resolve to the current index.
            holderNormal.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(holderNormal.getAdapterPosition());
                }
            });

            holderNormal.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((onSendListener) context).selectRecepient(holderNormal.getAdapterPosition());
                }
            });

            // Order matters here: VerifyBeneficiary inflates otpCustomView and sets editOTP and
            // resendOTPtxt before the builder reads otpCustomView, and ResendOTP's reply then
            // writes the OTP into that new view.
            holderNormal.btnVerify1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VerifyBeneficiary(holderNormal.getAdapterPosition());
                    // Requests the OTP using the record captured at bind time, while
                    // VerifyBeneficiary reads the record at the click-time position.
                    ResendOTP(rdgs.getRecepientNo());
                    btmOTPDialog = new BottomDialog.Builder(context)
                            .setTitle("Add Beneficiary OTP")
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(otpCustomView)
                            .build();

                    btmOTPDialog.show();
                }
            });

            // Status 0 shows only Verify, and any other value shows Send and Delete; both branches
            // set all three buttons because recycled views keep the visibility of their previous
            // row.
            if (rdgs.getAPIStatus() == 0) {
                holderNormal.btnSend.setVisibility(View.GONE);
                holderNormal.btnDelete.setVisibility(View.GONE);
                holderNormal.btnVerify1.setVisibility(View.VISIBLE);
            } else {
                holderNormal.btnSend.setVisibility(View.VISIBLE);
                holderNormal.btnDelete.setVisibility(View.VISIBLE);
                holderNormal.btnVerify1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches by name, not identity, so any record named exactly "Footer" also reports
        // TYPE_FOOTER, and a record with a null name throws NullPointerException here.
        return (!mItems.get(position).getRecepientName().equals("Footer")) ? TYPE_NORMAL : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps just the two positions, so a drag that moves one slot per callback shifts the row
        // a step at a time; returning true accepts each move.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // Only the local list changes; no server request is made for a swipe.
        final PSRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // Relies on parentView from onCreateViewHolder; the undo action reinserts the removed
        // record at the same index through addItem.
        Snackbar snackbar = Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addItem(position, removedItem);
                    }
                });

        snackbar.show();
    }

    /**
     * Looks the row's views up once at creation so binding does not repeat findViewById.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        Button btnSend, btnDelete, btnVerify1;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View view) {
            super(view);
            mView = view;

            btnSend = mView.findViewById(R.id.sendButton);
            btnDelete = mView.findViewById(R.id.deleteButton);
            btnVerify1 = mView.findViewById(R.id.verifyButton);
            txtName = mView.findViewById(R.id.recepient_name);
            txtAcNo = mView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Builds the OTP dialog content for one recipient: it inflates a new layout into the shared
     * fields, wires Cancel, Submit and Resend, and captures the recipient number so Submit and
     * Resend act on that recipient. It must run before the Verify click builds btmOTPDialog from
     * otpCustomView.
     */
    private void VerifyBeneficiary(int position) {
        try {
            // A position of -1 (holder no longer bound) or past the end throws here; the catch at
            // the bottom shows the generic error.
            String recepientNo = mItems.get(position).getRecepientNo();
            LayoutInflater linf =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; BottomDialog attaches it when setCustomView is used in the
            // Verify click.
            otpCustomView = linf.inflate(R.layout.ps_otp_custom_layout, null);
            Button btn_cancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btn_submit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);
            // btmOTPDialog is assigned by the Verify click after this method returns, so it is set
            // by the time Cancel can be pressed.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();

                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage basePage = new BasePage();
                    PSSessionManager psSessionManager = new PSSessionManager(context);
                    String strOTP = editOTP.getText().toString();
                    // An empty entry shows an error and sends nothing, leaving the dialog open.
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        new PSBasePage().showErrorDialog(context, "Kindly Enter OTP");
                    } else {
                        // The progress dialog opened here is closed in onResponse for a non-empty
                        // body or in onError.
                        BasePage.showProgressDialog(context);
                        // The request string combines the action code, the sender mobile from the
                        // session (empty string when none is stored), the recipient number and the
                        // typed OTP; soapRequestdata then wraps it as the named SOAP operation.
                        String beneficairyOTPstr = sRequestClass.getNTDDetail("NSABOTP",
                                psSessionManager.getString(PSSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                recepientNo, strOTP);
                        String xmlStr = BasePage.soapRequestdata(beneficairyOTPstr, "PS_SubmitABOTP");

                        // The envelope is posted as SOAP 1.2 content, encoded with the platform
                        // default charset by getBytes(); the tag lets the networking library
                        // cancel requests by that name.
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(xmlStr.getBytes())
                                .setTag("PS_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // Only a non-empty body is parsed; an empty body leads to
                                        // no dialog change and no callback.
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                // the JSON payload is wrapped inside the SOAP envelope
                                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, jsonObject + "");

                                                JSONObject jObj = jsonObject.getJSONObject("MRRESP");

                                                // STCODE must be present and numeric, otherwise
                                                // getInt throws into the catch; success is the value
                                                // 0.
                                                String errorCode = String.valueOf(jObj.getInt("STCODE"));
                                                if (errorCode.equals("0")) {

                                                    ArrayList<PSRecepientDetailGeSe> arrRecepientlist = new ArrayList<>();
                                                    // STMSG is an array for several recipients, an
                                                    // object for one, or other content such as a message
                                                    // string; in that last case the list stays empty and
                                                    // the host still receives it.
                                                    Object check = jObj.get("STMSG");
                                                    if (check instanceof JSONArray) {
                                                        JSONArray jsonArray = jObj.getJSONArray("STMSG");

                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                            JSONObject dataobj = jsonArray.getJSONObject(i);

                                                            PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                            rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                            rdgs.setRecepientId(dataobj.getString("RID"));
                                                            rdgs.setRecepientName(dataobj.getString("RNM"));
                                                            rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                            rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                            rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                            // ASTATUS becomes the API status that
                                                            // onBindViewHolder uses to pick between Verify and
                                                            // Send/Delete.
                                                            rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                            arrRecepientlist.add(rdgs);
                                                        }
                                                    } else if (check instanceof JSONObject) {
                                                        JSONObject dataobj = jObj.getJSONObject("STMSG");

                                                        PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                        rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                        rdgs.setRecepientId(dataobj.getString("RID"));
                                                        rdgs.setRecepientName(dataobj.getString("RNM"));
                                                        rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                        rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                        rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                        rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                        arrRecepientlist.add(rdgs);
                                                    }
                                                    // The dialog is cleared and closed before the host
                                                    // is handed the refreshed recipients.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();

                                                    ((onSendListener) context).verifyRecepient(arrRecepientlist);
                                                } else {
                                                    // On a non-zero code STMSG is read as text and
                                                    // shown, and the OTP dialog stays open for another
                                                    // try.
                                                    new PSBasePage().showErrorDialog(context, jObj.getString("STMSG"));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero code means the server answered, so its status
                                        // and body are logged; a zero code has only the error
                                        // detail.
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Shows progress first; the reply handler in ResendOTP closes it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(context);
                    ResendOTP(recepientNo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }


    }

    /**
     * Asks the server to send an OTP for the recipient, using an empty OTP field in the request
     * string. The reply writes into the current editOTP and resendOTPtxt, so a dialog view must
     * already be inflated when it arrives.
     */
    private void ResendOTP(String recepientNo) {
        try {
            BasePage basePage = new BasePage();
            PSSessionManager psSessionManager = new PSSessionManager(context);
            String resendOTPstr = sRequestClass.getNTDDetail("NROTP",
                    psSessionManager.getString(PSSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    recepientNo, "");
            String xmlStr = BasePage.soapRequestdata(resendOTPstr, "PS_ResendROTP");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xmlStr.getBytes())
                    .setTag("PS_ResendROTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    JSONObject jObj = jsonObject.getJSONObject("MRRESP");

                                    String errorCode = String.valueOf(jObj.getInt("STCODE"));
                                    if (errorCode.equals("0")) {
                                        // A successful resend disables the link, leaving one
                                        // resend per dialog; the next Verify tap inflates a fresh,
                                        // enabled link.
                                        resendOTPtxt.setEnabled(false);

                                    }
                                    // An OTP present in the reply is filled into the input,
                                    // otherwise the input is cleared; STMSG is toasted whatever
                                    // the status code was.
                                    String OTP = jObj.has("OTP") ? jObj.getString("OTP") : "";
                                    editOTP.setText(OTP);
                                    Toast.makeText(context, jObj.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Same logging split as in the submit handler: response status and
                            // body when a code exists, detail alone otherwise.
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation and then requests deletion of the recipient on the server. The adapter
     * never removes the row itself; it passes the recipient number, the OTP-required flag, any OTP
     * and the recipient list parsed from the reply to the host's deleteRecepient.
     */
    private void deleteItem(int position) {
        try {

            // A click-time position of -1 throws here and only reaches the outer catch, which
            // prints the stack trace and shows nothing.
            PSRecepientDetailGeSe rdgs = mItems.get(position);
            final String recepientNo = rdgs.getRecepientNo();

            try {

                final Dialog dialog_main_submenu = new Dialog(context);
                dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Reuses a shared error-dialog layout as a yes/no confirmation, with the icon
                // replaced below by an information drawable.
                dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A transparent window background lets the layout's own shape show without the
                    // default dialog frame.
                    Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                }
                TextView errorMsg = dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
                Button errorOk = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
                Button errorCancel = dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);

                ImageView erroIcon = dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);
                erroIcon.setBackgroundResource(R.drawable.information);
                errorMsg.setText("Are you sure you want to delete " + rdgs.getRecepientName() + "?");

                errorOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The confirmation closes before any request, so a connection failure or
                        // error is reported in a separate dialog.
                        dialog_main_submenu.dismiss();
                        try {
                            // Without a connection no request is made and the check-internet
                            // message is shown instead.
                            if (BasePage.isInternetConnected(context)) {
                                BasePage.showProgressDialog(context);
                                PSSessionManager psSessionManager = new PSSessionManager(context);
                                // The delete request carries its action code, the session's sender
                                // mobile and the recipient number.
                                String beneficairydeleteStr = sRequestClass.getPSBenDelete("DLDC",
                                        psSessionManager.getString(PSSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                                        recepientNo);

                                BasePage basePage = new BasePage();
                                String xmlStr = BasePage.soapRequestdata(beneficairydeleteStr, "PS_DeleteBeneficiary");
                                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(xmlStr.getBytes())
                                        .setTag("PS_DeleteBeneficiary")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                if (!response.isEmpty()) {
                                                    try {
                                                        BasePage.closeProgressDialog();
                                                        JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");

                                                        // Compared as an int here; a missing or non-numeric
                                                        // STCODE throws and ends in the generic error.
                                                        int errorCode = jObj.getInt("STCODE");
                                                        ArrayList<PSRecepientDetailGeSe> arrRecepientlist = new ArrayList<>();
                                                        if (errorCode == 0) {

                                                            // Three outcomes: OTPREQ equal to 1 calls the host
                                                            // at once with an empty list; any other OTPREQ
                                                            // parses STMSG and passes that value on; a reply
                                                            // without OTPREQ parses STMSG and passes 0.
                                                            if (jObj.has("OTPREQ")) {
                                                                int OTPREQ = jObj.getInt("OTPREQ");
                                                                if (OTPREQ == 1) {
                                                                    ((onSendListener) context).deleteRecepient(recepientNo, OTPREQ, jObj.has("OTP") ? jObj.getString("OTP") : "",
                                                                            arrRecepientlist);

                                                                } else {
                                                                    Object check = jObj.get("STMSG");
                                                                    if (check instanceof JSONArray) {
                                                                        JSONArray jsonArray = jObj.getJSONArray("STMSG");

                                                                        for (int i = 0; i < jsonArray.length(); i++) {

                                                                            JSONObject dataobj = jsonArray.getJSONObject(i);

                                                                            PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                                            rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                                            rdgs.setRecepientId(dataobj.getString("RID"));
                                                                            rdgs.setRecepientName(dataobj.getString("RNM"));
                                                                            rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                                            rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                                            rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                                            rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                                            arrRecepientlist.add(rdgs);

                                                                        }
                                                                    } else if (check instanceof JSONObject) {
                                                                        JSONObject dataobj = jObj.getJSONObject("STMSG");
                                                                        // A single STMSG object counts as a recipient only
                                                                        // when it carries RNO, so a message object leaves
                                                                        // the list empty.
                                                                        if (dataobj.has("RNO")) {
                                                                            PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                                            rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                                            rdgs.setRecepientId(dataobj.getString("RID"));
                                                                            rdgs.setRecepientName(dataobj.getString("RNM"));
                                                                            rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                                            rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                                            rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                                            rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                                            arrRecepientlist.add(rdgs);
                                                                        }
                                                                    }
                                                                    ((onSendListener) context).deleteRecepient(recepientNo, OTPREQ, jObj.has("OTP") ? jObj.getString("OTP") : "",
                                                                            arrRecepientlist);
                                                                }
                                                            } else {

                                                                Object check = jObj.get("STMSG");
                                                                if (check instanceof JSONArray) {
                                                                    JSONArray jsonArray = jObj.getJSONArray("STMSG");

                                                                    for (int i = 0; i < jsonArray.length(); i++) {

                                                                        JSONObject dataobj = jsonArray.getJSONObject(i);

                                                                        PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                                        rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                                        rdgs.setRecepientId(dataobj.getString("RID"));
                                                                        rdgs.setRecepientName(dataobj.getString("RNM"));
                                                                        rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                                        rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                                        rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                                        rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                                        arrRecepientlist.add(rdgs);

                                                                    }
                                                                } else if (check instanceof JSONObject) {
                                                                    JSONObject dataobj = jObj.getJSONObject("STMSG");
                                                                    // Same RNO guard as above: without it the object is
                                                                    // not turned into a recipient.
                                                                    if (dataobj.has("RNO")) {
                                                                        PSRecepientDetailGeSe rdgs = new PSRecepientDetailGeSe();

                                                                        rdgs.setRecepientNo(dataobj.getString("RNO"));
                                                                        rdgs.setRecepientId(dataobj.getString("RID"));
                                                                        rdgs.setRecepientName(dataobj.getString("RNM"));
                                                                        rdgs.setRecepientBank(dataobj.getString("RBNM"));
                                                                        rdgs.setRecepientIFSC(dataobj.getString("RIFSC"));
                                                                        rdgs.setRecepientAcNo(dataobj.getString("RACNO"));
                                                                        rdgs.setAPIStatus(dataobj.getInt("ASTATUS"));

                                                                        arrRecepientlist.add(rdgs);
                                                                    }

                                                                }
                                                                ((onSendListener) context).deleteRecepient(recepientNo, 0,
                                                                        jObj.has("OTP") ? jObj.getString("OTP") : "",
                                                                        arrRecepientlist);

                                                            }

                                                        } else {
                                                            // On a non-zero code STMSG is shown as the error
                                                            // text and the host is not called.
                                                            BasePage.closeProgressDialog();
                                                            new PSBasePage().showErrorDialog(context, jObj.getString("STMSG"));
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        BasePage.closeProgressDialog();
                                                        new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                // Logs the status and body when the server answered
                                                // and only the detail when it did not, then closes
                                                // progress and shows the generic error.
                                                if (anError.getErrorCode() != 0) {
                                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                } else {
                                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                                }
                                                BasePage.closeProgressDialog();
                                                new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        });
                            } else {
                                new PSBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                            }
                        } catch (Exception e) {
                            // An exception while building or sending the request closes progress
                            // and is only printed, with no message to the user.
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                        }
                    }
                });

                errorCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog_main_submenu.dismiss();
                    }
                });

                // Not cancelable, so only OK or Cancel closes the confirmation.
                dialog_main_submenu.setCancelable(false);
                dialog_main_submenu.show();
            } catch (ClassCastException e) {
                e.printStackTrace();
                BasePage.toastValidationMessage(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
