/*
 * Lists topup records in a RecyclerView. When the activity opens, it fetches today's range with no
 * member chosen. The filter button opens a dialog where the user picks a member through
 * autocomplete and a date range through a range picker, and its submit button runs the same fetch
 * again. The range lives in static day/month/year fields, which onDateSet updates and formats into
 * date and date1 as day/month/year. Both fetch paths call AsynctaskTopupList with the same column
 * names. On code "0" they bind an adapter built from AsynctaskTopupList.listArray.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTopupList;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {


    TextView dateEdit;
    Button btn_ledgersubmit;
    Dialog dialog_report;
    /**
     * Because these are static, they are shared by every TopupList instance. onCreate resets them
     * to today each time the activity is created.
     */
    private static int fromyear, toyear, frommonth, tomonth, fromday, today;
    Calendar cal;
    AutoCompleteTextView memberView;
    private AutoCompleteAdapter2 mAdapter;
    AutoCompleteAdapter2 adapter;
    String selectedFirm, selectedMob;
    String currentdate, date, date1;
    ArrayList<TopupReceiveListGeSe> ledger;
    static int i = 0;
    FloatingActionButton fab_filter;
    LinearLayout layout1;
    RelativeLayout layout2;
    RecyclerView topupreport;
    Boolean alertdialog = false;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * This stays empty until a member is picked in the filter dialog, so the fetch made from
     * onCreate sends an empty member code.
     */
    String selectedMcode = "";
    Spinner sp_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // The crash handler is installed only when it is not already the default, so repeated
        // launches do not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    TopupList.this));
        }

        toolbardesign(getResources().getString(R.string.topuplist));

        ImageView imageview = (ImageView) findViewById(R.id.back);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Creating the dialog here gives getreport's success callback a non-null dialog to dismiss
        // before the filter has ever been opened.
        dialog_report = new Dialog(this, R.style.DialogSlideAnim);

        //create name list for AutoCompleteTextView
        name1 = new ArrayList<AutocompletetextviewGeSe>();

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. For day 5 of March (MONTH 2), date becomes
        // "5/3/" followed by the year, with no zero padding.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;

        topupreport = (RecyclerView) findViewById(R.id.topuprcvreport);
        fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);
        layout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);

        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        fab_filter.setVisibility(View.VISIBLE);

        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reportfilter_dialog();

            }
        });
        getreport();
    }


    @Override
    public void onBackPressed() {
        // This opens HomePage with a "backpage" extra of "report". It calls neither super nor
        // finish, so this activity stays in the back stack.
        Intent intent = new Intent(this, HomePage.class);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress dialog on pause keeps it from outliving the visible screen.
        closeProgressDialog();
    }

    /**
     * The picker supplies zero-based months, which are shifted by +1 like in onCreate. The local
     * date string is only the "from - to" text shown to the user, while date and date1 hold the
     * two ends that are sent with the request.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        String date = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;

        this.date = fromday + "/" + frommonth + "/" + fromyear;
        this.date1 = today + "/" + tomonth + "/" + toyear;
        dateEdit.setText(date);
    }

    /**
     * Builds and shows the filter dialog. Each call replaces dialog_report, dateEdit and the other
     * view fields with the new dialog's views.
     */
    void reportfilter_dialog() {
        dialog_report = new Dialog(this, R.style.DialogSlideAnim);   // a fresh window each time: the feature is requested before content

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.memberledger);
        dialog_report.setCancelable(true);
        dateEdit = (TextView) dialog_report.findViewById(R.id.setLedgerFromdate);
        btn_ledgersubmit = (Button) dialog_report.findViewById(R.id.btn);
        memberView = (AutoCompleteTextView) dialog_report.findViewById(R.id.autoCompleteTextView1);
        //Set into auto complete
        memberView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The member list comes from GetList with an empty argument. When it returns null, no
        // adapter is attached, so no suggestions appear and the item-click handler has nothing to
        // fire on.
        name1 = GetList(TopupList.this,"");
        if(name1!=null)
        {
            adapter = new AutoCompleteAdapter2(TopupList.this, R.layout.autocompletetextview_layout, name1);
            // Suggestions start only after 3 characters have been typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }
        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // The picked suggestion supplies the firm, mobile and member code. Only
                // selectedMcode is sent with the request.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupList.this);
                    AutocompletetextviewGeSe mm = adapter.getItem(position);
                    selectedFirm = mm.getAfirm();
                    selectedMob = mm.getAmob();
                    selectedMcode = mm.getAmcode();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens at the date held in cal, which was captured in onCreate,
                // not at the range chosen last time.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TopupList.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The range is sent only when validateDate accepts both ends in
                // "validatebothFromToDate" mode.
                if (validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isInternetConnected(TopupList.this)) {

                            new AsynctaskTopupList(TopupList.this, new TopupReceiveCallback() {
                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {

                                    if (ResponseString.getStcode().equals("0")) {

                                        // The adapter reads the static
                                        // AsynctaskTopupList.listArray rather than the callback's
                                        // result list.
                                        AdapterTopupList listAdapter = new AdapterTopupList(TopupList.this, AsynctaskTopupList.listArray, R.layout.card_item_topuplist);
                                        LinearLayoutManager linearmanager = new LinearLayoutManager(TopupList.this);
                                        topupreport.setLayoutManager(linearmanager);
                                        topupreport.setItemAnimator(new DefaultItemAnimator());
                                        topupreport.setAdapter(listAdapter);
                                        // The dialog closes only on success. On an error code it
                                        // stays open so the filter can be changed.
                                        dialog_report.dismiss();

                                    } else {
                                        BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            }, selectedMcode, date, date1, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").onPreExecute("GetTopupList");
                        } else {
                            BasePage.toastValidationMessage(TopupList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        // After a caught exception, the crash handler is installed again without
                        // checking whether it is already the default.
                        Thread.setDefaultUncaughtExceptionHandler(
                                new ExceptionHandler(TopupList.this));
                    }
                }
            }

        });
        dialog_report.show();
    }

    /**
     * Makes the same request as the filter's submit button, but with the values set in onCreate:
     * today for both ends and an empty member code. Its dismiss acts on the dialog created in
     * onCreate, which has not been shown at that point.
     */
    private void getreport() {

        if (validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (isInternetConnected(this)) {

                    new AsynctaskTopupList(this, new TopupReceiveCallback() {
                        @Override
                        public void run(ArrayList<TopupReceiveListGeSe> result) {

                            if (ResponseString.getStcode().equals("0")) {

                                AdapterTopupList listAdapter = new AdapterTopupList(TopupList.this, AsynctaskTopupList.listArray, R.layout.card_item_topuplist);
                                LinearLayoutManager linearmanager = new LinearLayoutManager(TopupList.this);
                                topupreport.setLayoutManager(linearmanager);
                                topupreport.setItemAnimator(new DefaultItemAnimator());
                                topupreport.setAdapter(listAdapter);
                                dialog_report.dismiss();

                            } else {
                                BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, selectedMcode, date, date1, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").onPreExecute("GetTopupList");
                } else {
                    BasePage.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                Thread.setDefaultUncaughtExceptionHandler(
                        new ExceptionHandler(TopupList.this));
            }
        }

    }
}
