/*
 * Shows an AEPS transaction report for a date range in a RecyclerView, and lets the user narrow it
 * through a filter dialog. onCreate sets both ends of the range to today and requests the report
 * at once. The floating button opens the dialog: its date field launches a range picker that
 * reports back through onDateSet, and its button sends a second request filtered by status. The
 * range lives in static fields and in the frmdate/todate strings that both requests read, and
 * stusId carries the chosen status ID. Replies arrive as JSON inside the SOAP response and become
 * OfflineReportGeSe rows for AdapterAEPSRpt.
 */
package com.rentetra;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterAEPSRpt;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also the range picker's callback, so onDateSet receives both the start and the
 * end of one selection.
 */
public class AEPSRptInput extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    FloatingActionButton fab_filter;
    RecyclerView listTrnReport;
    Spinner spinnerOperator,spinnerStatus;
    /**
     * Maps each status label shown in the spinner to its ID from R.array.statusID. It is rebuilt
     * every time the filter dialog opens and is read when the report button is pressed.
     */
    HashMap<String,String> detailStatus;
    ArrayList<OperatorListGeSe> operatorOption;
    Button trnreport_btn;
    /**
     * Status ID sent in the STATUS element of both requests. It keeps its initial value until the
     * filter button has been pressed, so the first load from onCreate sends it unchanged.
     */
    String stusId = "";
    Calendar calendar;
    /**
     * The range ends are static, so every instance of this activity in the process shares them.
     * onCreate resets them to today and onDateSet overwrites them. Months are stored one-based,
     * unlike Calendar.
     */
    static int fromyear, frommonth, fromday;
    static int toyear, tomonth, today;
    /**
     * Display and request form of the range, built as day/month/year without zero padding. They
     * must be rebuilt whenever the static parts change, as onCreate and onDateSet do.
     */
    String frmdate, todate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        // Installs the app's crash handler only if the default is not already an ExceptionHandler,
        // so reopening this screen does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(AEPSRptInput.this));
        }
        toolbardesign(getResources().getString(R.string.aeps_report));
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listTrnReport = (RecyclerView) findViewById(R.id.trnreport);
        fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportfilter_dialog();
            }
        });
        // Calendar.MONTH is zero-based, hence the +1: a Calendar month of 2 and day 5 give frmdate
        // "5/3/" followed by the year. Both ends start at today, so the first report covers a
        // single day.
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DATE);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        frmdate = "" + fromday + "/" + frommonth +
                "/" + fromyear;
        todate = "" + today + "/" + tomonth +
                "/" + toyear;
        // Runs only after the range fields are set, because the request reads frmdate and todate.
        getaepstransactionreport();
    }

    /**
     * Loads the report for the current range without touching the filter dialog. It proceeds only
     * when validateDate accepts the range and a connection is available; otherwise it shows the
     * connection toast. It uses request type MGAER, while the dialog's button uses AER and also
     * reads the DP and DR fields.
     */
    private void getaepstransactionreport() {
        if (validateDate(AEPSRptInput.this, frommonth, fromyear, fromday, tomonth,
                toyear, today, "validatebothFromToDate")) {
            try {
                if (isInternetConnected(this)) {
                    showProgressDialog(this);
                    // Builds the MRREQ XML from the stored credentials, the range and stusId, and
                    // passes it to soapRequestdata under the MGAEPSReport operation. trim() on
                    // each value keeps stray whitespace out of the element text.
                    String requestData = soapRequestdata("<MRREQ><REQTYPE>MGAER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><FDT>" + frmdate.trim() + "</FDT><TDT>" + todate.trim() + "</TDT><STATUS>" + stusId.trim() + "</STATUS><CN></CN></MRREQ>", "MGAEPSReport");
                    // Posts the envelope bytes as a SOAP 1.2 body to OtherService.asmx under the
                    // configured base URL. The callbacks run later, after this method has
                    // returned.
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(requestData.getBytes())
                            .setTag("MGAEPSReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    closeProgressDialog();
                                    // An empty body only closes the progress dialog: no toast is
                                    // shown, and the list keeps whatever it displayed before.
                                    if (!response.isEmpty()) {
                                        try {
                                            JSONObject jsonObject;
                                            // The reply carries JSON inside the SOAP envelope, so
                                            // the text from the first "{" through the last "}" is
                                            // parsed. If no brace is present, indexOf returns -1
                                            // and substring throws, and the catch below turns that
                                            // into the generic error toast.
                                            JSONObject jsonOBJ = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            jsonObject = jsonOBJ.getJSONObject("MRRESP");
                                            int statusCode = jsonObject.getInt("STCODE");
                                            closeProgressDialog();
                                            Log.d("AepsReport", "STCODE " + statusCode);
                                            // STCODE 0 means rows follow in STMSG. Any other code
                                            // makes STMSG a message string, which is toasted, and
                                            // the list is then hidden.
                                            if (statusCode == 0) {
                                                ArrayList<OfflineReportGeSe> rptData = new ArrayList<OfflineReportGeSe>();
                                                // STMSG may be an array for several rows or a single
                                                // object for one row, and both become the same list.
                                                // Any other type leaves the list empty, and an empty
                                                // adapter is still attached and shown.
                                                Object responseobject = jsonObject.get("STMSG");
                                                if (responseobject instanceof JSONArray) {
                                                    JSONArray responseArray = jsonObject.getJSONArray("STMSG");
                                                    for (int i = 0; i < responseArray.length(); i++) {
                                                        JSONObject dataObject = responseArray.getJSONObject(i);
                                                        OfflineReportGeSe trnRpt = new OfflineReportGeSe();
                                                        trnRpt.setTrnNo(dataObject.getString("TRNNO"));
                                                        trnRpt.setTrnDate(dataObject.getString("TRNDATE"));
                                                        trnRpt.setCustomerMob(dataObject.getString("CID"));
                                                        trnRpt.setAmount(dataObject.getString("AMT"));
                                                        trnRpt.setStatusText(dataObject.getString("STATUSTEXT"));
                                                        // Keys go into setters whose names differ from them:
                                                        // CID into the mobile slot, STATUSMSG into the email
                                                        // slot, BC into the name slot and BREF into the bill
                                                        // number. Anything reading OfflineReportGeSe must
                                                        // use these slots. getString throws if a key is
                                                        // absent, which aborts the whole list.
                                                        trnRpt.setCustomerEmail(dataObject.getString("STATUSMSG"));
                                                        trnRpt.setServiceType(dataObject.getString("ST"));
                                                        trnRpt.setBillNo(dataObject.getString("BREF"));
                                                        trnRpt.setCustomerName(dataObject.getString("BC"));
                                                        rptData.add(trnRpt);
                                                    }
                                                } else if (responseobject instanceof JSONObject) {
                                                    JSONObject dataObject = jsonObject.getJSONObject("STMSG");
                                                    OfflineReportGeSe trnRpt = new OfflineReportGeSe();
                                                    trnRpt.setTrnNo(dataObject.getString("TRNNO"));
                                                    trnRpt.setTrnDate(dataObject.getString("TRNDATE"));
                                                    trnRpt.setCustomerMob(dataObject.getString("CID"));
                                                    trnRpt.setAmount(dataObject.getString("AMT"));
                                                    trnRpt.setStatusText(dataObject.getString("STATUSTEXT"));
                                                    trnRpt.setCustomerEmail(dataObject.getString("STATUSMSG"));
                                                    trnRpt.setServiceType(dataObject.getString("ST"));
                                                    trnRpt.setBillNo(dataObject.getString("BREF"));
                                                    trnRpt.setCustomerName(dataObject.getString("BC"));
                                                    rptData.add(trnRpt);
                                                }
                                                // A new adapter and layout manager are attached on
                                                // every successful load, so the previous list is
                                                // replaced rather than appended to.
                                                AdapterAEPSRpt trnRptAdapter = new AdapterAEPSRpt(AEPSRptInput.this, rptData, R.layout.aeps_report_row);
                                                LinearLayoutManager llm = new LinearLayoutManager(AEPSRptInput.this);
                                                listTrnReport.setLayoutManager(llm);
                                                listTrnReport.setItemAnimator(new DefaultItemAnimator());
                                                listTrnReport.setAdapter(trnRptAdapter);
                                                listTrnReport.setVisibility(View.VISIBLE);
                                            } else {
                                                toastValidationMessage(AEPSRptInput.this, jsonObject.getString("STMSG"), R.drawable.error);
                                                listTrnReport.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }

                                    }
                                }
                                @Override
                                public void onError(ANError anError) {
                                    closeProgressDialog();
                                    // A non-zero error code means the server answered with an
                                    // error status, so its code and body are logged. Code 0 means
                                    // no HTTP response arrived, which leaves only the detail to
                                    // log. Both cases end with the same generic toast.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("AepsReport", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("AepsReport", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("AepsReport", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("AepsReport", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            });
                } else {
                    toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Builds a fresh filter dialog each time the floating button is pressed and rebinds the
     * spinner and button fields to its views. The operator spinner and its label are hidden, which
     * leaves only the date range and the status.
     */
    void reportfilter_dialog() {
        final Dialog dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches give the dialog a transparent window background. The newer branch throws a
        // NullPointerException at once if the dialog has no window.
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);
        dialog_report.setCancelable(true);

        // The date field is kept in a static field of TransactionReportInput, and onDateSet writes
        // the chosen range into it. The picker can only be opened from this field, so the
        // reference is set before onDateSet can run.
        TransactionReportInput.dateEdit = dialog_report.findViewById(R.id.setTrndate);
        spinnerOperator = dialog_report.findViewById(R.id.trn_operator);
        spinnerOperator.setVisibility(View.GONE);
        TextView textTrnType = dialog_report.findViewById(R.id.selesctopr);
        textTrnType.setVisibility(View.GONE);

        spinnerStatus = dialog_report.findViewById(R.id.trn_status);
        trnreport_btn = dialog_report.findViewById(R.id.btn_trnreport);

        String[] statusOPtion = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        detailStatus = new HashMap<String, String>();
        ArrayList<String> category_list = new ArrayList<String>(Arrays.asList(statusOPtion));
        // Labels and IDs are paired by position, so R.array.statusOption and R.array.statusID must
        // share one order, and statusID needs at least as many entries. For example, the third
        // label maps to the third ID.
        for (int k = 0; k < statusOPtion.length; k++) {
            detailStatus.put(statusOPtion[k], statusID[k]);
        }
        SpinnerAdapter adapter1 = new SpinnerAdapter(AEPSRptInput.this, R.layout.listview_raw, R.id.desc, category_list);
        spinnerStatus.setAdapter(adapter1);

        operatorOption = new ArrayList<OperatorListGeSe>();
        operatorOption = getAllOPeratorList(this);

        TransactionReportInput.dateEdit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The picker opens at the date captured in onCreate, not at the last chosen range.
                // It takes the zero-based month as Calendar gives it, and onDateSet adds one back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        AEPSRptInput.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                // The transition overlap setters exist only from API 21, so they are skipped on
                // older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position below zero means nothing is selected, which happens when the spinner
                // has no entries.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                String selectedStatus = spinnerStatus.getSelectedItem().toString();
                // The ID is kept in stusId, the same field that getaepstransactionreport sends.
                stusId = detailStatus.get(selectedStatus);

                if (validateDate(AEPSRptInput.this, frommonth, fromyear, fromday, tomonth,
                        toyear, today, "validatebothFromToDate")) {
                    try {
                        if (isInternetConnected(AEPSRptInput.this)) {
                            showProgressDialog(AEPSRptInput.this);
                            // Same request shape as the initial load, but with request type AER,
                            // an empty SERSMSCODE element and the AEPSReport operation. This is
                            // the request whose rows include the DP and DR values.
                            String requestData = soapRequestdata("<MRREQ><REQTYPE>AER</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + frmdate.trim() + "</FDT><TDT>" + todate.trim() + "</TDT><STATUS>" + stusId.trim() + "</STATUS><CN></CN></MRREQ>", "AEPSReport");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(requestData.getBytes())
                                    .setTag("AEPSReport")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            closeProgressDialog();
                                            if (!response.isEmpty()) {
                                                try {
                                                    JSONObject jsonObject;
                                                    JSONObject jsonOBJ = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    jsonObject = jsonOBJ.getJSONObject("MRRESP");
                                                    int statusCode = jsonObject.getInt("STCODE");
                                                    closeProgressDialog();
                                                    Log.d("AepsReport", "STCODE " + statusCode);
                                                    if (statusCode == 0) {
                                                        ArrayList<OfflineReportGeSe> rptData = new ArrayList<OfflineReportGeSe>();
                                                        Object responseobject = jsonObject.get("STMSG");
                                                        if (responseobject instanceof JSONArray) {
                                                            JSONArray responseArray = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < responseArray.length(); i++) {
                                                                JSONObject dataObject = responseArray.getJSONObject(i);
                                                                OfflineReportGeSe trnRpt = new OfflineReportGeSe();
                                                                trnRpt.setTrnNo(dataObject.getString("TRNNO"));
                                                                trnRpt.setTrnDate(dataObject.getString("TRNDATE"));
                                                                trnRpt.setCustomerMob(dataObject.getString("CID"));
                                                                trnRpt.setAmount(dataObject.getString("AMT"));
                                                                trnRpt.setStatusText(dataObject.getString("STATUSTEXT"));
                                                                trnRpt.setCustomerEmail(dataObject.getString("STATUSMSG"));
                                                                trnRpt.setServiceType(dataObject.getString("ST"));
                                                                trnRpt.setBillNo(dataObject.getString("BREF"));
                                                                trnRpt.setCustomerName(dataObject.getString("BC"));
                                                                // DP and DR are read only in this handler. A row
                                                                // missing either key throws, and the generic error
                                                                // toast then replaces the whole list update.
                                                                trnRpt.setDiscount_p(dataObject.getString("DP"));
                                                                trnRpt.setDiscount_R(dataObject.getString("DR"));
                                                                rptData.add(trnRpt);
                                                            }
                                                        } else if (responseobject instanceof JSONObject) {
                                                            JSONObject dataObject = jsonObject.getJSONObject("STMSG");
                                                            OfflineReportGeSe trnRpt = new OfflineReportGeSe();
                                                            trnRpt.setTrnNo(dataObject.getString("TRNNO"));
                                                            trnRpt.setTrnDate(dataObject.getString("TRNDATE"));
                                                            trnRpt.setCustomerMob(dataObject.getString("CID"));
                                                            trnRpt.setAmount(dataObject.getString("AMT"));
                                                            trnRpt.setStatusText(dataObject.getString("STATUSTEXT"));
                                                            trnRpt.setCustomerEmail(dataObject.getString("STATUSMSG"));
                                                            trnRpt.setServiceType(dataObject.getString("ST"));
                                                            trnRpt.setBillNo(dataObject.getString("BREF"));
                                                            trnRpt.setCustomerName(dataObject.getString("BC"));
                                                            trnRpt.setDiscount_p(dataObject.getString("DP"));
                                                            trnRpt.setDiscount_R(dataObject.getString("DR"));
                                                            rptData.add(trnRpt);
                                                        }
                                                        AdapterAEPSRpt trnRptAdapter = new AdapterAEPSRpt(AEPSRptInput.this, rptData, R.layout.aeps_report_row);
                                                        LinearLayoutManager llm = new LinearLayoutManager(AEPSRptInput.this);
                                                        listTrnReport.setLayoutManager(llm);
                                                        listTrnReport.setItemAnimator(new DefaultItemAnimator());
                                                        listTrnReport.setAdapter(trnRptAdapter);
                                                        listTrnReport.setVisibility(View.VISIBLE);
                                                        // The dialog closes only after a successful load, so
                                                        // the user keeps their selection when the server
                                                        // rejects the request.
                                                        dialog_report.dismiss();
                                                    } else {
                                                        // A non-zero STCODE toasts the server's message and
                                                        // returns with the dialog still open. Unlike the
                                                        // initial load, the list already on screen stays
                                                        // visible.
                                                        toastValidationMessage(AEPSRptInput.this, jsonObject.getString("STMSG"), R.drawable.error);
                                                        return;
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                }

                                            }

                                        }



                                        // Handled like the initial load's error: close the
                                        // progress dialog, log, and show the generic toast. The
                                        // filter dialog stays open, so the user can retry.
                                        @Override
                                        public void onError(ANError anError) {
                                            closeProgressDialog();
                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                Log.d("AepsReport", "onError errorCode : " + anError.getErrorCode());
                                                Log.d("AepsReport", "onError errorBody : " + anError.getErrorBody());
                                                Log.d("AepsReport", "onError errorDetail : " + anError.getErrorDetail());

                                            } else {
                                                Log.d("AepsReport", "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }

                                    });


                        } else {
                            toastValidationMessage(AEPSRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            }
        });

        dialog_report.show();

    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomePage with the extra backpage=report and a slide animation. super
        // is not called, so the default finish-on-back does not run here.
        Intent myIntent = new Intent(AEPSRptInput.this, HomePage.class);
        myIntent.putExtra("backpage", "report");
        startActivity(myIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Receives both ends of one range selection. Months arrive zero-based and are stored plus one,
     * so monthOfYear 0 becomes 1. Only the fields and the date field's text change; no request is
     * sent until the report button is pressed.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int monthOfYear, int dayOfMonth,
                          int tyear, int monthOfYearEnd, int dayOfMonthEnd) {

        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = fyear;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = tyear;
        frmdate = "" + fromday + "/" + frommonth + "/" + fromyear;
        todate = "" + today + "/" + tomonth + "/" + toyear;
        String dateFinal = "" + fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        // Writes into the dialog's field through the static reference set in reportfilter_dialog.
        TransactionReportInput.dateEdit.setText(dateFinal);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open when the activity leaves the foreground, since a
        // request may still be in flight.
        closeProgressDialog();
    }
}
