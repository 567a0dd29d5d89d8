/*
 * Shows the ledger of one downline member over a chosen date range. A filter dialog opens at start
 * and again from the floating button. It collects the member from an autocomplete list and the
 * range from a range picker, and keeps both in fields that outlive each dialog. Submitting checks
 * them and settles the wallet. selectCall then sends a GetMemberLedger request, and its rows fill
 * the RecyclerView when the status code is "0". Both dates start as today and go out as
 * day/month/year strings without zero padding.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvalia.AsyncLib.AsynctaskLedger;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterLedger;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/* ledger (GetMemberLedger) of a chosen downline member */
public class MemberLedger extends BaseActivity implements clearControl, DatePickerDialog.OnDateSetListener {

    /**
     * Stays empty until the first successful response, because its layout manager and adapter are
     * only set then.
     */
    RecyclerView ledgerreport;
    AutoCompleteAdapter2 adapter;
    TextView dateEdit;
    /**
     * selectedMcode is empty until a member is picked and carries over when the dialog is rebuilt.
     * date and date1 are the from and to dates in d/m/yyyy form sent with the request.
     */
    String selectedMcode = "", date, date1;
    /**
     * Months here run 1 to 12, one more than Calendar's zero-based months, and all six values go
     * to validateDate.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * Taken once in onCreate, so the range picker always opens at this moment's date rather than
     * at the range already chosen.
     */
    Calendar c;
    Dialog dialog_report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.lbl_memberledger));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        c = Calendar.getInstance();
        // Both ends start at today, so submitting without touching the range asks for a single
        // day; with Calendar.MONTH 0 and day 7 the string starts "7/1/".
        fromyear = toyear = c.get(Calendar.YEAR);
        frommonth = tomonth = c.get(Calendar.MONTH) + 1;
        fromday = today = c.get(Calendar.DAY_OF_MONTH);
        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = date;

        ledgerreport = (RecyclerView) findViewById(R.id.ledgerreport);
        FloatingActionButton fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportfilter_dialog();
            }
        });
        // The filter opens straight away, since nothing is loaded until it is submitted.
        reportfilter_dialog();
    }

    void reportfilter_dialog() {
        // A new Dialog is built on every call and dateEdit is rebound to it, so onDateSet always
        // writes into the latest dialog.
        dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.memberledger);
        dialog_report.setCancelable(true);
        dateEdit = (TextView) dialog_report.findViewById(R.id.setLedgerFromdate);
        dateEdit.setText(date + " - " + date1);
        Button btn_ledgersubmit = (Button) dialog_report.findViewById(R.id.btn);
        final AutoCompleteTextView memberView = (AutoCompleteTextView) dialog_report.findViewById(R.id.autoCompleteTextView1);
        // Members are fetched with an empty filter; when the result is null no adapter is set and
        // the field offers no suggestions.
        ArrayList<AutocompletetextviewGeSe> members = GetList(this, "");
        if (members != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, members);
            // Suggestions appear only after three characters are typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }
        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the adapter's filtered list, so the item is read from the
                // adapter; the guard skips the pick when nothing is listed.
                if (adapter.getCount() > 0) {
                    closeKeyboard(MemberLedger.this);
                    AutocompletetextviewGeSe selectedItem = adapter.getItem(i);
                    // The member code is what goes to the server; the firm name is only displayed.
                    selectedMcode = selectedItem.getAmcode();
                    memberView.setText(selectedItem.getAfirm());
                }
            }
        });
        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(MemberLedger.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A member is required, and text typed without picking from the list does not set
                // the code.
                if (selectedMcode.equals("")) {
                    toastValidationMessage(MemberLedger.this, getResources().getString(R.string.membernotfound), R.drawable.error);
                    return;
                }
                // The last argument names which check validateDate runs, and the dialog closes
                // only once the range passes it.
                if (validateDate(MemberLedger.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    dialog_report.dismiss();
                    // With a DMR value of 2 the choice between two wallets goes to
                    // walletSelection. Otherwise the regular wallet, 1, is used and the request
                    // goes out at once.
                    if (ResponseString.getDMR() == 2) {
                        walletSelection(MemberLedger.this, new CharSequence[]{"Regular Wallet", "DMR Wallet"});
                    } else {
                        selectedWallet = 1;
                        selectCall(selectedWallet);
                    }
                }
            }
        });
        dialog_report.show();
    }

    @Override
    public void selectCall(int wallet) {
        // Without a connection nothing is sent and the current list stays on screen.
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Sends the range, the member code and the wallet, plus the column names to read from each
        // row; onPreExecute is called directly with the service method name.
        new AsynctaskLedger(this, date, date1, new LedgerCallback() {
            @Override
            public void run(ArrayList<LedgerGeSe> result) {
                // Status code "0" marks success; any other code shows the server's message and
                // leaves the list as it was.
                if (ResponseString.getStcode().equals("0")) {
                    ledgerreport.setLayoutManager(new LinearLayoutManager(MemberLedger.this));
                    ledgerreport.setItemAnimator(new DefaultItemAnimator());
                    ledgerreport.setAdapter(new AdapterLedger(result, MemberLedger.this));
                    ledgerreport.setVisibility(View.VISIBLE);
                } else {
                    toastValidationMessage(MemberLedger.this, ResponseString.getStmsg(), R.drawable.error);
                }
            }
        }, selectedMcode, selectedWallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").onPreExecute("GetMemberLedger");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int FYear, int FMonth, int FDay, int TYear, int TMonth, int TDay) {
        // The picker reports zero-based months, so both are raised by one; a picked FMonth of 11
        // is stored as 12.
        fromyear = FYear;
        frommonth = FMonth + 1;
        fromday = FDay;
        toyear = TYear;
        tomonth = TMonth + 1;
        today = TDay;
        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;
        // Only the text in the current dialog changes, and nothing is requested until submit.
        dateEdit.setText(date + " - " + date1);
    }

    @Override
    public void onClearControl() {
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomePage with backpage "report" and finishes this screen, instead of
        // returning through the back stack.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "report");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open from a running request.
        closeProgressDialog();
    }
}
