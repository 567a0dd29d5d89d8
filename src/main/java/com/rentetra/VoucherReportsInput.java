/*
 * Shows a list of vouchers for a date range and, when one is picked, a single member code.
 * onCreate sets both ends of the range to today and calls getreport. getreport validates the
 * range. When ResponseString.getDMR() is 2 it hands off to walletSelection; otherwise it calls
 * webServiceCalling with wallet 1. webServiceCalling runs AsynctaskVoucher with the current date
 * strings and member code, and its callback fills the RecyclerView. The filter dialog and the
 * range picker change the shared static date fields, and onDateSet re-runs getreport at once.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskVoucher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterVoucherReport;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class VoucherReportsInput extends BaseActivity implements clearControl, DatePickerDialog.OnDateSetListener {
    Calendar c;
    /**
     * Static, so every instance shares the chosen range. Months are kept 1-based (Calendar.MONTH +
     * 1) because validateDate and the date strings are built from these values.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Dialog dialog_report;
    static TextView dateEdit, dateToEdit;
    AutoCompleteAdapter2 adapter;
    Button btn_ledgersubmit;
    FloatingActionButton fab_filter;
    Boolean alertdialog = false;
    String activity_name = null;
    static int index;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    String date, date1;
    String currentdate;
    AutoCompleteTextView ledgerMmemberView;
    RecyclerView voucherreport;
    /**
     * Only selectedMcode gets an initial value, so requests send an empty member code until a
     * suggestion is tapped. selectedFirm and selectedMob stay null until then.
     */
    String selectedFirm, selectedMob, selectedMcode = "";

    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.myledger);
        // Installs the crash handler only if one of this type is not already the default, so
        // re-creating the activity does not stack new handlers.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(getResources().getString(R.string.txt_vouchersummary));
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // selectedWallet is the static field inherited from BaseActivity and is reset to the
        // regular wallet (1) on each creation.
        selectedWallet = 1;
        name1 = new ArrayList<AutocompletetextviewGeSe>();
        activity_name = getIntent().getStringExtra("activity_name");
        dialog_report = new Dialog(VoucherReportsInput.this, R.style.DialogSlideAnim);
        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar months are 0-based. Month index 2 on day 5 becomes frommonth 3 and the string
        // "5/3/<year>", with no zero padding.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // The initial range covers a single day, today to today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;
        voucherreport= findViewById(R.id.ledgerreport);
        fab_filter = (FloatingActionButton)findViewById(R.id.fab_filter);
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               reportfilter_dialog();
            }
        });
        // The first fetch runs straight away with today's range and no member filter.
        getreport();
    }

    /*--------------------- Webservice Calling for Voucher Report List Request -------------------*/

    private void webServiceCalling(final VoucherReportsInput context, int selectedWallet) throws Exception {


        // With no connection only a toast is shown and no request is made.
        Boolean isInternetPresent = isInternetConnected(context);
        if (isInternetPresent) {


            // The task takes date and date1 as they are at this moment, along with the member
            // code, the wallet and the response field names. onPreExecute is invoked directly with
            // the method name "GetVoucherReport".
            new AsynctaskVoucher(context, date, date1,new VoucherReportCallback() {
                @Override
                public void run(ArrayList<VoucherGeSe> voucherArray) {
                    // Status code "0" is the success path. Any other code shows the server message
                    // as an error toast and leaves the filter dialog open.
                    if (ResponseString.getStcode().equals("0")) {
                        ArrayList<VoucherGeSe> voucherreportinner = AsynctaskVoucher.voucherArray;

                        // A new adapter and layout manager are built on each successful response,
                        // which replaces whatever list was shown before.
                        AdapterVoucherReport adapter = new AdapterVoucherReport(voucherreportinner, VoucherReportsInput.this, VoucherReportsInput.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        voucherreport.setLayoutManager(layoutManager);
                        voucherreport.setItemAnimator(new DefaultItemAnimator());
                        voucherreport.setAdapter(adapter);
                        // Closes the filter dialog after a successful load. On the first load this
                        // is the dialog created in onCreate, which was never shown.
                        dialog_report.dismiss();
                    }else{
                        BasePage.toastValidationMessage(context, ResponseString.getStmsg(),R.drawable.error);
                    }
                    // Runs after every response, success or failure, so the next request falls
                    // back to the regular wallet unless one is chosen again.
                    BaseActivity.selectedWallet = 1;
                }
            }, selectedMcode, selectedWallet, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS").onPreExecute("GetVoucherReport");
        } else {
            BasePage.toastValidationMessage(context, getResources().getString(R.string.checkinternet),R.drawable.error);
        }
    }
                 /* ---------------------------- Override Method for back press ---------------------*/


                @Override
                public void onBackPressed () {
                    // Back navigation depends on the "activity_name" extra. "Homepage" opens
                    // HomePage with backpage=home, and "VoucherEntry" returns to the voucher entry
                    // screen.
                    if (activity_name.equals("Homepage")) {
                        Intent newAct = new Intent(this, HomePage.class);
                        newAct.putExtra("backpage", "home");
                        startActivity(newAct);
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    } else if (activity_name.equals("VoucherEntry")) {
                        finish();
                        Intent newAct = new Intent(this, VoucherEntry.class);
                        // CLEAR_TOP brings back an existing VoucherEntry in the task instead of
                        // stacking another one on top.
                        newAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(newAct);
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    }

                }

                @Override
                protected void onPause () {
                    super.onPause();
                    // Closes any progress dialog so it does not outlive the paused activity.
                    closeProgressDialog();
                }

                /**
                 * Callback from clearControl. The position is ignored, and the report is fetched
                 * again with the current wallet, range and member code.
                 */
                @Override
                public void selectCall ( int position){

                    try {
                        webServiceCalling(this, selectedWallet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                /******************************************
                 * Shows the filter dialog for member and date range
                 ********************************************
                 */

                void reportfilter_dialog(){
                    dialog_report = new Dialog(VoucherReportsInput.this, R.style.DialogSlideAnim);   // a fresh window each time: the feature is requested before content
                    // Both branches set the same transparent background so the dialog layout's own
                    // shape shows. The newer branch only adds the null check on the window.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                    } else {
                        dialog_report.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                    }
                    dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_report.setContentView(R.layout.memberledger);
                    dialog_report.setCancelable(true);
                    dateEdit = dialog_report.findViewById(R.id.setLedgerFromdate);
                    btn_ledgersubmit = dialog_report.findViewById(R.id.btn);
                    ledgerMmemberView = dialog_report.findViewById(R.id.autoCompleteTextView1);
                    ledgerMmemberView = dialog_report.findViewById(R.id.autoCompleteTextView1);
                    ledgerMmemberView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    // Loads the member suggestion list. If it comes back null, the field gets no
                    // adapter and offers no suggestions.
                    name1 = GetList(VoucherReportsInput.this, "");

                    if (name1 != null) {
                        adapter = new AutoCompleteAdapter2(VoucherReportsInput.this, R.layout.autocompletetextview_layout, name1);
                        // Suggestions appear only after three characters are typed. The AllCaps
                        // filter above upper-cases the input as it is typed.
                        ledgerMmemberView.setThreshold(3);
                        ledgerMmemberView.setAdapter(adapter);
                    }
                    ledgerMmemberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Guards against a tap when the filtered adapter holds no items.
                            if (adapter.getCount() > 0) {
                                closeKeyboard(VoucherReportsInput.this);
                                AutocompletetextviewGeSe walletGesehelper = adapter.getItem(position);
                                selectedFirm = walletGesehelper.getAfirm();
                                selectedMob = walletGesehelper.getAmob();
                                // The member code is the value passed to the voucher request.
                                selectedMcode = walletGesehelper.getAmcode();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    dateEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The range picker always opens at the date held in c, which is
                            // captured in onCreate, not at the last chosen range. The result
                            // arrives in onDateSet on this activity.
                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    VoucherReportsInput.this,
                                    c.get(Calendar.YEAR),
                                    c.get(Calendar.MONTH),
                                    c.get(Calendar.DAY_OF_MONTH)
                            );
                            dpd.setAutoHighlight(true);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                dpd.setAllowEnterTransitionOverlap(true);
                                dpd.setAllowReturnTransitionOverlap(true);
                            }
                            dpd.show(getFragmentManager(), "Datepickerdialog");
                        }
                    });
                    btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // By now the static range has already been updated by onDateSet.
                            // Submitting re-validates it and fetches again, this time including
                            // any picked member.
                            boolean validDate = validateDate(VoucherReportsInput.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                            if ((validDate)) {
                                try {
                                    // A DMR value of 2 means the user chooses between the regular
                                    // and DMR wallets through walletSelection instead of a direct
                                    // fetch here.
                                    if (ResponseString.getDMR() == 2) {
                                        CharSequence colors[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                                        walletSelection(VoucherReportsInput.this, colors);
                                    } else {
                                        selectedWallet = 1;
                                        webServiceCalling(VoucherReportsInput.this, selectedWallet);

                                    }
                                } catch (Exception e) {
                                    // Any failure only installs the crash handler again. The
                                    // exception is not reported or rethrown, and no request is
                                    // made.
                                    Thread.setDefaultUncaughtExceptionHandler(
                                            new ExceptionHandler(VoucherReportsInput.this));
                                }
                            }
                        }
                    });
                    dialog_report.show();
                }
                private void getreport(){
                    // This is the same validate-then-fetch path as the submit button. It runs on
                    // start and after every range pick.
                    boolean validDate = validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
                    if ((validDate)) {
                        try {
                            if (ResponseString.getDMR() == 2) {
                                CharSequence colors[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                                walletSelection(this, colors);
                            } else {
                                selectedWallet = 1;
                                webServiceCalling(this, selectedWallet);

                            }
                        } catch (Exception e) {
                            Thread.setDefaultUncaughtExceptionHandler(
                                    new ExceptionHandler(this));
                        }
                    }

                }


                @Override
                public void onDateSet (DatePickerDialog view,int fromyear, int fromMonth, int fromday,
                                int toyear, int toMonth, int today){

                    // The parameters shadow the static fields, so the class name is needed to
                    // assign them. Both months are shifted to 1-based.
                    VoucherReportsInput.fromday = fromday;
                    VoucherReportsInput.frommonth = fromMonth + 1;
                    VoucherReportsInput.fromyear = fromyear;
                    VoucherReportsInput.today = today;
                    VoucherReportsInput.tomonth = toMonth + 1;
                    VoucherReportsInput.toyear = toyear;
                    date = VoucherReportsInput.fromday + "/" + VoucherReportsInput.frommonth + "/" + VoucherReportsInput.fromyear;
                    date1 = VoucherReportsInput.today + "/" + VoucherReportsInput.tomonth + "/" + VoucherReportsInput.toyear;
                    // Picking a range fetches at once, before Submit is pressed. The dialog closes
                    // only if that request succeeds.
                    getreport();

                }

                /**
                 * Required by clearControl. This screen has no controls to reset.
                 */
                @Override
                public void onClearControl() {
                }
            }
