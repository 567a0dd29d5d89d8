/*
 * Shows transaction report entries as swipeable cards, one BACardItem per page, and lets the user
 * run a transaction inquiry or print a receipt. addCardItem appends the data and a null
 * placeholder to mViews so the two lists stay the same length. instantiateItem inflates and binds
 * a card and records its CardView at that index, and destroyItem sets the slot back to null. bind
 * colours the status and shows the refund or download button; the refund button calls
 * CheckTransaction, which posts a SOAP inquiry and reports the result on the button and in a
 * dialog.
 */
package com.solritra.bamoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.bamoneytransfer.BABasePage;
import com.solritra.bamoneytransfer.BAMTCardsClass.BACardAdapter;
import com.solritra.bamoneytransfer.BAMTCardsClass.BACardItem;
import com.solritra.bamoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BAMTReportAdapter extends PagerAdapter implements BACardAdapter {

    private Context mContext;

    /**
     * mData and mViews are index-aligned: mViews.get(i) is the live CardView for mData.get(i), or
     * null while that page is not instantiated.
     */
    private List<BACardItem> mData;
    private List<CardView> mViews;

    /**
     * Captured once from the first card created and then used as the base for every card's maximum
     * elevation.
     */
    private float mBaseElevation;

    public BAMTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * getCount reads mData directly, so items should be added before the adapter is attached, or
     * followed by notifyDataSetChanged.
     */
    public void addCardItem(BACardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for a position whose page is not currently instantiated, so callers must handle
     * null.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh, so the button visibility set in bind never carries over
        // from another item's card.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ba_card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Zero means the base has not been captured yet; if the first card's elevation is 2, every
        // card gets a maximum of 2 * 8 = 16.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Fills the card's text views from item, picks the status colour and which action button to
     * show, and wires both buttons to this item.
     */
    private void bind(final BACardItem item, View view) {

        TextView tvtrnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView tvtrndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView tvcustname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView tvrecname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView tvamt = (TextView) view.findViewById(R.id.mt_amount);
        TextView tvbankac = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView tvstatus = (TextView) view.findViewById(R.id.mt_status);
        TextView tvtfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView tvutr = (TextView) view.findViewById(R.id.mt_utr);
        TextView tvremark = (TextView) view.findViewById(R.id.mt_remark);

        LoadingButton lb_refund=(LoadingButton)view.findViewById(R.id.loading_btn) ;
        LoadingButton lb_download=(LoadingButton)view.findViewById(R.id.download_btn) ;

        tvtrnid.setText(item.getTransactionID());
        tvtrndate.setText(item.getTransactionDate());
        // Customer and recipient lines show the name followed by the mobile number in brackets.
        // The bank line joins bank, account and channel with dashes, for example "Bank - 1234 -
        // Channel".
        tvcustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
        tvamt.setText(item.getAmount());
        tvrecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
        tvbankac.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        tvstatus.setText(item.getStatus());
        tvtfee.setText(item.getTransactionFee());
        tvremark.setText(item.getRemarks());
        tvutr.setText(item.getBankRefNo());

        // Status is matched case-insensitively. PENDING, Hold, Under Queue and Initiated show the
        // refund button, Success shows the download button, and any other status keeps the
        // layout's default colour and visibility.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            tvstatus.setTextColor(Color.BLUE);
            lb_refund.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            lb_download.setVisibility(View.VISIBLE);
            tvstatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            tvstatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            tvstatus.setTextColor(Color.rgb(204, 204, 0));
            lb_refund.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            tvstatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            tvstatus.setTextColor(Color.CYAN);
            lb_refund.setVisibility(View.VISIBLE);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            tvstatus.setTextColor(Color.rgb(200, 51, 2));
            lb_refund.setVisibility(View.VISIBLE);
        }

        // Connectivity is checked before the inquiry; when offline, a toast is shown and the
        // button's loading state is cancelled.
        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isInternetConnected(mContext)) {
                        CheckTransaction(item.getTransactionID(),lb_refund);
                    }
                    else
                    {
                        BasePage.toastValidationMessage(mContext,mContext.getString(R.string.checkinternet),R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }  catch (Exception ex) {
                    // Exceptions from the check are only printed, with no message to the user.
                    ex.printStackTrace();
                }
            }
        });

        lb_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BABasePage padPurchase= new BABasePage();
                // When BNO is above zero, the receipt is printed from the B-prefixed id, amount
                // and reference fields; otherwise it uses the main transaction id, amount and bank
                // reference.
                if(item.getBNO()>0)
                    padPurchase.doWebViewPrintDMR(mContext,item.getBTID(),item.getCustomerMobileNo(),item.getRecipientName(),item.getBankName(),item.getAccountNo(),item.getBAMT(),item.getChannel(),item.getTransactionDate(),item.getBUTR(),item.getStatus());
                else
                    padPurchase.doWebViewPrintDMR(mContext,item.getTransactionID(),item.getCustomerMobileNo(),item.getRecipientName(),item.getBankName(),item.getAccountNo(),item.getAmount(),item.getChannel(),item.getTransactionDate(),item.getBankRefNo(),item.getStatus());
           }
        });
    }


    /**
     * Sends a BATINQ inquiry for trnid and moves lb_Refund through loading, success or failure,
     * showing the server's STMSG text in a dialog.
     */
    private void CheckTransaction(String trnid, final LoadingButton lb_Refund)
    {
        try {
            // Repeats the connectivity check; when offline, an error dialog is shown and loading
            // never starts.
            if (!BasePage.isInternetConnected(mContext)) {
                new BABasePage()
                        .showErrorDialog(
                                mContext,
                                mContext.getResources().getString(
                                        R.string.checkinternet));
                return;
            }
            lb_Refund.startLoading();


            // sRequestClass builds the request, and soapRequestdata wraps it with the
            // BA_TransactionInquiry action before it is posted as SOAP 1.2 (application/soap+xml)
            // to DMRService.asmx.
            String request = sRequestClass.getNTDRefundRequest("BATINQ", trnid);

            BasePage objBase = new BasePage();
            request = objBase.soapRequestdata(request,
                    "BA_TransactionInquiry");

            AndroidNetworking.post(
                    CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("BA_TransactionInquiry")
                    .setPriority(Priority.HIGH).build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if(!response.isEmpty()) {
                                try {

                                    // The JSON sits inside the SOAP envelope, so the text from the
                                    // first '{' to the last '}' inclusive is cut out; for
                                    // "<r>{"MRRESP":{...}}</r>" this yields {"MRRESP":{...}}. With
                                    // no brace, indexOf returns -1, substring throws, and control
                                    // lands in the catch below.
                                    response=response.substring(response.indexOf("{"),response.lastIndexOf("}")+1);
                                    JSONObject jObject = new JSONObject(response);
                                    jObject = jObject.getJSONObject("MRRESP");
                                    int stcode=jObject.getInt("STCODE");
                                    // STCODE 0 is treated as success; any other code is shown as
                                    // an error with the server's STMSG text.
                                    if(stcode==0) {
                                        lb_Refund.loadingSuccessful();
                                        // The success state stays visible for 3000 ms before the
                                        // button resets and can be pressed again.
                                        lb_Refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_Refund.reset();
                                            }
                                        }, 3000);

                                        new BABasePage()
                                                .showSuccessDialog(
                                                        mContext,
                                                        jObject.getString("STMSG")
                                                );
                                    }
                                    else {

                                        lb_Refund.loadingFailed();
                                        new BABasePage()
                                                .showErrorDialog(
                                                        mContext,
                                                        jObject.getString("STMSG")
                                                );
                                    }

                                } catch (Exception e) {
                                    // A missing MRRESP, STCODE or STMSG key, or malformed JSON,
                                    // all end here with the generic common_error message.
                                    e.printStackTrace();
                                    lb_Refund.loadingFailed();
                                    new BABasePage()
                                            .showErrorDialog(
                                                    mContext,
                                                    mContext.getResources().getString(
                                                            R.string.common_error));
                                }
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // A nonzero error code has its code, body and detail logged; otherwise
                            // only the detail is logged. Either way the button shows failure and
                            // the generic error dialog appears.
                            if (anError.getErrorCode() != 0) {

                                Log.d("DebugTag", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DebugTag", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d("DebugTag", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            lb_Refund.loadingFailed();
                            new BABasePage()
                                    .showErrorDialog(
                                            mContext,
                                            mContext.getResources().getString(
                                                    R.string.common_error));

                        }
                    });

        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed, with no dialog.
            e.printStackTrace();
        }
    }
}
