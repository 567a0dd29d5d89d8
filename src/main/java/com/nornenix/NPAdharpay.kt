/*
 * Runs an Aadhaar payment screen. It loads a bank list from the server, asks an external
 * fingerprint RD service app for device info and then for a fingerprint capture, and posts the
 * captured PID data with the form values as a Base64 JSON transaction. The same INFO intent is
 * sent twice: the first result reveals the bank panel and swaps the buttons, and the second starts
 * the CAPTURE intent. onActivityResult routes each result by its request code. Mutable fields such
 * as temp, BankId, bankname, amnt, NPRDCI and NPRD_SERVICE_PACKAGE carry state between these
 * callbacks, and each transaction-result dialog resets them. After a successful transaction the
 * user can ask for a receipt, which is rendered as HTML in an off-screen WebView and handed to the
 * system print service.
 */
package com.nornenix

import android.app.Activity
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
import android.widget.TableLayout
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

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class NPAdharpay : MainActivity() {

    /**
     * showNPProgressDialog replaces this with a new dialog on every call, and closeProgressDialog
     * dismisses only the most recent one. Each request shows one dialog and closes it in its
     * response or error callback.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    lateinit var etamt: EditText
    /**
     * Integer amount, parsed from the amount field only when Confirm is pressed with non-empty
     * text. Otherwise it keeps its earlier value, which is 0 at start and after every reset. It is
     * sent as AMT.
     */
    var amnt = 0

    /**
     * Kept in a field while the page loads, so the WebView stays referenced until onPageFinished
     * has started printing. It is set back to null there.
     */
    private var mWebView: WebView? = null

    /**
     * Package of the RD service app chosen in the device spinner. Both the INFO and CAPTURE
     * intents are restricted to it with setPackage. It stays at its initial value until an item
     * after position 0 is selected or restored.
     */
    var NPRD_SERVICE_PACKAGE = ""
    /**
     * onActivityResult uses these request codes to tell a device-info result from a capture
     * result. They only need to differ from each other.
     */
    private val NPRD_SERVICE_INFO = 7006
    private val NPRD_SERVICE_CAPTURE = 7000

    /**
     * Sent both as the Method query parameter and as the Method JSON field of a transaction. The
     * code here only ever sets it to "5".
     */
    var methodtype = "5"
    /**
     * Bank identifier (the IIN from the bank list) sent as BIN. It keeps this starting value until
     * a bank is picked, and each post-transaction reset sets it to 0.
     */
    var BankId: Long = 608112
    var bankname = ""
    /**
     * Raw PID_DATA XML from the capture result. It is HTML-escaped before being trimmed into the
     * RDCI request field, and cleared on reset.
     */
    var NPRDCI = ""
    var balanceinqpos = 1
    var cashwithdrawpos = 0
    var Ministatementpos = 2
    var initialvalue = 0
    val errorcode = "errorcode = \"0\" "
    /**
     * Two-step gate for INFO results. While true, the next successful INFO result only reveals the
     * bank panel and flips the gate to false. While false, the next one launches the fingerprint
     * capture. Every transaction-result dialog sets it back to true.
     */
    var temp = true
    var statusOption = ArrayList<String>();
    /**
     * Filled by the Method=1 bank-list response and never cleared here. The add-money button
     * refuses to start while the list is empty, and the bank panel is revealed only when it has
     * entries.
     */
    val bankArray = ArrayList<NPSelfBankGese>()

    /**
     * Created only after the bank list arrives with at least one entry. The bank item-click
     * listener reads it, and that listener can only fire once an adapter is attached.
     */
    var dadapter: NPBanklistSpinnerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        val edittxt = findViewById<EditText>(R.id.npet_walletmobile)
        etamt = findViewById<EditText>(R.id.npet_walletamount)
        // The action bar colour comes from the shared ResponseString setting. Color.parseColor
        // throws IllegalArgumentException for a value it cannot read.
        val colorcode = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorcode)

        val myHashMap: HashMap<String, String> = HashMap<String, String>()

        val tempArray = resources.getStringArray(R.array.NPRDserviceType)
        val tempPackage = resources.getStringArray(R.array.NPRDservicePackage)
        // Position 0 of this list acts as the placeholder: both validation paths reject it, and
        // the selection listener does not store a package for it.
        statusOption = ArrayList<String>(listOf(*tempArray))
        val statusType = ArrayList<String>(listOf(*resources.getStringArray(R.array.np_statusttOption)))
        statusType.remove("All Type")

        // Maps each device display name to its RD service package by index, so the two string
        // arrays must be aligned and the package array at least as long as the name array. If a
        // display name repeats, the map keeps the package of its last occurrence.
        for (i in tempArray.indices) {
            myHashMap[tempArray[i]] = tempPackage[i]
        }

        val nprd_spinnerAdapter = NPSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, statusOption)
        val typeListSpinner = findViewById<Spinner>(R.id.npserviceOption)
        typeListSpinner.setAdapter(nprd_spinnerAdapter)

        findViewById<Spinner>(R.id.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility = View.GONE

        // Restores the last chosen device by comparing the stored package with every entry and
        // selecting the matching index. The device choice therefore carries over between visits.
        // If nothing matches, the spinner stays at position 0.
        for (i in tempPackage.indices) {
            val readString = getPreferences(Context.MODE_PRIVATE).getString(
                    getString(R.string.np_selectedservies),
                    ""
            )
            if (readString.equals(tempPackage[i].toString())) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }

        // Picking a bank copies its id and name into BankId and bankname and shows the name in
        // both the search box and the txnbank label. An item without a name, or an empty adapter,
        // blanks both views but leaves BankId and bankname unchanged.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (dadapter!!.count > 0) {
                var bankItem = dadapter!!.getItem(position)
                if (bankItem.getBankName() != null) {
                    BankId = bankItem.getBankId()!!
                    bankname = bankItem.getBankName().toString()
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                    findViewById<TextView>(R.id.txnbank).setText(bankname)
                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).setText("")
                }
            } else {
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).setText("")
            }
        }

        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Position 0 only clears the txnbank label and leaves NPRD_SERVICE_PACKAGE as it was.
            // Any other choice looks up its package by display name and saves it to this
            // activity's preferences, which the restore loop above reads on the next onCreate.
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                if (position > 0) {
                    val spa = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()
                    NPRD_SERVICE_PACKAGE = myHashMap[spa]!!

                    val pre = getPreferences(Context.MODE_PRIVATE)
                    if (pre == null) {
                    } else {
                        val editData = pre.edit()
                        editData?.putString(
                                getString(R.string.np_selectedservies),
                                NPRD_SERVICE_PACKAGE
                        )
                        editData?.apply()
                    }

                } else {
                    findViewById<TextView>(R.id.txnbank).text = ""
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        // This is the second step, and the button becomes visible when the first INFO result
        // reveals the bank panel. It checks the Aadhaar number, device, mobile number and both
        // consents in that order and reports only the first failure. It then requests device info
        // again; because temp is false by now, that INFO result starts the fingerprint capture.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {

            // An empty field skips parsing and leaves amnt at its previous value. Text that is not
            // an integer makes toInt throw NumberFormatException, and nothing here catches it.
            val l1 = etamt.text.toString().length
            if (l1 > 0) {
                amnt = etamt.text.toString().toInt()
            }

            // The Aadhaar field is only checked for being non-empty; its length and characters are
            // not checked.
            if (findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                toastValidationMessagenew(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else if (findViewById<EditText>(R.id.npet_mobile).text.toString().length == 0 ||
                    findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                toastValidationMessagenew(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                // Only an entry of exactly ten characters passes; the characters themselves are
                // not checked.
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                toastValidationMessagenew(this, "Please Accept Agent Consent.", R.drawable.nperror)
            } else if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                toastValidationMessagenew(this, "Please Accept Customer Consent.", R.drawable.nperror)
            } else {
                // The INFO intent is wrapped in a chooser so the user picks among the apps in the
                // chosen package that answer it. If starting it fails, the exception is only
                // printed.
                try {
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), NPRD_SERVICE_INFO)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Each amount tile writes a fixed string resource into the amount field. The value reaches
        // amnt only when Confirm parses it.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener {
            etamt.setText(resources.getString(R.string._500))
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._1500))
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener {
            etamt.setText(resources.getString(R.string._1000))
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._2000))
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._3000))
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener {
            etamt.setText(resources.getString(R.string._5000))
        }


        // Loads the bank list once per onCreate with Method=1 and an empty body. The array reply
        // fills bankArray.
        val parameter = "&Method=1"
        aepsrequest(parameter, "")

        // This is the first step. It runs the same checks as Confirm without the consents, and
        // also requires a non-empty bank list, then sends the INFO intent. With temp true, the
        // result only reveals the bank panel and swaps this button for Confirm.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {

            if (findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                toastValidationMessagenew(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<EditText>(R.id.npet_mobile).text.toString().length == 0 ||
                    findViewById<EditText>(R.id.npet_mobile).text.toString().length != 10) {
                toastValidationMessagenew(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                toastValidationMessagenew(this, "Please Select Device Type", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else if (bankArray.size == 0) {
                // An empty bankArray means the bank-list reply has not arrived, failed or held no
                // entries. Focus moves to the device spinner.
                toastValidationMessagenew(this, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else {
                try {
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), NPRD_SERVICE_INFO)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Posts to the bank-list endpoint with par appended to the query string. A reply starting with
     * "[" is read as an array of objects; each object's IIN (as a long) and BankName become an
     * NPSelfBankGese appended to bankArray. Any other reply text is shown as an error toast. The
     * progress dialog opened here is closed on both the response path and the error path.
     */
    private fun aepsrequest(par: String, reqdata: String) {

        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.walletgate.example/NPWAPI/AEPS1Service.ashx?" + par)
                .setPriority(Priority.MEDIUM)
                .addBodyParameter(reqdata)
                .build()
                .getAsString(object : StringRequestListener {

                    override fun onResponse(strings: String?) {
                        if (strings!!.startsWith("[")) {
                            val js = JSONArray(strings)
                            val len = js.length()

                            for (i in 0 until len) {
                                val jo = js.getJSONObject(i)
                                val bank = NPSelfBankGese()
                                bank.setBankId(java.lang.Long.valueOf(jo.getLong("IIN")))
                                bank.setBankName(jo.getString("BankName"))
                                bankArray.add(bank)
                            }

                            // The adapter is attached only when at least one bank was parsed, so
                            // an empty array leaves the bank field without suggestions.
                            if (bankArray.size > 0) {
                                dadapter = NPBanklistSpinnerAdapter(this@NPAdharpay, R.layout.np_listview_raw, bankArray)
                                findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(dadapter)
                            }
                        } else {
                            toastValidationMessagenew(this@NPAdharpay, strings, R.drawable.nperror)
                        }
                        closeProgressDialog()
                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        toastValidationMessagenew(this@NPAdharpay, anError.toString(), R.drawable.nperror)
                    }
                })

    }

    /**
     * Posts a transaction. reqdata, the Base64 JSON built in the capture step, goes in the CData
     * form field, and par goes in the query string. A reply that is a JSON object is read by its
     * Success and Error keys; any other text is shown unchanged in an info dialog. Each dialog's
     * buttons reset the form, the bank panel and temp, so the next transaction starts again from
     * the first INFO step.
     */
    private fun aepstrnrequest(par: String, reqdata: String) {
        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.walletgate.example/NPWAPIWH/AEPS1Service.ashx?" + par)
                .setPriority(Priority.MEDIUM)
                .setContentType("application/text")
                .addBodyParameter("CData", reqdata)
                .build()
                .getAsString(object : StringRequestListener {

                    override fun onResponse(strings: String?) {
                        // Each branch closes the progress dialog before building a result dialog,
                        // so the spinner does not stay over the result.
                        if (strings!!.startsWith("{")) {
                            closeProgressDialog()
                            val jsonresobj = JSONObject(strings)
                            // Success and Error are compared with the text "null" because
                            // getString returns that text for a JSON null. When Success is null
                            // and Error is absent or also null, no dialog appears and the form
                            // keeps its values.
                            if (jsonresobj.has("Success")) {
                                if (jsonresobj.getString("Success") != "null") {
                                    // The positive answer first requests the receipt, using TrnID
                                    // when the reply has one, and then resets the form. The
                                    // negative answer resets without a receipt. Both re-tick the
                                    // consent boxes, clear the fields and hide the bank panel.
                                    AwesomeInfoDialog(this@NPAdharpay)
                                            .setTitle(ResponseString.getNpappname())
                                            .setMessage(jsonresobj.getString("Success") + "\n DO you want reciept ?")
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                            .setNegativeButtonText(getString(R.string.dialog_no_button))
                                            .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                if (jsonresobj.has("TrnID")) {

                                                    val tr = jsonresobj.getString("TrnID")
                                                    GetReceipt(tr)
                                                }
                                                // methodtype returns to "5", and BankId returns to
                                                // 0, so the next transaction needs a new bank pick.
                                                // Setting temp to true makes the next INFO result
                                                // reveal the panel instead of starting a capture.
                                                methodtype = "5"
                                                etamt.setText("")
                                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).setText("")
                                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                                bankname = ""
                                                BankId = 0
                                                amnt = 0
                                                NPRDCI = ""
                                                findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                                findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                                temp=true
                                            }
                                            .setNegativeButtonClick {
                                                // This is the same reset as the positive button,
                                                // except that methodtype is left as it is and no
                                                // receipt is requested.
                                                etamt.setText("")
                                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).setText("")
                                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                                bankname = ""
                                                BankId = 0
                                                amnt = 0
                                                NPRDCI = ""
                                                findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                                                findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                                temp=true
                                            }
                                            .show()

                                } else if (jsonresobj.has("Error") && jsonresobj.getString("Error") != "null") {
                                    // Reached only when the reply has Success but its value is
                                    // null.
                                    AwesomeInfoDialog(this@NPAdharpay)
                                            .setTitle(ResponseString.getNpappname())
                                            .setMessage(jsonresobj.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                // Unlike the success resets, this one leaves the
                                                // consent boxes in their current state.
                                                methodtype = "5"
                                                etamt.setText("")
                                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).setText("")
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                                bankname = ""
                                                BankId = 0
                                                amnt = 0
                                                NPRDCI = ""
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                                temp=true
                                            }
                                            .show()
                                }
                            } else if (jsonresobj.has("Error")) {
                                // The reply has no Success key. An Error value other than null
                                // gets the same error dialog; a null Error shows nothing.
                                if ((jsonresobj.getString("Error") != "null")) {
                                    AwesomeInfoDialog(this@NPAdharpay)
                                            .setTitle(ResponseString.getNpappname())
                                            .setMessage(jsonresobj.getString("Error"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                            .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setPositiveButtonClick {
                                                etamt.setText("")
                                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                                findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).setText("")
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                                bankname = ""
                                                BankId = 0
                                                amnt = 0
                                                NPRDCI = ""
                                                findViewById<EditText>(R.id.npet_mobile).setText("")
                                                findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                                findViewById<EditText>(R.id.npet_uid).requestFocus()
                                                temp=true
                                            }
                                            .show()
                                }
                            } else {
                                // The reply has neither key, so its braces are stripped and the
                                // rest is shown as information. For example, {"Msg":"Done"} is
                                // shown as "Msg":"Done".
                                val msg = strings.replace("{", "").replace("}", "")
                                AwesomeInfoDialog(this@NPAdharpay)
                                        .setTitle(ResponseString.getNpappname())
                                        .setMessage(msg)
                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {
                                            etamt.setText("")
                                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                            findViewById<EditText>(R.id.npet_uid).setText("")
                                            findViewById<EditText>(R.id.npet_mobile).setText("")
                                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                            bankname = ""
                                            BankId = 0
                                            amnt = 0
                                            NPRDCI = ""
                                            findViewById<EditText>(R.id.npet_mobile).setText("")
                                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                            findViewById<EditText>(R.id.npet_uid).requestFocus()
                                            temp = true
                                        }
                                        .show()
                            }

                        } else {
                            closeProgressDialog()
                            // Reply text that does not start with "{" is shown unchanged.
                            AwesomeInfoDialog(this@NPAdharpay)
                                    .setTitle(ResponseString.getNpappname())
                                    .setMessage(strings)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        etamt.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).setText("")
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankname = ""
                                        BankId = 0
                                        amnt = 0
                                        NPRDCI = ""
                                        findViewById<EditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                        findViewById<EditText>(R.id.npet_uid).requestFocus()
                                        temp = true
                                    }
                                    .show()
                        }
                    }

                    override fun onError(anError: ANError?) {
                        closeProgressDialog()
                        // The error toast shows the library's error detail after the prefix
                        // Anerror.
                        toastValidationMessagenew(this@NPAdharpay, "Anerror" + anError!!.getErrorDetail(), R.drawable.nperror)
                    }
                })
    }

    /**
     * The home page is started after the default back handling, with a slide animation, so leaving
     * this screen by Back always opens NPHomePage.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Routes results by request code. A RESULT_OK result with data goes to the capture or info
     * handler, and a RESULT_OK result with null data is ignored. Any other result code shows a
     * message chosen by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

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
                toastValidationMessagenew(this, "Fingerprint capture failed! , please try again", R.drawable.nperror)
            } else if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessagenew(this, "Service Discovery Failed! , please try again", R.drawable.nperror)
            } else {
                toastValidationMessagenew(this, "Something went wrong! , please try again", R.drawable.nperror)
            }
        }

    }

    /**
     * Reads PID_DATA from the capture result. Only data containing resp errcode="0" continues;
     * other content shows Capture Failed, and empty data asks the user to retry. The PID XML is
     * HTML-escaped, and a confirmation dialog shows the amount and bank. Only that dialog's OK
     * button builds and sends the transaction.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val result = data.extras
        if (result != null) {
            var message = ""
            NPRDCI = result.getString("PID_DATA", "")

            if (NPRDCI != "" && NPRDCI.length != 0) {
                // The check runs on lowercased text, so <Resp errCode="0" errInfo="..."> matches.
                // <Resp errCode="10"> does not match, and neither does a Resp tag with another
                // attribute before errCode, because the needle requires errcode to follow "resp "
                // directly.
                if (NPRDCI.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                    try {
                        // The message uses the amount field's current text, not amnt. amnt is what
                        // is actually sent, and it was set when Confirm was pressed.
                        message = "Please Confirm Transaction \n                Amount : " + etamt.text + "" + "\n                Bank : " + bankname + "\n                 "
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessagenew(this@NPAdharpay, resources.getString(R.string.nperror_occured), R.drawable.nperror)
                    }

                    // TextUtils.htmlEncode replaces <, >, &, ' and " with entities, so the RDCI
                    // value is entity-escaped XML; for example, <Resp becomes &lt;Resp.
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
                                // The request body holds the session and access keys plus the form
                                // values. UID and CNO are the field texts at the moment OK is
                                // tapped, while amnt, BankId and bankname were set earlier. If a
                                // put throws, the exception is only printed, and the fields added
                                // before it are still sent.
                                val requestdata = JSONObject()
                                try {
                                    requestdata.put("SSNID", ResponseString.getNpsesionkey())
                                    requestdata.put("ASKEY", ResponseString.getNpacceskey())
                                    requestdata.put("Method", methodtype)
                                    requestdata.put("UID", findViewById<EditText>(R.id.npet_uid).text)
                                    requestdata.put("CNO", findViewById<EditText>(R.id.npet_mobile).text)
                                    requestdata.put("BIN", BankId)
                                    requestdata.put("BNM", bankname)
                                    requestdata.put("AMT", amnt)
                                    requestdata.put("TMD", "31")
                                    requestdata.put("LAT", ResponseString.getNplatitude())
                                    requestdata.put("LNG", ResponseString.getNplongitue())
                                    requestdata.put("RDCI", NPRDCI.trim())
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                // The JSON text is Base64-encoded before being posted as CData,
                                // and methodtype is repeated in the query string.
                                val json = requestdata.toString()
                                var encode = encodeBase64(json)
                                val parameter = "&Method=" + methodtype
                                aepstrnrequest(parameter, encode)
                            }
                            .show()
                } else {
                    toastValidationMessagenew(this, "Capture Failed", R.drawable.nperror)
                }
            } else {
                toastValidationMessagenew(this, "Empty data capture , please try again", R.drawable.nperror)
            }
        }
    }

    /**
     * Handles the device-info result. A RD_SERVICE_INFO containing NOTREADY stops with a status
     * toast, and an empty value shows a different status toast. Otherwise temp decides the step.
     * On the first round, the bank panel is revealed and the Confirm button replaces the add-money
     * button, but only if the panel is hidden and banks are loaded; otherwise nothing happens and
     * temp stays true. On the second round, a CAPTURE intent is built for the same package.
     */
    private fun onRDServiceInfoResponse(data: Intent) {

        val result = data.extras
        if (result != null) {
            var additionalInfo = ""
            var deviceInfo: String?
            val NPRDSI = result.getString("RD_SERVICE_INFO", "")

            if (NPRDSI != null) {

                if (NPRDSI.contains("NOTREADY")) {
                    toastValidationMessagenew(this, getString(R.string.nprdservicestatus), R.drawable.nperror)
                } else {
                    val msg = result.getString("RD_SERVICE_INFO", "")

                    if (msg != null && msg != "" && msg.length != 0) {
                        if (temp) {
                            if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE && bankArray.size > 0) {
                                findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                                findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                                temp = false
                            }
                        } else {
                            try {

                                // The capture result returns with NPRD_SERVICE_CAPTURE and is
                                // handled by onRDServiceCaptureResponse.
                                val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                                intent.setPackage(NPRD_SERVICE_PACKAGE)

                                // Pass the device's <additional_info> block on as the custom capture options
                                try {
                                    // Copies the text between <additional_info> and
                                    // </additional_info> from DEVICE_INFO; the 17 added to indexOf
                                    // is the length of the opening tag. For example,
                                    // <info><additional_info><Param
                                    // name="a"/></additional_info></info> yields <Param
                                    // name="a"/>. Without a closing tag, indexOf returns -1,
                                    // substring throws, and the whole tail after the opening tag
                                    // is kept. Without an opening tag, infoPart stays empty.
                                    deviceInfo = result.getString("DEVICE_INFO", "")
                                    var infoPart = ""
                                    if (deviceInfo.contains("<additional_info>")) {
                                        try {

                                            infoPart = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17)
                                            try {
                                                infoPart = infoPart.substring(0, infoPart.indexOf("</additional_info>"))
                                            } catch (e1: Exception) {
                                                e1.printStackTrace()
                                            }
                                        } catch (e1: Exception) {
                                            e1.printStackTrace()
                                            infoPart = deviceInfo
                                        }
                                    }
                                    additionalInfo = infoPart
                                } catch (e1: Exception) {
                                    e1.printStackTrace()
                                }
                                // Only the CustOpts content changes from one device to the next:
                                // the extracted additional_info text goes inside it, and the Opts
                                // attributes are the same for every capture.
                                intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" + "<CustOpts>" + additionalInfo + "</CustOpts></PidOptions>")
                                startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), NPRD_SERVICE_CAPTURE)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                    } else {
                        toastValidationMessagenew(this, getString(R.string.nprdservicestatusother), R.drawable.nperror)
                    }
                }
            }

        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    private fun npdoWebViewPrin(sTable: String) {

        mWebView = WebView(this)
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "" + sTable + "" +
                "</body>\n" +
                "</html>"
        mWebView!!.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    private fun npcreateWebPrintJob(webView: WebView) {
        // Printing needs KitKat or later; on older versions this method does nothing. Lollipop and
        // later pass the job name to the adapter, KitKat uses the unnamed adapter, and the job is
        // printed with default attributes.
        val printManager: PrintManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = this.getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            printManager = null
        }
        var printAdapter: PrintDocumentAdapter? = null
        val jobName = "Document"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(jobName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(jobName, printAdapter!!, PrintAttributes.Builder().build())
        }
    }

    /**
     * Creates a new non-cancelable progress dialog on each call and stores it in
     * NPpleaseWaitDialog. The custom layout is set after show() because the dialog builds its own
     * content when it is first shown. A ClassCastException is turned into an error toast.
     */
    override fun showNPProgressDialog(c: Context) {
        try {
            NPpleaseWaitDialog = ProgressDialog(c)
            NPpleaseWaitDialog.show()
            if (NPpleaseWaitDialog.window != null) {
                NPpleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            NPpleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            NPpleaseWaitDialog.isIndeterminate = true
            NPpleaseWaitDialog.setCancelable(false)
            NPpleaseWaitDialog.setCanceledOnTouchOutside(false)

        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessagenew(c, c.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }

    }

    /**
     * Dismisses only the most recent dialog, and only while it is showing, so a second call does
     * nothing.
     */
    override fun closeProgressDialog() {
        if (NPpleaseWaitDialog.isShowing) {
            NPpleaseWaitDialog.dismiss()
        }
    }

    /**
     * Kotlin's toByteArray uses UTF-8. Base64.DEFAULT wraps lines and ends the output with a
     * newline, so "{}" becomes "e30=" followed by a line break.
     */
    fun encodeBase64(encodeMe: String): String {
        val data = encodeMe.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Requests the receipt for transaction tid through the inherited CommonWebservice helper. The
     * request is a tag string holding REQTYPE and TID, and the JSON reply goes to
     * setreceiptresponse.
     */
    private fun GetReceipt(tid: String) {
        val datask = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>"

        CommonWebservice(datask, "NPWA_AEPSTrnRecData", "AppService.asmx", this,
                object : WebCallback {
                    override fun WebCallback(RES: JSONObject) {
                        super.WebCallback(RES)
                        setreceiptresponse(RES)
                    }
                })
    }

    /**
     * Prints a receipt only when STCODE is 0 and STMSG is an object; otherwise STMSG is shown as a
     * toast. A missing key or a number that cannot be parsed throws an exception that is caught
     * and only printed, so neither a receipt nor a message appears.
     */
    private fun setreceiptresponse(reud: JSONObject) {

        try {
            if (reud.getInt("STCODE") == 0) {
                if (reud.get("STMSG") is JSONObject) {
                    val reu = reud.getJSONObject("STMSG")
                    // The total is AMT plus CCF as doubles. AMT "100" with CCF "5.5" gives
                    // "105.5". AMT "100" with CCF "0" gives "100.0", while the separate Amount
                    // line still shows "100".
                    val totalamt = (reu.getString("AMT").toDouble() + reu.getString("CCF").toDouble()).toString()
                    val npMember = reu.getString("FRNM").trim()
                    // The receipt's Transaction ID line joins TRNID and ARNO with " | ".
                    val npTRNID = reu.getString("TRNID").trim() + " | " + reu.getString("ARNO").trim()
                    val npTRNTYP = reu.getString("TRNTYP").trim()
                    val npTRNDATE = reu.getString("TRNDATE").trim()
                    val npBKNM = reu.getString("BKNM").trim()
                    val npCMOBNO = reu.getString("CMOBNO").trim()
                    val npUIDVID = reu.getString("UIDVID").trim()
                    val npBRNO = reu.getString("BRNO").trim()
                    val npSTATUS = reu.getString("STATUS").trim()
                    val npAMT = reu.getString("AMT").trim()
                    val npCCF = reu.getString("CCF").trim()
                    val npTOTAL = totalamt
                    val npABL = reu.getString("ABL").trim()
                    npdoWebViewPrin(npMember, npTRNID, npTRNTYP, npTRNDATE, npBKNM, npCMOBNO, npUIDVID, npBRNO, npSTATUS, npAMT, npCCF, npTOTAL, npABL)
                } else {
                    toastValidationMessagenew(this, reud.getString("STMSG"), R.drawable.nperror)
                }
            } else {
                toastValidationMessagenew(this, reud.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the receipt HTML with each value placed unescaped into its table cell, loads it into
     * an off-screen WebView, and prints from onPageFinished. Printing therefore waits until the
     * page has loaded.
     */
    private fun npdoWebViewPrin(member: String, trid: String, trntype: String, date: String,
                                bknm: String, custno: String, aadharno: String, rrn: String, status: String, amt: String,
                                ccfee: String, totalamt: String, abl: String) {

        mWebView = WebView(this)
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Printing starts here rather than right after loadDataWithBaseURL because the
                // page has no content until loading finishes. Clearing mWebView afterwards drops
                // the activity's reference to the view.
                npcreateWebPrintJob(view)
                mWebView = null
            }
        }
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;" +
                "}.auto-style2 {text-align: justify;" +
                "}.auto-style4 {text-align: right;height: 2px;" +
                "margin-top: 0px;" +
                "}tr {border-bottom: 1px solid black;" +
                "border-collapse: collapse;}" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;" +
                "}.newStyle2 {border-collapse: collapse;}</style>" +
                "</head><body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                "</td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\">" +
                "<hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">" +
                "Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + trid + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + trntype + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + date + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + bknm + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + custno + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + aadharno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + rrn + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + abl + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amt + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + ccfee + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + totalamt + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr>" +
                "<tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>" +
                "</tr></table></body></html>"
        mWebView!!.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }
}
