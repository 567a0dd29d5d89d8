/*
 * Lets the user search money-transfer transactions by transaction ID or sender mobile number
 * within a date range, and shows the matches as swipeable cards. onCreate sets the range to today,
 * and the date picker replaces it through onDateSet. Both the menu's submit action and
 * selectRecepient run getReports, which checks the input, posts a SOAP request and parses the
 * MRRESP JSON in the reply into cards on a ViewPager. The range lives in static fields, so every
 * instance shares one range and each onCreate resets it to today.
 */
package com.solritra.bamoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.bamoneytransfer.BAMTCardsClass.BACardItem;
import com.solritra.bamoneytransfer.BAMTCardsClass.BACardPagerAdapter;
import com.solritra.bamoneytransfer.BAMTCardsClass.BAShadowTransformer;
import com.solritra.bamoneytransfer.Beans.BAMTReportGeSe;
import com.solritra.bamoneytransfer.Beans.BARecepientDetailGeSe;
import com.solritra.bamoneytransfer.Interface.BAonSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAMTRefund extends BABasePage implements DatePickerDialog.OnDateSetListener, BAonSendListener {
    private BACardPagerAdapter mCardAdapter;
    private BAShadowTransformer mCardShadowTransformer;
    private EditText editTrnId, editRecepientMob;
    private EditText editSenderMob;
    private TextView selectedDate;
    private ViewPager mViewPager;
    /**
     * Months here are one-based (a Calendar month of 2 is stored as 3), while day and year are the
     * Calendar values. Because the fields are static, a range picked in one instance is what
     * another instance would submit until its own onCreate resets it.
     */
    private static int fromyear, fromday, frommonth;
    private static int toyear, today, tomonth;
    /**
     * Captured once in onCreate, so the picker always opens on the creation date, not on the last
     * range picked.
     */
    Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_mt_custom_refund);
        mViewPager = findViewById(R.id.viewPager);

        editRecepientMob = (EditText) findViewById(R.id.recepientMob);
        editSenderMob = (EditText) findViewById(R.id.senderMob);
        editTrnId = (EditText) findViewById(R.id.mtTrnId);
        selectedDate = (TextView) findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the increment on the next line turns a raw 2 into 3 for
        // display and for the request.
        frommonth = cal.get(Calendar.MONTH);
        frommonth++;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        // The default range starts and ends on the same day, so a first search without picking
        // dates covers only today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw zero-based month from cal is passed because onDateSet receives
                // zero-based months from this picker and adds 1 itself.
                DatePickerDialog dpd = DatePickerDialog.newInstance(BAMTRefund.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // onResume looks the dialog up by this tag, so the two strings must stay
                // identical.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the activity is recreated, the fragment manager can restore an open picker that
        // still points at the old instance. Re-attaching the listener makes a range picked after
        // recreation update this screen's fields and label.
        DatePickerDialog dpd1 = (DatePickerDialog) getFragmentManager().findFragmentByTag(
                "Datepickerdialog");
        if (dpd1 != null)
            dpd1.setOnDateSetListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Every item reports as handled, but only the submit action starts a search.
        if (menuItem.getItemId() == R.id.action_submit) {
            getReports();
        }

        return true;
    }

    /**
     * Reads the three input fields and the shared date range, validates them, and on success posts
     * one report request. The listener then fills a new card adapter, so each successful search
     * replaces the cards from the previous one.
     */
    private void getReports() {
        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        // Dates are built as day/month/year without zero padding, e.g. day 5 and month 3 give
        // "5/3/" followed by the year.
        String FromDate = fromday + "/" + frommonth + "/" + fromyear;
        String ToDate = today + "/" + tomonth + "/" + toyear;

        // The search goes ahead when at least one of transaction ID or sender mobile is filled. A
        // recipient mobile alone is not enough and falls through to the final else.
        if(!(trnId.isEmpty()  && senderMob.isEmpty()))
        {
            // Both mobile numbers are optional, but when given they must be exactly 10 characters
            // long. For example, a 9-character sender number stops here, and no request is sent.
            if (!senderMob.isEmpty() && senderMob.length() != 10) {
                showErrorDialog(BAMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            }
            else if(!recepientMob.isEmpty() && recepientMob.length() != 10)
            {
                showErrorDialog(BAMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            }
            else if (new BasePage().validateDate(BAMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                try {
                    if (BasePage.isInternetConnected(BAMTRefund.this)) {

                        // Final so the anonymous listener can fill it. A new list is created for
                        // each request, so results never mix across searches.
                        final ArrayList<BAMTReportGeSe> reportData = new ArrayList<BAMTReportGeSe>();
                        // Empty filter fields are passed through as empty strings, together with
                        // the fixed code "BATRP", -2 and the two formatted dates.
                        String senddata = sRequestClass.getMTReport("BATRP", FromDate, ToDate, -2, recepientMob, senderMob, trnId);
                        // The request text and the operation name go through soapRequestdata. Its
                        // result is posted as the raw byte body with a SOAP content type to
                        // DMRService.asmx under the configured base URL.
                        String encrData = BasePage.soapRequestdata(senddata,"BA_TransactionReport");
                        // The progress dialog opens before the post and is closed in both
                        // onResponse and onError.
                        BasePage.showProgressDialog(BAMTRefund.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(encrData.getBytes())
                                .setTag("BA_TransactionReport")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // response received
                                        BasePage.closeProgressDialog();
                                        // An empty reply only closes the progress dialog. No error
                                        // is shown, and the current cards stay.
                                        if (!response.isEmpty()) {
                                            try {
                                                // Only the text from the first "{" to the last "}"
                                                // is parsed, so anything around the JSON is dropped.
                                                // If there is no "{", substring gets -1 and throws,
                                                // and the catch below shows the common error.
                                                JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                JSONObject respObj = object.getJSONObject("MRRESP");
                                                // A STCODE of 0 means success. Any other value shows
                                                // STMSG as the error text.
                                                int status = respObj.getInt("STCODE");

                                                if (status == 0) {

                                                    // STMSG is an array for several records and a single object for one
                                                    Object check = respObj.get("STMSG");

                                                    // Both branches map fields the same way, so a change
                                                    // to the mapping must be made in both. If STMSG is
                                                    // neither type, the list stays empty and the pager
                                                    // is shown with no cards.
                                                    if (check instanceof JSONArray) {
                                                        JSONArray responseArray = respObj.getJSONArray("STMSG");

                                                        for (int i = 0; i < responseArray.length(); i++) {
                                                            JSONObject tmpObj = responseArray.getJSONObject(i);

                                                            BAMTReportGeSe mtReportBean = new BAMTReportGeSe();
                                                            mtReportBean.setTransactionID(tmpObj.getString("TID"));
                                                            mtReportBean.setTransactionDate(tmpObj.getString("TD"));
                                                            mtReportBean.setCustomerName(tmpObj.getString("CN"));
                                                            mtReportBean.setCustomerMobileNo(tmpObj.getString("CM"));
                                                            mtReportBean.setRecipientName(tmpObj.getString("RN"));
                                                            mtReportBean.setRecipientMobileNo(tmpObj.getString("RM"));
                                                            mtReportBean.setBankName(tmpObj.getString("BN"));
                                                            mtReportBean.setAccountNo(tmpObj.getString("AC"));
                                                            mtReportBean.setAmount(tmpObj.getString("AMT"));
                                                            mtReportBean.setBankRefNo(tmpObj.getString("UTR"));
                                                            mtReportBean.setTransactionFee(tmpObj.getString("FEE"));
                                                            mtReportBean.setChannel(tmpObj.getString("CH"));
                                                            mtReportBean.setStatus(tmpObj.getString("ST"));
                                                            mtReportBean.setRemarks(tmpObj.getString("REM"));
                                                            // Every key read with getString or getLong is
                                                            // required. If one record lacks one, the
                                                            // JSONException aborts the whole parse, no card is
                                                            // shown, and the common error appears.
                                                            mtReportBean.setRecipientNo(tmpObj.getLong("RNO"));

                                                            // The B-prefixed fields are optional as a group: if
                                                            // BNO is present, BAMT, BTID, BUTR and BFEE must be
                                                            // present as well, or the parse fails.
                                                            if(tmpObj.has("BNO")){
                                                                mtReportBean.setBNO(tmpObj.getInt("BNO"));
                                                                mtReportBean.setBAMT(tmpObj.getString("BAMT"));
                                                                mtReportBean.setBTID(tmpObj.getString("BTID"));
                                                                mtReportBean.setBUTR(tmpObj.getString("BUTR"));
                                                                mtReportBean.setBFEE(tmpObj.getString("BFEE"));
                                                            }
                                                            reportData.add(mtReportBean);
                                                        }
                                                    } else if (check instanceof JSONObject) {
                                                        JSONObject tmpObj = respObj.getJSONObject("STMSG");

                                                        BAMTReportGeSe mtReportBean = new BAMTReportGeSe();
                                                        mtReportBean.setTransactionID(tmpObj.getString("TID"));
                                                        mtReportBean.setTransactionDate(tmpObj.getString("TD"));
                                                        mtReportBean.setCustomerName(tmpObj.getString("CN"));
                                                        mtReportBean.setCustomerMobileNo(tmpObj.getString("CM"));
                                                        mtReportBean.setRecipientName(tmpObj.getString("RN"));
                                                        mtReportBean.setRecipientMobileNo(tmpObj.getString("RM"));
                                                        mtReportBean.setBankName(tmpObj.getString("BN"));
                                                        mtReportBean.setAccountNo(tmpObj.getString("AC"));
                                                        mtReportBean.setAmount(tmpObj.getString("AMT"));
                                                        mtReportBean.setBankRefNo(tmpObj.getString("UTR"));
                                                        mtReportBean.setTransactionFee(tmpObj.getString("FEE"));
                                                        mtReportBean.setChannel(tmpObj.getString("CH"));
                                                        mtReportBean.setStatus(tmpObj.getString("ST"));
                                                        mtReportBean.setRemarks(tmpObj.getString("REM"));
                                                        mtReportBean.setRecipientNo(tmpObj.getLong("RNO"));

                                                        if(tmpObj.has("BNO")){
                                                            mtReportBean.setBNO(tmpObj.getInt("BNO"));
                                                            mtReportBean.setBAMT(tmpObj.getString("BAMT"));
                                                            mtReportBean.setBTID(tmpObj.getString("BTID"));
                                                            mtReportBean.setBUTR(tmpObj.getString("BUTR"));
                                                            mtReportBean.setBFEE(tmpObj.getString("BFEE"));
                                                        }
                                                        reportData.add(mtReportBean);
                                                    }

                                                    // A fresh adapter is built for each successful
                                                    // reply, which discards the previous result set.
                                                    mViewPager.setVisibility(View.VISIBLE);
                                                    mCardAdapter = new BACardPagerAdapter(BAMTRefund.this);
                                                    for (int i = 0; i < reportData.size(); i++) {
                                                        // Arguments are positional and must follow the
                                                        // BACardItem constructor order exactly. For example,
                                                        // amount comes after remarks, not next to the fee,
                                                        // so reordering them here would put values into the
                                                        // wrong card fields.
                                                        mCardAdapter.addCardItem(new BACardItem(reportData.get(i).getTransactionID(),
                                                                reportData.get(i).getTransactionDate(),
                                                                reportData.get(i).getCustomerName(),
                                                                reportData.get(i).getRecipientName(),
                                                                reportData.get(i).getBankName(),
                                                                reportData.get(i).getAccountNo(),
                                                                reportData.get(i).getTransactionFee(),
                                                                reportData.get(i).getChannel(),
                                                                reportData.get(i).getStatus(),
                                                                reportData.get(i).getRemarks(),
                                                                reportData.get(i).getAmount(),
                                                                reportData.get(i).getBankRefNo(),
                                                                reportData.get(i).getCustomerMobileNo(),
                                                                reportData.get(i).getRecipientMobileNo(),
                                                                reportData.get(i).getRecipientNo(),
                                                                reportData.get(i).getBAMT(),
                                                                reportData.get(i).getBTID(),
                                                                reportData.get(i).getBNO(),
                                                                reportData.get(i).getBUTR(),
                                                                reportData.get(i).getBFEE()));

                                                    }
                                                    // The transformer is built from this pager and the
                                                    // filled adapter, and it is attached after the
                                                    // adapter so it works on the new cards.
                                                    mCardShadowTransformer = new BAShadowTransformer(mViewPager, mCardAdapter);
                                                    mViewPager.setAdapter(mCardAdapter);
                                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                    // Keeps up to three pages on each side of the
                                                    // current card alive, so swiping nearby cards does
                                                    // not rebuild their views.
                                                    mViewPager.setOffscreenPageLimit(3);

                                                } else {
                                                    // On a non-zero status, STMSG carries the server's
                                                    // message and is shown as it is.
                                                    new BABasePage().showErrorDialog(BAMTRefund.this, respObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Any parse failure, including a missing key or a
                                                // non-JSON reply, ends here with the generic message
                                                // instead of partial results.
                                                new BABasePage().showErrorDialog(BAMTRefund.this, getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error
                                        if (error.getErrorCode() != 0) {
                                            // received ANError from server
                                            // error.getErrorCode() - the ANError code from server
                                            Log.d("MTReport", "onError errorCode : " + error.getErrorCode());
                                            Log.d("MTReport", "onError errorBody : " + error.getErrorBody());
                                            Log.d("MTReport", "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d("MTReport", "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // Both error branches only log. In every case the progress
                                        // dialog is closed and the generic error is shown.
                                        BasePage.closeProgressDialog();
                                        new BABasePage().showErrorDialog(BAMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    } else {
                        new BABasePage().showErrorDialog(BAMTRefund.this, getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception ae) {
                    // Exceptions raised while building or posting the request are only printed,
                    // and no dialog tells the user.
                    ae.printStackTrace();
                }
            }
        }
        else {
            // Shown when both transaction ID and sender mobile are empty, whatever the recipient
            // field holds.
            showErrorDialog(BAMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
        }
    }


    /**
     * The first three values are the start date and the last three the end date, with zero-based
     * months; e.g. mnth 0 is stored as 1. The order of start and end is not checked here, since
     * validateDate checks the range at submit time.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int mnth, int day, int yr, int mon, int dy) {
        fromday = day;
        frommonth = mnth + 1;
        fromyear = year;
        today = dy;
        tomonth = mon + 1;
        toyear = yr;
        String newdate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(newdate);
    }

    @Override
    public void selectRecepient(int _id) {
        getReports();
    }

    @Override
    public void deleteRecepient(String id, int _id, String rep, ArrayList<BARecepientDetailGeSe> detailGeSeArrayList) {

    }

    @Override
    public void verifyRecepient(ArrayList<BARecepientDetailGeSe> detailGeSeArrayList) {

    }
}
