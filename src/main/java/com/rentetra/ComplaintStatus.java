/*
 * Shows the member's complaints for the current day. onCreate builds a day/month/year string and,
 * when online, sends it through getComplaintStatus. The reply rows become ComplaintStatusGeSe
 * items in a RecyclerView. Back always returns to HomePage on its support tab, whichever screen
 * opened this one.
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
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.sRequestClass;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterComplaintStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/* today's complaints (CMS) */
public class ComplaintStatus extends BaseActivity {

    RecyclerView complaintList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        // Installs the crash handler only when a different one is set, so opening more screens
        // keeps an ExceptionHandler already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.txt_complaint_status));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        complaintList = (RecyclerView) findViewById(R.id.listmLedger);

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so the fifth day of
        // the third month gives 5/3/ followed by the four-digit year.
        String today = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        // Offline, no request is sent and the list stays without an adapter.
        if (isInternetConnected(this)) {
            getComplaintStatus(sRequestClass.getCStatus("", today));
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    private void getComplaintStatus(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "GetComplaintStatus", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                // Each row must carry CID, CTYPE, CDTL, CDATE and REPLY. getString throws
                // JSONException on a missing key, so one bad row stops the whole list from being
                // shown.
                ArrayList<ComplaintStatusGeSe> list = new ArrayList<ComplaintStatusGeSe>();
                JSONArray rows = rows(jsonobject);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ComplaintStatusGeSe item = new ComplaintStatusGeSe();
                    item.setCid(row.getString("CID"));
                    item.setCtype(row.getString("CTYPE"));
                    item.setCdescription(row.getString("CDTL"));
                    item.setCdate(row.getString("CDATE"));
                    item.setReply(row.getString("REPLY"));
                    list.add(item);
                }
                // Layout manager and adapter are set only once the reply arrives; zero rows still
                // give an adapter with no items.
                complaintList.setLayoutManager(new LinearLayoutManager(ComplaintStatus.this));
                complaintList.setItemAnimator(new DefaultItemAnimator());
                complaintList.setAdapter(new AdapterComplaintStatus(list, ComplaintStatus.this));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // HomePage reads the backpage extra in onCreate and opens that tab, so this lands on
        // support; finish keeps this screen off the back stack.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "support");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BaseActivity's progress dialog whenever the screen leaves the foreground.
        closeProgressDialog();
    }
}
