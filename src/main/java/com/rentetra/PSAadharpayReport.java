/*
 * Shows transaction report lists for several services in one activity. It picks a service type
 * code from the "pagenm" intent extra and loads today's records as soon as it is created. Two
 * kinds of SOAP request go to the same endpoint: the date-ranged "CTR" report, sent from
 * gettransactionreport or from the filter dialog's button, and the "PSCTRP" refund report, which
 * sends no dates or status. Each reply has its JSON body cut out of the text, is checked for
 * STCODE 0, and its STMSG entries become beans bound to the trnreport RecyclerView. The filter
 * dialog, the date picker and the request builders share state through fields, some of them
 * static.
 */
package com.rentetra;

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

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.Beans.PSAadharpayRptGeSe;
import com.rentetra.Beans.PsCreditRefundGese;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.PSAadharpayAdapter;
import com.rentetra.adapter.PScreditrefundAdapter;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSAadharpayReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static so onDateSet can write the chosen range into the dialog's label. It is assigned only
     * when the filter dialog is built, and the picker that triggers onDateSet can only be opened
     * from that dialog.
     */
    static TextView dateEdit;
    FloatingActionButton fab_filter;
    /**
     * Captured once in onCreate, so the date picker always opens at that instant, not at the last
     * range chosen.
     */
    Calendar c;
    RecyclerView trnreport;
    /**
     * Service type code sent as SERTYP in every request; set in onCreate from the page name and
     * not changed afterwards.
     */
    String sertype;
    /**
     * stusId starts at "-1" for the first automatic load and is later replaced by the id mapped
     * from the chosen status label. opertorID takes the selected operator's SMS code for member
     * type "3". pagename holds the "pagenm" extra and selects the request and the row adapter.
     */
    String stusId = "-1", opertorID = "", pagename = "";
    /**
     * Static date parts with months kept 1-based (January is 1); onCreate and onDateSet write
     * them, and validateDate and the date strings read them.
     */
    static int fromday, frommonth, fromyear, today, tomonth, toyear;
    /**
     * Dates as day/month/year with no zero padding, e.g. day 5 of month 3 gives "5/3/" followed by
     * the year; sent as FDT and TDT.
     */
    String frmdate, todate;
    Button trnreport_btn;
    Spinner spinnerStatus, spinnerOperator;
    /**
     * Maps each status label shown in the spinner to its id; rebuilt each time the filter dialog
     * opens.
     */
    HashMap<String, String> detailStatus;
    /**
     * Backs the operator spinner. The spinner's selected position indexes this list directly, so
     * the adapter and this list must hold the same order.
     */
    ArrayList<OperatorListGeSe> operatorOption;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        // The instanceof check keeps the handler from being installed again each time this
        // activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PSAadharpayReport.this));
        }




        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

        trnreport = (RecyclerView) findViewById(R.id.trnreport);

        fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);


        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportfilter_dialog();
            }
        });

        // getStringExtra returns null when the extra is absent, and calling equals on null throws,
        // so every caller must pass "pagenm".
        pagename = getIntent().getStringExtra("pagenm");
        // Each branch titles the toolbar and picks the service code. Both credit card pages share
        // "97", and any page name not matched falls to the last branch.
        if (pagename.equals(getResources().getString(R.string.aaharpayrpt))) {
            toolbardesign(getResources().getString(R.string.aaharpayrpt));
            sertype = "52";
        } else if (pagename.equals(getResources().getString(R.string.aeps_report))) {
            toolbardesign(getResources().getString(R.string.aeps_report));
            sertype = "25";
        } else if (pagename.equals(getResources().getString(R.string.creditcard_report))) {
            toolbardesign(getResources().getString(R.string.creditcard_report));
            sertype = "97";
        } else if (pagename.equals(getResources().getString(R.string.creditcard_refund))) {
            toolbardesign(getResources().getString(R.string.creditcard_refund));
            sertype = "97";
        } else {
            toolbardesign(getResources().getString(R.string.matm_report));
            sertype = "50";
        }

        // Both ends of the default range are today. Calendar.MONTH is zero-based, so one is added
        // to store a 1-based month; for example, index 0 for January is stored as 1.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = today = c.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        frmdate = (fromday) + "/" + (frommonth) + "/" + fromyear;
        todate = (today) + "/" + (tomonth) + "/" + toyear;

        // The refund page loads through the refund request, which carries no dates. Every other
        // page loads the dated report for today with stusId "-1".
        if (pagename.equals(getResources().getString(R.string.creditcard_refund))) {
            toolbardesign(getResources().getString(R.string.creditcard_refund));
            sertype = "97";
            gettransactionrefund();
        } else {
            gettransactionreport();
        }
    }

    /**
     * Builds and shows a new filter dialog on every tap of the filter button. It fills the status
     * spinner from paired string arrays, shows the operator spinner only for member type "3",
     * opens the range picker from the date label, and wires the report button to rerun the page's
     * request.
     */
    void reportfilter_dialog() {

        final Dialog dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);

        dialog_report.setCancelable(true);


        // The fields now point at the newest dialog's views, so later validation and onDateSet act
        // on the dialog currently shown.
        dateEdit = (TextView) dialog_report.findViewById(R.id.setTrndate);
        spinnerOperator = (Spinner) dialog_report.findViewById(R.id.trn_operator);
        spinnerStatus = (Spinner) dialog_report.findViewById(R.id.trn_status);
        trnreport_btn = (Button) dialog_report.findViewById(R.id.btn_trnreport);

        // The two arrays are paired by index: label i maps to id i. statusId must be at least as
        // long as statusOption or the loop throws, and a repeated label keeps the id of its last
        // occurrence.
        String statusOption[] = getResources().getStringArray(R.array.statusOption);
        String statusId[] = getResources().getStringArray(R.array.statusID);

        detailStatus = new HashMap<>();

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(statusOption));
        for (int i = 0; i < statusOption.length; i++) {
            detailStatus.put(statusOption[i], statusId[i]);
        }

        SpinnerAdapter spinAdapt = new SpinnerAdapter(PSAadharpayReport.this, R.layout.listview_raw, R.id.desc, list);
        spinnerStatus.setAdapter(spinAdapt);

        // Only member type "3" gets the operator choice; for other members the spinner and its
        // label are removed from the layout with GONE.
        if (ResponseString.getMemberType().equals("3")) {
            operatorOption = new ArrayList<OperatorListGeSe>();
            // The empty list made on the line above is replaced by the list getAllOPeratorList
            // returns.
            operatorOption = getAllOPeratorList(PSAadharpayReport.this);
            AdapterTrnReportOperator optrnadapter = new AdapterTrnReportOperator(PSAadharpayReport.this, R.layout.listview_raw, operatorOption);
            spinnerOperator.setAdapter(optrnadapter);
        } else {
            spinnerOperator.setVisibility(View.GONE);
            TextView mytext = dialog_report.findViewById(R.id.selesctopr);
            mytext.setVisibility(View.GONE);
        }

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the zero-based Calendar month, the same form onDateSet receives
                // and then turns into 1-based values.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        PSAadharpayReport.this,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );


                dpd.setAutoHighlight(true);

                // Transition overlap settings are only applied on API 21 and up.
                if (Build.VERSION.SDK_INT >= 21) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For member type "3", a negative position means the spinner has no selection, for
                // example when its list is empty. A message is then shown, focus moves to that
                // spinner and nothing is sent.
                if (ResponseString.getMemberType().equals("3")) {
                    if (spinnerStatus.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                        spinnerStatus.requestFocus();
                        return;
                    }

                    if (spinnerOperator.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                        spinnerOperator.requestFocus();
                        return;
                    }

                    // The selected position indexes operatorOption directly, relying on the
                    // adapter showing that list in order.
                    OperatorListGeSe operatorListGeSe = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                    opertorID = operatorListGeSe.getSMSCode();

                }


                // The shown label is mapped back to its id through detailStatus, which was built
                // from the same array that filled the spinner.
                String statusName = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(statusName);

                // The refund page ignores the date and status filters. It reruns the refund
                // request and closes the dialog at once, before any reply arrives.
                if (pagename.equals(getResources().getString(R.string.creditcard_refund))) {
                    gettransactionrefund();
                    dialog_report.dismiss();
                    return;
                }

                // When validateDate accepts the range, the request below matches
                // gettransactionreport. The difference is that the dialog closes only after a list
                // is bound, so any failure leaves it open for another try.
                if (validateDate(PSAadharpayReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                    try {
                        if (BasePage.isInternetConnected(PSAadharpayReport.this)) {


                            // The request is an XML string built by concatenation. Values go in as
                            // they are, with only the mobile number, password and dates trimmed,
                            // and the empty SERSMSCODE and CN elements are still sent.
                            String pipedata = "<MRREQ>" +
                                    "<REQTYPE>" + "CTR" + "</REQTYPE>" +
                                    "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                                    "<SERSMSCODE></SERSMSCODE>" +
                                    "<FDT>" + frmdate.trim() + "</FDT>" +
                                    "<TDT>" + todate.trim() + "</TDT>" +
                                    "<STATUS>" + stusId + "</STATUS>" +
                                    "<CN></CN>" +
                                    "<SERTYP>" + sertype + "</SERTYP>" +
                                    "</MRREQ>";

                            String requestType = "CommonTrnReport";
                            // soapRequestdata receives the XML and the request type name, and its
                            // result is posted as the raw body with a SOAP content type.
                            String dts = soapRequestdata(pipedata, requestType);

                            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(dts.getBytes())
                                    .setTag("CommonTrnReport")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            // An empty reply is dropped without any message, and
                                            // the dialog stays open.
                                            if (!response.isEmpty()) {

                                                try {
                                                    // The JSON sits inside a larger text reply, so only
                                                    // the text from the first "{" through the last "}"
                                                    // is parsed. With no "{" present, indexOf returns
                                                    // -1, substring throws, and the catch below shows
                                                    // the generic error; a missing or non-numeric STCODE
                                                    // fails the same way.
                                                    String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                    JSONObject jobj = new JSONObject(res);
                                                    JSONObject jobj1 = jobj.getJSONObject("MRRESP");

                                                    int stcode = jobj1.getInt("STCODE");

                                                    Log.d("ReportLog", "STCODE " + stcode);

                                                    // STCODE 0 means the records follow in STMSG. Any
                                                    // other code shows STMSG itself as the message.
                                                    if (stcode == 0) {

                                                        ArrayList<PSAadharpayRptGeSe> bgList = new ArrayList<PSAadharpayRptGeSe>();
                                                        // STMSG comes as an array when there are several
                                                        // records and as a single object when there is one.
                                                        // Any other type leaves bgList empty, and an empty
                                                        // list is still bound.
                                                        if (jobj1.get("STMSG") instanceof JSONArray) { // handling for Multiple records, json Array
                                                            JSONArray array = jobj1.getJSONArray("STMSG");
                                                            for (int i = 0; i < array.length(); i++) {
                                                                JSONObject obj = array.getJSONObject(i);

                                                                PSAadharpayRptGeSe bean = new PSAadharpayRptGeSe();
                                                                bean.setTrno(obj.getString("TRNNO"));
                                                                bean.setTrndate(obj.getString("TRNDATE"));
                                                                bean.setCustmob(obj.getString("CMN"));
                                                                bean.setRrn(obj.getString("RRN"));
                                                                bean.setBanknm(obj.getString("BKNM"));
                                                                // Each JSON key is copied into the bean field named
                                                                // beside it, e.g. UDF2 into the Aadharno field and
                                                                // UDF4 into Abbal. getString throws if any key is
                                                                // missing, which fails the whole reply and shows the
                                                                // generic error.
                                                                bean.setAadharno(obj.getString("UDF2"));
                                                                bean.setAmount(obj.getString("AMT"));
                                                                bean.setAbbal(obj.getString("UDF4"));
                                                                bean.setDisc_p(obj.getString("DP"));
                                                                bean.setDisc_r(obj.getString("DR"));
                                                                bean.setCreditcardno(obj.getString("UDF1"));
                                                                bean.setStatus(obj.getString("STATUSTEXT"));

                                                                bgList.add(bean);
                                                            }
                                                        } else if (jobj1.get("STMSG") instanceof JSONObject) {
                                                            JSONObject obj = jobj1.getJSONObject("STMSG");

                                                            PSAadharpayRptGeSe bean = new PSAadharpayRptGeSe();
                                                            bean.setTrno(obj.getString("TRNNO"));
                                                            bean.setTrndate(obj.getString("TRNDATE"));
                                                            bean.setCustmob(obj.getString("CMN"));
                                                            bean.setRrn(obj.getString("RRN"));
                                                            bean.setBanknm(obj.getString("BKNM"));
                                                            bean.setAadharno(obj.getString("UDF2"));
                                                            bean.setAmount(obj.getString("AMT"));
                                                            bean.setAbbal(obj.getString("UDF4"));
                                                            bean.setDisc_p(obj.getString("DP"));
                                                            bean.setDisc_r(obj.getString("DR"));
                                                            bean.setStatus(obj.getString("STATUSTEXT"));
                                                            bean.setCreditcardno(obj.getString("UDF1"));
                                                            bgList.add(bean);
                                                        }

                                                        try {
                                                            // A new adapter and layout manager replace whatever
                                                            // the list showed before, so each reply fully
                                                            // replaces the earlier result; pagename is handed to
                                                            // the adapter with the rows.
                                                            PSAadharpayAdapter adapter = new PSAadharpayAdapter(PSAadharpayReport.this, bgList, R.layout.psaadharpay_report_row, pagename);
                                                            trnreport.setVisibility(View.VISIBLE);
                                                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PSAadharpayReport.this);
                                                            trnreport.setLayoutManager(layoutManager);
                                                            trnreport.setItemAnimator(new DefaultItemAnimator());
                                                            trnreport.setAdapter(adapter);
                                                            // Closing only here, after binding, keeps the dialog
                                                            // up whenever the request or parsing fails.
                                                            dialog_report.dismiss();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                        }

                                                    } else {
                                                        BasePage.toastValidationMessage(PSAadharpayReport.this, jobj1.getString("STMSG"), R.drawable.error);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // Network failures show only the generic error
                                            // message; the dialog stays open.
                                            BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    });
                        } else {
                            BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // This outer catch only prints the trace, so an exception while building
                        // the request ends the tap with no message to the user.
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog_report.show();
    }

    /**
     * Receives the picked range with zero-based months. The parameters fromyear and toyear shadow
     * the static fields of the same name, so every assignment is qualified with the class name.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int fromyear, int fromMonth, int fromDay, int toyear, int toMonth, int toDay) {

        PSAadharpayReport.fromday = fromDay;
        PSAadharpayReport.frommonth = fromMonth + 1;
        PSAadharpayReport.fromyear = fromyear;
        PSAadharpayReport.today = toDay;
        PSAadharpayReport.tomonth = toMonth + 1;
        PSAadharpayReport.toyear = toyear;
        // Here fromday, frommonth, today and tomonth are the static fields just updated; e.g.
        // month index 2 and day 9 give "9/3/" plus the year.
        frmdate = (fromday) + "/" + (frommonth) + "/" + PSAadharpayReport.fromyear;
        todate = (today) + "/" + (tomonth) + "/" + PSAadharpayReport.toyear;
        String datemessage = (fromday) + "/" + (frommonth) + "/" + PSAadharpayReport.fromyear + " - " + (today) + "/" + (tomonth) + "/" + PSAadharpayReport.toyear;
        // dateEdit has already been set by reportfilter_dialog, the only place the picker is
        // opened from.
        dateEdit.setText(datemessage);
    }


    /**
     * Requests the refund report as "PSCTRP" with only the member credentials and service code.
     * The dates, status and operator chosen in the dialog therefore do not change its result.
     */
    private void gettransactionrefund() {  // service 97
        try {
            if (isInternetConnected(PSAadharpayReport.this)) {


                String pipedata = "<MRREQ>" +
                        "<REQTYPE>" + "PSCTRP" + "</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<SERSMSCODE></SERSMSCODE>" +
                        "<SERTYP>" + sertype + "</SERTYP>" +
                        "</MRREQ>";
                String requestType = "PSCC_TrnRefundReport";
                String dts = soapRequestdata(pipedata, requestType);

                AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(dts.getBytes())
                        .setTag("PSCC_TrnRefundReport")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                // Same extraction as the report: the text from the first "{" to
                                // the last "}" is parsed, and a reply without braces ends in the
                                // generic error.
                                String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject jobj = new JSONObject(res);
                                JSONObject jobj1 = jobj.getJSONObject("MRRESP");

                                int stcode = jobj1.getInt("STCODE");
                                Log.d("ReportLog", "STCODE " + stcode);
                                if (stcode == 0) {

                                    ArrayList<PsCreditRefundGese> bgList = new ArrayList<PsCreditRefundGese>();


                                    // STMSG is handled as an array or a single object, as in the
                                    // report. Refund beans also carry remarks, all four UDF
                                    // fields, CHARGE and TRNREFID, and any missing key fails the
                                    // whole reply.
                                    if (jobj1.get("STMSG") instanceof JSONArray) {

                                        JSONArray array = jobj1.getJSONArray("STMSG");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject obj = array.getJSONObject(i);

                                            PsCreditRefundGese bean = new PsCreditRefundGese();
                                            bean.setTrno(obj.getString("TRNNO"));
                                            bean.setTrndate(obj.getString("TRNDATE"));
                                            bean.setRrn(obj.getString("RRN"));
                                            bean.setRemarks(obj.getString("REM"));
                                            bean.setUdf1(obj.getString("UDF1"));
                                            bean.setUdf2(obj.getString("UDF2"));
                                            bean.setUdf3(obj.getString("UDF3"));
                                            bean.setUdf4(obj.getString("UDF4"));
                                            bean.setAmount(obj.getString("AMT"));
                                            bean.setDiscount_p(obj.getString("DP"));
                                            bean.setDiscount_r(obj.getString("DR"));
                                            bean.setStatustext(obj.getString("STATUSTEXT"));
                                            bean.setCharge(obj.getString("CHARGE"));
                                            bean.setTrnref_id(obj.getString("TRNREFID"));
                                            bgList.add(bean);
                                        }
                                    } else if (jobj1.get("STMSG") instanceof JSONObject) {
                                        JSONObject obj = jobj1.getJSONObject("STMSG");

                                        PsCreditRefundGese bean = new PsCreditRefundGese();
                                        bean.setTrno(obj.getString("TRNNO"));
                                        bean.setTrndate(obj.getString("TRNDATE"));
                                        bean.setRrn(obj.getString("RRN"));
                                        bean.setRemarks(obj.getString("REM"));
                                        bean.setUdf1(obj.getString("UDF1"));
                                        bean.setUdf2(obj.getString("UDF2"));
                                        bean.setUdf3(obj.getString("UDF3"));
                                        bean.setUdf4(obj.getString("UDF4"));
                                        bean.setAmount(obj.getString("AMT"));
                                        bean.setDiscount_p(obj.getString("DP"));
                                        bean.setDiscount_r(obj.getString("DR"));
                                        bean.setStatustext(obj.getString("STATUSTEXT"));
                                        bean.setCharge(obj.getString("CHARGE"));
                                        bean.setTrnref_id(obj.getString("TRNREFID"));
                                        bgList.add(bean);
                                    }


                                    try {
                                        // Refund rows use their own adapter and row layout. No
                                        // dialog is closed here, since this method runs both on
                                        // page load and from the dialog button, which closes the
                                        // dialog itself.
                                        PScreditrefundAdapter adapter = new PScreditrefundAdapter(PSAadharpayReport.this, bgList, R.layout.psacredit_refund_row);
                                        trnreport.setVisibility(View.VISIBLE);
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PSAadharpayReport.this);
                                        trnreport.setLayoutManager(layoutManager);
                                        trnreport.setItemAnimator(new DefaultItemAnimator());
                                        trnreport.setAdapter(adapter);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                } else {
                                    // A non-zero STCODE shows the server's STMSG text as the
                                    // message.
                                    BasePage.toastValidationMessage(PSAadharpayReport.this, jobj1.getString("STMSG"), R.drawable.error);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
            } else {
                toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the dated "CTR" report for the current from and to fields and stusId. onCreate calls
     * it to show today's records on every page except the refund page.
     */
    private void gettransactionreport() {
        try {

            // When validateDate rejects the range, a message is shown and no request is sent.
            if (!validateDate(PSAadharpayReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }


            try {
                if (BasePage.isInternetConnected(PSAadharpayReport.this)) {

                    // Same request the dialog's report button sends, built from the same fields,
                    // so any change to the request format has to be made in both places.
                    String pipedata = "<MRREQ>" +
                            "<REQTYPE>" + "CTR" + "</REQTYPE>" +
                            "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                            "<SERSMSCODE></SERSMSCODE>" +
                            "<FDT>" + frmdate.trim() + "</FDT>" +
                            "<TDT>" + todate.trim() + "</TDT>" +
                            "<STATUS>" + stusId + "</STATUS>" +
                            "<CN></CN>" +
                            "<SERTYP>" + sertype + "</SERTYP>" +
                            "</MRREQ>";

                    String requestType = "CommonTrnReport";
                    String dts = soapRequestdata(pipedata, requestType);

                    AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(dts.getBytes())
                            .setTag("CommonTrnReport")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {

                                        try {
                                            // The JSON between the first "{" and the last "}" is
                                            // parsed; a reply without braces, or without MRRESP or
                                            // STCODE, ends in the generic error below.
                                            String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jobj = new JSONObject(res);
                                            JSONObject jobj1 = jobj.getJSONObject("MRRESP");

                                            int stcode = jobj1.getInt("STCODE");

                                            Log.d("ReportLog", "STCODE " + stcode);

                                            if (stcode == 0) {

                                                ArrayList<PSAadharpayRptGeSe> bgList = new ArrayList<PSAadharpayRptGeSe>();
                                                // An array carries several records and an object
                                                // carries one; any other STMSG type binds an empty
                                                // list.
                                                if (jobj1.get("STMSG") instanceof JSONArray) { // handling for Multiple records, json Array
                                                    JSONArray array = jobj1.getJSONArray("STMSG");
                                                    for (int i = 0; i < array.length(); i++) {
                                                        JSONObject obj = array.getJSONObject(i);

                                                        PSAadharpayRptGeSe bean = new PSAadharpayRptGeSe();
                                                        bean.setTrno(obj.getString("TRNNO"));
                                                        bean.setTrndate(obj.getString("TRNDATE"));
                                                        bean.setCustmob(obj.getString("CMN"));
                                                        bean.setRrn(obj.getString("RRN"));
                                                        bean.setBanknm(obj.getString("BKNM"));
                                                        bean.setAadharno(obj.getString("UDF2"));
                                                        bean.setAmount(obj.getString("AMT"));
                                                        bean.setAbbal(obj.getString("UDF4"));
                                                        bean.setDisc_p(obj.getString("DP"));
                                                        bean.setDisc_r(obj.getString("DR"));
                                                        bean.setStatus(obj.getString("STATUSTEXT"));
                                                        bean.setCreditcardno(obj.getString("UDF1"));
                                                        bgList.add(bean);
                                                    }
                                                } else if (jobj1.get("STMSG") instanceof JSONObject) {
                                                    JSONObject obj = jobj1.getJSONObject("STMSG");

                                                    PSAadharpayRptGeSe bean = new PSAadharpayRptGeSe();
                                                    bean.setTrno(obj.getString("TRNNO"));
                                                    bean.setTrndate(obj.getString("TRNDATE"));
                                                    bean.setCustmob(obj.getString("CMN"));
                                                    bean.setRrn(obj.getString("RRN"));
                                                    bean.setBanknm(obj.getString("BKNM"));
                                                    bean.setAadharno(obj.getString("UDF2"));
                                                    bean.setAmount(obj.getString("AMT"));
                                                    bean.setAbbal(obj.getString("UDF4"));
                                                    bean.setDisc_p(obj.getString("DP"));
                                                    bean.setDisc_r(obj.getString("DR"));
                                                    bean.setStatus(obj.getString("STATUSTEXT"));
                                                    bean.setCreditcardno(obj.getString("UDF1"));
                                                    bgList.add(bean);
                                                }

                                                try {
                                                    // Binding replaces the list's adapter and layout
                                                    // manager; unlike the dialog path, there is no
                                                    // dialog to close here.
                                                    PSAadharpayAdapter adapter = new PSAadharpayAdapter(PSAadharpayReport.this, bgList, R.layout.psaadharpay_report_row, pagename);
                                                    trnreport.setVisibility(View.VISIBLE);
                                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PSAadharpayReport.this);
                                                    trnreport.setLayoutManager(layoutManager);
                                                    trnreport.setItemAnimator(new DefaultItemAnimator());
                                                    trnreport.setAdapter(adapter);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                }

                                            } else {
                                                // A non-zero STCODE shows STMSG as the message, and
                                                // the earlier list stays on screen.
                                                BasePage.toastValidationMessage(PSAadharpayReport.this, jobj1.getString("STMSG"), R.drawable.error);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                } else {
                    BasePage.toastValidationMessage(PSAadharpayReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                // This catch takes any exception from building or sending the request and only
                // prints it, with no message shown.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // The inner try already catches everything in the request path, so this outer catch
            // covers only validateDate and the first message. It is the only place in this class
            // that reports an exception to Crashlytics.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }




    /**
     * Back, from the key or from the back image, opens HomePage with "backpage" set to "report"
     * and slides in from the left, instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Intent intent_back = new Intent(this, HomePage.class);
        intent_back.putExtra("backpage", "report");
        startActivity(intent_back);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Calls closeProgressDialog each time the activity pauses, as well as running the normal pause
     * steps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
