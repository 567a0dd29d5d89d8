/*
 * Lists the company bank accounts that a member can pay into. On create it installs the crash
 * handler if needed and, when online, posts a GCBD bank-list request to the GetCompanyBankDetails
 * SOAP method. Each row of the reply becomes an STACCGESE bean and appears in a RecyclerView. When
 * offline, only an error toast is shown and the list stays empty. Back returns to HomePage with
 * "support" as the backpage extra.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.rentetra.Beans.STACCGESE;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.Adaptersettacc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* the company bank accounts a member deposits funds into */
public class BankDetailsActivity extends BaseActivity {

    RecyclerView bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbanklist);
        // The instanceof check stops the handler being wrapped again each time this screen is
        // recreated.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.bankdetail));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bankList = (RecyclerView) findViewById(R.id.bankList_lv);

        if (isInternetConnected(this)) {
            getBankDetails(sRequestClass.getIPBankList("GCBD"));
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    /**
     * Each reply row must have BNM, ACNM, ACNO, IFSC and RECID. getString throws JSONException for
     * a missing key, and because the adapter is only set after the loop, one bad row leaves the
     * list unpopulated.
     */
    private void getBankDetails(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "GetCompanyBankDetails", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                ArrayList<STACCGESE> list = new ArrayList<STACCGESE>();
                JSONArray rows = rows(jsonobject);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    STACCGESE item = new STACCGESE();
                    item.setBankName(row.getString("BNM"));
                    item.setAccountname(row.getString("ACNM"));
                    item.setAccountno(row.getString("ACNO"));
                    item.setMasterIFSC(row.getString("IFSC"));
                    item.setRecipientID(row.getString("RECID"));
                    list.add(item);
                }
                // The layout manager and adapter are set only when a reply arrives. A reply with
                // no rows still ends with an empty adapter attached.
                bankList.setLayoutManager(new LinearLayoutManager(BankDetailsActivity.this));
                bankList.setItemAnimator(new DefaultItemAnimator());
                bankList.setAdapter(new Adaptersettacc(BankDetailsActivity.this, list, R.layout.settacc_custom_row));
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        // Unlike BAHomePage, no CLEAR_TOP flag is added, so HomePage is started as usual before
        // this screen finishes.
        backIntent.putExtra("backpage", "support");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the progress dialog on pause keeps a request's dialog from outliving the visible
        // screen.
        closeProgressDialog();
    }
}
