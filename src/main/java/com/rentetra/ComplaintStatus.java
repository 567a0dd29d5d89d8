package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.AppController;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ComplaintStatusGeSe;
import com.norvalia.BeansLib.ResponseString;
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
        String today = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        if (isInternetConnected(this)) {
            getComplaintStatus(sRequestClass.getCStatus("", today));
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    private void getComplaintStatus(String request) {
        showProgressDialog(this);
        final String envelope = soapRequestdata(request, "GetComplaintStatus");
        StringRequest postreq = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        AppController.getInstance().getRequestQueue().cancelAll("GetComplaintStatus_Req");
                        try {
                            JSONObject jsonobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            ResponseString.setStcode(jsonobject.getString("STCODE"));
                            if (ResponseString.getStcode().equals("0")) {
                                ArrayList<ComplaintStatusGeSe> list = new ArrayList<ComplaintStatusGeSe>();
                                JSONArray rows = jsonobject.optJSONArray("STMSG");
                                if (rows == null) {
                                    rows = new JSONArray().put(jsonobject.getJSONObject("STMSG"));
                                }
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
                                complaintList.setLayoutManager(new LinearLayoutManager(ComplaintStatus.this));
                                complaintList.setItemAnimator(new DefaultItemAnimator());
                                complaintList.setAdapter(new AdapterComplaintStatus(list, ComplaintStatus.this));
                            } else {
                                ResponseString.setStmsg(jsonobject.getString("STMSG"));
                                toastValidationMessage(ComplaintStatus.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            toastValidationMessage(ComplaintStatus.this, "GetComplaintStatus  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeProgressDialog();
                        toastValidationMessage(ComplaintStatus.this, ErrorChecking(ComplaintStatus.this, "GetComplaintStatus", error), R.drawable.error);
                    }
                }) {
            public byte[] getBody() {
                return envelope.getBytes();
            }

            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        postreq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postreq, "GetComplaintStatus_Req");
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "support");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
