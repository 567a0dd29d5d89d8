/*
 * Collects a date range, a utility service and a status, then requests the offline transaction
 * report for them. onCreate fills the status spinner from two resource arrays and the service
 * spinner from getUtilityServices. It shows today's date in both date labels and wires date
 * pickers that write the chosen day, month and year into static fields. The report button checks
 * the inputs, passes the static date fields to validateDate and, when online, starts
 * AsyncOfflineReport with the label text, the service id and the status id. The callback opens
 * UtilityReportStatus when the shared status code is "0" and otherwise shows the shared message.
 */
package com.rentetra;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.offlinerptCallback;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class UtilityReport extends BaseActivity {
    Button trnreport_btn;
    /**
     * frmdate and todate are copied from the label text on each report click, so they carry
     * whatever the labels show, including any trailing space a picker added.
     */
    String currentdate, frmdate, todate, opertorID;
    /**
     * Starts as "1" and is replaced on every report click by the map lookup, which yields null if
     * the selected name has no entry.
     */
    String stusId = "1";
    RecyclerView rechargeList;
    Spinner spinnerOperator, spinnerStatus;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Kept index-aligned with the operator spinner: spinner position i maps to oprArray.get(i),
     * which is how the service id is found on click.
     */
    private ArrayList<OperatorListGeSe> oprArray = null;
    // hashmap to store spinner data
    HashMap<String, String> detailStatus;
    /**
     * Static so the picker callbacks and the button handler all reach the same labels; each
     * onCreate reassigns them.
     */
    static TextView dateFromEdit, dateToEdit;
    Calendar c;

    /**
     * Months are stored 1-based while DatePickerDialog expects 0-based, so one is subtracted when
     * a dialog opens. For example, Calendar.MONTH 2 is stored as 3 and handed back to the dialog
     * as 2.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.utilityreportinput);

        // The instanceof check installs the crash handler only when it is not already an
        // ExceptionHandler, so recreating the screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler( UtilityReport.this));
        }

        toolbardesign(getResources().getString(R.string.utility_report));

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        trnreport_btn = (Button) findViewById(R.id.btn_trnreport);
        rechargeList = (RecyclerView) findViewById(R.id.listTrnReport);
        oprArray = new ArrayList<OperatorListGeSe>();
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        spinnerOperator = (Spinner) findViewById(R.id.trn_operator);

        // The two arrays are paired by index, and the loop runs over the names. The ID array must
        // therefore be at least as long, and a duplicate name keeps the ID of its last occurrence.
        String statusListNAME[] = getResources().getStringArray(R.array.statusutilityOptionname);
        String statusListNAMEID[] = getResources().getStringArray(R.array.statusutilitynameID);

        // Status names for the spinner
        ArrayList<String> statuslistarray = new ArrayList<String>(Arrays.asList(statusListNAME));

        for (int i = 0; i < statusListNAME.length; i++) {
            detailStatus.put(statusListNAME[i], statusListNAMEID[i]);
        }

        SpinnerAdapter adapterStatus = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc,  statuslistarray);
        spinnerStatus.setAdapter(adapterStatus);


        try {

            // If the returned list is null or an index fails, the catch below shows an error and
            // the operator spinner is left without an adapter.
            oprArray = getUtilityServices(this, true);

            String[] opertorDetail = new String[oprArray.size()];
            for (int i = 0; i < oprArray.size(); i++) {
                opertorDetail[i] = oprArray.get(i).getServiceName();
            }

            ArrayList<String> opertorlistarray = new ArrayList<String>(Arrays.asList(opertorDetail));

            SpinnerAdapter adapterOprt = new SpinnerAdapter(UtilityReport.this, R.layout.listview_raw, R.id.desc, opertorlistarray);
            spinnerOperator.setAdapter(adapterOprt);

        }catch (IndexOutOfBoundsException | NullPointerException e)
        {
            e.printStackTrace();
            toastValidationMessage(UtilityReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }

        /**
         * Get Current Date
         */
        c = Calendar.getInstance();
        // Day 5 with Calendar.MONTH 2 in year Y becomes the label "5/3/Y".
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // The to-date starts equal to the from-date, so if neither picker is touched a single-day
        // range is validated and sent.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        currentdate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(currentdate);

        dateToEdit.setText(currentdate);

        /**
         * From Date picker
         */
        dateFromEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener parameters shadow the static fields, hence the class-qualified
                // assignments. Each dialog opens on the last chosen from-date, and the label text
                // gets a trailing space.
                fromDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view,
                                          int fromyear, int frommonth,
                                          int fromday) {
                        UtilityReport.fromday = fromday;
                        UtilityReport.frommonth = frommonth + 1;
                        UtilityReport.fromyear = fromyear;

                        dateFromEdit.setText(fromday + "/" + (frommonth + 1) + "/"
                                + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        /*****
         * To Date picker
         */
        dateToEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(UtilityReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view,
                                          int toyear,
                                          int tomonth, int today) {
                        UtilityReport.today = today;
                        UtilityReport.tomonth = tomonth + 1;
                        UtilityReport.toyear = toyear;

                        // Only the local copy is incremented here, after the static field already
                        // stored the 1-based month, so the label shows the same month number.
                        tomonth = tomonth + 1;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        /*****
         * Report Button Click
         */
        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty label stops the click with a toast and moves focus to the empty field.
                if (dateFromEdit.getText().toString().length() == 0) {

                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateFromEdit.requestFocus();
                    return;
                }
                if (dateToEdit.getText().toString().length() == 0) {

                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    dateToEdit.requestFocus();
                    return;
                }
                // getSelectedItemPosition returns -1 when nothing is selected, for example when
                // the spinner's adapter is empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {

                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                if (spinnerOperator.getSelectedItemPosition() < 0) {

                    toastValidationMessage(UtilityReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                    return;
                }

                String spinStatus = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(spinStatus);

                // This relies on the operator spinner entries being built in oprArray order by the
                // loop in onCreate.
                opertorID = oprArray.get(spinnerOperator.getSelectedItemPosition()).getServiceId();

                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString();

                // validateDate receives the numeric static fields, not the label text. The final
                // string selects which check it runs.
                if (validateDate(UtilityReport.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")) {

                    try {

                        if (isInternetConnected(UtilityReport.this)) {

                            offlinerptCallback callback = new offlinerptCallback()
                            {


                            @Override
                            public void run(ArrayList<OfflineReportGeSe> offReport) {
                                // The report list passed in is not read here; success is decided
                                // only from the status code held by ResponseString.
                                if (ResponseString.getStcode().equals("0")) {

                                    Intent intent = new Intent(UtilityReport.this, UtilityReportStatus.class);
                                    startActivity(intent);
                                    // The list on this screen is made visible after the next
                                    // activity is started.
                                    rechargeList.setVisibility(View.VISIBLE);
                                } else {

                                    toastValidationMessage(UtilityReport.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                                }};

                            AsyncOfflineReport AppointTask = new AsyncOfflineReport(UtilityReport.this, callback, frmdate, todate, opertorID, stusId);
                            // The task is started by calling onPreExecute directly with the
                            // service method name. Its result arrives through the callback above.
                            AppointTask.onPreExecute("GetOfflineTransactionReport");
                        } else {
                            toastValidationMessage(UtilityReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        // Any exception while starting the request is only printed, with no
                        // message shown to the user.
                        ex.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to HomePage with the extra backpage=report and a slide animation. super is not
        // called, so this activity is not finished here.
        Intent in = new Intent(this, HomePage.class);
        in.putExtra("backpage","report");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // closeProgressDialog runs on every pause, including when UtilityReportStatus is started
        // from the callback.
        closeProgressDialog();
    }
}
