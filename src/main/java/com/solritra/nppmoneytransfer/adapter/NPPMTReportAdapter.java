/*
 * Shows money-transfer report records as swipeable cards in a ViewPager, one card per CardItem
 * added through addCardItem. Each card's text, status colour and buttons are filled in by bind
 * when the pager instantiates that page. The inquiry button posts a SOAP transaction-inquiry
 * request with AndroidNetworking and shows the outcome in an NPPBasePage dialog. The download
 * button hands the card's details to BasePage.doWebViewPrintDMR. mViews and mData are parallel
 * lists: every card has a data entry, and it has a CardView entry only while its page is
 * instantiated.
 */
package com.solritra.nppmoneytransfer.adapter;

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
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NPPMTReportAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Holds the CardView of each page while that page is live and null otherwise; its indexes
     * match mData.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Stays 0 until the first page is instantiated, then holds that card's elevation for every
     * later page and for getBaseElevation.
     */
    private float mBaseElevation;
    private Context mContext;


    public NPPMTReportAdapter(Context mContext) {
        mData = new ArrayList();
        mViews = new ArrayList();
        this.mContext =mContext;
    }

    /**
     * A null view slot is added with each item so mViews.set(position, ...) in instantiateItem
     * always finds a matching index.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for a position whose page is not currently instantiated or has been destroyed.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * instantiateItem returns the inflated root view itself as the page key, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Inflates a fresh card for each call, so no state from an earlier page carries over; the view
     * is attached to the container before binding and before the CardView is recorded.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.npp_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The 0 check means only the first card's elevation is captured; later cards reuse it.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum elevation is eight times the base, e.g. a base of 2.0 gives 16.0.
        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        mViews.set(position, cardView);
        return view;
    }

    /**
     * Clears the slot so getCardViewAt stops returning a view that is no longer in the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Copies the item's fields into the card's views and wires the inquiry and download buttons;
     * the listeners capture this item, so each card acts on its own transaction.
     */
    private void bind(CardItem item, View view) {

        TextView transaction_id, transaction_date, recipient_name, status, trnfee,
                customer_name, amount, bank_AC_mode, utr, remark;

        LoadingButton loading_btn,download_btn;

        transaction_id = (TextView) view.findViewById(R.id.mt_trnid);
        transaction_date = (TextView) view.findViewById(R.id.mt_trndate);
        customer_name = (TextView) view.findViewById(R.id.mt_cust_name);
        recipient_name = (TextView) view.findViewById(R.id.mt_rec_name);
        amount = (TextView) view.findViewById(R.id.mt_amount);
        bank_AC_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        status = (TextView) view.findViewById(R.id.mt_status);
        trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        utr = (TextView) view.findViewById(R.id.mt_utr);
        remark = (TextView) view.findViewById(R.id.mt_remark);
        loading_btn = (LoadingButton) view.findViewById(R.id.loading_btn);
        download_btn = (LoadingButton) view.findViewById(R.id.download_btn);

        transaction_id.setText(item.getTransactionID());
        transaction_date.setText(item.getTransactionDate());
        // Name and mobile number are shown together, e.g. "Asha (9876543210)".
        customer_name.setText(item.getCustomerName()+" ("+item.getCustomerMobileNo()+")");
        amount.setText(item.getAmount());
        recipient_name.setText(item.getRecipientName()+" ("+item.getRecipientMobileNo()+")");
        bank_AC_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());

        utr.setText(item.getBankRefNo());

        // Matching ignores case, so "SUCCESS" and "success" behave the same; a status outside this
        // list keeps the layout's default text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // Only a successful transaction gets a visible download button; the other branches
            // change colour only.
            download_btn.setVisibility(View.VISIBLE);
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        }else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        }else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200,51,2));
        }

        loading_btn.setVisibility(View.VISIBLE);
        loading_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Connectivity is checked here so an offline tap gets a toast and the button's
                    // loading state is cancelled; CheckTransaction checks again on its own.
                    if (BasePage.isInternetConnected(mContext)) {

                        CheckTransaction(item.getTransactionID(),loading_btn);
                    } else {
                        BasePage.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        loading_btn.cancelLoading();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NPPBasePage();
                // A positive getBNO() switches the printed receipt to the BTID, BAMT and BUTR
                // values; otherwise the receipt uses the transaction ID, amount and bank reference
                // number.
                if (item.getBNO() > 0) {
                    BasePage.doWebViewPrintDMR(mContext, item.getBTID(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBAMT(), item.getChannel(), item.getTransactionDate(), item.getBUTR(), item.getStatus());
                } else {
                    BasePage.doWebViewPrintDMR(mContext, item.getTransactionID(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getChannel(), item.getTransactionDate(), item.getBankRefNo(), item.getStatus());
                }

            }
        });
    }


    /**
     * Starts the button's loading animation, sends the inquiry for transAgentID asynchronously
     * and, in the callbacks, moves the button to success or failure and shows the server's STMSG
     * or a generic error in a dialog.
     */
    private void CheckTransaction(String transAgentID, LoadingButton loading_btn) {
        try {

            if (!BasePage.isInternetConnected(mContext)) {
                // Offline here shows a dialog and returns before startLoading, so the button is
                // not left spinning.
                new NPPBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            loading_btn.startLoading();

            // The request XML for this transaction ID is built by sRequestClass, then wrapped by
            // BasePage.soapRequestdata with the NPP_TransactionInquiry action before posting to
            // DMRService.asmx under the configured base URL.
            String requestXml = sRequestClass.getNTDRefundRequest("NTINQ", transAgentID);

            new BasePage();
            String postData = BasePage.soapRequestdata(requestXml, "NPP_TransactionInquiry");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(postData.getBytes())
                    .setTag("NPP_TransactionInquiry")
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body skips all handling, so neither a dialog nor a button
                            // state change follows.
                            if (!response.isEmpty()) {
                                try {
                                    // Keeps only the text from the first "{" through the last "}",
                                    // so a JSON object wrapped in SOAP markup, e.g.
                                    // "<r>{\"MRRESP\":{...}}</r>", is reduced to the object. If
                                    // there is no "{", indexOf returns -1 and substring throws,
                                    // which lands in the catch below.
                                    response = response.substring(response.indexOf("{"));
                                    response = response.substring(0, response.lastIndexOf("}") + 1);

                                    JSONObject jRealArray = new JSONObject(response).getJSONObject("MRRESP");
                                    // STCODE 0 is treated as success; any other code shows the
                                    // server's STMSG as an error.
                                    if (jRealArray.getInt("STCODE") == 0) {

                                        loading_btn.loadingSuccessful();
                                        // The button returns to its normal state 3000 ms after
                                        // success so it can be tapped again; on failure it stays
                                        // in the failed state.
                                        loading_btn.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loading_btn.reset();
                                            }
                                        }, 3000);
                                        new NPPBasePage().showSuccessDialog(mContext,jRealArray.getString("STMSG"));
                                    } else {
                                        loading_btn.loadingFailed();
                                        new NPPBasePage().showErrorDialog(mContext,jRealArray.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loading_btn.loadingFailed();
                                    new NPPBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code means the server answered, so its code and
                            // body are logged; otherwise only the detail is available.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Kellan", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Kellan", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Kellan", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Kellan", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            loading_btn.loadingFailed();
                            new NPPBasePage().showErrorDialog(mContext,mContext.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
