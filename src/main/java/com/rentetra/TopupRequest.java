/*
 * Sends a fund topup request built from an amount, a bank, a payment mode and remarks. On open it
 * loads banks with a GBL request into the autocomplete field, and picking a bank stores its id in
 * BankId. Submit needs an amount and a picked bank, then settles the wallet. selectCall posts the
 * request built by sRequestClass.getTopupRequest. A success toast is followed by onClearControl,
 * which empties the form and resets BankId to -1.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.SelfBankGese;
import com.norvalia.sRequestClass;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.SelfBankAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* ask the parent for a fund topup (TPR): amount, bank deposited into, payment mode, remarks */
public class TopupRequest extends BaseActivity implements clearControl {

    EditText editAmount, editPaymode, editRemarks;
    AutoCompleteTextView bankList;
    /**
     * Null until the bank list arrives, so banks can only be picked after that.
     */
    SelfBankAdapter dadapter;
    /**
     * -1 means no bank is picked; submit refuses any negative value, and onClearControl puts -1
     * back.
     */
    long BankId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequest);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getIntent().getStringExtra("TAG"));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editAmount = (EditText) findViewById(R.id.edt_amount);
        editPaymode = (EditText) findViewById(R.id.pmode);
        editRemarks = (EditText) findViewById(R.id.edt_remarks);
        bankList = (AutoCompleteTextView) findViewById(R.id.bankList);
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the adapter's filtered list, so the bank is read from the
                // adapter rather than the original array.
                SelfBankGese bank = dadapter.getItem(i);
                BankId = bank.getBankId();
                bankList.setText(bank.getBankName());
            }
        });

        Button submit = (Button) findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here.
                if (editAmount.getText().toString().trim().length() == 0) {
                    editAmount.setError(getResources().getString(R.string.plsenteramnt));
                    editAmount.requestFocus();
                    return;
                }
                if (BankId < 0) {
                    bankList.setError(getResources().getString(R.string.pleaseselectbank));
                    bankList.requestFocus();
                    return;
                }
                // A DMR value of 2 hands the wallet choice to walletSelection; otherwise wallet 1
                // is used and the request goes out at once.
                if (ResponseString.getDMR() == 2) {
                    walletSelection(TopupRequest.this, new CharSequence[]{"Regular Wallet", "DMR Wallet"});
                } else {
                    selectedWallet = 1;
                    selectCall(selectedWallet);
                }
            }
        });

        if (isInternetConnected(this)) {
            // TYPE 12 is part of the GBL request. Without a connection the bank list is never
            // loaded on this screen, so submit cannot pass the bank check.
            getBankList("<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TYPE>12</TYPE></MRREQ>");
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void selectCall(int wallet) {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Fields are sent as typed, untrimmed, while the bank id and wallet are turned into
        // strings. The last five arguments are fixed as "0" and four empty strings.
        topupRequest(sRequestClass.getTopupRequest(editPaymode.getText().toString(), editAmount.getText().toString(),
                String.valueOf(BankId), editRemarks.getText().toString(), String.valueOf(selectedWallet), "0", "", "", "", ""));
    }

    @Override
    public void onClearControl() {
        editAmount.setText("");
        editPaymode.setText("");
        editRemarks.setText("");
        bankList.setText("");
        // Resetting BankId keeps a cleared form from being submitted with the previous bank.
        BankId = -1;
    }

    private void getBankList(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "GetBankList", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                ArrayList<SelfBankGese> bankArray = new ArrayList<SelfBankGese>();
                // Each row must hold BANKID as a long and BANKNAME; a missing key throws
                // JSONException and stops the loop.
                JSONArray rows = rows(jsonobject);
                for (int i = 0; i < rows.length(); i++) {
                    SelfBankGese bank = new SelfBankGese();
                    bank.setBankId(rows.getJSONObject(i).getLong("BANKID"));
                    bank.setBankName(rows.getJSONObject(i).getString("BANKNAME"));
                    bankArray.add(bank);
                }
                // A fresh adapter replaces the suggestions with the new list.
                dadapter = new SelfBankAdapter(TopupRequest.this, R.layout.listview_raw, bankArray);
                bankList.setAdapter(dadapter);
            }
        });
    }

    private void topupRequest(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "TopupRequest", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                // Stores the server message, shows it as a success and clears the form for the
                // next request.
                ResponseString.setStmsg(jsonobject.getString("STMSG"));
                toastValidationMessage(TopupRequest.this, ResponseString.getStmsg(), R.drawable.success);
                onClearControl();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        // Back goes to HomePage with backpage "home" and finishes this screen.
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open from a request.
        closeProgressDialog();
    }
}
