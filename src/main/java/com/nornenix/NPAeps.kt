/*
 * Drives a two-step fingerprint-authenticated banking screen: it loads a bank list, asks an
 * external registered-device app for its status, captures a fingerprint through the same app, then
 * posts the transaction and can print the result. Control runs from the buttons through
 * startActivityForResult to onActivityResult, which hands off to onRDServiceInfoResponse or
 * onRDServiceCaptureResponse by request code. The flag temp decides whether an INFO reply opens
 * the transaction panel (first pass) or starts a capture (second pass). methodtype, BankId,
 * bankname, amnt and NPRDCI carry the user's choices into the request that aepstrnrequest sends.
 * Receipts are rendered as HTML in an off-screen WebView and sent to the system print service.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPBanklistSpinnerAdapter
import com.nornenix.adpter.NPSpinnerAdapter
import com.nornenix.interface_.WebCallback

import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

/**
 * Activity holding the whole flow; every reset path returns the form, the shared fields and temp
 * to the same first-pass state.
 */
class NPAeps : MainActivity() {
    /**
     * Amount field; the quick-amount chips write into it and the confirm button parses it into
     * amnt.
     */
    lateinit var etamt: EditText
    /**
     * Keeps the off-screen print WebView referenced from load until onPageFinished has handed it
     * to the print manager, then is cleared.
     */
    private var mWebView: WebView? = null
    /**
     * Progress dialog shared by both network calls; each showNPProgressDialog call replaces it, so
     * closeProgressDialog only dismisses the newest one.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    val errorcode = "errorcode = \"0\" "
    /**
     * Package of the device app chosen in the device-type spinner; set via detailservice on
     * selection and passed to setPackage on both the INFO and CAPTURE intents.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * Request code for the device-status query; onActivityResult routes its result to
     * onRDServiceInfoResponse.
     */
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Request code for the fingerprint capture; onActivityResult routes its result to
     * onRDServiceCaptureResponse.
     */
    private val NPRD_SERVICE_CAPTURE = 7000

    /**
     * Method code sent both as a URL parameter and inside the JSON body; onRadioButtonClicked sets
     * "2", "3" or "4" from the action spinner position, and the reset paths put it back to "2".
     */
    var methodtype = ""
    /**
     * Selected bank's IIN from the bank list; the cash-withdraw check treats 0L as no bank chosen,
     * and every reset sets it to 0L.
     */
    var BankId: Long = 608112
    var bankname: String = ""

    /**
     * Captured PID_DATA, stored HTML-encoded after capture and sent as RDCI; cleared on every
     * reset.
     */
    var NPRDCI = ""

    var initialvalue = 0

    /**
     * Spinner positions compared against sp_trntype's selection; the order of np_statusttOption
     * after "All Type" is removed decides which action each position triggers.
     */
    var balanceinqpos = 1
    var Ministatementpos = 2
    var cashwithdrawpos = 0

    /**
     * Parsed amount; only refreshed when the amount field is non-empty at confirm time, otherwise
     * it keeps its last value.
     */
    var amnt = 0

    var statusOption = ArrayList<String>()

    /**
     * Null until the bank list arrives; the bank click listener dereferences it, so it is only
     * safe once aepsrequest has set an adapter.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null
    /**
     * Filled once by aepsrequest; an empty list blocks the first-step button and keeps the
     * transaction panel closed.
     */
    val bankArray = ArrayList<NPSelfBankGese>()

    /**
     * true means the next INFO result should reveal the transaction panel; false means it should
     * start a capture. Set false once the panel opens and back to true by every reset.
     */
    var temp = true;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        val colour = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colour)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val mobileno = findViewById<EditText>(R.id.npet_walletmobile)
        etamt = findViewById(R.id.npet_walletamount) as EditText

        // Maps each device-type label to its package by index, so NPRDservicePackage must have at
        // least as many entries as NPRDserviceType or the loop below throws.
        val detailservice = HashMap<String, String>()
        val statuslist = resources.getStringArray(R.array.NPRDserviceType)
        val statuspackages = resources.getStringArray(R.array.NPRDservicePackage)
        statusOption = ArrayList(listOf(*statuslist))
        val trlist=resources.getStringArray(R.array.np_statusttOption)
         var trnlist= ArrayList(listOf(*trlist))
        trnlist.remove("All Type")

        // Example: labels [pick, A, B] with packages [p0, pA, pB] give {pick→p0, A→pA, B→pB}; a
        // duplicate label keeps the later package.
        for (i in statuslist.indices) {
            detailservice[statuslist[i]] = statuspackages[i]
        }

        var capbtn = findViewById<Button>(R.id.buttonConfirm)

        val statusadapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOption)
        val aeps_serviceOption = findViewById<Spinner>(R.id.npserviceOption)!!
        aeps_serviceOption.setAdapter(statusadapter)

        val trntypeadapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, trnlist)
        val sp_trntype = findViewById<Spinner>(R.id.sp_trntype)!!
        sp_trntype.setAdapter(trntypeadapter)

         // Restores the device type chosen on an earlier visit from the activity's private
         // preferences; the spinner lands on the last index whose package matches the saved value.
         for(i in statuspackages.indices) {
             if (this.getPreferences(Context.MODE_PRIVATE).getString(
                     getString(R.string.np_selectedservies),
                     ""
                 ).equals(statuspackages[i].toString())
             ) {
                 findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
             }
         }

        // Picking a bank fills BankId and bankname from the adapter item and mirrors the name into
        // the summary label; any other outcome clears both texts but leaves BankId and bankname as
        // they were.
        findViewById<AutoCompleteTextView>(R.id.bankList).setOnItemClickListener { adapter, v, position, id ->
            if (dadapter!!.count > 0) {
                val obj: NPSelfBankGese = dadapter!!.getItem(position)!!
                if (obj.getBankName() != null) {
                    BankId = obj.getBankId()
                    bankname = obj.getBankName()
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                    findViewById<TextView>(R.id.txnbank).setText(bankname)
                }else{
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).setText("")
                }
            }else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).setText("")
            }
        }

            // Position 0 is treated as "no device chosen", matching the == 0 checks in both
            // validation chains.
            findViewById<Spinner>(R.id.npserviceOption)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if(position>0){
                        val serviceselected = findViewById<Spinner>(R.id.npserviceOption)!!.getSelectedItem().toString()
                        // The label must be a key in detailservice or the !! throws; the package
                        // is then saved so the selection survives to the next onCreate.
                        NPRD_SERVICE_PACKAGE = detailservice[serviceselected]!!

                        val sharedPref = this@NPAeps.getPreferences(Context.MODE_PRIVATE) ?: return
                        with(sharedPref.edit()) {
                            putString(
                                getString(R.string.np_selectedservies),
                                NPRD_SERVICE_PACKAGE
                            )
                            apply()
                        }

                    } else {
                        findViewById<TextView>(R.id.txnbank).setText("")
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }

            // Every action-spinner change, including the programmatic setSelection calls, goes
            // through onRadioButtonClicked to update methodtype and visible fields.
            findViewById<Spinner>(R.id.sp_trntype)!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onRadioButtonClicked(position)
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }

        // Second-step button: validates the form in order and then repeats the INFO query; because
        // temp is false by now, the INFO reply starts the fingerprint capture.
        capbtn.setOnClickListener {
            var  value1 =
           etamt.getText().toString().length
            // Only parses when text is present; non-numeric text would throw here, before any
            // validation message is shown.
            if (value1>0)
                amnt = etamt.text.toString()
                    .toInt()

                    if(findViewById<EditText>(R.id.npet_uid).text.toString().isEmpty()
                    ){
                        toastValidationMessagenew(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                    }else if(findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition==0){
                        toastValidationMessagenew(this@NPAeps, "Please Select Device Type", R.drawable.nperror)
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    }else if (findViewById<EditText>(R.id.npet_mobile)!!.getText().toString().length == 0) {
                            toastValidationMessagenew(
                                this,
                                resources.getString(R.string.plsentermobileno),
                                R.drawable.nperror
                            )
                            findViewById<EditText>(R.id.npet_uid).requestFocus()
                        } else if (findViewById<EditText>(R.id.npet_mobile)!!.getText().toString().length != 10) {
                            toastValidationMessagenew(
                                this,
                                resources.getString(R.string.plsentermobileno),
                                R.drawable.nperror
                            )
                            findViewById<EditText>(R.id.npet_uid).requestFocus()
                        } else if(findViewById<Spinner>(R.id.sp_trntype)!!.selectedItemPosition < 0){
                        toastValidationMessagenew(
                            this@NPAeps,
                            "Please Select Action",
                            R.drawable.nperror
                        )
                    }
                        else if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                            toastValidationMessagenew(
                                this@NPAeps,
                                "Please Accept Agent Consent.",
                                R.drawable.nperror
                            )
                        }
                        else if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                            toastValidationMessagenew(
                                this@NPAeps,
                                "Please Accept Customer Consent.",
                                R.drawable.nperror
                            )
                        }
                        else if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                            if (etamt.text.toString().length == 0) {
                                toastValidationMessagenew(
                                    this,
                                    resources.getString(R.string.npplsenteramnt),
                                    R.drawable.nperror
                                )
                                etamt.requestFocus()
                            }
                            else if (amnt <= 0) {
                                toastValidationMessagenew(
                                    this,
                                    resources.getString(R.string.npplsentercrectamnt),
                                    R.drawable.nperror
                                )
                                etamt.requestFocus()
                            }
                            else if (bankname == "" || BankId==0L) {
                                    toastValidationMessagenew(
                                        this@NPAeps,
                                        "Please Select Bank",
                                        R.drawable.nperror
                                    )
                                    findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                                }
                            else {
                                // Launch failures are only printed to the log; the user sees no
                                // message and the form stays as it was.
                                try {
                                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                                    startActivityForResult(
                                        Intent.createChooser(
                                            intent,
                                            "Select app for fingerprint capture"
                                        ), NPRD_SERVICE_INFO
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            try {
                                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                intent.setPackage(NPRD_SERVICE_PACKAGE)
                                startActivityForResult(
                                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                                    NPRD_SERVICE_INFO
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

        }

        // Puts the screen back to its first-pass state: first-step button shown, confirm hidden,
        // bank panel hidden, consents rechecked, selections and captured data cleared, and temp
        // true.
        findViewById<Button>(R.id.buttonReset).setOnClickListener {
            methodtype = "2"

            etamt.setText("")

            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankname = ""
            BankId = 0L
            amnt = 0
            NPRDCI = ""

            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(true)
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(true)
            findViewById<EditText>(R.id.npet_mobile).setText("")

            findViewById<Spinner>(R.id.npserviceOption).setSelection(0);
            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            temp = true;
        }

        // Each quick-amount chip only fills the text field from a string resource; amnt is parsed
        // from that text later, when confirm is pressed.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._500))
            }
        })
        findViewById<TextView>(R.id.thousand).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._1500))

            }
        })
        findViewById<TextView>(R.id.hundred).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._1000))
            }
        })
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._2000))
            }
        })
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._3000))
            }
        })

        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v:View?) {
                etamt.setText(resources.getString(R.string._5000))
            }
        })
        // Loads the bank list once per activity creation; the first-step button refuses to proceed
        // until it has filled bankArray.
        aepsrequest("Method=1", "")

        // First-step button: validates Aadhaar number, mobile, device type and bank list, then
        // queries the device app's status; the reply, with temp still true, opens the transaction
        // panel.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            if (findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<EditText>(R.id.npet_mobile)!!.getText().toString().length == 0) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<EditText>(R.id.npet_mobile)!!.getText().toString().length != 10) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Please Select Device Type",
                    R.drawable.nperror
                )
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else if (bankArray.size == 0) {
                toastValidationMessagenew(
                    this@NPAeps,
                    "Bank List is Not Found Please Try After Some time",
                    R.drawable.nperror
                )
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else {
                try {
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        NPRD_SERVICE_INFO
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Posts pera as the query string and expects either a JSON array of objects with IIN and
     * BankName, which are appended to bankArray and bound to the bank field, or plain text shown
     * as an error toast.
     */
    private fun aepsrequest(pera: String, data: String) {
        showNPProgressDialog(this)

        AndroidNetworking.post("https://api.rechargeportal.example/NPWAPI/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter(data)

            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    if (sRresponse.startsWith("[")) {
                        val jsonarray = JSONArray(sRresponse)
                        var i = 0
                        while (i < jsonarray.length()) {
                            val jsonObj = jsonarray.getJSONObject(i)
                            val gbean = NPSelfBankGese()
                            gbean.setBankId(jsonObj.getLong("IIN"))
                            gbean.setBankName(jsonObj.getString("BankName"))
                            // Entries are appended, not replaced, so bankArray grows with each
                            // successful call.
                            bankArray.add(gbean)

                            i++
                        }
                        // The adapter is only created when at least one bank arrived, leaving
                        // dadapter null after an empty array.
                        if (bankArray.size > 0) {
                            dadapter = NPBanklistSpinnerAdapter(
                                this@NPAeps,
                                R.layout.np_listview_raw,
                                bankArray
                            )
                            findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(dadapter)
                        }

                    } else {
                        toastValidationMessagenew(
                            this@NPAeps,
                            sRresponse,
                            R.drawable.nperror
                        )
                    }
                    closeProgressDialog()

                }

                override fun onError(e: ANError) {
                    closeProgressDialog()

                    toastValidationMessagenew(this@NPAeps, e.toString(), R.drawable.nperror)
                }
            })
    }

    /**
     * Sends the Base64 transaction JSON as form field CData with Method repeated in the URL, then
     * sorts the reply: a JSON object with Success or Error opens a dialog or prints, anything else
     * is shown as a plain info dialog.
     */
    private fun aepstrnrequest(pera: String, data: String) {
        showNPProgressDialog(this)

        AndroidNetworking.post("https://api.rechargeportal.example/NPWAPIWH/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", data)
            .setContentType("application/text")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    if (sRresponse.startsWith("{")) {
                        closeProgressDialog()

                        // A reply that starts with "{" but is not valid JSON throws here, after
                        // the progress dialog has already been closed.
                        val response = JSONObject(sRresponse)
                        if (response.has("Success")) {
                            // A mini-statement reply whose Success value is HTML is printed
                            // directly and the form reset; the return skips the success dialog.
                            if (methodtype.equals("4")) {
                                val check = response.getString("Success")
                                if (check.startsWith("<")) {
                                    npdoWebViewPrin(response.getString("Success"))
                                    methodtype = "2"

                                    etamt.setText("")
                                    findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(
                                        View.VISIBLE
                                    )
                                    findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

                                    findViewById<EditText>(R.id.npet_uid).setText("")
                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankname = ""
                                    BankId = 0L
                                    amnt = 0
                                    NPRDCI = ""

                                    findViewById<EditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0);
                                    findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                    findViewById<EditText>(R.id.npet_uid).requestFocus()
                                    temp = true;
                                    return
                                }
                            }
                            // org.json's getString turns a JSON null into the text "null", so this
                            // compares against that string to tell a real message from an empty
                            // one.
                            if (response.getString("Success") != "null") {
                                var dialog = AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(ResponseString.getNpappname())
                                    .setMessage(response.getString("Success") + "\n DO you want reciept ?")
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(
                                        R.drawable.ic_success,
                                        R.color.white
                                    )
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setNegativeButtonTextColor(R.color.white)

                                // Yes fetches the receipt when TrnID is present; the form is reset
                                // only for cash withdrawal, so balance and mini-statement entries
                                // stay filled for another try.
                                dialog.setPositiveButtonClick {
                                    if (response.has("TrnID")) {
                                        GetReceipt(response.getString("TrnID"))
                                    }

                                    if (methodtype == "2") {
                                        methodtype = "2"

                                        etamt.setText("")
                                        findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(
                                            View.VISIBLE
                                        )
                                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

                                        findViewById<EditText>(R.id.npet_uid).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0L
                                        amnt = 0
                                        NPRDCI = ""

                                        findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(
                                            true
                                        )
                                        findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(
                                            true
                                        )
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0);
                                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
                                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                                        temp = true;
                                    }
                                }.setNegativeButtonClick {
                                }.show()
                            } else if (response.has("Error")) {
                                if (response.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAeps)
                                        .setTitle(ResponseString.getNpappname())
                                        .setMessage(response.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(
                                            R.drawable.ic_dialog_error,
                                            R.color.white
                                        )
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(
                                            R.color.dialogErrorBackgroundColor
                                        )
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {

                                        }
                                        .show()
                                }
                            }
                        } else if (response.has("Error")) {
                            if (response.getString("Error") != "null") {
                                AwesomeInfoDialog(this@NPAeps)
                                    .setTitle(ResponseString.getNpappname())
                                    .setMessage(response.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {

                                    }
                                    .show()
                            }
                        } else {
                            // An object with neither key has its braces stripped and is shown raw,
                            // e.g. {"Msg":"x"} appears as "Msg":"x".
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(ResponseString.getNpappname())
                                .setMessage(sRresponse.replace("{", "").replace("}", ""))
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {

                                }
                                .show()
                        }
                    } else {
                        closeProgressDialog()

                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(ResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {

                            }
                            .show()
                    }
                }

                // Transport failures close the dialog and show errorDetail, leaving the form and
                // captured data untouched so the user can confirm again.
                override fun onError(error: ANError) {
                    closeProgressDialog()

                    toastValidationMessagenew(
                        this@NPAeps,
                        "Anerror" + error.errorDetail,
                        R.drawable.nperror
                    )
                }
            })
    }

    /**
     * Finishes this screen through the default back handling, then opens the home page with a
     * slide-in-from-left transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent =
            Intent(this, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Maps the action spinner position to methodtype and shows or hides the amount controls:
     * cashwithdrawpos gives "2" with amount visible, balanceinqpos gives "3" and Ministatementpos
     * gives "4", both hiding and clearing the amount.
     */
    private fun onRadioButtonClicked(view: Int) {
        if (view == cashwithdrawpos) {
            findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
            etamt.setVisibility(View.VISIBLE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            methodtype = "2"
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (view == balanceinqpos) {
         findViewById<TextView>(R.id.txnaction).setText("Balance Enquiry")
            etamt.setVisibility(View.GONE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            methodtype = "3"
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.GONE)
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (view == Ministatementpos) {
          findViewById<TextView>(R.id.txnaction).setText("Mini Statement")
            etamt.setVisibility(View.GONE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            methodtype = "4"
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.GONE)
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        }else if (view == 0) {
            methodtype = "2"

            etamt.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankname = ""
            BankId = 0L
            amnt = 0
            NPRDCI = ""

            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0);
            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            temp = true;
        }
    }

     /**
      * Routes results by request code; an OK result with null data is ignored silently, and any
      * non-OK result shows a message chosen by request code.
      */
     override fun onActivityResult(requestCode: Int, resultCode: Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == NPRD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            }
        } else {
            if (requestCode == NPRD_SERVICE_CAPTURE) {
                toastValidationMessagenew(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
            } else if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessagenew(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )
            } else {
                toastValidationMessagenew(
                    this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Takes PID_DATA from the capture result, builds a confirmation message, and on OK assembles,
     * encodes and posts the transaction; an empty capture only shows a toast.
     */
    private fun  onRDServiceCaptureResponse(data: Intent) {
            val bundle = data.extras
            if (bundle != null) {
                NPRDCI = bundle.getString("PID_DATA", "")
                if (NPRDCI == "" || NPRDCI.length == 0) {
                    toastValidationMessagenew(
                        this,
                        "Empty data capture , please try again",
                        R.drawable.nperror
                    )
                }else {
                    var message = ""
                    try {
                        message = "Please Confirm Transaction \n                " +
                                "Type : " + findViewById<TextView>(R.id.txnaction).getText() + "\n                "

                        message += "Bank : " + bankname + "\n                 "

                        // Amount appears in the message only for cash withdrawal, e.g. "Type :
                        // Cash Withdraw", "Bank : <name>", "Amount : 500".
                        if (findViewById<Spinner>(R.id.sp_trntype).getSelectedItemPosition() == cashwithdrawpos) {
                            message += "Amount : " + amnt
                        }
                    }catch( e:java.lang.NullPointerException){
                        e.printStackTrace()
                        toastValidationMessagenew(
                            this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror
                        )
                    }

                    // Escapes the PID XML so it can travel as a string value, e.g. "<PidData>"
                    // becomes "&lt;PidData&gt;".
                    NPRDCI = TextUtils.htmlEncode(NPRDCI)

                    AwesomeInfoDialog(this)
                        .setTitle(ResponseString.getNpappname())
                        .setMessage(message)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick {

                            // The request JSON is built only when OK is pressed, so it uses
                            // methodtype, BankId, bankname and amnt as they stand at that moment.
                            var jsonRequestDataObj = JSONObject()
                            try {
                                jsonRequestDataObj.put("SSNID", ResponseString.getNpsesionkey())
                                jsonRequestDataObj.put(
                                    "ASKEY",
                                    ResponseString.getNpacceskey()
                                )
                                jsonRequestDataObj.put(
                                    "Method",
                                    methodtype
                                )
                                jsonRequestDataObj.put(
                                    "UID",
                                    findViewById<EditText>(R.id.npet_uid).getText()
                                )
                                jsonRequestDataObj.put(
                                    "CNO",
                                    findViewById<EditText>(R.id.npet_mobile).getText()
                                )
                                jsonRequestDataObj.put("BIN", BankId)
                                jsonRequestDataObj.put("BNM", bankname)
                                jsonRequestDataObj.put("AMT", amnt)
                                jsonRequestDataObj.put("TMD", "31")
                                jsonRequestDataObj.put("LAT", ResponseString.getNplatitude())
                                jsonRequestDataObj.put("LNG", ResponseString.getNplongitue())
                                jsonRequestDataObj.put("RDCI", NPRDCI.trim())

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Serializes the JSON and Base64-encodes it; a failed put above only
                            // logs, so the object may be sent with some keys missing.
                            val data = jsonRequestDataObj.toString()
                            val enseitivedata = encodeBase64(data)
                            var pera = "&Method=" + methodtype
                            aepstrnrequest(pera, enseitivedata)
                        }.show()
        }
    }
}

/**
 * Handles the device app's status reply: a NOTREADY status shows an error, otherwise the first
 * pass opens the transaction panel and the second pass starts the fingerprint capture with
 * PidOptions.
 */
private fun onRDServiceInfoResponse(data: Intent) {
    val bundle = data.extras
    if (bundle != null) {
        val info: String?= bundle.getString("RD_SERVICE_INFO", "")
        if (info != null) {
            // Any occurrence of NOTREADY in the info text counts as not ready, wherever it
            // appears.
            if (info.contains("NOTREADY")) {
                toastValidationMessagenew(
                    this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror
                )
            } else {
                var capCustomeOption = ""
                val info1 = bundle.getString("RD_SERVICE_INFO", "")
                if (info1 == null || info1 == "" || info1.length == 0) {
                    toastValidationMessagenew(
                        this,
                        getString(R.string.nprdservicestatusother),
                        R.drawable.nperror
                    )
                } else {
                   // First pass only acts when the bank panel is still hidden and banks are
                   // loaded; otherwise nothing happens and temp stays true, so the next INFO reply
                   // is again a first pass.
                   if( temp) {
                    if (findViewById<LinearLayout>(R.id.llbank).getVisibility() == View.GONE && bankArray.size>0) {
                        findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.GONE)
                        findViewById<Button>(R.id.buttonConfirm).setVisibility(View.VISIBLE)

                        findViewById<Spinner>(R.id.sp_trntype).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.llbank).setVisibility(View.VISIBLE)

                        // setSelection updates the position at once, so the check below sees
                        // cashwithdrawpos; the spinner's listener later also runs
                        // onRadioButtonClicked for it.
                        findViewById<Spinner>(R.id.sp_trntype).setSelection(cashwithdrawpos)
                        if (findViewById<Spinner>(R.id.sp_trntype).getSelectedItemPosition() == cashwithdrawpos) {
                            findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
                            etamt.setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.VISIBLE)
                            methodtype = "2"
                        }
                        // From here on, INFO replies start a capture until a reset sets temp back
                        // to true.
                        temp = false;
                    }
                    }
                   else {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(NPRD_SERVICE_PACKAGE)
                            // A malformed DEVICE_INFO still lets the capture go ahead
                            try {
                                val info2 = bundle.getString("DEVICE_INFO", "")

                                if (info2.contains("<additional_info>")) {
                                    // 17 is the length of "<additional_info>", so this keeps the
                                    // text after the opening tag; the next substring cuts it at
                                    // the closing tag. Example: "<additional_info><Param
                                    // name=\"a\"/></additional_info>" yields "<Param
                                    // name=\"a\"/>".
                                    capCustomeOption = ((info2
                                        .substring(info2.indexOf("<additional_info>") + 17)))
                                    capCustomeOption = ((capCustomeOption
                                        .substring(
                                            0,
                                            capCustomeOption.indexOf("</additional_info>")
                                        )))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The device's additional_info content is placed inside CustOpts; when
                            // DEVICE_INFO has no such tag, CustOpts stays empty.
                            val pidOption =
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " +
                                        "iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" " +
                                        "otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + capCustomeOption + "</CustOpts></PidOptions>"
                            intent.putExtra("PID_OPTIONS", pidOption)
                            startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "Select app for fingerprint capture"
                                ), NPRD_SERVICE_CAPTURE
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    } else {
        Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
    }
}

/**
 * Wraps a server-supplied HTML fragment in a styled page, loads it into an off-screen WebView, and
 * prints it once loading finishes.
 */
private fun npdoWebViewPrin(sTable: String) {
    val webView = WebView(this)
    webView.setWebViewClient(object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {

            // Printing must wait for onPageFinished, because the print adapter renders whatever
            // the WebView holds when it is created.
            npcreateWebPrintJob(view)
            mWebView = null
        }

    })
    var start = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
            " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n" +
            " }\n" +
            ".auto-style2 { text-align: justify; }\n" +
            ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
            "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
            "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
            "}\n" +
            ".newStyle2 {\n" +
            "border-collapse: collapse;\n" +
            " }\n" +
            "</style><script type=\"text/javascript\"></script>\n" +
            "</head>\n" +
            "<body onload=\"gotoHtml()\">\n" +
            "$sTable</body>\n" +
            "</html>"
    var baseUrl: String? = null
    webView.loadDataWithBaseURL(baseUrl, start, "text/HTML", "UTF-8", null);
    // Keeps the WebView reachable through the field until onPageFinished clears it after queuing
    // the print job.
    mWebView = webView

}

/**
 * Creates a print job named "Document" from the WebView's adapter with default attributes; below
 * KitKat nothing is printed.
 */
private fun npcreateWebPrintJob(webView: WebView) {
    var printManager: PrintManager? = null
    var printAdapter: PrintDocumentAdapter? = null

    // Get a print manager instance
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        printManager =
            getSystemService(Context.PRINT_SERVICE) as PrintManager
    }
    // The adapter that takes a job name needs Lollipop; KitKat uses the no-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        printAdapter = webView
            .createPrintDocumentAdapter("Document");
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        printAdapter = webView.createPrintDocumentAdapter()
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
    }
}

/**
 * Creates and shows a new non-cancelable spinner dialog; the custom layout is set after show()
 * because ProgressDialog sets its own content when first shown, which would replace a layout set
 * earlier.
 */
override fun showNPProgressDialog(c: Context) {
    try {
        NPpleaseWaitDialog = ProgressDialog(c)
        NPpleaseWaitDialog.show()
        if (NPpleaseWaitDialog.getWindow() != null) {
            NPpleaseWaitDialog.getWindow()!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
        NPpleaseWaitDialog.setIndeterminate(true)
        NPpleaseWaitDialog.setCancelable(false)
        NPpleaseWaitDialog.setCanceledOnTouchOutside(false)
    } catch (e: ClassCastException) {
        e.printStackTrace()
        toastValidationMessagenew(
            c,
            c.getResources().getString(R.string.nperror_occured),
            R.drawable.nperror
        )
    }
}

/**
 * Requires showNPProgressDialog to have run at least once, since the lateinit field is otherwise
 * uninitialized; dismisses only while showing.
 */
override fun closeProgressDialog() {
    if (NPpleaseWaitDialog.isShowing())
        NPpleaseWaitDialog.dismiss()
}

/**
 * Encodes the UTF-8 bytes with flag 0 (Base64.DEFAULT), which wraps lines and ends with a newline;
 * for example "{}" becomes "e30=" followed by a newline.
 */
fun encodeBase64(encodeMe: String): String{
    val data = encodeMe.toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(data, 0)
}
/**
 * Asks for the stored receipt of one transaction by its TrnID and hands the JSON reply to
 * setreceiptresponse through the callback.
 */
private fun GetReceipt(tid:String) {
    CommonWebservice("<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>"+tid+"</TID>", "NPWA_AEPSTrnRecData", "AppService.asmx",this@NPAeps, object : WebCallback {
        override fun WebCallback(jsonObject: JSONObject) {
            super.WebCallback(jsonObject)
           setreceiptresponse(jsonObject)
        }
    })
}
/**
 * Turns a receipt reply into printable fields: STCODE 0 with an STMSG object prints the receipt,
 * while any other STCODE, or an STMSG that is not an object, shows STMSG as an error.
 */
private fun setreceiptresponse(jsonObject:JSONObject) {
    try{
        if (jsonObject!!.getInt("STCODE") == 0) {
            if(jsonObject!!.get("STMSG") is JSONObject){
                var czresponse=jsonObject!!.getJSONObject("STMSG")
                // Total is AMT plus CCF as Double, e.g. AMT "1000" and CCF "10" give 1010.0, shown
                // on the receipt as "1010.0"; a missing key or a non-numeric value throws and is
                // only logged.
                var Amt =
                    ((czresponse.getString("AMT").toDouble()) + (czresponse.getString("CCF").toDouble()))
                    var Member =
                        ((czresponse.getString("FRNM").trim()))
                    // Transaction ID and acknowledgement number are joined as "TRNID | ARNO" into
                    // one receipt line.
                    var Trnid =
                        ((czresponse.getString("TRNID").trim()) + " | "+(czresponse.getString("ARNO").trim()))
                    var Trntype =
                        ((czresponse.getString("TRNTYP")).trim())
                    var Date =
                        ((czresponse.getString("TRNDATE")).trim())
                    var Bank =
                        ((czresponse.getString("BKNM")).trim())
                    var Mobileno =
                        ((czresponse.getString("CMOBNO").trim()))
                    var Aadhar =
                        ((czresponse.getString("UIDVID").trim()))
                    var Bankref =
                        ((czresponse.getString("BRNO").trim()))
                    var Status =
                        ((czresponse.getString("STATUS").trim()))
                    var Amount =
                        ((czresponse.getString("AMT").trim()))
                    var customercharges =
                        ((czresponse.getString("CCF").trim()))
                    var totalamount =
                        ((Amt.toString()))
                    var balance =
                        ((czresponse.getString("ABL").trim()))
                npdoWebViewPrin(Member.toString(),Trnid.toString(),Trntype.toString(),Date.toString(),Bank.toString(),Mobileno.toString(),
                    Aadhar.toString(),Bankref.toString(),Status.toString(),Amount.toString(),customercharges.toString(), totalamount,
                    balance.toString()
                    )
            }
            else{
                toastValidationMessagenew(this@NPAeps,jsonObject.getString("STMSG"),R.drawable.nperror)
            }
        }
        else{
            toastValidationMessagenew(this@NPAeps,jsonObject.getString("STMSG"),R.drawable.nperror)
        }
    }catch(e:Exception){
        e.printStackTrace()
    }
}


/**
 * Builds the full receipt page from the thirteen values, each inserted into its table cell as
 * given, and prints it the same way as the single-fragment overload.
 */
private fun npdoWebViewPrin(
    member: String, trid: String,
    trntype: String, date: String, bknm: String, custno: String, aadharno: String, rrn: String, status: String,
    amt: String, ccfee: String, totalamt: String, abl: String
) {
    val webView = WebView(this)
    webView.setWebViewClient(object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {

            npcreateWebPrintJob(view)
            mWebView = null
        }
    })
    // Available Balance reuses the id txtBankRefNo; the page has no script, so the ids are not
    // read here.
    var start = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">" +
        "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}" +
        ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
        "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}" +
        "</style></head><body >" +
        "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\">" +
        "<table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
        "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td>" +
        "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
        "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">$member" +
        "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
        "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">$trid</td></tr><tr><td colspan=\"4\">" +
        "<hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
        "<td class=\"auto-style2\">:</td><td id=\"txtTrnType\">$trntype</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">$date" +
        "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
        "<td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">$bknm</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td >" +
        "<td id=\"txtMobileNo\" colspan=\"1\">$custno</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtAadhaarNo\" colspan=\"1\">$aadharno</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtBankRefNo\" colspan=\"1\">$rrn</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtBankRefNo\" colspan=\"1\">$abl</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtStatus\">$status</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtAmount\">$amt</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
        "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">$ccfee</td></tr>" +
        "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
        "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td>" +
        "<td id=\"txtTotalAmount\">$totalamt</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr>" +
        "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>"

    var baseUrl: String? = null
    webView.loadDataWithBaseURL(baseUrl, start, "text/HTML", "UTF-8", null);
    // Same hold-until-finished reference as the other overload; a second print started before the
    // first finishes replaces this reference.
    mWebView = webView
 }
}
