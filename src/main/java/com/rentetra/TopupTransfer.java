/*
 * Transfers balance to a member picked from an autocomplete list or handed over by the member list
 * screen. Picking a member starts an outstanding lookup for the chosen wallet, either at once or
 * after the user chooses between two wallets, and a successful lookup fills the info panel and
 * sets isSelectWallet. Submit validates the input, asks for confirmation and sends the transfer
 * through AsynctaskgetBalance. Both requests report through the shared ResponseString status,
 * where "0" takes the success branch. A successful transfer refreshes the home screen and, once OK
 * is pressed, resets the form.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AutocompletetextviewGeSe;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.InterfaceLib.callback;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

public class TopupTransfer extends BaseActivity implements clearControl {

    AutoCompleteAdapter2 adapter;
    TextView tvName, tvMob, tvBal, tvMcode, tvOutstanding, txt_bal;
    CheckBox chkVoucher;
    String pagetype, txtBal;
    EditText amnt, smspin;
    TextInputLayout smspin_textInputLayout;
    /**
     * Amount from the latest submit click; it is rewritten only when the amount field has text,
     * and text that fails to parse becomes 0.
     */
    double amont;
    Button btnSubmit;
    AutoCompleteTextView memberView;
    DatabaseHelper db;
    AlertDialog.Builder builder, infoBuilder;

    /**
     * isVoucherGenerate holds "1" or "0" from the voucher checkbox and is set once validation has
     * passed, just before the confirmation dialog.
     */
    String selectedMob, selectedFirm, isVoucherGenerate = "";
    LinearLayout infoLayout;
    ArrayList<AutocompletetextviewGeSe> name1 = null;
    /**
     * Gate for submit: it is set true only by a successful outstanding lookup and set false again
     * when a completed transfer is acknowledged.
     */
    boolean isSelectWallet = false;
    HashMap<String, String> memberDetail;
    /**
     * Member code sent with both requests; if it is empty or null, submit stops with the firm
     * validation message.
     */
    String selectedMcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(this.getResources().getString(R.string.txt_topuptransfer));

        ImageView back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        db = new DatabaseHelper(this);
        // 1 is the default wallet; a value of 2 switches the balance label to the DMR one in
        // selectCall.
        selectedWallet = 1;

        infoLayout = (LinearLayout) findViewById(R.id.topup_layout2);
        // INVISIBLE keeps the panel's space in the layout until a lookup fills it; the reset after
        // a transfer uses GONE instead.
        infoLayout.setVisibility(View.INVISIBLE);
        memberView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        memberView.requestFocus();
        name1 = new ArrayList<>();
        memberDetail = new HashMap<>();
        amnt = (EditText) findViewById(R.id.topup_amnt);
        btnSubmit = (Button) findViewById(R.id.button);
        smspin = (EditText) findViewById(R.id.smspin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.topuptransfer_smspin);

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);
        tvName = (TextView) findViewById(R.id.topup_name);
        tvMob = (TextView) findViewById(R.id.topup_mob);
        tvBal = (TextView) findViewById(R.id.topup_bal);
        tvMcode = (TextView) findViewById(R.id.topup_mcode);
        tvOutstanding = (TextView) findViewById(R.id.topup_outstanding);
        txt_bal = (TextView) findViewById(R.id.txt_bal);
        chkVoucher = (CheckBox) findViewById(R.id.generate_voucher);

        // The PIN input and its layout are shown only when the account requires an SMS PIN, and
        // submit checks the PIN under the same condition.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }

        // A null list leaves the field without an adapter, so no suggestions appear and no item
        // click can fire.
        name1 = GetList(TopupTransfer.this, "");
        if (name1 != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1);
            // Suggestions start after three typed characters.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }

        final Intent myLocalIntent = getIntent();
        // On entry from the member list these extras preselect the member; on other entries they
        // may be null, and the submit check on selectedMcode catches that.
        selectedMcode = myLocalIntent.getStringExtra("membercode");
        selectedMob = myLocalIntent.getStringExtra("membermob");
        selectedFirm = myLocalIntent.getStringExtra("memberfname");
        pagetype = myLocalIntent.getStringExtra("pagetype");
        // pagetype must be present in the intent, because equals is called on it here and again in
        // onBackPressed; "Memeberlist" is matched exactly as spelled.
        if (pagetype.equals("Memeberlist")) {
            try {
                memberView.setText(selectedFirm);
                // With a DMR value of 2 the user is asked which wallet to use through
                // walletSelection; any other value starts the regular wallet lookup at once.
                if (ResponseString.getDMR() == 2) {
                    CharSequence[] options = {"Reguler Wallet", "DMR WAllet"};
                    walletSelection(this, options);
                } else {
                    selectedWallet = 1;
                    selectCall(selectedWallet);
                }
            } catch (Exception ex) {
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
            }
        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // getCount guards getItem against an empty adapter.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupTransfer.this);
                    AutocompletetextviewGeSe msg = adapter.getItem(i);
                    // The picked item's firm, mobile and code replace any earlier selection,
                    // including one passed in the intent, before the lookup runs.
                    selectedFirm = msg.getAfirm();
                    selectedMob = msg.getAmob();
                    selectedMcode = msg.getAmcode();


                    try {
                        if (ResponseString.getDMR() == 2) {
                            CharSequence[] options = {"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupTransfer.this, options);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);
                        }
                    } catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing happens only for non-empty text: "100" gives 100.0, "-5" gives -5.0 and
                // "abc" gives 0, and the last two are rejected by the amont <= 0 check below.
                if(!amnt.getText().toString().isEmpty()){
                    try {
                        amont = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException e) {
                        amont = 0;
                    }
                }

                // Checks run in order and only the first failure is shown: empty firm text, empty
                // amount, non-positive amount, missing member code, then a wrong SMS PIN when a
                // PIN is required.
                if (memberView.getText().toString().isEmpty()) {
                    ToastValidationDialog(TopupTransfer.this, getResources().getString(R.string.plsenterfirm));
                } else if (amnt.getText().toString().isEmpty()){
                    ToastValidationDialog(TopupTransfer.this, getResources().getString(R.string.plsenteramnt));
                }else if (amont <= 0){
                    ToastValidationDialog(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt));
                }else if (selectedMcode == null || selectedMcode.isEmpty()) {
                    ToastValidationDialog(TopupTransfer.this, getResources().getString(R.string.lbl_firmvalid));
                } else if (ResponseString.getRequiredSmsPin() && !checkSMSPin(TopupTransfer.this, smspin.getText().toString())) {
                    ToastValidationDialog(TopupTransfer.this, BasePage.ErrorSMSPin);
                } else {

                    if (chkVoucher.isChecked()) { isVoucherGenerate = "1"; } else { isVoucherGenerate = "0"; }

                    // Without a successful lookup for the current selection, the transfer is
                    // refused with the select wallet message.
                    if (isSelectWallet) {
                        // The confirmation repeats the code, firm and amount, and shows the
                        // balance from the info panel under the label that selectCall chose.
                        String stringBuilder = "Are you sure you want to transfer money? " +
                                "\n" + "MCode : " + selectedMcode +
                                "\n" + "Firm : " + selectedFirm +
                                "\n" + "Amount : " + amont +
                                "\n" + txtBal + " : " + tvBal.getText();
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(stringBuilder);
                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (isInternetConnected(TopupTransfer.this)) {
                                        // The transfer sends the member code, the amount parsed on
                                        // this click, the wallet used for the lookup and the
                                        // voucher flag; the callback ignores its result string and
                                        // reads ResponseString instead.
                                        AsynctaskgetBalance transfertopup = new AsynctaskgetBalance(TopupTransfer.this, new callback() {
                                            @Override
                                            public void run(String result) {
                                                if ("0".equals(ResponseString.getStcode())) {

                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            // OK clears the stored message and the form, returns
                                                            // to the regular wallet and clears isSelectWallet,
                                                            // so the next transfer needs a fresh member pick and
                                                            // lookup.
                                                            ResponseString.setStmsg("");
                                                            memberView.setText("");
                                                            amnt.setText("");
                                                            if (ResponseString.getRequiredSmsPin())
                                                                smspin.setText("");
                                                            selectedWallet = 1;
                                                            chkVoucher.setChecked(false);
                                                            infoLayout.setVisibility(View.GONE);
                                                            memberView.requestFocus();
                                                            isSelectWallet = false;

                                                        }
                                                    });
                                                    // The home screen is refreshed before the success
                                                    // dialog appears, not when OK is pressed.
                                                    BasePage.updateHomeUI(TopupTransfer.this);
                                                    // Not cancelable, so pressing OK, which runs the
                                                    // reset, is the only way to close it.
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();
                                                    selectedWallet = 1;
                                                } else {
                                                    BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
                                                }
                                            }
                                        }, selectedMcode, amont, selectedWallet, isVoucherGenerate, "", "BALANCE", "DISCOUNT", true);
                                        transfertopup.onPreExecute("TopupTransfer");
                                    } else {
                                        BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(TopupTransfer.this));
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                memberView.requestFocus();
                                dialog.dismiss();
                            }
                        });
                        // The user must pick CONFIRM or CANCEL; CANCEL only returns focus to the
                        // member field.
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);
                    }
                }
            }
        });

    }

    /**
     * The member code comes from the selectedMcode field and the wallet from the argument.
     */
    private void webServiceCalling(Context context, int wallet) throws Exception {

        if (isInternetConnected(TopupTransfer.this)) {
            AsynctaskMemberOutstanding getMemberOutstanding = new AsynctaskMemberOutstanding(TopupTransfer.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> ary) {
                    // On status "0" only the first entry of the list is read, so a successful
                    // reply must carry at least one row; any other status shows the message as an
                    // error toast and leaves isSelectWallet unchanged.
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        tvBal.setText(ary.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(ary.get(0).getOutstanding());
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, selectedMcode, wallet, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            getMemberOutstanding.onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {

        // When user press BACK button
        Intent i;
        // Entry from the member list returns there with CLEAR_TOP, which reuses that screen if it
        // is on the stack; every other entry opens HomePage with the backpage extra.
        if (pagetype.equals("Memeberlist")) {
            i = new Intent(TopupTransfer.this, MemberList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            TopupTransfer.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            i = new Intent(TopupTransfer.this, HomePage.class);
            i.putExtra("backpage", "home");
            startActivity(i);
            TopupTransfer.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }

    }

    protected void onPause() {
        super.onPause();
        closeProgressDialog();

    }

    @Override
    public void onClearControl() {

    }

    /**
     * selectCall reads the selectedWallet field, not its SelectWallet parameter: 2 picks the DMR
     * balance label and any other value picks the regular one, and that same field is sent to the
     * lookup. Errors are only printed.
     */
    @Override
    public void selectCall(int SelectWallet) {

        try {
            Log.d("Selected Wallet", "" + selectedWallet);
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(R.string.balance);
            }

            webServiceCalling(TopupTransfer.this, selectedWallet);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
