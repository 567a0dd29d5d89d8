/*
 * Lets the user search money-transfer transactions by sender mobile number or transaction ID,
 * optionally narrowed by recipient mobile number, over a chosen date range, and shows the matches
 * as swipeable cards. onCreate sets the range to the current day, and the range picker replaces it
 * through onDateSet. getReports validates the inputs, posts a SOAP request and, in the response
 * listener, parses the JSON part of the reply into report beans, then into CardItems for the
 * ViewPager. The submit menu item and the selectRecepient callback both start the same search.
 */
package com.solritra.nppmoneytransfer;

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
import com.solritra.nppmoneytransfer.Beans.NPPMTReportGeSe;
import com.solritra.nppmoneytransfer.Beans.NPPRecepientDetailGeSe;
import com.solritra.nppmoneytransfer.Interface.onSendListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardPagerAdapter;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A date-range activity. Of the onSendListener callbacks, only selectRecepient acts, by rerunning
 * the search.
 */
public class NPPMTRefund extends NPPBasePage implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener, onSendListener {

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    private EditText editRecepientMob, editSenderMob, editTrnId;
    private TextView selectedDate;
    /**
     * Captured once in onCreate and used as the date the picker opens on, so the picker always
     * starts at creation time rather than at the last chosen range.
     */
    Calendar cal;
    /**
     * The six range fields are static, so every instance of this activity shares them, and
     * onCreate resets them. Months are stored 1-based (1 to 12), unlike Calendar and the picker.
     */
    private static int fromday;
    private static int frommonth;
    private static int fromyear;
    private static int today;
    private static int tomonth;
    private static int toyear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_custom_refund);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        editTrnId = findViewById(R.id.mtTrnId);
        selectedDate = findViewById(R.id.selectDate);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a MONTH of 0 is stored as 1. The start and end both
        // default to the current day.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd;
                // Passes Calendar's zero-based month straight to the picker, which uses the same
                // convention. onDateSet converts the picked months back to 1-based.
                dpd = DatePickerDialog.newInstance(NPPMTRefund.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The tag "Datepickerdialog" must match the one onResume looks up.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public void onResume() {
        // Re-attaches this activity as the listener on a picker found under the tag used in show,
        // such as one the fragment manager restored after the activity was recreated. Without
        // this, such a picker would have no listener for the chosen range.
        super.onResume();
        com.borax12.materialdaterangepicker.date.DatePickerDialog dpd;
        dpd = (com.borax12.materialdaterangepicker.date.DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed here, even those that
        // are not submit.
        if (item.getItemId() == R.id.action_submit) {
            getReports();
        }
        return true;

    }

    /**
     * Checks run in order and stop at the first failure with an error dialog. Either the sender
     * mobile or the transaction ID must be non-empty. Each mobile number, when given, must be
     * exactly 10 characters, so a sender entry of "12345" fails. The recipient mobile may stay
     * empty.
     */
    private void getReports() {

        String sendMob, recMob, tranId, fromDateStr, endDateStr;

        sendMob = editSenderMob.getText().toString();
        recMob = editRecepientMob.getText().toString();
        tranId = editTrnId.getText().toString();
        // Dates are formatted day/month/year without zero padding, so day 5 of month 3 becomes
        // "5/3/" followed by the year.
        fromDateStr = fromday + "/" + frommonth + "/" + fromyear;
        endDateStr = today + "/" + tomonth + "/" + toyear;

        if (tranId.isEmpty() && sendMob.isEmpty()) {
            showErrorDialog(NPPMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }
        if (!sendMob.isEmpty() && sendMob.length() != 10) {
            showErrorDialog(NPPMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recMob.isEmpty() && recMob.length() != 10) {
            showErrorDialog(NPPMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage BU = new BasePage();

        // The request proceeds only when BasePage.validateDate accepts the range. Otherwise
        // getReports ends without further action here.
        if (BU.validateDate(NPPMTRefund.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

            try {
                // Checked before anything is sent, so no progress dialog opens while offline.
                if (!BasePage.isInternetConnected(NPPMTRefund.this)) {
                    NPPBasePage objError = new NPPBasePage();
                    objError.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.checkinternet));
                    return;
                }

                // Final so the anonymous listener can fill it when the response arrives. It is
                // created fresh on each search.
                final ArrayList<NPPMTReportGeSe> reportArray = new ArrayList<NPPMTReportGeSe>();

                String apiUrl = "DMRService.asmx";
                String senderId = "NTRP";

                String req;
                // The request values are passed through as entered. Empty recipient or transaction
                // strings are sent as they are.
                req = sRequestClass.getMTReport(senderId, fromDateStr, endDateStr, -2, recMob, sendMob, tranId);

                String spCode = "NPP_TransactionReport";
                String reqStr;
                BasePage BRU = new BasePage();
                // The same spCode wraps the request and, further down, tags the network call.
                reqStr = BRU.soapRequestdata(req, spCode);

                // Each listener path closes this dialog as its first step, so it is dismissed on
                // both success and failure.
                BasePage.showProgressDialog(NPPMTRefund.this);
                // Posts the SOAP envelope as raw bytes from getBytes(), which uses the platform
                // default charset, to the configured base URL plus the service path.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + apiUrl)
                        .setContentType("application/soap+xml")
                        .addByteBody(reqStr.getBytes())
                        .setTag(spCode)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                BasePage.closeProgressDialog();
                                if (!response.isEmpty()) {
                                    try {
                                        String json = null;
                                        // Keeps only the text from the first '{' to the last '}',
                                        // dropping any wrapper around the JSON. If the reply has
                                        // no braces, indexOf gives -1, substring throws, and the
                                        // catch below shows the common error.
                                        json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject obj = new JSONObject(json);

                                        // STCODE 0 is the only code treated as success. Any other
                                        // code shows STMSG to the user as the error text.
                                        obj = obj.getJSONObject("MRRESP");
                                        int statusCode = obj.getInt("STCODE");

                                        if (statusCode == 0) {

                                            NPPMTReportGeSe objUtilitySetterGetter;
                                            int counter;

                                            // STMSG is an array for several transactions and a single object for one
                                            if (obj.get("STMSG") instanceof JSONArray) {

                                                JSONArray STMSG = obj.getJSONArray("STMSG");
                                                // Every listed key except the B-group is required. A
                                                // missing key or a wrong type makes getString,
                                                // getLong or getInt throw, which ends the whole
                                                // parse and shows the common error, even when
                                                // earlier elements were valid.
                                                for (counter = 0; counter < STMSG.length(); counter++) {
                                                    JSONObject STMSGObj = STMSG.getJSONObject(counter);

                                                    objUtilitySetterGetter = new NPPMTReportGeSe();

                                                    objUtilitySetterGetter.setTransactionID(STMSGObj.getString("TID"));

                                                    objUtilitySetterGetter.setTransactionDate(STMSGObj.getString("TD"));
                                                    objUtilitySetterGetter.setCustomerName(STMSGObj.getString("CN"));
                                                    objUtilitySetterGetter.setCustomerMobileNo(STMSGObj.getString("CM"));

                                                    objUtilitySetterGetter.setRecipientName(STMSGObj.getString("RN"));
                                                    objUtilitySetterGetter.setRecipientMobileNo(STMSGObj.getString("RM"));
                                                    objUtilitySetterGetter.setBankName(STMSGObj.getString("BN"));
                                                    objUtilitySetterGetter.setAccountNo(STMSGObj.getString("AC"));

                                                    objUtilitySetterGetter.setAmount(STMSGObj.getString("AMT"));
                                                    objUtilitySetterGetter.setBankRefNo(STMSGObj.getString("UTR"));
                                                    objUtilitySetterGetter.setTransactionFee(STMSGObj.getString("FEE"));
                                                    objUtilitySetterGetter.setChannel(STMSGObj.getString("CH"));

                                                    objUtilitySetterGetter.setStatus(STMSGObj.getString("ST"));
                                                    objUtilitySetterGetter.setRemarks(STMSGObj.getString("REM"));
                                                    objUtilitySetterGetter.setRecipientNo(STMSGObj.getLong("RNO"));

                                                    // The B-fields are read only when BNO is present,
                                                    // and then BAMT, BTID, BUTR and BFEE must all exist
                                                    // as well.
                                                    if (STMSGObj.has("BNO")) {
                                                        objUtilitySetterGetter.setBNO(STMSGObj.getInt("BNO"));
                                                        objUtilitySetterGetter.setBAMT(STMSGObj.getString("BAMT"));
                                                        objUtilitySetterGetter.setBTID(STMSGObj.getString("BTID"));
                                                        objUtilitySetterGetter.setBUTR(STMSGObj.getString("BUTR"));
                                                        objUtilitySetterGetter.setBFEE(STMSGObj.getString("BFEE"));
                                                    }

                                                    reportArray.add(objUtilitySetterGetter);

                                                }
                                            } else if (obj.get("STMSG") instanceof JSONObject) {

                                                // Same mapping as the array branch, for a single
                                                // transaction. If STMSG is neither an array nor an
                                                // object, no beans are added and the pager is still
                                                // shown, with an empty adapter.
                                                JSONObject STMSGObj = obj.getJSONObject("STMSG");
                                                objUtilitySetterGetter = new NPPMTReportGeSe();

                                                objUtilitySetterGetter.setTransactionID(STMSGObj.getString("TID"));
                                                objUtilitySetterGetter.setTransactionDate(STMSGObj.getString("TD"));
                                                objUtilitySetterGetter.setCustomerName(STMSGObj.getString("CN"));
                                                objUtilitySetterGetter.setCustomerMobileNo(STMSGObj.getString("CM"));

                                                objUtilitySetterGetter.setRecipientName(STMSGObj.getString("RN"));
                                                objUtilitySetterGetter.setRecipientMobileNo(STMSGObj.getString("RM"));
                                                objUtilitySetterGetter.setBankName(STMSGObj.getString("BN"));
                                                objUtilitySetterGetter.setAccountNo(STMSGObj.getString("AC"));

                                                objUtilitySetterGetter.setAmount(STMSGObj.getString("AMT"));
                                                objUtilitySetterGetter.setBankRefNo(STMSGObj.getString("UTR"));
                                                objUtilitySetterGetter.setTransactionFee(STMSGObj.getString("FEE"));
                                                objUtilitySetterGetter.setChannel(STMSGObj.getString("CH"));

                                                objUtilitySetterGetter.setStatus(STMSGObj.getString("ST"));
                                                objUtilitySetterGetter.setRemarks(STMSGObj.getString("REM"));
                                                objUtilitySetterGetter.setRecipientNo(STMSGObj.getLong("RNO"));

                                                if (STMSGObj.has("BNO")) {
                                                    objUtilitySetterGetter.setBNO(STMSGObj.getInt("BNO"));
                                                    objUtilitySetterGetter.setBAMT(STMSGObj.getString("BAMT"));
                                                    objUtilitySetterGetter.setBTID(STMSGObj.getString("BTID"));
                                                    objUtilitySetterGetter.setBUTR(STMSGObj.getString("BUTR"));
                                                    objUtilitySetterGetter.setBFEE(STMSGObj.getString("BFEE"));
                                                }

                                                reportArray.add(objUtilitySetterGetter);
                                            }

                                            // The pager becomes visible only on a successful
                                            // status, so a failed search leaves any earlier
                                            // results in place.
                                            mViewPager.setVisibility(View.VISIBLE);

                                            // A new adapter on each success replaces the previous
                                            // cards rather than adding to them.
                                            mCardAdapter = new CardPagerAdapter(NPPMTRefund.this);
                                            for (int i = 0; i < reportArray.size(); i++) {

                                                // Every CardItem argument is positional, so this
                                                // order must follow the CardItem constructor's
                                                // parameter order exactly.
                                                mCardAdapter.addCardItem(new CardItem(reportArray.get(i).getTransactionID(), reportArray.get(i).getTransactionDate(), reportArray.get(i).getCustomerName(), reportArray.get(i).getRecipientName(), reportArray.get(i).getBankName(), reportArray.get(i).getAccountNo(), reportArray.get(i).getTransactionFee(), reportArray.get(i).getChannel(), reportArray.get(i).getStatus(), reportArray.get(i).getRemarks(), reportArray.get(i).getAmount(), reportArray.get(i).getBankRefNo(), reportArray.get(i).getCustomerMobileNo(), reportArray.get(i).getRecipientMobileNo(), reportArray.get(i).getRecipientNo(), reportArray.get(i).getBAMT(), reportArray.get(i).getBTID(), reportArray.get(i).getBNO(), reportArray.get(i).getBUTR(), reportArray.get(i).getBFEE()));
                                            }

                                            // The transformer is built from the same pager and
                                            // adapter before they are attached, so it works on the
                                            // adapter set just below.
                                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                            mViewPager.setAdapter(mCardAdapter);
                                            mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                            // Keeps up to three pages on each side of the current
                                            // card loaded.
                                            mViewPager.setOffscreenPageLimit(3);

                                        } else {
                                            NPPBasePage objError = new NPPBasePage();
                                            objError.showErrorDialog(NPPMTRefund.this, obj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Any parse failure, including JSON exceptions from
                                        // missing keys, shows the same common error.
                                        e.printStackTrace();
                                        NPPBasePage objError = new NPPBasePage();
                                        objError.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    // An empty body counts as a failure, like a parse error.
                                    NPPBasePage objError = new NPPBasePage();
                                    objError.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.closeProgressDialog();
                                // The error body and code are logged only when the code is
                                // non-zero. Otherwise only the detail is logged. Either way the
                                // user sees the common error.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                NPPBasePage objError = new NPPBasePage();
                                objError.showErrorDialog(NPPMTRefund.this, getResources().getString(R.string.common_error));
                            }
                        });

            } catch (Exception ex) {
                // Covers failures while building and queueing the request. The listener callbacks
                // run later and handle their own errors.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Writes the picked range into the shared static fields that getReports reads. Both months are
     * shifted to 1-based, so a monthOfYear of 11 is stored as 12. The label is refreshed in the
     * same format onCreate uses.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear);
    }

    @Override
    public void verifyRecepient(ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes) {

    }

    @Override
    public void deleteRecepient(String str, int position, String senderMob, ArrayList<NPPRecepientDetailGeSe> recepientDetailGeSes) {

    }

    /**
     * Ignores position and reruns the search with the current field values and range, rebuilding
     * the cards.
     */
    @Override
    public void selectRecepient(int position) {
        getReports();
    }
}
