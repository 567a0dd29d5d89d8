/*
 * Shows the received top-ups for a date range, fetched through AsynctaskTopupReceiveList and
 * listed in a RecyclerView with AdapterTopupReceiveList. onCreate sets both ends of the range to
 * the current day and wires date pickers that update the shared day, month and year fields and the
 * two date strings, then calls report() to load the list for all statuses. The search button, the
 * three status tabs and the filter dialog each send the same request again with the current date
 * strings and a status id (-1 all, 1 accepted, 9 rejected, 0 pending), but only after validateDate
 * passes and a connection is present. Each callback checks ResponseString's status code: "0" fills
 * the list from the task's static listArray, and any other code hides the list or shows a toast.
 * Pressing back opens HomePage.
 */
package com.rentetra;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTopupReceiveList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTopupReceiveList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

/**
 * Activity built on BaseActivity, whose inherited helpers toolbardesign, validateDate,
 * isInternetConnected, toastValidationMessage and closeProgressDialog are used by every request
 * path below.
 */
public class TopupReceiveList extends BaseActivity {
    /**
     * Holds the result rows; it is hidden in favour of tv_transcation when the server answers with
     * a non-zero status code.
     */
    RecyclerView topuprcvreport;
    FloatingActionButton fab_filter;
    Button btn_search;
    /**
     * These three labels act as tabs: a click highlights the clicked one (white text, text_click
     * background), resets the other two to black text on text_click1, and reloads the list with
     * that tab's status id.
     */
    TextView accept, reject, pending;
    Spinner spinnerOperator, spinnerStatus;
    Button btn_ledgersubmit;
    ArrayList<TopupReceiveListGeSe> ledger;
    Boolean alertdialog = false;
    AutoCompleteTextView memberView;
    TextView dateEdit;
    RadioGroup radioGroup;
    /**
     * Status id that report() sends; -1 is the same value that the search button and the default
     * branch of the filter switch use for "All Status".
     */
    int selectedStatus = -1;
    /**
     * date and date1 are the from and to dates as day/month/year strings without zero padding,
     * e.g. day 5 of month 3 gives "5/3/" followed by the year; these strings, not the labels, go
     * out with each request.
     */
    String date, date1, currentdate;
    /**
     * tv_transcation is the empty-result view shown when a load returns a non-zero code;
     * tv_formdate and tv_todate display the range and open the pickers.
     */
    TextView tv_transcation, tv_formdate, tv_todate;

    /**
     * Static, so one set of values is shared by every instance of this activity; onCreate resets
     * them to the current day. Months are stored 1-based (1 to 12).
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Both pickers are built again on each click, seeded from the stored values, so they always
     * open on the last chosen date.
     */
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    Calendar cal;
    /**
     * Labels for the filter spinner; their order must stay in step with the switch in
     * reportfilter_dialog, where positions 1, 2 and 3 map to ids 1, 9 and 0 and any other position
     * maps to -1.
     */
    String[] mtStatus = new String[]{
            "All Status", "Accepted", "Rejected", "Pending"
    };

    static int i;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // Installs the crash handler only when the default handler is not already an
        // ExceptionHandler, so recreating this activity does not swap in a new handler each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        toolbardesign(getResources().getString(R.string.topuprcv));
        ImageView imageView = (ImageView) findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the onBackPressed override below, so it leads to
                // HomePage like the system back key does.
                onBackPressed();
            }
        });
        topuprcvreport = (RecyclerView) findViewById(R.id.topuprcvreport);
        fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);
        btn_search = (Button) findViewById(R.id.btn_search);
        accept = (TextView) findViewById(R.id.accept);
        reject = (TextView) findViewById(R.id.reject);
        pending = (TextView) findViewById(R.id.pending);
        tv_transcation = (TextView) findViewById(R.id.tv_transcation);
        tv_formdate = (TextView) findViewById(R.id.tv_formdate);
        tv_todate = (TextView) findViewById(R.id.tv_todate);
        // One Calendar snapshot seeds both ends of the range, so the first load covers the current
        // day only.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 keeps the stored month 1-based, e.g. index 0
        // becomes month 1.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        // Both strings are built from the same values at start, so date and date1 are equal until
        // a picker changes one.
        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;
        tv_formdate.setText(date);
        tv_todate.setText(date1);
        tv_formdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog takes a zero-based month, so the stored 1-based frommonth is
                // passed as frommonth - 1 below and converted back with month + 1 on return.
                fromDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromday = day;
                        frommonth = month + 1;
                        fromyear = year;
                        // Rebuilding date here keeps the request string in step with the picker;
                        // the label text gets a trailing space, but the request string does not.
                        // Picking a date sends no request by itself; one of the load actions must
                        // follow.
                        date = fromday + "/" + frommonth + "/" + fromyear;
                        tv_formdate.setText(fromday + "/" + frommonth + "/" + fromyear + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });

        tv_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker for the end of the range, with the same zero-based
                // month conversion in both directions.
                toDatePickerDialog = new DatePickerDialog(TopupReceiveList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        today = day;
                        tomonth = month + 1;
                        toyear = year;
                        // For example, picker values day 20 and month index 11 become today 20,
                        // tomonth 12 and the date1 string "20/12/" followed by the year.
                        date1 = today + "/" + tomonth + "/" + toyear;
                        tv_todate.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        // Runs the first load as soon as the date fields and strings hold their values; it uses
        // selectedStatus, which is still -1, so all statuses are listed.
        report();

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateDate checks the stored from and to values in "validatebothFromToDate"
                // mode; when it returns false, no request is sent and the list stays as it was.
                boolean validate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                if (validate) {
                    try {
                        // Without a connection, only a toast is shown and the current list is
                        // kept.
                        if (isInternetConnected(TopupReceiveList.this)) {

                            // Search always asks for status -1 (all), whatever tab was highlighted
                            // before. The column keys are passed in a fixed order, and the request
                            // is launched by calling onPreExecute with the method name
                            // GetTopupReceiveList.
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    // A status code of "0" counts as success; any other code is
                                    // handled as no data.
                                    if (ResponseString.getStcode().equals("0")) {
                                        // The adapter reads the static
                                        // AsynctaskTopupReceiveList.listArray rather than the
                                        // callback's result argument. Setting a new adapter
                                        // replaces the previous rows, so only the latest response
                                        // is shown.
                                        AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(mLayoutManager);
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(mAdapter);
                                        topuprcvreport.setVisibility(View.VISIBLE);
                                        tv_transcation.setVisibility(View.GONE);
                                        // closeProgressDialog runs in both branches, so the
                                        // progress dialog ends whether rows came back or not.
                                        closeProgressDialog();
                                    } else {
                                        topuprcvreport.setVisibility(View.GONE);
                                        tv_transcation.setVisibility(View.VISIBLE);
                                        closeProgressDialog();
                                    }
                                }
                            }, date, date1, -1, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");


                        } else {
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while building or starting the request is printed
                        // and sent to Crashlytics, and the screen is left unchanged.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlighting is done before validation, so the tab shows as selected even when
                // the dates fail validation and nothing is loaded.
                reject.setTextColor(Color.BLACK);
                pending.setTextColor(Color.BLACK);
                accept.setTextColor(Color.WHITE);
                accept.setBackgroundResource(R.drawable.text_click);
                reject.setBackgroundResource(R.drawable.text_click1);
                pending.setBackgroundResource(R.drawable.text_click1);

                boolean validate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                if (validate) {
                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {


                            // Status id 1 is the same id the filter dialog sends for "Accepted".
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(mLayoutManager);
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(mAdapter);
                                        topuprcvreport.setVisibility(View.VISIBLE);
                                        tv_transcation.setVisibility(View.GONE);
                                        closeProgressDialog();
                                    } else {
                                        topuprcvreport.setVisibility(View.GONE);
                                        tv_transcation.setVisibility(View.VISIBLE);
                                        closeProgressDialog();
                                    }
                                }
                            }, date, date1, 1, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");


                        } else {
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same highlight pattern as the accept tab, with reject as the active one.
                accept.setTextColor(Color.BLACK);
                pending.setTextColor(Color.BLACK);
                reject.setTextColor(Color.WHITE);
                reject.setBackgroundResource(R.drawable.text_click);
                accept.setBackgroundResource(R.drawable.text_click1);
                pending.setBackgroundResource(R.drawable.text_click1);

                boolean validate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                if (validate) {
                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {


                            // Status id 9 is the same id the filter dialog sends for "Rejected".
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(mLayoutManager);
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(mAdapter);
                                        topuprcvreport.setVisibility(View.VISIBLE);
                                        tv_transcation.setVisibility(View.GONE);
                                        closeProgressDialog();
                                    } else {
                                        topuprcvreport.setVisibility(View.GONE);
                                        tv_transcation.setVisibility(View.VISIBLE);
                                        closeProgressDialog();
                                    }
                                }
                            }, date, date1, 9, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");


                        } else {
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

            }
        });

        pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same highlight pattern, with pending as the active one.
                accept.setTextColor(Color.BLACK);
                reject.setTextColor(Color.BLACK);
                pending.setTextColor(Color.WHITE);
                pending.setBackgroundResource(R.drawable.text_click);
                accept.setBackgroundResource(R.drawable.text_click1);
                reject.setBackgroundResource(R.drawable.text_click1);

                boolean validate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                if (validate) {
                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {


                            // Status id 0 is the same id the filter dialog sends for "Pending".
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(mLayoutManager);
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(mAdapter);
                                        topuprcvreport.setVisibility(View.VISIBLE);
                                        tv_transcation.setVisibility(View.GONE);
                                        closeProgressDialog();
                                    } else {
                                        topuprcvreport.setVisibility(View.GONE);
                                        tv_transcation.setVisibility(View.VISIBLE);
                                        closeProgressDialog();
                                    }
                                }
                            }, date, date1, 0, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");


                        } else {
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

            }
        });

        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens the status filter dialog; the dates used there are the
                // ones already chosen on the main screen.
                reportfilter_dialog();
            }
        });


    }


    /**
     * Initial load, called from onCreate. Its validation, connection check and result handling
     * match the search button, but it sends selectedStatus instead of a fixed status.
     */
    private void report() {

        boolean validate = validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
        if (validate) {
            try {
                if (isInternetConnected(this)) {


                    new AsynctaskTopupReceiveList(this, new TopupReceiveCallback() {
                        @Override
                        public void run(ArrayList<TopupReceiveListGeSe> result) {
                            if (ResponseString.getStcode().equals("0")) {
                                AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                topuprcvreport.setLayoutManager(mLayoutManager);
                                topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                topuprcvreport.setAdapter(mAdapter);
                                topuprcvreport.setVisibility(View.VISIBLE);
                                tv_transcation.setVisibility(View.GONE);
                                closeProgressDialog();
                            } else {
                                topuprcvreport.setVisibility(View.GONE);
                                tv_transcation.setVisibility(View.VISIBLE);
                                closeProgressDialog();
                            }
                        }
                    }, date, date1, selectedStatus, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");

                } else {
                    toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

    }

    /**
     * Loads all statuses (-1) for the current range. On success it only sets the adapter and
     * changes no visibility; on a non-zero code it toasts ResponseString's message instead of
     * showing the empty view. Neither branch calls closeProgressDialog.
     */
    private void getreport() {

        boolean validate = validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
        if (validate) {
            try {
                if (isInternetConnected(this)) {


                    new AsynctaskTopupReceiveList(this, new TopupReceiveCallback() {
                        @Override
                        public void run(ArrayList<TopupReceiveListGeSe> result) {
                            if (ResponseString.getStcode().equals("0")) {
                                AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                topuprcvreport.setLayoutManager(mLayoutManager);
                                topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                topuprcvreport.setAdapter(mAdapter);

                            } else {
                                toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, date, date1, -1, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");

                } else {
                    toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

    }

    void reportfilter_dialog() {
        // DialogSlideAnim gives the filter sheet its style; the transparent window background set
        // next lets the layout's own shape show.
        final Dialog dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        // java.util.Objects exists only from API 19, so older devices take the branch that calls
        // getWindow() directly without requireNonNull.
        if (Build.VERSION.SDK_INT >= 19)
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);
        dialog_report.setCancelable(true);
        dateEdit = (TextView) dialog_report.findViewById(R.id.setTrndate);
        spinnerOperator = (Spinner) dialog_report.findViewById(R.id.trn_operator);
        // The operator spinner and its label are hidden because this report filters by status
        // only.
        spinnerOperator.setVisibility(View.GONE);
        spinnerStatus = (Spinner) dialog_report.findViewById(R.id.trn_status);
        TextView txt_operator = (TextView) dialog_report.findViewById(R.id.selesctopr);
        txt_operator.setVisibility(View.GONE);
        btn_ledgersubmit = (Button) dialog_report.findViewById(R.id.btn_trnreport);


        String Status[] = getResources().getStringArray(R.array.statusOption);
        String StatusId[] = getResources().getStringArray(R.array.statusID);
        ArrayList<String> mStatusOption = new ArrayList<>(Arrays.asList(Status));
        // The spinner is filled from mtStatus, so its positions 0 to 3 line up with the cases of
        // the switch below.
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.report_status_row, mtStatus);
        spinnerStatus.setAdapter(dataAdapter);

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // spinner position -> status id sent with the request
                int statusID;
                // An untouched spinner is at position 0, which falls to the default case and sends
                // -1 (all statuses).
                int value = spinnerStatus.getSelectedItemPosition();
                // For example, choosing "Rejected" (position 2) sets statusID to 9, the same id
                // the reject tab sends.
                switch (value) {
                    case 1:
                        statusID = 1;
                        break;
                    case 2:
                        statusID = 9;
                        break;
                    case 3:
                        statusID = 0;
                        break;
                    default:
                        statusID = -1;
                        break;
                }


                // The dialog has no date fields, so validation and the request use the range
                // already set with the main screen's pickers.
                boolean validate = validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                if (validate) {
                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {


                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    // On success the rows are shown and the dialog closes. On a
                                    // non-zero code it toasts the server message and closes,
                                    // leaving the previous list visible instead of switching to
                                    // the empty view.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupReceiveList mAdapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(mLayoutManager);
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(mAdapter);
                                        topuprcvreport.setVisibility(View.VISIBLE);
                                        tv_transcation.setVisibility(View.GONE);
                                        dialog_report.dismiss();
                                    } else {
                                        toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(), R.drawable.error);
                                        dialog_report.dismiss();
                                    }
                                }
                            }, date, date1, statusID, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");

                        } else {
                            // When offline, the dialog stays open so the user can try again after
                            // the toast.
                            toastValidationMessage(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // The dialog is dismissed before logging, so an exception while starting
                        // the request does not leave the filter sheet open.
                        dialog_report.dismiss();
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }

            }
        });
        // Shown only after the submit listener is attached, so the button works from the first
        // tap.
        dialog_report.show();

    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed(), so the default finish of this activity does not
        // happen here; it starts HomePage with backpage set to "report" instead.
        Intent a = new Intent(TopupReceiveList.this, HomePage.class);
        a.putExtra("backpage", "report");
        startActivity(a);
        // pull_in_left and push_out_right make the move to HomePage slide like a backward step.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog while the activity leaves the foreground, so it is not left
        // showing; callbacks that arrive later call closeProgressDialog again.
        closeProgressDialog();
    }
}
