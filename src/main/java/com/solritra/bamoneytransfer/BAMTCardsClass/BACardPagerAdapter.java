/*
 * Feeds a ViewPager of transaction cards and lets each card request a refund OTP and then submit
 * the refund. Callers add BACardItem records with addCardItem. instantiateItem inflates a card,
 * fills it in bind and records its CardView in mViews at the same index as its item, and
 * destroyItem clears that slot again. The two click handlers set in bind call ResendOTP or
 * NTDMTRefund. Each of these wraps a request in SOAP, posts it to the DMRService endpoint and
 * reads a JSON MRRESP object out of the reply. A successful refund ends in reload, which needs the
 * Context to implement BAonSendListener.
 */
package com.solritra.bamoneytransfer.BAMTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.bamoneytransfer.BABasePage;
import com.solritra.bamoneytransfer.Interface.BAonSendListener;
import com.solritra.bamoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * getCardViewAt and getBaseElevation expose each live page's card and the elevation read from the
 * first inflated card. Both are only meaningful after instantiateItem has run.
 */
public class BACardPagerAdapter extends PagerAdapter implements BACardAdapter {
    /**
     * Items in display order; getCount returns its size.
     */
    private List<BACardItem> mData = new ArrayList<>();
    /**
     * Parallel to mData: slot i holds the CardView of page i while that page is instantiated and
     * null otherwise, so both lists must always grow together.
     */
    private List<CardView> mViews = new ArrayList<>();
    /**
     * Used for dialogs, toasts, connectivity checks and strings, and cast to BAonSendListener in
     * reload. It therefore has to be a host that implements that interface.
     */
    private Context mContext;
    /**
     * Zero until the first card is inflated; after that it is set once from that card's elevation
     * and reused for every later card.
     */
    private float mBaseElevation;

    /** the refund calls: resend-OTP REQTYPE and operation, refund REQTYPE and operation (the PS and NPP pagers name theirs) */
    private String otpType = "BARRO", otpMethod = "BA_ResendRefundOTP", refundType = "BATREFS", refundMethod = "BA_TransactionRefundSubmit";

    public BACardPagerAdapter(Context context) {
        mContext = context;

    }

    /**
     * For subclasses that reuse the card layout and click flow but send different request types
     * and service methods; the public constructor keeps the defaults above.
     */
    protected BACardPagerAdapter(Context context, String otpType, String otpMethod, String refundType, String refundMethod) {
        this(context);
        this.otpType = otpType;
        this.otpMethod = otpMethod;
        this.refundType = refundType;
        this.refundMethod = refundMethod;
    }

    /** after a refund: the screen searches again */
    protected void reload() {
        ((BAonSendListener) mContext).selectRecepient(0);
    }

    /**
     * Appends a null view slot alongside the item so mViews stays index-aligned with mData. This
     * method does not call notifyDataSetChanged, so the caller must do so if the pager is already
     * showing.
     */
    public void addCardItem(BACardItem item) {
        mViews.add(null);
        mData.add(item);
    }
    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not currently instantiated, and throws
        // IndexOutOfBoundsException for a position past the last added item.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page's root view as its key, so a reference comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the view can be added explicitly on the next line; the
        // same root view is the key object returned to the pager.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ba_mt_card_fragment_adapter, container, false);

        container.addView(view);
        final BACardItem item= mData.get(position);
        bind(item, view);

        // The layout must contain a CardView with id cardView, since its elevation seeds
        // mBaseElevation and it is stored in mViews.
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card's layout elevation is used. For example, an elevation of 2 gives
        // every card a maximum of 2 × 8 = 16. If the layout elevation is 0, this check repeats for
        // each card and the maximum stays 0.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        // Stored after inflation so getCardViewAt sees the live card for this position.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot drops the reference to the removed card, so getCardViewAt returns null
        // for it until the page is instantiated again.
        mViews.set(position, null);
    }

    /**
     * Fills one card from item and wires its two buttons. The listeners capture item, the button
     * and the OTP field, so each card acts only on its own transaction.
     */
    private void bind(final BACardItem item, View view) {
        TextView trnId = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView csname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView rsname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView banify = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        TextView resendOTP = (TextView) view.findViewById(R.id.otp_resend);
        LinearLayout otpLay = (LinearLayout) view.findViewById(R.id.otpLayout);
        EditText edit_otp = (EditText) view.findViewById(R.id.edit_otp);


        trnId.setText((item.getTransactionID()));
        trndate.setText(item.getTransactionDate());
        csname.setText(item.getCustomerName());
        amount.setText(item.getAmount());
        rsname.setText(item.getRecipientName());
        // Bank, account and channel share one line. For example, bank "B", account "42" and
        // channel "C" give "B - 42 - C".
        banify.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());


        // Status matching ignores case, and any status not listed keeps the layout's own text
        // colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Asks the server to resend the refund OTP for this card's transaction ID.
        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When offline, the request is skipped and the check-internet dialog is shown
                    // instead.
                    if (BasePage.isInternetConnected(mContext)) {
                        ResendOTP(item.getTransactionID(), item.getRecipientNo());
                    } else {
                        new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otp = edit_otp.getText().toString();
                // An empty OTP stops here with an error dialog, and the button never enters its
                // loading state.
                if (otp.isEmpty()) {
                    new BABasePage().showErrorDialog(mContext, "Enter OTP");
                } else {

                    // The loading state is ended later by the response or error callback in
                    // NTDMTRefund, or just below when offline.
                    lb_refund.startLoading();

                    try {
                        if (BasePage.isInternetConnected(mContext)) {

                            // The card's transaction ID is what NTDMTRefund sends as its butr
                            // argument.
                            NTDMTRefund(item.getTransactionID(), otp, lb_refund);
                        } else {
                            new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens a progress dialog that the response or error callback closes, then shows the server's
     * STMSG in a toast whatever the STCODE.
     */
    private void ResendOTP(String trnid,long receNo) {
        try {
            if (BasePage.isInternetConnected(mContext)) {

                BasePage.showProgressDialog(mContext);


                // The caller's mobile number and SMS password come from ResponseString, trimmed.
                // For example, with the default type and TID "T1" this gives
                // <MRREQ><REQTYPE>BARRO</REQTYPE>…<TID>T1</TID></MRREQ>.
                String requestData = "<MRREQ><REQTYPE>" + otpType + "</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<TID>" + trnid + "</TID></MRREQ>";
                // soapRequestdata wraps the XML as a call to otpMethod before it is posted as the
                // raw body.
                requestData = new BasePage().soapRequestdata(requestData, otpMethod);
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag(otpMethod)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String responds) {
                                try {
                                    if (!responds.isEmpty()) {
                                        // The reply is a SOAP envelope around JSON, so taking the
                                        // text from the first '{' to the last '}' pulls out the
                                        // JSON object. A reply with no braces makes substring(-1,
                                        // 0) throw, which lands in the catch below.
                                        responds = responds.substring(responds.indexOf("{"), responds.lastIndexOf("}") + 1);
                                        JSONObject job = new JSONObject(responds);
                                        Log.d("BACardPager", "" + job);
                                        job = job.getJSONObject("MRRESP");
                                        // STCODE 0 means success. getJSONObject and getInt throw
                                        // if MRRESP or STCODE is missing, and that exception also
                                        // reaches the catch.
                                        int ErrorCode = job.getInt("STCODE");
                                        // Closed only after the fields are read, so a parse
                                        // failure closes the dialog in the catch instead.
                                        BasePage.closeProgressDialog();

                                        if (ErrorCode != 0) {
                                            String mess = job.getString("STMSG");
                                            Toast.makeText(mContext, mess, Toast.LENGTH_LONG).show();

                                        } else {
                                            Toast.makeText(mContext, job.getString("STMSG"), Toast.LENGTH_LONG).show();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    // Any parse or JSON failure closes the dialog and shows the
                                    // generic error rather than a server message.
                                    new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));

                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();

                                // Code, body and detail are logged when the error carries a
                                // non-zero code; otherwise only the detail is logged.
                                if (error.getErrorCode() != 0) {
                                    Log.d("BACardPager", "onError errorCode : " + error.getErrorCode());
                                    Log.d("BACardPager", "onError errorBody : " + error.getErrorBody());
                                    Log.d("BACardPager", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("BACardPager", "onError errorDetail : " + error.getErrorDetail());
                                }
                                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            } else {
                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------OTP Refund Beneficiary
    private void NTDMTRefund(String butr, String OTP, final LoadingButton lb_refund) {
        // Submits the refund for one transaction with the entered OTP, and moves lb_refund to
        // success, failure or cancelled to match the outcome.
        try {
            if (BasePage.isInternetConnected(mContext)) {

                BasePage.showProgressDialog(mContext);

                // The request XML comes from sRequestClass, built from refundType, the transaction
                // ID and the OTP. It is then wrapped as a SOAP call to refundMethod.
                String requestData = sRequestClass.getNTDRefund(refundType, butr, OTP);
                requestData = new BasePage().soapRequestdata(requestData, refundMethod);
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(requestData.getBytes())
                        .setTag(refundMethod)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String responds) {
                                try {
                                    if (!responds.isEmpty()) {
                                        // The same brace extraction as in ResendOTP, so a reply
                                        // without JSON falls into the catch.
                                        responds = responds.substring(responds.indexOf("{"), responds.lastIndexOf("}") + 1);
                                        JSONObject job = new JSONObject(responds);
                                        Log.d("BACardPager", "" + job);

                                        job = job.getJSONObject("MRRESP");
                                        int ErrorCode = job.getInt("STCODE");
                                        BasePage.closeProgressDialog();

                                        // On success the button shows its success state and is
                                        // disabled so the same card cannot submit again. It is
                                        // reset 1000 ms later.
                                        if (ErrorCode == 0) {
                                            lb_refund.loadingSuccessful();
                                            lb_refund.setEnabled(false);
                                            lb_refund.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lb_refund.reset();
                                                }
                                            }, 1000);

                                            // Not cancelable, so its OK button is the only way
                                            // out, and that button calls reload.
                                            new AwesomeSuccessDialog(mContext)
                                                    .setTitle(CommonSettingGeSe.getAppName())
                                                    .setMessage(job.getString("STMSG"))
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {

                                                            reload();
                                                            return;
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // A non-zero STCODE leaves the button in its failed
                                            // state and shows the server's own STMSG.
                                            lb_refund.loadingFailed();

                                            new BABasePage().showErrorDialog(mContext, job.getString("STMSG"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();

                                    new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));

                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                BasePage.closeProgressDialog();
                                // A transport error returns the button to its normal state rather
                                // than the failed state used when the server rejects the refund.
                                lb_refund.cancelLoading();
                                if (error.getErrorCode() != 0) {
                                    Log.d("BACardPager", "onError errorCode : " + error.getErrorCode());
                                    Log.d("BACardPager", "onError errorBody : " + error.getErrorBody());
                                    Log.d("BACardPager", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d("BACardPager", "onError errorDetail : " + error.getErrorDetail());
                                }

                                // Only the generic error is shown here; the details go to the log
                                // above.
                                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }
                        });
            } else {
                new BABasePage().showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
