/*
 * Sets up the transaction report input screen: it installs the crash handler, draws the toolbar
 * with a back arrow, and sets both ends of the report date range to today's date. The date parts
 * are kept in static fields shared by every instance of the class, and frmdate and todate hold
 * them as day/month/year text. Back closes the navigation drawer first if it is open, and
 * otherwise returns to ReportFragment.
 */
package com.rentetra;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Fragment.ReportFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class OSerRptInput extends BaseActivity {

    String currentdate;
    private DatePickerDialog fromDatePickerDialog;

    private DatePickerDialog toDatePickerDialog;


    static TextView dateFromEdit;
    static TextView dateToEdit;

    /**
     * The to and from date parts are static, so their values outlive any single instance of this
     * activity until onCreate resets them.
     */
    static int toyear;
    static int tomonth;
    static int today;

    static int fromyear;
    static int frommonth;
    static int fromday;

    String frmdate;
    String todate;

    Button trnreport_btn;


    Spinner spinnerOperator;
    HashMap<String, String> detailStatus;
    String opertorID;


    String stusId;

    Spinner spinnerStatus;

    Calendar calendar;

    private ArrayList<OperatorListGeSe> oprArray = null;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerRptInput.this));
        }
        toolbardesign(getResources().getString(R.string.trnreport));
        ImageView imgback = (ImageView) findViewById(R.id.back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to store January as 1.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;


        // Parts are joined without zero padding, so day 5 of month 3 gives text starting 5/3/
        // followed by the year.
        frmdate =  fromday + "/" + frommonth
                + "/" + fromyear;
        todate = today + "/" + tomonth
                + "/" + toyear;

    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so one back press dismisses the drawer and a second one
        // leaves the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(Gravity.START)) {
            fullLayout.closeDrawer(Gravity.START);
        } else {

            finish();
            Intent in = new Intent(OSerRptInput.this, ReportFragment.class);
            // With CLEAR_TOP, an existing ReportFragment instance in the task is brought forward
            // and the activities above it are closed.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog still open is closed when the screen leaves the foreground.
        closeProgressDialog();

    }

}
