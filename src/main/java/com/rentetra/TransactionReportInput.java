/*
 * Shows a list of transaction report rows and lets the user narrow it with a date range, a status
 * and, for member type "3" only, an operator. onCreate sets both ends of the range to the current
 * day and loads a first report at once. The filter button opens a dialog whose search button sends
 * the same report request with the chosen values. After onCreate the date fields change only in
 * onDateSet, and the status and operator ids only in the search button, so each request uses
 * whatever those last set. Both request callbacks read the rows from the static
 * AsynctaskTrnReports.trnreportArray and attach a fresh adapter to the RecyclerView.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.norvalia.AsyncLib.AsynctaskTrnReports;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTrnReport;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class TransactionReportInput extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    RecyclerView trnreport;
    Calendar c;
    /**
     * Range ends are kept as separate day, month and year numbers, with months one-based (1 to 12)
     * rather than in Calendar's zero-based form. They are static, so every instance of this
     * activity shares them.
     */
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Label in the filter dialog that onDateSet writes the chosen range into; it is reassigned
     * each time the dialog is built.
     */
    static TextView dateEdit;
    /**
     * Maps each status label shown in the spinner to its id from R.array.statusID; it is rebuilt
     * each time the dialog opens.
     */
    HashMap<String, String> detailStatus;
    Spinner spinnerOperator, spinnerStatus;
    /**
     * Range ends as day/month/year text without zero padding, sent as the request's date
     * arguments.
     */
    String frmdate, todate;
    Button trnreport_btn;
    /**
     * Ids sent with every request. Both start empty, so the first load from onCreate sends no
     * operator and no status, and opertorID is set only for member type "3".
     */
    String stusId = "", opertorID = "";
    /**
     * Operator rows backing the operator spinner, indexed by the spinner position when the search
     * button reads the selection.
     */
    ArrayList<OperatorListGeSe> operatorOption;
    FloatingActionButton fab_filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(getResources().getString(R.string.trnreport));
        ImageView image_back = (ImageView) findViewById(R.id.back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // c keeps the creation time, so the date picker later opens on this day and not on the
        // last chosen range.
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added: a MONTH of 3 is stored as 4, and day 7 then
        // gives frmdate "7/4/" followed by the year.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);
        // Both ends start on the same day, so the first report covers only today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;
        // Loads the first report right away with today's range and the empty ids.
        gettransactionreport();
    }

    /**
     * Builds a new filter dialog on each press of the filter button, so the spinners start again
     * from their first entries and the field references are rebound to the new views.
     */
    void reportfilter_dialog() {

        final Dialog dialog_report = new Dialog(TransactionReportInput.this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);
        dialog_report.setCancelable(true);
        dateEdit = (TextView) dialog_report.findViewById(R.id.setTrndate);
        spinnerOperator = (Spinner) dialog_report.findViewById(R.id.trn_operator);
        spinnerStatus = (Spinner) dialog_report.findViewById(R.id.trn_status);
        trnreport_btn = (Button) dialog_report.findViewById(R.id.btn_trnreport);
        // The two arrays are paired by index, so statusID must have at least as many entries as
        // statusOption. A repeated label keeps only the id of its last occurrence.
        String[] stusopt = getResources().getStringArray(R.array.statusOption);
        String[] stid = getResources().getStringArray(R.array.statusID);
        ArrayList<String> listOfStatus;
        detailStatus = new HashMap<String, String>();
        listOfStatus = new ArrayList<>(Arrays.asList(stusopt));
        for (int i = 0; i < stusopt.length; i++) {
            detailStatus.put(stusopt[i], stid[i]);
        }
        SpinnerAdapter statusAdapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, listOfStatus);
        spinnerStatus.setAdapter(statusAdapter);

        // Only member type "3" picks an operator. For other members the spinner and its title are
        // hidden and opertorID keeps its earlier value.
        if (ResponseString.getMemberType().equals("3")) {
            operatorOption = new ArrayList<OperatorListGeSe>();
            operatorOption = getAllOPeratorList(TransactionReportInput.this);
            AdapterTrnReportOperator oprAdap = new AdapterTrnReportOperator(TransactionReportInput.this, R.layout.listview_raw, operatorOption);
            spinnerOperator.setAdapter(oprAdap);
        } else {
            spinnerOperator.setVisibility(View.GONE);
            TextView titlt_sel = (TextView) dialog_report.findViewById(R.id.selesctopr);
            titlt_sel.setVisibility(View.GONE);
        }


        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because this activity is the listener, the picker reports both ends of a range
                // to onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TransactionReportInput.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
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
                // Position checks run only for member type "3". getSelectedItemPosition returns a
                // negative value when nothing is selected, for example when the adapter is empty.
                if (ResponseString.getMemberType().equals("3")) {
                    if (spinnerStatus.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                        spinnerStatus.requestFocus();
                        return;
                    }

                    if (spinnerOperator.getSelectedItemPosition() < 0) {
                        BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                        spinnerOperator.requestFocus();
                        return;
                    }

                    // The operator's SMS code, not its spinner position, becomes the operator id.
                    OperatorListGeSe sb = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                    opertorID = sb.getSMSCode();
                }
                String selStatus = spinnerStatus.getSelectedItem().toString();
                // Turns the shown status text back into its id through detailStatus.
                stusId = detailStatus.get(selStatus);

                // The request is sent only when validateDate accepts the six range numbers in
                // "validatebothFromToDate" mode; otherwise the click does nothing more.
                if (validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {

                    try {
                        if (isInternetConnected(TransactionReportInput.this)) {
                            // The callback treats status code "0" as success. It then shows rows
                            // from the static trnreportArray rather than its trnlist argument and
                            // closes the dialog. On any other code it shows the server message,
                            // hides the list and leaves the dialog open so the filter can be
                            // changed.
                            new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                                public void run(ArrayList<TrnReportStatusGeSe> trnlist) {

                                    if (ResponseString.getStcode().equals("0")) {

                                        AdapterTrnReport trnadapter = new AdapterTrnReport(TransactionReportInput.this, AsynctaskTrnReports.trnreportArray, R.layout.trnreport_custom_row);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TransactionReportInput.this);
                                        trnreport.setLayoutManager(mLayoutManager);
                                        trnreport.setItemAnimator(new DefaultItemAnimator());
                                        trnreport.setAdapter(trnadapter);
                                        trnreport.setVisibility(View.VISIBLE);
                                        dialog_report.dismiss();

                                    } else {
                                        BasePage.toastValidationMessage(TransactionReportInput.this, ResponseString.getStmsg(), R.drawable.error);
                                        trnreport.setVisibility(View.GONE);
                                    }
                                }
                            }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").onPreExecute("GetTransactionReport");
                        } else {
                            BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        dialog_report.dismiss();
                    }
                }
            }
        });
        dialog_report.show();
    }

    /**
     * Sends the same request as the filter dialog with whatever range and ids are current. Unlike
     * the dialog, a non-"0" code shows the fixed trnnotfound text instead of the server message.
     */
    private void gettransactionreport() {

        try {
            if (isInternetConnected(TransactionReportInput.this)) {
                new AsynctaskTrnReports(TransactionReportInput.this, new TrnReportCallback() {
                    public void run(ArrayList<TrnReportStatusGeSe> trnlist) {
                        if (ResponseString.getStcode().equals("0")) {
                            ArrayList<TrnReportStatusGeSe> results = AsynctaskTrnReports.trnreportArray;
                            AdapterTrnReport trnadapter = new AdapterTrnReport(TransactionReportInput.this, results, R.layout.trnreport_custom_row);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TransactionReportInput.this);
                            trnreport.setLayoutManager(mLayoutManager);
                            trnreport.setItemAnimator(new DefaultItemAnimator());
                            trnreport.setAdapter(trnadapter);
                            trnreport.setVisibility(View.VISIBLE);
                        } else {
                            BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                            trnreport.setVisibility(View.GONE);
                        }
                    }
                }, frmdate, todate, opertorID, stusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").onPreExecute("GetTransactionReport");
            } else {
                BasePage.toastValidationMessage(TransactionReportInput.this, (getResources().getString(R.string.checkinternet)), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Goes to HomePage with backpage "report" and a slide-out animation; this activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        Intent gotohome = new Intent(TransactionReportInput.this, HomePage.class);
        gotohome.putExtra("backpage", "report");
        startActivity(gotohome);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    /**
     * Called by the range picker with zero-based months for both ends. Each month gets 1 added
     * before the texts are rebuilt, so a start month index of 0 and day 3 become "3/1/" plus the
     * year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;
        // The label shows both ends joined by " - ".
        String date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateEdit.setText(date);
    }
}
