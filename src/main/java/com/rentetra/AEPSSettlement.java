/*
 * Lets the user settle the available balance either to the wallet or to one of their registered
 * bank accounts, using two server requests. onCreate fills both amount fields from the shared
 * balance string, wires the radio buttons that show or hide the bank section, and calls
 * getBankList to fill the account spinner from the server. Submit validates the form and calls
 * GetAEPSCommission, which posts a quote request and shows the returned discount and transfer
 * amount in a Yes/No dialog. Only Yes calls SendAEPSRequest, which posts the confirm request and,
 * on success, resets the form and refreshes the balance. Spinner position n maps to bankArray
 * element n, with position 0 the "Select" placeholder, and bankSelectedId holds the id of the
 * chosen entry.
 */
package com.rentetra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in these fields: the form widgets, the list that backs the spinner, and the
 * choices made at submit, which both server requests read later.
 */
public class AEPSSettlement extends BaseActivity {
    ImageView backarrow;
    private EditText editAvAmount, editSAmount, editRemarks, editAcNo;
    private RadioButton radioWallet, rb_imps, rb_neft, rdbank;
    Spinner sp_bankoption;
    private LinearLayout bankLayout;
    private Button btnSubmit;
    /**
     * Account id (ACID from the bank list) of the chosen spinner entry, sent as BID in both
     * requests; it is 0 until a real entry is picked and is set back to 0 after a successful
     * settlement.
     */
    private Long bankSelectedId = 0L;
    String BankName = "";
    PSelfBankAdapter psListAdapter;
    /**
     * Backs the spinner adapter, so index n here is spinner position n; after getBankList runs,
     * index 0 is the "Select" placeholder.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    /**
     * Value sent as PAYMODE: 5 when IMPS is checked and 4 otherwise. It is set at submit and read
     * by both the quote and the confirm request.
     */
    int trnMode;
    /**
     * Text label shown in the confirmation message, chosen together with trnMode.
     */
    String Paymentmode;
    private int paymentselectedmod = 0;
    long BankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);
        this.toolbardesign(getResources().getString(R.string.aeps_settlement));
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editAvAmount = (EditText) findViewById(R.id.avamount);
        editSAmount = (EditText) findViewById(R.id.samount);
        editRemarks = findViewById(R.id.remarks);
        editAcNo = findViewById(R.id.acno);
        radioWallet = (RadioButton) findViewById(R.id.rd_wallet);
        sp_bankoption = (Spinner) findViewById(R.id.bankOption);
        bankLayout = (LinearLayout) findViewById(R.id.bankLayout);
        btnSubmit = (Button) findViewById(R.id.submit);
        // The bank section starts hidden; the radio listeners below show it when a bank transfer
        // is chosen.
        bankLayout.setVisibility(View.GONE);
        rdbank = (RadioButton) findViewById(R.id.rd_bank);
        rb_neft = (RadioButton) findViewById(R.id.radioNEFT);
        rb_imps = (RadioButton) findViewById(R.id.radioIMPS);

        // Starts empty and is replaced or filled by getBankList; onItemSelected and the
        // confirmation message read from it by spinner position.
        bankArray = new ArrayList<>();
        // The shared balance string carries the amount after a "|", and substring(indexOf + 1)
        // keeps only that part, so "12|450.50" gives "450.50". With no "|", indexOf returns -1,
        // the start becomes 0 and the whole string is used.
        editAvAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
        // The available amount is read-only; submit uses it only as the upper bound for the
        // settlement amount.
        editAvAmount.setEnabled(false);
        // The settlement amount defaults to the full available amount; the user may lower it
        // before submitting.
        editSAmount.setText(ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1));
        // Both radio listeners drive the same section: checking bank shows it, and unchecking
        // hides it and moves the spinner back to the placeholder.
        rdbank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    sp_bankoption.setSelection(0);
                }
            }
        });

        // Mirror of the bank listener seen from the wallet button, so whichever button the group
        // toggles, the section ends up in the same state.
        radioWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                    sp_bankoption.setSelection(0);
                }
            }
        });
        sp_bankoption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select" placeholder
                if (position > 0) {
                    // The index matches because the adapter was built from this same list.
                    EKOBankGeSe bankGeSe = bankArray.get(position);
                    bankSelectedId = bankGeSe.getLBankId();
                    // The account number from the chosen record fills the field and locks it, so
                    // the ACNO sent matches that record.
                    editAcNo.setText(bankGeSe.getBankcode());
                    editAcNo.setEnabled(false);


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loads the accounts after the spinner listener is set. The call returns at once, and the
        // spinner is filled later inside the network callback.
        getBankList();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String AvAmount = editAvAmount.getText().toString();
                String SAmount = editSAmount.getText().toString();
                String Acno = editAcNo.getText().toString();
                String remarks = editRemarks.getText().toString();
                // The checks run in order and stop at the first failure, focusing the field at
                // fault.
                if (AvAmount.isEmpty()) {
                    toastValidationMessage(AEPSSettlement.this, "Current Available Amount Not Found", R.drawable.error);
                    editAvAmount.requestFocus();

                } else if (SAmount.isEmpty()) {
                    toastValidationMessage(AEPSSettlement.this, "Please Enter Settlement Amount", R.drawable.error);
                    editSAmount.requestFocus();
                } else {

                    double money, remain;
                    // Both amounts parse as double; text such as "12a" or "." lands in the catch,
                    // and submit stops there.
                    try {
                        money = Double.parseDouble(SAmount.trim());
                        remain = Double.parseDouble(AvAmount.trim());
                    } catch (NumberFormatException e) {
                        toastValidationMessage(AEPSSettlement.this, "Please Enter Valid Settlement Amount", R.drawable.error);
                        editSAmount.requestFocus();
                        return;
                    }
                    // The minimum is 1, so 0.5 is rejected and 1 passes.
                    if (money < 1) {
                        toastValidationMessage(AEPSSettlement.this, "Please Enter Valid Settlement Amount", R.drawable.error);
                        editSAmount.requestFocus();
                    } else if (remain < money) {
                        toastValidationMessage(AEPSSettlement.this, "Insufficient Available Amount for Settlement", R.drawable.error);
                        editSAmount.requestFocus();
                    } else {
                        // The bank checks apply only when the wallet is not chosen; position 0
                        // means the placeholder is still selected.
                        if (!radioWallet.isChecked() && sp_bankoption.getSelectedItemPosition() == 0) {
                            toastValidationMessage(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                            sp_bankoption.requestFocus();
                        } else if (!radioWallet.isChecked() && sp_bankoption.getSelectedItemPosition() == 0) {
                            toastValidationMessage(AEPSSettlement.this, "Please Select Bank", R.drawable.error);
                            sp_bankoption.requestFocus();
                        } else if (!radioWallet.isChecked() && Acno.isEmpty()) {
                            toastValidationMessage(AEPSSettlement.this, "Please Enter Account No", R.drawable.error);
                            sp_bankoption.requestFocus();
                        } else {
                            // The mode is set for wallet settlements too; NEFT is used whenever
                            // IMPS is not checked.
                            if (rb_imps.isChecked()) {

                                trnMode = 5;
                                Paymentmode = "IMPS";
                            } else {

                                trnMode = 4;
                                Paymentmode = "NEFT";
                            }

                            // Only the quote step runs here; the settlement itself waits for Yes
                            // in the dialog.
                            GetAEPSCommission(money, Acno);
                        }
                    }


                }


            }
        });

    }

    /**
     * First step: posts a quote for the amount and shows the server's type, discount percent,
     * discount in rupees and transfer amount in a Yes/No dialog. It reads radioWallet,
     * bankSelectedId and trnMode from the fields when it is called, and the dialog's Yes passes
     * the same sAmt and AcNo on to SendAEPSRequest.
     */
    private void GetAEPSCommission(double sAmt, String AcNo) {
        try {
            // Without a connection nothing is sent, and only a toast is shown.
            if (isInternetConnected(AEPSSettlement.this)) {
                // STYPE is 1 for wallet and 2 for bank. The account number goes through
                // htmlEncode, so characters such as & or < become entities inside the XML.
                String xmldata = "<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>" + (radioWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + sAmt + "</SAMOUNT><BID>" + bankSelectedId + "</BID><ACNO>" + TextUtils.htmlEncode(AcNo) + "</ACNO><PAYMODE>" + trnMode + "</PAYMODE></MRREQ>";
                // soapRequestdata wraps the XML payload for the named operation, and the result is
                // posted as the raw request body.
                String request = soapRequestdata(xmldata, "AEPSSettlementRequest");
                // The progress dialog stays open until the reply is parsed or the error callback
                // runs.
                showProgressDialog(AEPSSettlement.this);
                AndroidNetworking.post("https://recharge.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("AEPSSettlementRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        String jsonResponse = response;
                                        // The reply is a SOAP envelope with JSON inside, and
                                        // cutting from the first "{" to the last "}" keeps only
                                        // the JSON. With no braces, indexOf gives -1, substring
                                        // throws, and the catch below shows the common error.
                                        jsonResponse = jsonResponse.substring(jsonResponse.indexOf("{"),
                                                jsonResponse.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonResponse);
                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 is handled as success; any other code has STMSG
                                        // read as plain error text.
                                        int STCode = jsonObject.getInt("STCODE");
                                        closeProgressDialog();
                                        Log.d("Settlement", jsonObject.toString());
                                        if (STCode == 0) {

                                                // On success STMSG is read as an object rather than
                                                // text; a missing key throws JSONException into the
                                                // catch.
                                                JSONObject _Jobj_ = jsonObject.getJSONObject("STMSG");
                                                String type = _Jobj_.getString("STYPE");
                                                String disup = _Jobj_.getString("DPER");
                                                String disrs = _Jobj_.getString("DRS");
                                                String taamt = _Jobj_.getString("TAMT");

                                                // sAmt is a double, so an entered 500 is shown as
                                                // "Amount : 500.0".
                                                String message = "Type : " + type + "\nAmount : " + sAmt + "\nDisc(%) : " + disup + "\nDisc(Rs) : " + disrs + "\nTransfer Amount : " + taamt + "\n";

                                                // The bank details come from the spinner entry
                                                // selected when the reply arrives, found through the
                                                // same index in bankArray.
                                                if (!radioWallet.isChecked()) {
                                                    EKOBankGeSe bankGeSe = bankArray.get(sp_bankoption.getSelectedItemPosition());
                                                    message += "Bank Name : " + bankGeSe.getBankName() + "\nPayment Mode: " + Paymentmode + "\nAccount No : " + AcNo;
                                                } else {
                                                    message += "Bank Name : N/A \nAccount No : N/A";
                                                }
                                                // Yes runs the confirm step with the same amount and
                                                // account; the negative action passed below is null,
                                                // so No attaches no action.
                                                Closure close = new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        SendAEPSRequest(sAmt, AcNo);
                                                    }
                                                };
                                                ShowConfirmationDialog(AEPSSettlement.this, "",
                                                        message, close, null);

                                        }else {
                                            // On a non-zero code the server's STMSG text is shown
                                            // as the error.
                                            toastValidationMessage(AEPSSettlement.this, jsonObject.getString("STMSG"), R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        // Any parse failure, including the substring error above,
                                        // closes the progress dialog and shows the common error.
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(AEPSSettlement.this,
                                                AEPSSettlement.this.getResources()
                                                        .getString(R.string.common_error),
                                                R.drawable.error);
                                    }
                                }


                            }
                            @Override
                            public void onError(ANError anError) {
                                // For a network or HTTP failure, the code, body and detail are
                                // logged when an error code exists, otherwise only the detail; the
                                // user sees the common error either way.
                                closeProgressDialog();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Settlement", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Settlement", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                toastValidationMessage(AEPSSettlement.this,
                                        AEPSSettlement.this.getResources()
                                                .getString(R.string.common_error),
                                        R.drawable.error);
                            }
                        });


            } else {
                toastValidationMessage(AEPSSettlement.this, AEPSSettlement.this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            // Exceptions while building or sending the request are only logged, so the screen
            // shows nothing for them.
            ex.printStackTrace();
        }
    }

    /**
     * Second step, run only from the confirmation dialog's Yes. It sends the same fields as the
     * quote plus remarks under a different REQTYPE and, on success, resets the form to the wallet
     * choice and refreshes the balance.
     */
    private void SendAEPSRequest(double sAmt, String AcNo) {
        try {
            if (isInternetConnected(AEPSSettlement.this)) {
                // Remarks are read from the field when this request is built, not when submit was
                // pressed.
                String xmldata = "<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD><STYPE>" + (radioWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + sAmt + "</SAMOUNT><BID>" + bankSelectedId + "</BID><ACNO>" + TextUtils.htmlEncode(AcNo) + "</ACNO><REMARKS>" + TextUtils.htmlEncode(editRemarks.getText().toString()) + "</REMARKS><PAYMODE>" + trnMode + "</PAYMODE></MRREQ>";
                String request = soapRequestdata(xmldata, "AEPSSettlementConfirmRequest");
                showProgressDialog(AEPSSettlement.this);
                AndroidNetworking.post("https://recharge.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(request.getBytes())
                        .setTag("AEPSSettlementConfirmRequest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        String jsonResponse = response;
                                        jsonResponse = jsonResponse.substring(jsonResponse.indexOf("{"),
                                                jsonResponse.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(jsonResponse);
                                        jsonObject = jsonObject.getJSONObject("MRRESP");
                                        int STCode = jsonObject.getInt("STCODE");
                                        // The dialog is closed before the code is checked, so both
                                        // the success and the failure branch start with it gone.
                                        closeProgressDialog();
                                        Log.d("Settlement", jsonObject.toString());
                                        if (STCode == 0) {
                                            toastValidationMessage(AEPSSettlement.this, jsonObject.getString("STMSG"), R.drawable.success);
                                            // Checking the wallet fires its listener, which hides
                                            // the bank section and moves the spinner to the
                                            // placeholder.
                                            radioWallet.setChecked(true);
                                            // Both amount fields take the new BAL from the reply,
                                            // so the next settlement starts from the remaining
                                            // balance.
                                            editAvAmount.setText(jsonObject.getString("BAL"));
                                            editSAmount.setText(jsonObject.getString("BAL"));
                                            sp_bankoption.setSelection(0);
                                            // The id and account text are cleared here, because
                                            // selecting position 0 leaves them unchanged in
                                            // onItemSelected.
                                            bankSelectedId = 0L;
                                            editAcNo.setText("");
                                            editRemarks.setText("");
                                            // Then refreshes the balance display through
                                            // getBalance.
                                            getBalance();
                                        }
                                        else {
                                            toastValidationMessage(AEPSSettlement.this, jsonObject.getString("STMSG"), R.drawable.error);
                                        }


                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();
                                        toastValidationMessage(AEPSSettlement.this,
                                                AEPSSettlement.this.getResources()
                                                        .getString(R.string.common_error),
                                                R.drawable.error);
                                    }
                                }
                            }
                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                if (anError.getErrorCode() != 0) {
                                    Log.d("Settlement", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("Settlement", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                                }

                                toastValidationMessage(AEPSSettlement.this,
                                        AEPSSettlement.this.getResources()
                                                .getString(R.string.common_error),
                                        R.drawable.error);
                            }
                        });


            } else {
                toastValidationMessage(AEPSSettlement.this, AEPSSettlement.this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the user's accounts and rebuilds bankArray and the spinner adapter. Each branch that
     * sets the adapter puts a "Select" placeholder first, followed only by entries whose STATUS is
     * "1".
     */
    private void getBankList() {

        try {


            // The progress dialog opens before the request and is closed in each handled response
            // and error path.
            showProgressDialog(AEPSSettlement.this);

            String xmldata = "<MRREQ><REQTYPE>PSGPL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TYPE></TYPE></MRREQ>";
            String request = soapRequestdata(xmldata, "PS_POGetBeneficiaryList");

            AndroidNetworking.post("https://recharge.example/mRechargeWSA/Otherservice.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(request.getBytes())
                    .setTag("PS_POGetBeneficiaryList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                String jsonVal = response;
                                // The same brace cut as in the settlement requests pulls the JSON
                                // out of the SOAP reply.
                                jsonVal = jsonVal.substring(jsonVal.indexOf("{"), jsonVal.lastIndexOf("}") + 1);
                                JSONObject object = new JSONObject(jsonVal);

                                Log.d("jsonObject", "" + object);
                                JSONObject _Jobj_ = object.getJSONObject("MRRESP");
                                // STCODE is stored as text in the shared ResponseString state and
                                // compared with the string "0".
                                ResponseString.setStcode(_Jobj_.getString("STCODE"));

                                if (ResponseString.getStcode().equals("0")) {
                                    // A new list replaces the current one, so a repeat load does
                                    // not duplicate entries.
                                    bankArray = new ArrayList<EKOBankGeSe>();
                                    // STMSG may be an array of accounts, a single account object,
                                    // or another value such as a message, and each branch builds
                                    // the list to suit.
                                    Object obj = _Jobj_.get("STMSG");
                                    if (obj instanceof JSONArray) {
                                        JSONArray _Jarry_ = _Jobj_.getJSONArray("STMSG");
                                        int i = 0;
                                        // The do-while runs its body before testing, so the
                                        // placeholder is added on the first pass; with an empty
                                        // array, getJSONObject(0) throws and the catch below
                                        // reports the error.
                                        do {
                                            if (i == 0) {
                                                EKOBankGeSe bnkObj = new EKOBankGeSe();
                                                bnkObj.setLBankId(0l);
                                                bnkObj.setBankName("Select");
                                                bnkObj.setAccountname("");
                                                bnkObj.setBankcode("");
                                                bnkObj.setIfsccode("");
                                                bankArray.add(bnkObj);
                                            }
                                            JSONObject _Jobj_1 = _Jarry_.getJSONObject(i);
                                            EKOBankGeSe bnkObj = new EKOBankGeSe();

                                            bnkObj.setIfsccode(_Jobj_1.getString("IFSC"));
                                            bnkObj.setBankName(_Jobj_1.getString("BNM"));
                                            bnkObj.setBankcode(_Jobj_1.getString("ACNO"));
                                            // ACID becomes bankSelectedId when this entry is
                                            // chosen, and ACNO is what fills the account field.
                                            bnkObj.setLBankId(_Jobj_1.getLong("ACID"));
                                            bnkObj.setAccountname(_Jobj_1.getString("ACNM"));
                                            bnkObj.setRecid(_Jobj_1.getString("RECID"));
                                            bnkObj.setStatus(_Jobj_1.getString("STATUS"));


                                            // Only STATUS "1" records are listed; statuses 1, 0, 1
                                            // give [Select, first, third], so spinner position 2
                                            // is the third record.
                                            if (_Jobj_1.getString("STATUS").equals("1")) {

                                                bankArray.add(bnkObj);
                                            }


                                            i++;
                                        } while (i < _Jarry_.length());
                                    } else if (obj instanceof JSONObject) {
                                        // A single account object gets the same placeholder-first
                                        // layout as the array branch.
                                        EKOBankGeSe bnkObj = new EKOBankGeSe();
                                        bnkObj.setLBankId(0l);
                                        bnkObj.setBankName("Select");
                                        bnkObj.setAccountname("");
                                        bnkObj.setBankcode("");
                                        bnkObj.setIfsccode("");
                                        bankArray.add(bnkObj);
                                        JSONObject _Jobj_1 = _Jobj_.getJSONObject("STMSG");

                                        EKOBankGeSe bnkObj2 = new EKOBankGeSe();

                                        bnkObj2.setIfsccode(_Jobj_1.getString("IFSC"));
                                        bnkObj2.setBankName(_Jobj_1.getString("BNM"));
                                        bnkObj2.setBankcode(_Jobj_1.getString("ACNO"));
                                        bnkObj2.setLBankId(_Jobj_1.getLong("ACID"));
                                        bnkObj2.setAccountname(_Jobj_1.getString("ACNM"));
                                        bnkObj2.setRecid(_Jobj_1.getString("RECID"));
                                        bnkObj2.setStatus(_Jobj_1.getString("STATUS"));

                                        if (_Jobj_1.getString("STATUS").equals("1")) {

                                            bankArray.add(bnkObj2);
                                        }


                                    } else {
                                        // Any other STMSG yields only the placeholder, and its
                                        // text is stored in shared state rather than shown.
                                        EKOBankGeSe bnkObj = new EKOBankGeSe();
                                        bnkObj.setLBankId(0l);
                                        bnkObj.setBankName("Select");
                                        bnkObj.setAccountname("");
                                        bnkObj.setBankcode("");
                                        bnkObj.setIfsccode("");
                                        bankArray.add(bnkObj);
                                        ResponseString.setStmsg(_Jobj_.getString("STMSG"));

                                    }


                                    if (bankArray != null) {
                                        // The adapter is built on bankArray itself, which keeps
                                        // spinner positions and list indexes aligned.
                                        psListAdapter = new PSelfBankAdapter(AEPSSettlement.this, R.layout.listview_raw, bankArray);
                                        sp_bankoption.setAdapter(psListAdapter);
                                    }
                                    closeProgressDialog();
                                } else {
                                    // On a non-zero code the placeholder is appended to the
                                    // current list, which on first load is the empty one from
                                    // onCreate, so the spinner still has a position 0 and the bank
                                    // check at submit can fire.
                                    EKOBankGeSe bnkObj = new EKOBankGeSe();
                                    bnkObj.setLBankId(0l);
                                    bnkObj.setBankName("Select");
                                    bnkObj.setAccountname("");
                                    bnkObj.setBankcode("");
                                    bnkObj.setIfsccode("");
                                    bankArray.add(bnkObj);
                                    psListAdapter = new PSelfBankAdapter(AEPSSettlement.this, R.layout.listview_raw, bankArray);
                                    sp_bankoption.setAdapter(psListAdapter);


                                    // The failure message is stored in shared state; no toast is
                                    // shown for it here.
                                    ResponseString.setStmsg(_Jobj_.getString("STMSG"));
                                    closeProgressDialog();

                                }


                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Same error handling as the settlement requests: log what exists,
                            // close the dialog and show the common error.
                            closeProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                Log.d("Settlement", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Settlement", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("Settlement", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            toastValidationMessage(AEPSSettlement.this,
                                    AEPSSettlement.this.getResources()
                                            .getString(R.string.common_error),
                                    R.drawable.error);
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts the balance task; its callback calls updateHomeUI with this activity when the task
     * returns a result.
     */
    private void getBalance() {
        try {

            new AsynctaskgetBalance(AEPSSettlement.this, new callback() {
                @Override
                public void run(String result) {
                    updateHomeUI(AEPSSettlement.this);

                }
            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", false).onPreExecute("GetBalance");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Instead of popping the back stack, starts HomePage with FLAG_ACTIVITY_CLEAR_TOP, which
     * removes activities above an existing HomePage instance, passes backpage=home, plays the
     * slide animation and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(AEPSSettlement.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * The app name is the dialog heading; the title argument becomes the first message line and
     * message the second. The positiveClick closure runs on Yes, and the negativeClick closure is
     * attached to No.
     */
    public void ShowConfirmationDialog(Context context, String title, String message, Closure positiveClick, Closure negativeClick) {

        new AwesomeInfoDialog(context)
                .setTitle(R.string.app_name)
                .setMessage(title)
                .setMessage2(message)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(positiveClick)
                .setNegativeButtonClick(negativeClick)
                .show();
    }

}
