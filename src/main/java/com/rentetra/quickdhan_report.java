/*
 * Shows a list of transactions fetched from a SOAP web service for the service type passed in the
 * launching intent. On start it asks for today's transactions with status "0". The floating button
 * opens a filter dialog where the user picks a from date, a to date and a status, and submitting
 * it calls getReport again. The static date fields are shared by onCreate, the dialog's text views
 * and both date pickers. getReport builds an XML request, posts it, reads the JSON carried inside
 * the reply, turns each row into a QuickdhanRptGeSe bean and binds the list to the RecyclerView.
 */
package com.rentetra;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class quickdhan_report extends BaseActivity {
    /**
     * Made visible after a successful reply and hidden when the service returns a non-zero STCODE.
     */
    RecyclerView trnreport;
    /**
     * Public and static, and replaced with a new list on each successful reply, so any reader sees
     * only the most recent report.
     */
    public static ArrayList<QuickdhanRptGeSe> reportArray;
    FloatingActionButton fab_filter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    Spinner spinnerStatus;
    /**
     * Static and reassigned each time the filter dialog opens, so the picker callbacks write into
     * the text views of the dialog currently shown.
     */
    static TextView dateFromEdit, dateToEdit;
    /**
     * Months are kept 1-based here and turned back to 0-based when handed to DatePickerDialog.
     */
    static int fromyear, frommonth, fromday;
    static int toyear, tomonth, today;
    Calendar c;
    /**
     * Today's date as day/month/year with no zero padding; it is the default for both ends of the
     * range and for the first request.
     */
    String currentdate;
    Button trnreport_btn;
    HashMap<String, String> detailStatus;
    /**
     * Pagename and SerType come from the intent extras "pagenm" and "sertype"; SerType is sent as
     * SERTYP and Pagename is passed to the row adapter.
     */
    String stusId, Pagename, SerType, frmdate, todate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quickdhan_report);

        Intent intent = getIntent();
        Pagename = intent.getStringExtra("pagenm");
        SerType = intent.getStringExtra("sertype");

        toolbardesign(getResources().getString(R.string.quickdhanrpt));
        ImageView iv = findViewById(R.id.back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        trnreport = findViewById(R.id.trnreport);
        fab_filter = findViewById(R.id.fab_filter);

        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportfilter_dialog();
            }
        });


        String[] option = this.getResources().getStringArray(R.array.statusOption);
        String[] id = this.getResources().getStringArray(R.array.statusID);
        List<String> textlist = new ArrayList<>(Arrays.asList(option));
        HashMap<String, String> statusMap = new HashMap<>();
        // Labels and IDs are paired by index, so both arrays must list statuses in the same order;
        // an ID array shorter than the label array throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < option.length; i++) {
            statusMap.put(option[i], id[i]);
        }

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added for display and for the request, e.g. 2
        // becomes 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // The to date starts equal to the from date, so the first request covers a single day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        currentdate = (fromday + "/" + frommonth + "/" + fromyear);

        // Loads today's transactions with status ID "0" before the user opens the filter.
        getReport(currentdate, currentdate, "0");

    }

    void reportfilter_dialog() {
        // The transparent window background lets the layout's own background shape show through.
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The title feature has to be requested before setContentView, because Android does not
        // allow window features to be requested once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report_quickdhan);
        dialog.setCancelable(true);

        dateFromEdit = (TextView) dialog.findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) dialog.findViewById(R.id.setTrntodate);
        spinnerStatus = (Spinner) dialog.findViewById(R.id.trn_status);

        trnreport_btn = (Button) dialog.findViewById(R.id.btn_trnreport);

        String[] option = this.getResources().getStringArray(R.array.statusOption);
        String[] id = this.getResources().getStringArray(R.array.statusID);
        List<String> textlist = new ArrayList<>(Arrays.asList(option));
        // Rebuilt on every dialog opening and declared final so the submit listener can read it;
        // it maps the spinner label back to the ID the service expects.
        final HashMap<String, String> detailStatus = new HashMap<>();
        for (int i = 0; i < option.length; i++) {
            detailStatus.put(option[i], id[i]);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this,
                R.layout.listview_raw, R.id.desc, textlist);
        spinnerStatus.setAdapter(adapter);


        // The text resets to today each time the dialog opens, but each picker's starting date
        // comes from the static fields, which keep the last picked value.
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);


        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog = new DatePickerDialog(quickdhan_report.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker gives a 0-based month, so day 5 and month 2 are stored as 5
                        // and 3 and shown as "5/3/" followed by the year and a trailing space.
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        dateFromEdit.setText(new StringBuilder().append(fromday)
                                .append("/").append(frommonth).append("/")
                                .append(fromyear).append(" "));
                    }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(quickdhan_report.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;

                        dateToEdit.setText(new StringBuilder().append(today)
                                .append("/").append(tomonth).append("/")
                                .append(toyear).append(" "));
                    }

                }, toyear, tomonth - 1, today);

                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request uses the dates exactly as shown in the text views, including any
                // trailing space added by a picker.
                String from = dateFromEdit.getText().toString();
                String to = dateToEdit.getText().toString();
                String status = spinnerStatus.getSelectedItem().toString();
                // The selected label comes from the same string array as the map keys, so the
                // lookup finds its ID.
                stusId = detailStatus.get(status);
                getReport(from, to, stusId);
                // The dialog closes right after the request starts; the reply then updates the
                // list on the activity.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back opens HomePage with "backpage" set to "report" instead of returning to the previous
        // screen.
        Intent nextScreen = new Intent(this, HomePage.class);
        nextScreen.putExtra("backpage","report");
        startActivity(nextScreen);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog so it is not left showing once the activity leaves the
        // foreground.
        closeProgressDialog();
    }


    /**
     * Sends one asynchronous report request. The progress dialog shown here is closed by the error
     * callback, by either branch of a parsed reply, or when parsing fails.
     */
    private void getReport(final String from, final String to, final String stusId) {
        try {
            if (isInternetConnected(this)) {
                showProgressDialog(this);
                // Request type CTR carries the stored mobile number and SMS password, the date
                // range, the status ID and the service type. Values are inserted into the XML as
                // plain strings.
                String dataToSend = "<MRREQ><REQTYPE>CTR</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + from + "</FDT><TDT>" + to + "</TDT><STATUS>" + stusId + "</STATUS><CN></CN><SERTYP>" + SerType + "</SERTYP></MRREQ>";

                // Wraps the XML in a SOAP envelope for the CommonTrnReport operation.
                String reqdata = soapRequestdata(dataToSend, "CommonTrnReport");

                // Posted as a SOAP 1.2 body. The tag names the request so it can be identified or
                // cancelled by tag.
                AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqdata.getBytes())
                        .setTag("CommonTrnReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // Only a non-empty reply is parsed.
                                if (!response.isEmpty()) {
                                    try {
                                        closeProgressDialog();

                                        // The JSON sits inside the SOAP envelope, so the text from
                                        // the first '{' through the last '}' is parsed, e.g.
                                        // <r>{"MRRESP":{..}}</r> gives {"MRRESP":{..}}. If there
                                        // is no brace, substring throws and the catch below shows
                                        // the generic error.
                                        JSONObject mresponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                        int errorcode = mresponse.getInt("STCODE");

                                        Log.d("QuickdhanRpt", "STCODE " + errorcode);
                                        // Any non-zero status code is reported as "transaction not
                                        // found" and hides the list.
                                        if (errorcode != 0) {
                                            toastValidationMessage(quickdhan_report.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                            trnreport.setVisibility(View.GONE);
                                        } else {
                                            reportArray = new ArrayList<QuickdhanRptGeSe>();
                                            // STMSG holds an array for several rows and a single object for one row
                                            Object json = mresponse.get("STMSG");

                                            // If STMSG is neither an array nor an object, the list
                                            // stays empty and an empty adapter is bound.
                                            if (json instanceof JSONArray) {
                                                JSONArray jsonArray = mresponse.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {

                                                    JSONObject Obj = jsonArray.getJSONObject(i);
                                                    QuickdhanRptGeSe bean = new QuickdhanRptGeSe();
                                                    // getString throws JSONException when a key is
                                                    // missing, so one incomplete row sends the whole
                                                    // reply to the error toast and no rows are shown.
                                                    bean.setTrno(Obj.getString("TRNNO"));
                                                    bean.setTrndate(Obj.getString("TRNDATE"));
                                                    bean.setCustmob(Obj.getString("CMN"));
                                                    bean.setRrn(Obj.getString("RRN"));
                                                    bean.setBanknm(Obj.getString("BKNM"));
                                                    bean.setUDF1(Obj.getString("UDF1"));
                                                    bean.setUDF2(Obj.getString("UDF2"));
                                                    bean.setUDF3(Obj.getString("UDF3"));
                                                    bean.setUDF4(Obj.getString("UDF4"));
                                                    bean.setCharge(Obj.getString("CHARGE"));
                                                    bean.setMode(Obj.getString("MODE"));
                                                    bean.setRef(Obj.getString("REF"));
                                                    bean.setAmount(Obj.getString("AMT"));
                                                    bean.setDisc_p(Obj.getString("DP"));
                                                    bean.setDisc_r(Obj.getString("DR"));
                                                    bean.setStatus(Obj.getString("STATUSTEXT"));
                                                    reportArray.add(bean);
                                                }
                                            } else if (json instanceof JSONObject) {

                                                JSONObject Obj = mresponse.getJSONObject("STMSG");

                                                QuickdhanRptGeSe bean = new QuickdhanRptGeSe();
                                                bean.setTrno(Obj.getString("TRNNO"));
                                                bean.setTrndate(Obj.getString("TRNDATE"));
                                                bean.setCustmob(Obj.getString("CMN"));
                                                bean.setRrn(Obj.getString("RRN"));
                                                bean.setBanknm(Obj.getString("BKNM"));
                                                bean.setUDF1(Obj.getString("UDF1"));
                                                bean.setUDF2(Obj.getString("UDF2"));
                                                bean.setUDF3(Obj.getString("UDF3"));
                                                bean.setUDF4(Obj.getString("UDF4"));
                                                bean.setCharge(Obj.getString("CHARGE"));
                                                bean.setMode(Obj.getString("MODE"));
                                                bean.setRef(Obj.getString("REF"));
                                                bean.setAmount(Obj.getString("AMT"));
                                                bean.setDisc_p(Obj.getString("DP"));
                                                bean.setDisc_r(Obj.getString("DR"));
                                                bean.setStatus(Obj.getString("STATUSTEXT"));
                                                reportArray.add(bean);

                                            }


                                            trnreport.setVisibility(View.VISIBLE);
                                            // A new adapter is built for each reply, so the list
                                            // shows only the latest result set.
                                            QuickdhanRptAdapter dhanSeAdapterTrnRpt = new QuickdhanRptAdapter(quickdhan_report.this, reportArray, R.layout.quickdhan_report_row, Pagename);

                                            RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(quickdhan_report.this);
                                            trnreport.setLayoutManager(recylerViewLayoutManager);
                                            trnreport.setItemAnimator(new DefaultItemAnimator());
                                            trnreport.setAdapter(dhanSeAdapterTrnRpt);
                                        }
                                    } catch (Exception ex) {
                                        // Catches parse and key errors from the reply, closes the
                                        // progress dialog and shows a generic error.
                                        closeProgressDialog();
                                        ex.printStackTrace();

                                        toastValidationMessage(quickdhan_report.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                // Network or HTTP failure: the library error's text is shown to
                                // the user.
                                toastValidationMessage(quickdhan_report.this, anError.toString(), R.drawable.error);
                            }
                        });
            } else {
                // With no connection, no request is sent and no progress dialog is shown.
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // Covers exceptions thrown while building or sending the request.
            closeProgressDialog();
            ex.printStackTrace();

        }

    }


}
