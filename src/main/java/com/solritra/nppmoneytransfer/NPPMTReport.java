/*
 * Shows a money-transfer report screen where the user picks a date range, an optional status and
 * optional sender and recipient mobile numbers, then submits from the action bar menu. The chosen
 * range lives in six static day/month/year fields: onCreate seeds them with today and onDateSet
 * overwrites them. getReports reads those fields together with the spinner and the text fields,
 * checks the input and wraps a request string in a SOAP body. It posts that body and, on success,
 * pulls the JSON out of the reply and turns each record into a card in a ViewPager. Input, server
 * and parse failures are reported through error dialogs, and pressing back may reopen the home
 * page when the screen was started with a home extra.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.ShadowTransformer;
import com.solritra.nppmoneytransfer.adapter.NPPMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also the range picker's listener, so the picker delivers both ends of the range
 * back through onDateSet.
 */
public class NPPMTReport extends NPPBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * Rebuilt on each successful query, replacing the previous adapter so cards from an earlier
     * query are not kept.
     */
    private NPPMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Spinner labels; getReports sends the selected position minus one as the status code.
     */
    String[] mtStatus = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    private ViewPager mViewPager;
    Spinner sp_status;
    TextView txtFromDate;
    private EditText editSenderMob, editRecepientMob;
    String currentdate;
    /**
     * Holds the home extra and stays empty when the extra is absent, in which case onBackPressed
     * only does the default back action.
     */
    String prefix = "";
    /**
     * Taken once in onCreate; the date dialog always opens at this date, not at the last chosen
     * range.
     */
    Calendar cal;
    /**
     * Static, so the selected range is shared by all instances and survives activity re-creation
     * within the same process; months are stored as 1 to 12.
     */
    private static int frommonth, fromyear, fromday, tomonth, toyear, today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mtreportinput);

        Intent intent = getIntent();
        // Only the exact string "home" later triggers the home navigation on back.
        if (intent.hasExtra("home")) {
            prefix = intent.getStringExtra("home");
        }

        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to store a 1 to 12 month.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        // The default range is a single day, with from and to both set to today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // No zero padding is applied: day 5 with Calendar.MONTH 2 shows as 5/3 followed by the
        // year.
        currentdate = fromday + "/" + frommonth + "/" + fromyear
                + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.npp_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the 0-based month straight from Calendar, which is the form the
                // dialog expects.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        NPPMTReport.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );

                dpd.setAutoHighlight(true);
                // The transition-overlap setters exist only from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                // This tag must match the one onResume searches for, or the listener is not
                // reattached after the activity returns.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Submit is the only item acted on, yet every item is reported as handled by returning
        // true.
        if (id == R.id.action_submit) {
            getReports();
        }

        return true;
    }

    private void getReports() {
        // Dates are sent in the same unpadded day/month/year form that the label shows.
        final String FromDate = String.valueOf(fromday + "/" + frommonth + "/" + fromyear);
        final String ToDate = today + "/" + tomonth + "/" + toyear;
        // Position 0 (All Status) becomes -1, Pending becomes 0 and Hold becomes 4.
        final int status = sp_status.getSelectedItemPosition() - 1;
        final String senderMob = editSenderMob.getText().toString();
        final String recepientMob = editRecepientMob.getText().toString();

        // An empty number means no filter; a non-empty one must be exactly 10 characters,
        // otherwise the dialog is shown and nothing is sent.
        if (!senderMob.isEmpty() && senderMob.length() != 10) {
            this.showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!recepientMob.isEmpty() && recepientMob.length() != 10) {
            this.showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        BasePage bp = new BasePage();
        // The request goes ahead only when validateDate returns true; otherwise this method does
        // nothing more.
        boolean isExceedDate = bp.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
        if (isExceedDate) {
            try {
                // Checked before the progress dialog is shown, so going offline leaves no progress
                // dialog open.
                if (!BasePage.isInternetConnected(NPPMTReport.this)) {
                    NPPBasePage mNPPBasePage = new NPPBasePage();
                    mNPPBasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet));
                    return;
                }
                // Filled inside the response callback; it is declared final so the anonymous
                // listener can use it.
                final ArrayList<NPPMTReportGeSe> reportArray = new ArrayList<>();
                final String request = sRequestClass.getMTReport("NTRP", FromDate, ToDate, status, recepientMob, senderMob, "");

                new BasePage();
                // The request string from sRequestClass is wrapped as a SOAP envelope for the
                // NPP_TransactionReport operation before it is posted.
                String data = BasePage.soapRequestdata(request, "NPP_TransactionReport");

                // Shown before the asynchronous post; onResponse and onError both close it.
                BasePage.showProgressDialog(NPPMTReport.this);
                // Posts raw bytes with the SOAP 1.2 content type to DMRService.asmx under the
                // configured base URL; getBytes uses the platform default charset.
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(data.getBytes())
                        .setTag("NPP_TransactionReport")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        // An empty body skips parsing and shows the common error.
                        if (!response.isEmpty()) {
                            try {
                                JSONObject mainObject;
                                // Keeps the text from the first opening brace to the last closing
                                // brace, dropping the SOAP wrapper around the JSON; if a brace is
                                // missing, substring throws and the catch below shows the common
                                // error.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                mainObject = jsonObject.getJSONObject("MRRESP");

                                // STCODE 0 means success; any other value is treated as a failure,
                                // with STMSG holding the message text.
                                int stcode = mainObject.getInt("STCODE");
                                Log.d("Tarun", mainObject.toString());
                                if (stcode == 0) {
                                    // STMSG is an array when there are several records and a
                                    // single object when there is one; any other type adds no
                                    // records.
                                    Object dataObj = mainObject.get("STMSG");
                                    if (dataObj instanceof JSONArray) {
                                        JSONArray data = mainObject.getJSONArray("STMSG");
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jitem = data.getJSONObject(i);
                                            NPPMTReportGeSe NPPMTReportGeSe = new NPPMTReportGeSe();
                                            // Each key read with getString, getLong or getInt is
                                            // mandatory, because org.json throws when it is
                                            // absent, which sends the whole report into the catch.
                                            NPPMTReportGeSe.setTransactionID(jitem.getString("TID"));
                                            NPPMTReportGeSe.setTransactionDate(jitem.getString("TD"));
                                            NPPMTReportGeSe.setCustomerName(jitem.getString("CN"));
                                            NPPMTReportGeSe.setCustomerMobileNo(jitem.getString("CM"));
                                            NPPMTReportGeSe.setRecipientName(jitem.getString("RN"));
                                            NPPMTReportGeSe.setRecipientMobileNo(jitem.getString("RM"));
                                            NPPMTReportGeSe.setBankName(jitem.getString("BN"));
                                            NPPMTReportGeSe.setAccountNo(jitem.getString("AC"));
                                            NPPMTReportGeSe.setAmount(jitem.getString("AMT"));
                                            NPPMTReportGeSe.setBankRefNo(jitem.getString("UTR"));
                                            NPPMTReportGeSe.setTransactionFee(jitem.getString("FEE"));
                                            NPPMTReportGeSe.setChannel(jitem.getString("CH"));
                                            NPPMTReportGeSe.setStatus(jitem.getString("ST"));
                                            NPPMTReportGeSe.setRemarks(jitem.getString("REM"));
                                            NPPMTReportGeSe.setRecipientNo(jitem.getLong("RNO"));
                                            // The B-prefixed fields are optional as a group, and
                                            // all five are read only when BNO is present.
                                            if (jitem.has("BNO")) {
                                                NPPMTReportGeSe.setBNO(jitem.getInt("BNO"));
                                                NPPMTReportGeSe.setBAMT(jitem.getString("BAMT"));
                                                NPPMTReportGeSe.setBTID(jitem.getString("BTID"));
                                                NPPMTReportGeSe.setBUTR(jitem.getString("BUTR"));
                                                NPPMTReportGeSe.setBFEE(jitem.getString("BFEE"));
                                            }

                                            reportArray.add(NPPMTReportGeSe);
                                        }
                                    } else if (dataObj instanceof JSONObject) {
                                        // Same mapping as the array branch, applied to a single
                                        // record.
                                        JSONObject data = mainObject.getJSONObject("STMSG");
                                        NPPMTReportGeSe NPPMTReportGeSe = new NPPMTReportGeSe();
                                        NPPMTReportGeSe.setTransactionID(data.getString("TID"));
                                        NPPMTReportGeSe.setTransactionDate(data.getString("TD"));
                                        NPPMTReportGeSe.setCustomerName(data.getString("CN"));
                                        NPPMTReportGeSe.setCustomerMobileNo(data.getString("CM"));
                                        NPPMTReportGeSe.setRecipientName(data.getString("RN"));
                                        NPPMTReportGeSe.setRecipientMobileNo(data.getString("RM"));
                                        NPPMTReportGeSe.setBankName(data.getString("BN"));
                                        NPPMTReportGeSe.setAccountNo(data.getString("AC"));
                                        NPPMTReportGeSe.setAmount(data.getString("AMT"));
                                        NPPMTReportGeSe.setBankRefNo(data.getString("UTR"));
                                        NPPMTReportGeSe.setTransactionFee(data.getString("FEE"));
                                        NPPMTReportGeSe.setChannel(data.getString("CH"));
                                        NPPMTReportGeSe.setStatus(data.getString("ST"));
                                        NPPMTReportGeSe.setRemarks(data.getString("REM"));
                                        NPPMTReportGeSe.setRecipientNo(data.getLong("RNO"));
                                        if (data.has("BNO")) {
                                            NPPMTReportGeSe.setBNO(data.getInt("BNO"));
                                            NPPMTReportGeSe.setBAMT(data.getString("BAMT"));
                                            NPPMTReportGeSe.setBTID(data.getString("BTID"));
                                            NPPMTReportGeSe.setBUTR(data.getString("BUTR"));
                                            NPPMTReportGeSe.setBFEE(data.getString("BFEE"));
                                        }

                                        reportArray.add(NPPMTReportGeSe);
                                    }

                                    // Shown even when reportArray is empty, in which case the
                                    // pager has no cards.
                                    mViewPager.setVisibility(View.VISIBLE);

                                    mCardAdapter = new NPPMTReportAdapter(NPPMTReport.this);

                                    // The arguments must follow the CardItem constructor order,
                                    // which differs from the order in which the fields were read.
                                    for (int i = 0; i < reportArray.size(); i++) {
                                        mCardAdapter.addCardItem(new CardItem(
                                                reportArray.get(i).getTransactionID(),
                                                reportArray.get(i).getTransactionDate(),
                                                reportArray.get(i).getCustomerName(),
                                                reportArray.get(i).getRecipientName(),
                                                reportArray.get(i).getBankName(),
                                                reportArray.get(i).getAccountNo(),
                                                reportArray.get(i).getTransactionFee(),
                                                reportArray.get(i).getChannel(),
                                                reportArray.get(i).getStatus(),
                                                reportArray.get(i).getRemarks(),
                                                reportArray.get(i).getAmount(),
                                                reportArray.get(i).getBankRefNo(),
                                                reportArray.get(i).getCustomerMobileNo(),
                                                reportArray.get(i).getRecipientMobileNo(),
                                                reportArray.get(i).getRecipientNo(),
                                                reportArray.get(i).getBAMT(),
                                                reportArray.get(i).getBTID(),
                                                reportArray.get(i).getBNO(),
                                                reportArray.get(i).getBUTR(),
                                                reportArray.get(i).getBFEE()
                                        ));
                                    }

                                    // Built after all cards are added, and given the same adapter
                                    // that the pager uses.
                                    mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);

                                    mViewPager.setAdapter(mCardAdapter);
                                    mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                    // Keeps up to three pages on each side of the current page
                                    // alive.
                                    mViewPager.setOffscreenPageLimit(3);
                                } else {
                                    NPPBasePage mNPPBasePage = new NPPBasePage();
                                    // On failure STMSG is read as a plain string and shown
                                    // directly.
                                    mNPPBasePage.showErrorDialog(NPPMTReport.this, mainObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                // Any parse or mapping exception ends here and shows the generic
                                // message.
                                e.printStackTrace();
                                NPPBasePage mNPPBasePage = new NPPBasePage();
                                mNPPBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                            }
                        } else {
                            NPPBasePage mNPPBasePage = new NPPBasePage();
                            mNPPBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            // error.getErrorCode() - the error code from server
                            // error.getErrorBody() - the error body from server
                            // error.getErrorDetail() - just an error detail

                            Log.d("Tarun", "onError errorCode : " + error.getErrorCode());
                            Log.d("Tarun", "onError errorBody : " + error.getErrorBody());
                            Log.d("Tarun", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("Tarun", "onError errorDetail : " + error.getErrorDetail());
                        }
                        // Both branches above only log; every failure then closes the progress
                        // dialog and shows the same common error.
                        BasePage.closeProgressDialog();
                        NPPBasePage mNPPBasePage = new NPPBasePage();
                        mNPPBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while building or posting the request are only printed, and no
                // dialog is shown.
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //attach the listener again when the app returns to the forefront (like after pressing the home button)
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The lookup returns null when no date dialog was open.
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // Both ends are taken from the picker exactly as chosen, and no ordering check between
        // start and end is made here.
        fromday = dayOfMonth;
        //MonthOfYear month in datePicker is sSequence from 0 - 11, and DateTime is from 1 - 12
        frommonth = (monthOfYear +1);
        fromyear = year;

        today = dayOfMonthEnd;
        //MonthOfYear month in datePicker is sSequence from 0 - 11, and DateTime is from 1 - 12
        tomonth = (monthOfYearEnd+1);
        toyear = yearEnd;

        // Uses the same unpadded format as onCreate, so the label matches what getReports will
        // send.
        String dateRange = fromday + "/" + frommonth + "/" + fromyear
                + " - " + today + "/" + tomonth + "/" + toyear;
        txtFromDate.setText(dateRange);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and the home page is then started
        // afterwards.
        super.onBackPressed();
        if (prefix.equals("home")) {
            // An implicit intent whose action is the package name plus .HomePage; CLEAR_TOP
            // removes any activities above an existing home page in the task.
            Intent intent = new Intent(getPackageName() + ".HomePage");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The slide animations come from the com.norvalia resources rather than this package's
            // own.
            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        }
    }
}
