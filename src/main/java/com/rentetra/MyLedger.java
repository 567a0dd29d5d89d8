/*
 * Shows the member's ledger for a date range, starting with today as both ends. A range picker
 * lets the user choose new ends, and each time the code checks the range, settles the wallet and
 * posts a SOAP GetMemberLedger request on the shared Volley queue. Both onCreate and onDateSet set
 * the static date parts and the date/date1 strings, then call getreport. getreport either offers a
 * wallet choice through walletSelection or calls webServiceCalling with wallet 1. The reply
 * handler pulls the JSON out of the response, stores the rows in LedgerGeSe's shared list and
 * binds them to the RecyclerView through AdapterLedger.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterLedger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLedger extends BaseActivity implements clearControl, DatePickerDialog.OnDateSetListener {

    static TextView dateFromEdit, dateToEdit;
    /**
     * Selected range as calendar parts with 1-based months (Calendar.MONTH + 1). They are static,
     * so they belong to the class rather than one activity instance, and they are what getreport
     * passes to validateDate.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    /**
     * date and date1 are the from and to dates as day/month/year with no zero padding, so day 5 of
     * month 3 gives "5/3/" followed by the year. These strings are what the ledger request sends.
     */
    String date, date1, currentdate;
    static int index;
    /**
     * Captured once in onCreate, so the picker always opens on the creation day rather than on the
     * last chosen range.
     */
    Calendar c;
    FloatingActionButton fab_filter;
    RecyclerView ledgerreport;
    Boolean alertdialog = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);
        // Installs ExceptionHandler as the default uncaught-exception handler only when it isn't
        // one already, so reopening the screen doesn't replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.lbl_myledger));

        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLedger.this.onBackPressed();
            }
        });

        // selectedWallet is inherited from BaseActivity and is set to 1, the regular wallet,
        // before the first report.
        selectedWallet = 1;

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives the 1..12 month used in the date strings
        // and in validateDate.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        // Both ends start on the same day, so the first report covers only today.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;

        ledgerreport = (RecyclerView) findViewById(R.id.ledgerreport);

        fab_filter = (FloatingActionButton) findViewById(R.id.fab_filter);

        fab_filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The picker takes the calendar's 0-based month as is. The chosen range comes back
                // through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MyLedger.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                // The transition-overlap setters are only called on API 21 and above.
                if (Build.VERSION.SDK_INT >= 21) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // Loads today's report as soon as the screen is built.
        getreport();
    }

    /**
     * Nothing is requested unless validateDate, in its "validatebothFromToDate" mode, returns
     * true. When ResponseString.getDMR() is 2, the user is offered "Regular Wallet" and "DMR
     * Wallet" through walletSelection instead of an immediate request; otherwise wallet 1 is
     * requested directly. Exceptions are only printed, so a failure here shows the user nothing.
     */
    private void getreport(){
        boolean isTrue;
        isTrue = validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate");
        if (isTrue) {
            try {
                if (ResponseString.getDMR() == 2) {
                    final CharSequence items[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                    walletSelection(this, items);
                }
                else {
                    selectedWallet = 1;
                    webServiceCalling(selectedWallet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Requests with the selectedWallet field rather than the SELECTEDWALLET argument, so the field
     * must hold the chosen wallet before this is called.
     */
    @Override
    public void selectCall(int SELECTEDWALLET){
        try {
            webServiceCalling(selectedWallet);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, builds the GetMemberLedger body from date, date1, an empty third
     * argument and the wallet, wraps it in a SOAP envelope and queues a POST. Each path of both
     * reply handlers closes the dialog. A failure before queueing is only logged, and the dialog
     * then stays up until onPause closes it.
     */
    private void webServiceCalling(final int selectedwallet) throws Exception {
        try {
            showProgressDialog(this);
            String request = sRequestClass.getmledger(date, date1, "", selectedwallet);
            final String envelope = soapRequestdata(request, "GetMemberLedger");

            StringRequest postreq = new StringRequest(Request.Method.POST, "https://service.example/mRechargeWSA/service.asmx",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            Log.d("MyLedger", response);
                            // Once a reply arrives, any other request still queued under the same
                            // "MyLedger_Req" tag is cancelled.
                            AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");

                            try {

                                // The JSON sits inside the SOAP reply and is cut out from the
                                // first '{' to the last '}'. With no '{' in the reply, indexOf
                                // gives -1 and substring throws, which the generic catch turns
                                // into the error toast.
                                JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject", "" + obj);
                                JSONObject jsonobject = obj.getJSONObject("MRRESP");

                                // STCODE is stored globally in ResponseString. "0" leads to the
                                // table; any other code shows STMSG as an error toast.
                                ResponseString.setStcode(jsonobject.getString("STCODE"));
                                if (ResponseString.getStcode().equals("0")) {

                                    ArrayList<LedgerGeSe> mylist = new ArrayList();

                                    // STMSG can be an array of rows, a single row object, or some
                                    // other value; each shape is handled below.
                                    Object json = jsonobject.get("STMSG");

                                    if (json instanceof JSONArray) {
                                        JSONArray jsonArray = jsonobject.getJSONArray("STMSG");;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject ledgerobject = jsonArray.getJSONObject(i);

                                            LedgerGeSe myLedgerDetails = new LedgerGeSe();

                                            myLedgerDetails.setTrnDate(ledgerobject.getString("TRNDATE"));
                                            myLedgerDetails.setParticulars(ledgerobject.getString("PARTICULARS"));
                                            myLedgerDetails.setCredit(ledgerobject.getString("CRAMT"));
                                            myLedgerDetails.setDebit(ledgerobject.getString("DRAMT"));
                                            myLedgerDetails.setBalance(ledgerobject.getString("BALANCE"));
                                            mylist.add(myLedgerDetails);
                                        }
                                    } else if (json instanceof JSONObject) {

                                        JSONObject ledgerobject = jsonobject.getJSONObject("STMSG");
                                        LedgerGeSe myLedgerDetails = new LedgerGeSe();
                                        myLedgerDetails.setTrnDate(ledgerobject.getString("TRNDATE"));
                                        myLedgerDetails.setParticulars(ledgerobject.getString("PARTICULARS"));
                                        myLedgerDetails.setCredit(ledgerobject.getString("CRAMT"));
                                        myLedgerDetails.setDebit(ledgerobject.getString("DRAMT"));
                                        myLedgerDetails.setBalance(ledgerobject.getString("BALANCE"));
                                        mylist.add(myLedgerDetails);

                                    }else {
                                        // No rows in this case. The message is stored but not
                                        // shown, and the empty list below clears the table.
                                        ResponseString.setStmsg(jsonobject.getString("STMSG"));
                                    }
                                    // Replaces the shared static list; the adapter is then built
                                    // from the list read back out of LedgerGeSe.
                                    LedgerGeSe.setLedgerArray(mylist);
                                    closeProgressDialog();

                                    // Each successful reply gets a new adapter and layout manager,
                                    // so a new range fully replaces the previous rows.
                                    AdapterLedger adaplegder = new AdapterLedger(LedgerGeSe.getLedgerArray(), MyLedger.this);
                                    LinearLayoutManager llm = new LinearLayoutManager(MyLedger.this);
                                    ledgerreport.setLayoutManager(llm);
                                    ledgerreport.setItemAnimator(new DefaultItemAnimator());
                                    ledgerreport.setAdapter(adaplegder);
                                    ledgerreport.setVisibility(View.VISIBLE);

                                } else {
                                    ResponseString.setStmsg(jsonobject.getString("STMSG"));
                                    toastValidationMessage(MyLedger.this, ResponseString.getStmsg(), R.drawable.error);
                                    closeProgressDialog();
                                }
                                 // Reached only when parsing succeeds. It resets the wallet to 1,
                                 // so the next report defaults to the regular wallet unless the
                                 // user picks again.
                                 selectedWallet = 1;
                            } catch (JSONException e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                // Parse failures show a generic message and are reported to
                                // Crashlytics.
                                toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            }catch (Exception e){
                                closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                toastValidationMessage(MyLedger.this, "MyLedger  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    },

                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("MyLedger", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            closeProgressDialog();
                            // The checks run in order. Volley's NoConnectionError is a subclass of
                            // NetworkError, so it must be tested before NetworkError to get its
                            // own message.
                            if (error instanceof TimeoutError) {
                                toastValidationMessage(MyLedger.this,  "MyLedger  "+getResources().getString(R.string.timeout)+" " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                toastValidationMessage(MyLedger.this,  "MyLedger  "+getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.networkAuth)+" " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {
                                toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.serverError)+" " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.networkError)+" " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                toastValidationMessage(MyLedger.this, "MyLedger  "+getResources().getString(R.string.error_occured)+" " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            }

                        }
                    }
            )
            {

                // The request body is the SOAP envelope encoded with the platform's default
                // charset.
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                // Marks the body as SOAP 1.2 XML rather than Volley's default form encoding.
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses BaseActivity.connectTimeout as the initial timeout, with Volley's default retry
            // count and backoff multiplier.
            postreq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
            AppController.getInstance().addToRequestQueue(postreq,"MyLedger_Req");
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Opens HomePage with backpage "report" and calls neither super nor finish, so this
        // activity stays on the back stack.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage","report");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog so it doesn't remain after the user leaves the screen.
        closeProgressDialog();
    }

    /**
     * This screen has no input fields to reset.
     */
    @Override
    public void onClearControl() {

    }

    /**
     * The picker reports both ends with 0-based months, so FMonth 0 becomes frommonth 1. The
     * strings are rebuilt, and getreport validates the new range before requesting.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int FYear, int FMonth, int FDay, int TYear, int TMonth, int TDay) {
        fromyear = FYear;
        frommonth = FMonth + 1;
        fromday = FDay;
        toyear = TYear;
        tomonth = TMonth + 1;
        today = TDay;

        date = fromday + "/" + frommonth + "/" + fromyear;
        date1 = today + "/" + tomonth + "/" + toyear;

        getreport();
    }
}
