/*
 * Lets the user filter money-transfer transactions by a date range, a status and optional sender
 * or recipient mobile numbers, then fetches the matching records from a SOAP service and shows
 * them as swipeable cards. The date range lives in static fields. onCreate sets it to today, and
 * onDateSet replaces it. getReports reads the range together with the spinner and the two text
 * fields when the menu's submit action fires. It validates the input and posts the request
 * asynchronously; the response callback then parses the JSON inside the SOAP reply into
 * PSMTReportGeSe beans and copies each bean into a CardItem for the ViewPager adapter. Failures
 * end in an error dialog or a logged stack trace, and the card list already on screen stays until
 * a successful reply replaces its adapter.
 */
package com.solritra.payscriptmoneytransfer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.solritra.payscriptmoneytransfer.Beans.PSMTReportGeSe;
import com.solritra.payscriptmoneytransfer.PSMTCardsClass.CardItem;
import com.solritra.payscriptmoneytransfer.PSMTCardsClass.ShadowTransformer;
import com.solritra.payscriptmoneytransfer.adapter.PSMTReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMTReport extends PSBasePage implements DatePickerDialog.OnDateSetListener {

    /**
     * The selected range, shared by every instance because these fields are static. Months are
     * kept 1-based (January is 1), and today holds the end day of the range, which need not be the
     * current date.
     */
    private static int today;
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    private static int toyear;
    private static int tomonth;
    /**
     * Captured once in onCreate, so the picker always opens at that moment's date, whatever range
     * was picked since.
     */
    Calendar cal;
    TextView txtFromDate;
    Spinner sp_status;
    String currentdate;
    /**
     * Spinner order matters: getReports sends the selected index minus one, so "All Status" maps
     * to -1 and "Pending" to 0.
     */
    String[] mtStatus = {"All Status","Pending","Success","Failed","Refund","Hold"};

    /**
     * Holds the "home" extra; onBackPressed reopens the home page only when it equals "home".
     */
    String prefix="";
    private EditText editRecepientMob,editSenderMob;
    private ViewPager mViewPager;

    /**
     * Replaced by a new instance on every successful reply rather than updated in place.
     */
    private PSMTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_mtreportinput);
        Intent intent=getIntent();
        if (intent.hasExtra("home")){
            prefix=intent.getStringExtra("home");
        }

        txtFromDate =(TextView) findViewById(R.id.fromDate);
        sp_status=(Spinner) findViewById(R.id.mtStatus);
        editRecepientMob=(EditText) findViewById(R.id.recepientMob);
        editSenderMob=(EditText) findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);

        // Both ends start at the current day, so submitting at once requests only today's
        // transactions. Calendar.MONTH is zero-based, hence the +1.
        cal =  Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH) +1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear=fromyear;
        tomonth=frommonth;
        today=fromday;
        // Rendered as d/M/yyyy - d/M/yyyy with no zero padding, the same format onDateSet writes.
        currentdate=fromday+"/" + frommonth + "/" + fromyear+" - "
                + today+"/" + tomonth + "/" + toyear;
        txtFromDate.setText(currentdate);
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                R.layout.ps_report_status_row, mtStatus);
        sp_status.setAdapter(adapter);
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Calendar month is passed unadjusted because the picker, like Calendar, takes
                // a zero-based month; onDateSet adds one back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        PSMTReport.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                // The Fragment transition-overlap setters exist only from API 21, so older devices
                // skip them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }

                // This tag is the one onResume looks up to reattach the listener.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nppmt_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Every item returns true, so any other menu item is consumed without any action.
        if (id == R.id.action_submit) {
            getReports();
        }

        return true;
    }

    private void getReports() {
        // The range as the request expects it; e.g. day 5 of month 3 is written "5/3/" followed by
        // the year, without zero padding.
        String FrDt = fromday + "/" + frommonth + "/" + fromyear;
        String ToDt = today + "/" + tomonth + "/" + toyear;

        // Position 0 ("All Status") becomes -1; e.g. "Success" at position 2 is sent as 1.
        int status_position = sp_status.getSelectedItemPosition()-1;

        String senderMobile = editSenderMob.getText().toString();
        String recepientMobile = editRecepientMob.getText().toString();

        // An empty field means no filter. A non-empty one must be exactly 10 characters long, and
        // only the length is checked, so "98765" is rejected while any 10 characters pass.
        if (!senderMobile.isEmpty()){
            if (senderMobile.length()!=10){
                showErrorDialog(this, "Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }

        if (!recepientMobile.isEmpty()){
            if (recepientMobile.length()!=10){
                showErrorDialog(this, "Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }

        BasePage objBasePage = new BasePage();
        // A false result stops the submission here, before any connectivity check or request is
        // made.
        if (!objBasePage.validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate"))
        {
            return;
        }
        try {
            // Runs before the progress dialog opens, so an offline device never leaves a dialog
            // showing.
            if (!BasePage.isInternetConnected(this)) {
                PSBasePage objPsBasePage = new PSBasePage();
                objPsBasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet));
                return;
            }


            int status = status_position;
            String reqData;

            // Filled inside the response callback, which runs after getReports has returned; only
            // the listener reads it.
            ArrayList<PSMTReportGeSe> ReportArray = new ArrayList<>();

            // Recipient mobile comes before sender mobile in this argument order, the reverse of
            // how they are read above.
            reqData = sRequestClass.getMTReport("PSTRP", FrDt, ToDt,
                    status, recepientMobile, senderMobile, "");

            // The body is wrapped as the PS_TransactionReport SOAP operation and posted to
            // DMRService.asmx under the server URL from common settings.
            String newData = BasePage.soapRequestdata(reqData, "PS_TransactionReport");
            // Opened only once every check has passed; both callbacks close it.
            BasePage.showProgressDialog(this);
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")

                    .setContentType("application/soap+xml")
                    .addByteBody(newData.getBytes())
                    .setTag("PS_TransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {
                            BasePage.closeProgressDialog();

                            // An empty body leaves the screen unchanged, and the progress dialog
                            // is already closed at this point.
                            if (!response.isEmpty()) {


                                // Any parse failure falls to the catch below and shows the generic
                                // error. That includes a reply with no braces, where indexOf gives
                                // -1 and substring throws.
                                try {

                                    // the JSON payload is embedded in the SOAP envelope
                                    String afterresponse = response.substring(response.indexOf("{"),
                                            response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(afterresponse);
                                    // Everything of interest sits under MRRESP. STCODE 0 means
                                    // success; any other code shows STMSG as the error text.
                                    jsonObj = jsonObj.getJSONObject("MRRESP");
                                    int stcode = jsonObj.getInt("STCODE");

                                    BasePage.closeProgressDialog();
                                    Log.d("TxnReport", jsonObj.toString());

                                    if (stcode == 0) {

                                        JSONArray statement;
                                        // The type of STMSG varies: an array for several records
                                        // and a single object for one. Any other type with code 0
                                        // yields an empty list and a pager with no cards.
                                        Object message = jsonObj.get("STMSG");
                                        if (message instanceof JSONArray) {
                                            statement = jsonObj.getJSONArray("STMSG");

                                            for (int i = 0; i < statement.length(); i++) {
                                                JSONObject jsonobj = statement.getJSONObject(i);
                                                PSMTReportGeSe objBean = new PSMTReportGeSe();
                                                objBean.setTransactionID(jsonobj.getString("TID"));
                                                objBean.setTransactionDate(jsonobj.getString("TD"));
                                                objBean.setCustomerName(jsonobj.getString("CN"));
                                                objBean.setCustomerMobileNo(jsonobj.getString("CM"));
                                                objBean.setRecipientName(jsonobj.getString("RN"));
                                                // Recipient mobile is always blank; only RNO is kept
                                                // as the recipient number.
                                                objBean.setRecipientMobileNo("");
                                                objBean.setBankName(jsonobj.getString("BN"));
                                                objBean.setAccountNo(jsonobj.getString("AC"));
                                                objBean.setAmount(jsonobj.getString("AMT"));
                                                objBean.setBankRefNo(jsonobj.getString("UTR"));
                                                objBean.setTransactionFee(jsonobj.getString("FEE"));
                                                objBean.setChannel(jsonobj.getString("CH"));
                                                objBean.setStatus(jsonobj.getString("ST"));
                                                objBean.setRemarks(jsonobj.getString("REM"));
                                                // getLong throws if RNO is missing or not numeric,
                                                // which aborts the whole parse, not just this
                                                // record.
                                                objBean.setRecipientNo(jsonobj.getLong("RNO"));
                                                // BNO and its four companion fields are optional as
                                                // a group; once BNO is present all four must be too,
                                                // or getString throws.
                                                if (jsonobj.has("BNO")) {
                                                    objBean.setBNO(jsonobj.getInt("BNO"));
                                                    objBean.setBAMT(jsonobj.getString("BAMT"));
                                                    objBean.setBTID(jsonobj.getString("BTID"));
                                                    objBean.setBUTR(jsonobj.getString("BUTR"));
                                                    objBean.setBFEE(jsonobj.getString("BFEE"));

                                                }


                                                ReportArray.add(objBean);

                                            }

                                        } else if (message instanceof JSONObject) {
                                            // Same mapping as in the loop above, for a lone
                                            // record; a change to one branch must be copied to the
                                            // other.
                                            JSONObject jsonobj = jsonObj.getJSONObject("STMSG");
                                            PSMTReportGeSe objBean = new PSMTReportGeSe();
                                            objBean.setTransactionID(jsonobj.getString("TID"));
                                            objBean.setTransactionDate(jsonobj.getString("TD"));
                                            objBean.setCustomerName(jsonobj.getString("CN"));
                                            objBean.setCustomerMobileNo(jsonobj.getString("CM"));
                                            objBean.setRecipientName(jsonobj.getString("RN"));
                                            objBean.setRecipientMobileNo("");
                                            objBean.setBankName(jsonobj.getString("BN"));
                                            objBean.setAccountNo(jsonobj.getString("AC"));
                                            objBean.setAmount(jsonobj.getString("AMT"));
                                            objBean.setBankRefNo(jsonobj.getString("UTR"));
                                            objBean.setTransactionFee(jsonobj.getString("FEE"));
                                            objBean.setChannel(jsonobj.getString("CH"));
                                            objBean.setStatus(jsonobj.getString("ST"));
                                            objBean.setRemarks(jsonobj.getString("REM"));
                                            objBean.setRecipientNo(jsonobj.getLong("RNO"));
                                            if (jsonobj.has("BNO")) {
                                                objBean.setBNO(jsonobj.getInt("BNO"));
                                                objBean.setBAMT(jsonobj.getString("BAMT"));
                                                objBean.setBTID(jsonobj.getString("BTID"));
                                                objBean.setBUTR(jsonobj.getString("BUTR"));
                                                objBean.setBFEE(jsonobj.getString("BFEE"));

                                            }


                                            ReportArray.add(objBean);
                                        }



                                        // The pager stays hidden until the first successful reply.
                                        mViewPager.setVisibility(View.VISIBLE);

                                        mCardAdapter = new PSMTReportAdapter(PSMTReport.this);

                                        // Copies each bean into a CardItem field by field. The
                                        // argument order must match the CardItem constructor
                                        // exactly, because most arguments share the String type
                                        // and a swap would compile unnoticed.
                                        for (int i = 0; i < ReportArray.size(); i++) {
                                            mCardAdapter.addCardItem(new CardItem(ReportArray.get(i).getTransactionID(),
                                                    ReportArray.get(i).getTransactionDate(),
                                                    ReportArray.get(i).getCustomerName(),
                                                    ReportArray.get(i).getRecipientName(),
                                                    ReportArray.get(i).getBankName(),
                                                    ReportArray.get(i).getAccountNo(),
                                                    ReportArray.get(i).getTransactionFee(),
                                                    ReportArray.get(i).getChannel(),
                                                    ReportArray.get(i).getStatus(),
                                                    ReportArray.get(i).getRemarks(),
                                                    ReportArray.get(i).getAmount(),
                                                    ReportArray.get(i).getBankRefNo(),
                                                    ReportArray.get(i).getCustomerMobileNo(),
                                                    ReportArray.get(i).getRecipientMobileNo(),
                                                    ReportArray.get(i).getRecipientNo(),
                                                    ReportArray.get(i).getBAMT(),
                                                    ReportArray.get(i).getBTID(),
                                                    ReportArray.get(i).getBNO(),
                                                    ReportArray.get(i).getBUTR(),
                                                    ReportArray.get(i).getBFEE()));
                                        }

                                        // The transformer is built from the same new adapter the
                                        // pager receives, so both must refer to this reply's
                                        // instances.
                                        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                        mViewPager.setAdapter(mCardAdapter);
                                        mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                        // Keeps three cards on each side of the current one alive,
                                        // so swiping does not re-create them.
                                        mViewPager.setOffscreenPageLimit(3);

                                    } else {
                                        new PSBasePage().showErrorDialog(PSMTReport.this, jsonObj.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    PSBasePage objPsBasePage = new PSBasePage();
                                    objPsBasePage.showErrorDialog(PSMTReport.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // With no response code there is no body worth logging, so only the
                            // detail is written; either way the user sees the generic error.
                            if (error.getErrorCode() != 0) {
                                Log.d("TxnReport", "onError errorCode : " + error.getErrorCode());
                                Log.d("TxnReport", "onError errorBody : " + error.getErrorBody());
                                Log.d("TxnReport", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("TxnReport", "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            PSBasePage objPsBasePage = new PSBasePage();
                            objPsBasePage.showErrorDialog(PSMTReport.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception ex) {
            // Catches only failures raised before or while queuing the request; failures in the
            // callbacks are handled there.
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the fragment manager restores an open picker by its tag, but its
        // listener would still point at the old instance, so it is reattached to this one.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd !=null) dpd.setOnDateSetListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker reports zero-based months, and adding one keeps them in the 1-based form
        // getReports sends. Nothing checks the order here; the range is checked only later, by the
        // validateDate call in getReports.
        fromday=dayOfMonth;
        frommonth=monthOfYear+1;
        fromyear=year;
        today=dayOfMonthEnd;
        tomonth=monthOfYearEnd+1;
        toyear=yearEnd;
        String dateRange=fromday + "/" + frommonth + "/" + fromyear+" - "
                +today+ "/" + tomonth + "/" + toyear;
        txtFromDate.setText(dateRange);
    }
    @Override
    public void onBackPressed() {
        // super finishes the screen first. With prefix "home", the home page is then started by
        // its action name, clearing any screens above it.
        super.onBackPressed();
        if (prefix.equals("home")){
            Intent intent = new Intent(getPackageName() + ".HomePage");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);
        }

    }
}
