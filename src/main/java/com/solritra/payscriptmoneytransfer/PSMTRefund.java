/*
 * Implements a screen for searching money-transfer transactions by sender mobile, recipient mobile
 * or transaction ID within a date range, showing each match as a card in a swipeable pager.
 * onCreate sets the range to today–today and wires a range picker, whose onDateSet callback
 * overwrites the range. The submit menu item calls getReports, which validates the input, posts a
 * SOAP request with AndroidNetworking, pulls the JSON out of the reply and turns each record into
 * a PSMTReportGeSe and then a CardItem. The six static date fields are the state shared by
 * onCreate, onDateSet and getReports, and selectRecepient from onSendListener reruns the same
 * search.
 */
package com.solritra.payscriptmoneytransfer;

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
import com.solritra.payscriptmoneytransfer.Beans.PSMTReportGeSe;
import com.solritra.payscriptmoneytransfer.Beans.PSRecepientDetailGeSe;
import com.solritra.payscriptmoneytransfer.Interface.onSendListener;
import com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardItem;
import com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardPagerAdapter;
import com.solritra.payscriptmoneytransfer.PSMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMTRefund extends PSBasePage implements DatePickerDialog.OnDateSetListener, onSendListener {

    /**
     * Held as 1-based months, unlike Calendar, and static, so one range is shared by every
     * instance of this screen in the process and outlives a recreated activity.
     */
    private static int fromyear, fromday, frommonth, toyear, tomonth, today;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    private TextView selectedDate;
    /**
     * Set once in onCreate; the picker always opens on this instant rather than on the last chosen
     * range.
     */
    Calendar cal;
    private EditText editRecepientMob,editSenderMob,editTrnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_mt_custom_refund);
        mViewPager = findViewById(R.id.viewPager);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        selectedDate = findViewById(R.id.selectDate);

        //PS MT Refund Date By Default
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a month index of 2 is stored and shown as 3.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Label format is day/month/year for both ends, unpadded, for example "5/3/y - 5/3/y" for
        // a same-day range.
        String strDate = "" + fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(strDate);
        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the zero-based month straight from Calendar, which matches
                // what the picker expects; the +1 happens only on the way back in onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(PSMTRefund.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The tag must match the one looked up in onResume so a restored dialog can be
                // found again.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the activity is recreated the fragment manager restores the dialog, but its
        // listener still points at the old instance; re-registering this one keeps onDateSet
        // reaching the live screen.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu provides the action_submit item that starts the search.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_submit) {
            getReports();
        }
        // Every menu item is reported as handled, including ones other than submit.
        return true;
    }

    /**
     * Reads the three filters and the stored range, validates them in order, then sends the
     * request; only the first failing check shows an error and nothing is sent.
     */
    private void getReports() {
        String senderMobile = editSenderMob.getText().toString();
        String reciepientMobile = editRecepientMob.getText().toString();
        String trnId = editTrnId.getText().toString();
        String fromDate = "" + fromday + "/" + frommonth + "/" + fromyear;
        String toDate = "" + today + "/" + tomonth + "/" + toyear;
        // At least one of transaction ID or sender mobile is required; a recipient mobile on its
        // own is not enough.
        if (trnId.isEmpty() && senderMobile.isEmpty()){
            showErrorDialog(PSMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
        } else if (!senderMobile.isEmpty() && senderMobile.length() != 10){
            showErrorDialog(PSMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
        } else if (!reciepientMobile.isEmpty() && reciepientMobile.length() != 10){
            showErrorDialog(PSMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
        } else if (new BasePage().validateDate(PSMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (!BasePage.isInternetConnected(this)) {
                    new PSBasePage().showErrorDialog(PSMTRefund.this, getResources().getString(R.string.checkinternet));
                } else {

                    // Final because the anonymous listener below fills it; a new list is made for
                    // each search, so results never accumulate across searches.
                    final ArrayList<PSMTReportGeSe> arrNpMTReportGeSe = new ArrayList<>();
                    String strURL = "";
                    // Request body is built from the date strings and the three filters, passing
                    // empty strings for filters the user left blank.
                    String strRequest = sRequestClass.getMTReport("PSTRP", fromDate, toDate, -2, reciepientMobile, senderMobile, trnId);

                    strURL = CommonSettingGeSe.getURL() + "DMRService.asmx";
                    BasePage bp = new BasePage();
                    // Wraps the request body in a SOAP envelope for the PS_TransactionReport
                    // operation of the service at strURL.
                    String strRequestEnvelop = bp.soapRequestdata(strRequest, "PS_TransactionReport");
                    // Shown before posting; both onResponse and onError close it.
                    BasePage.showProgressDialog(PSMTRefund.this);

                    // The envelope is sent as raw bytes with a SOAP 1.2 content type, and the
                    // reply is read back as a plain string.
                    AndroidNetworking.post(strURL)
                            .setContentType("application/soap+xml")
                            .addByteBody(strRequestEnvelop.getBytes())
                            .setTag("PS_TransactionReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    BasePage.closeProgressDialog();
                                    // An empty reply only closes the progress dialog; no error is
                                    // shown and the cards stay as they were.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Strips the SOAP wrapper by keeping everything from
                                            // the first '{' to the last '}' inclusive; a reply
                                            // with no '{' makes substring throw, which the outer
                                            // catch turns into the common error dialog.
                                            String strRES = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject mainObject = new JSONObject(strRES);
                                            JSONObject MRRESP = mainObject.getJSONObject("MRRESP");

                                            // STCODE 0 takes the success path; any other value
                                            // shows the server text in STMSG as the error message.
                                            int stCode = MRRESP.getInt("STCODE");

                                            BasePage.closeProgressDialog();

                                            if (stCode == 0) {

                                                PSMTReportGeSe objNPMTReportGeSe;

                                                // STMSG arrives as an array when there are several
                                                // records and as a single object otherwise; both
                                                // branches map the same keys, and any other type
                                                // leaves the list empty.
                                                Object json = MRRESP.get("STMSG");
                                                try {
                                                    if (json instanceof JSONArray) {
                                                        JSONArray STMSGArryy = MRRESP.getJSONArray("STMSG");
                                                        for (int i = 0; i < STMSGArryy.length(); i++) {
                                                            JSONObject jo_inner = STMSGArryy.getJSONObject(i);
                                                            objNPMTReportGeSe = new PSMTReportGeSe();
                                                            // Every key read with getString or getLong here is
                                                            // required; one missing key throws and aborts the
                                                            // whole result set into the inner catch.
                                                            objNPMTReportGeSe.setTransactionID(jo_inner.getString("TID"));
                                                            objNPMTReportGeSe.setTransactionDate(jo_inner.getString("TD"));
                                                            objNPMTReportGeSe.setCustomerName(jo_inner.getString("CN"));
                                                            objNPMTReportGeSe.setCustomerMobileNo(jo_inner.getString("CM"));
                                                            objNPMTReportGeSe.setRecipientName(jo_inner.getString("RN"));
                                                            // Recipient mobile is not read from the record and
                                                            // is always stored as an empty string.
                                                            objNPMTReportGeSe.setRecipientMobileNo("");
                                                            objNPMTReportGeSe.setBankName(jo_inner.getString("BN"));
                                                            objNPMTReportGeSe.setAccountNo(jo_inner.getString("AC"));
                                                            objNPMTReportGeSe.setAmount(jo_inner.getString("AMT"));
                                                            objNPMTReportGeSe.setBankRefNo(jo_inner.getString("UTR"));
                                                            objNPMTReportGeSe.setTransactionFee(jo_inner.getString("FEE"));
                                                            objNPMTReportGeSe.setChannel(jo_inner.getString("CH"));
                                                            objNPMTReportGeSe.setStatus(jo_inner.getString("ST"));
                                                            objNPMTReportGeSe.setRemarks(jo_inner.getString("REM"));
                                                            objNPMTReportGeSe.setRecipientNo(jo_inner.getLong("RNO"));
                                                            // The B-prefixed fields form an optional group: only
                                                            // when BNO is present are BAMT, BTID, BUTR and BFEE
                                                            // read, and each of them is then required.
                                                            if (jo_inner.has("BNO")){
                                                                objNPMTReportGeSe.setBNO(jo_inner.getInt("BNO"));
                                                                objNPMTReportGeSe.setBAMT(jo_inner.getString("BAMT"));
                                                                objNPMTReportGeSe.setBTID(jo_inner.getString("BTID"));
                                                                objNPMTReportGeSe.setBUTR(jo_inner.getString("BUTR"));
                                                                objNPMTReportGeSe.setBFEE(jo_inner.getString("BFEE"));
                                                            }
                                                            arrNpMTReportGeSe.add(objNPMTReportGeSe);
                                                        }
                                                    } else if (json instanceof JSONObject) {
                                                        JSONObject jo_inner = MRRESP.getJSONObject("STMSG");
                                                        objNPMTReportGeSe = new PSMTReportGeSe();
                                                        objNPMTReportGeSe.setTransactionID(jo_inner.getString("TID"));
                                                        objNPMTReportGeSe.setTransactionDate(jo_inner.getString("TD"));
                                                        objNPMTReportGeSe.setCustomerName(jo_inner.getString("CN"));
                                                        objNPMTReportGeSe.setCustomerMobileNo(jo_inner.getString("CM"));
                                                        objNPMTReportGeSe.setRecipientName(jo_inner.getString("RN"));
                                                        objNPMTReportGeSe.setRecipientMobileNo("");
                                                        objNPMTReportGeSe.setBankName(jo_inner.getString("BN"));
                                                        objNPMTReportGeSe.setAccountNo(jo_inner.getString("AC"));
                                                        objNPMTReportGeSe.setAmount(jo_inner.getString("AMT"));
                                                        objNPMTReportGeSe.setBankRefNo(jo_inner.getString("UTR"));
                                                        objNPMTReportGeSe.setTransactionFee(jo_inner.getString("FEE"));
                                                        objNPMTReportGeSe.setChannel(jo_inner.getString("CH"));
                                                        objNPMTReportGeSe.setStatus(jo_inner.getString("ST"));
                                                        objNPMTReportGeSe.setRemarks(jo_inner.getString("REM"));
                                                        objNPMTReportGeSe.setRecipientNo(jo_inner.getLong("RNO"));
                                                        if (jo_inner.has("BNO")){
                                                            objNPMTReportGeSe.setBNO(jo_inner.getInt("BNO"));
                                                            objNPMTReportGeSe.setBAMT(jo_inner.getString("BAMT"));
                                                            objNPMTReportGeSe.setBTID(jo_inner.getString("BTID"));
                                                            objNPMTReportGeSe.setBUTR(jo_inner.getString("BUTR"));
                                                            objNPMTReportGeSe.setBFEE(jo_inner.getString("BFEE"));
                                                        }
                                                        arrNpMTReportGeSe.add(objNPMTReportGeSe);
                                                    }

                                                    // Reached for every STCODE 0 reply, even one with no
                                                    // records, in which case the pager is shown with an
                                                    // empty adapter.
                                                    mViewPager.setVisibility(View.VISIBLE);
                                                    // A fresh adapter per search replaces any cards from
                                                    // a previous search.
                                                    mCardAdapter = new CardPagerAdapter(PSMTRefund.this);

                                                    for (int i = 0; i < arrNpMTReportGeSe.size(); i++) {
                                                        // Copies each report record into a CardItem in list
                                                        // order, so card positions match the order of
                                                        // records in the reply.
                                                        mCardAdapter.addCardItem(new CardItem(arrNpMTReportGeSe.get(i).getTransactionID(), arrNpMTReportGeSe.get(i).getTransactionDate(), arrNpMTReportGeSe.get(i).getCustomerName(), arrNpMTReportGeSe.get(i).getRecipientName(), arrNpMTReportGeSe.get(i).getBankName(), arrNpMTReportGeSe.get(i).getAccountNo(), arrNpMTReportGeSe.get(i).getTransactionFee(), arrNpMTReportGeSe.get(i).getChannel(), arrNpMTReportGeSe.get(i).getStatus(), arrNpMTReportGeSe.get(i).getRemarks(), arrNpMTReportGeSe.get(i).getAmount(), arrNpMTReportGeSe.get(i).getBankRefNo(), arrNpMTReportGeSe.get(i).getCustomerMobileNo(), arrNpMTReportGeSe.get(i).getRecipientMobileNo(), arrNpMTReportGeSe.get(i).getRecipientNo(), arrNpMTReportGeSe.get(i).getBAMT(), arrNpMTReportGeSe.get(i).getBTID(), arrNpMTReportGeSe.get(i).getBNO(), arrNpMTReportGeSe.get(i).getBUTR(), arrNpMTReportGeSe.get(i).getBFEE()));

                                                    }

                                                    // The transformer needs both the pager and the
                                                    // filled adapter, so it is created after all cards
                                                    // are added and attached together with the adapter.
                                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                                    mViewPager.setAdapter(mCardAdapter);
                                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                                    // Keeps up to three pages on each side of the
                                                    // current card alive, so nearby cards are not
                                                    // rebuilt while swiping.
                                                    mViewPager.setOffscreenPageLimit(3);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    new PSBasePage().showErrorDialog(PSMTRefund.this, getResources().getString(R.string.common_error));
                                                }

                                            } else {
                                                new PSBasePage().showErrorDialog(PSMTRefund.this, MRRESP.getString("STMSG"));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // Closes the progress dialog for the case where
                                            // parsing fails before the earlier close calls run.
                                            BasePage.closeProgressDialog();
                                            new PSBasePage().showErrorDialog(PSMTRefund.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    BasePage.closeProgressDialog();
                                    // A non-zero code means the server answered with an HTTP error
                                    // and a body; zero means no response was received, so only the
                                    // detail is logged.
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    // Every network failure ends with the same generic message,
                                    // whatever was logged above.
                                    new PSBasePage().showErrorDialog(PSMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Called by the range picker with zero-based months for both ends; overwrites the shared range
     * used by the next getReports call.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                          int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromday = dayStart;
        frommonth = monthStart;
        // Converts the picker's zero-based month to the 1-based value that the label and
        // getReports use, so a month index of 11 becomes 12.
        frommonth = frommonth + 1;
        fromyear = yearStart;
        today = dayEnd;
        tomonth = monthEnd;
        tomonth = tomonth + 1;
        toyear = yearEnd;
        // Uses the same day/month/year format as the default label built in onCreate.
        String strDate = "" + fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        selectedDate.setText(strDate);
    }

    @Override
    public void selectRecepient(int pos) {
        getReports();
    }

    @Override
    public void deleteRecepient(String custMobileNo, int reciNo, String reciName, ArrayList<PSRecepientDetailGeSe> arrListReci) {

    }

    @Override
    public void verifyRecepient(ArrayList<PSRecepientDetailGeSe> arrListReci) {

    }
}
