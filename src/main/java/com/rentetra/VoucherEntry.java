/*
 * Records a voucher amount against a chosen member and sends it to the server. onCreate wires the
 * form: the list from GetList feeds the autocomplete, and the date field starts at today. Picking
 * a member stores its firm, mobile and code, then loads that member's balance and outstanding for
 * a wallet through selectCall and webServiceCalling. Only a successful load sets isSelectWallet
 * and shows the info panel. Submitting checks the fields in a fixed order, requires
 * isSelectWallet, a connection and a valid date, then sends MemberVoucherEntry; a success dialog's
 * OK clears the form and this shared state.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

public class VoucherEntry extends BaseActivity implements clearControl {
    EditText amount, remarks, refno;
    Button voucher_button;
    /**
     * Static, so this view and the static date fields below are shared by every instance of this
     * class rather than held per screen.
     */
    static TextView voucherdate;
    TextView tvMcode, tvMob, removeVoucher;
    LinearLayout infoLayout;
    private DatePickerDialog toDatePickerDialog;
    TextView tvName, tvOutstanding, tvBal;
    AutoCompleteAdapter2 adapter;
    ArrayList<AutocompletetextviewGeSe> members = null;
    AutoCompleteTextView memberView;
    String amnt = "", ref = "", remrks = "", vdate = "",selectedFirm, selectedMob, selectedMcode = "";
    Calendar calendar;
    /**
     * Day, year and 1-based month picked for the voucher. The to* fields below hold the date the
     * screen opened with and change only in onCreate and the success reset, so validateDate
     * compares the picked date against them.
     */
    static int fromday, fromyear, frommonth;
    static int today, toyear, tomonth;
    String currentdate;
    TextView txt_bal;
    int amountValue;
    /**
     * Set true only after a member's outstanding loads successfully; submitting is refused while
     * it is false.
     */
    boolean isSelectWallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);

        toolbardesign(getResources().getString(R.string.txt_voucher));

        // set back arrow on actionbar
        ImageView backarrow = (ImageView) findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // selectedWallet is inherited; wallet 1 is the default until a dual-wallet choice changes
        // it.
        selectedWallet = 1;

        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        refno = (EditText) findViewById(R.id.refno);
        amount = (EditText) findViewById(R.id.voucher_amount);
        remarks = (EditText) findViewById(R.id.voucher_remarks);
        voucherdate = (TextView) findViewById(R.id.setVoucherdate);
        voucher_button = (Button) findViewById(R.id.voucher_button);
        removeVoucher = (TextView) findViewById(R.id.removeVoucher);
        txt_bal = (TextView) findViewById(R.id.txt_bal);


        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // The member panel stays hidden until an outstanding lookup succeeds.
        infoLayout.setVisibility(LinearLayout.GONE);

        tvName = (TextView) findViewById(R.id.topup_name);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);

        memberView.requestFocus();

        members = new ArrayList<>();

        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added for display; for example day 5 with month
        // index 2 shows as 5/3/ followed by the year.
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = today + "/" + tomonth + "/"
                + toyear;
        voucherdate.setText(currentdate);

        // Suggestions need the list from GetList; if it returns null no adapter is set and the
        // field offers no suggestions.
        members = GetList(VoucherEntry.this, "");
        if (null != members) {
            adapter = new AutoCompleteAdapter2(VoucherEntry.this, R.layout.autocompletetextview_layout, members);
            memberView.setThreshold(3);//suggestions start after three characters
            memberView.setAdapter(adapter);
        }

        removeVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voucher report input, telling it which screen started it.
                Intent i = new Intent(VoucherEntry.this, VoucherReportsInput.class);
                i.putExtra("activity_name", "VoucherEntry");
                startActivity(i);
            }
        });

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guard so getItem is only read while the adapter holds entries.
                if (adapter.getCount() > 0) {

                    closeKeyboard(VoucherEntry.this);

                    AutocompletetextviewGeSe gesetget = adapter.getItem(position);
                    selectedFirm = gesetget.getAfirm();
                    selectedMob = gesetget.getAmob();
                    selectedMcode = gesetget.getAmcode();

                    try{
                        // A value of 2 from getDMR means two wallets, so the user is asked to
                        // choose; any other value loads wallet 1 straight away.
                        int dmrWallet = ResponseString.getDMR();
                        if (dmrWallet == 2) {
                            // Dual wallet
                            final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(VoucherEntry.this, items);
                        } else {
                            // Single wallet, default to wallet 1
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    }catch (Exception e){
                        // On failure the exception is not rethrown; instead ExceptionHandler is
                        // installed as the default handler for uncaught exceptions.
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }

        });

        voucherdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toDatePickerDialog = new DatePickerDialog(
                        VoucherEntry.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                fromday = dayOfMonth;
                                // The listener gets a 0-based month, stored here 1-based; the
                                // dialog's initial month below subtracts one again. The text gets
                                // a trailing space, unlike the onCreate default.
                                frommonth = monthOfYear + 1;
                                fromyear = year;
                                voucherdate.setText(fromday + "/" + frommonth
                                        + "/" + fromyear + " ");
                            }
                        }, fromyear, frommonth - 1, fromday);

                toDatePickerDialog.show();
            }
        });

        voucher_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // amountValue is parsed only when text is present, so an empty field keeps its
                // earlier value; the empty check below catches that case first.
                amnt = amount.getText().toString();
                if(amnt.length()!=0)
                    amountValue = Integer.parseInt(amnt);
                vdate = voucherdate.getText().toString();
                ref = refno.getText().toString();
                remrks = remarks.getText().toString();


                // Checks run in this order and only the first failure is shown; for example amount
                // "0" passes the empty check but fails the amountValue <= 0 test.
                if (memberView.getText().toString().length() == 0) {
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.plsenterfirm));

                } else if (ref.length() == 0) {
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.plesenterref));

                } else if (amnt.length() == 0) {
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.plsenteramnt));

                } else if (vdate.length() == 0) {
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.plsenterdate));

                } else if (amountValue <= 0) {
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.plsentercrectamnt));

                } else if (selectedMcode.isEmpty() || selectedMcode == null) {
                    // selectedMcode is set only by picking a suggestion, so a member name that was
                    // typed but never picked leaves it empty, both at start and after a reset.
                    ToastValidationDialog(VoucherEntry.this, getResources().getString(R.string.lbl_firmvalid));

                } else {
                    try {
                        // Ensures the outstanding lookup for the member and wallet succeeded
                        // before the voucher is sent.
                        if (isSelectWallet){
                            if (isInternetConnected(VoucherEntry.this)) {
                                if (validateDate(VoucherEntry.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                                    callback back = new callback() {
                                        @Override
                                        public void run(String result) {
                                            // Status code "0" in the shared ResponseString marks
                                            // success; any other code shows the server message as
                                            // an error toast and leaves the form as is.
                                            if (ResponseString.getStcode().equals("0")) {
                                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(VoucherEntry.this);
                                                mBuilder.setTitle(R.string.app_name);
                                                mBuilder.setMessage(ResponseString.getStmsg());
                                                mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // Clears the form and member state so the next
                                                        // voucher starts fresh. The voucher date text is
                                                        // left empty, so a date must be picked again before
                                                        // the date check passes.
                                                        ResponseString.setStmsg("");
                                                        memberView.setText("");
                                                        voucherdate.setText("");
                                                        amount.setText("");
                                                        remarks.setText("");
                                                        refno.setText("");
                                                        infoLayout.setVisibility(LinearLayout.GONE);
                                                        selectedWallet = 1;
                                                        selectedMcode = "";
                                                        isSelectWallet = false;
                                                        // Resets the dates from the Calendar captured in
                                                        // onCreate, which still holds the moment the screen
                                                        // opened.
                                                        fromyear = calendar.get(Calendar.YEAR);
                                                        frommonth = calendar.get(Calendar.MONTH) + 1;
                                                        fromday = calendar.get(Calendar.DAY_OF_MONTH);
                                                        toyear = fromyear;
                                                        tomonth = frommonth;
                                                        today = fromday;
                                                        memberView.requestFocus();

                                                    }
                                                });
                                                mBuilder.show();

                                            } else {
                                                BasePage.toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                                            }
                                            // Resets the wallet at once on success, before the
                                            // dialog's OK is tapped.
                                            if (ResponseString.getStcode().equals("0"))
                                                selectedWallet = 1;
                                        }
                                    };

                                    // Arguments are member code, reference, amount, date text,
                                    // remarks and the wallet as a string, then two empty strings;
                                    // back handles the reply.
                                    AsyncTaskCommon CM = new AsyncTaskCommon(VoucherEntry.this, back,
                                            selectedMcode,
                                            ref,
                                            amnt,
                                            vdate,
                                            remrks,
                                            selectedWallet+"",
                                            "",
                                            ""
                                    );

                                    CM.onPreExecute("MemberVoucherEntry");
                                }

                            } else {
                                BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } else
                            BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.selectWallet), R.drawable.error);

                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VoucherEntry.this));
                    }
                }
            }


        });
    }


    /**
     * Looks up the member's balance and outstanding for the given wallet, passing the column names
     * the reply is read with.
     */
    private void webServiceCalling(Context context, int wallet) {
        if(isInternetConnected(VoucherEntry.this)) {
            AsynctaskMemberOutstanding MO = new AsynctaskMemberOutstanding(VoucherEntry.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> mOutstandingList) {
                    if (ResponseString.getStcode().equals("0")) {
                        // Success unlocks submitting; the balance label names the DMR wallet when
                        // wallet 2 is selected.
                        isSelectWallet = true;
                        if (selectedWallet == 2) {
                            txt_bal.setText("DMR Bal");
                        } else {
                            txt_bal.setText(R.string.balance);
                        }
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Balance and outstanding are both read from the first entry of the
                        // returned list.
                        tvBal.setText(mOutstandingList.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(mOutstandingList.get(0).getOutstanding());
                        infoLayout.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(VoucherEntry.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }

            }, selectedMcode, wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            MO.onPreExecute("GetMemberOutstanding");

        } else {
            BasePage.toastValidationMessage(VoucherEntry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Required by clearControl; nothing is cleared here.
     */
    @Override
  public void onClearControl() {
  }

    /**
     * The lookup is made with the selectedWallet field, which the single-wallet path sets to 1
     * before calling; exceptions are printed and not rethrown.
     */
    @Override
    public void selectCall(int wallet) {
        try {
            webServiceCalling(this, selectedWallet);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Goes to HomePage with a slide animation; super is not called, so this method does not finish
   * the screen.
   */
  @Override
  public void onBackPressed() {
    Intent intent = new Intent(VoucherEntry.this, HomePage.class);
    intent.putExtra("backpage", "home");
    startActivity(intent);
    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
  }
  
  /**
   * Dismisses the base class's progress dialog when the screen leaves the foreground.
   */
  @Override
  protected void onPause() {
      super.onPause();
      closeProgressDialog();
  
  }
}
