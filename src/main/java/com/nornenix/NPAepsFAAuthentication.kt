/*
 * Runs an Aadhaar fingerprint step for one customer whose Aadhaar number, mobile number and method
 * code arrive as intent extras. The user picks an RD service package from a spinner, and the
 * submit button sends the INFO intent to that package. onActivityResult passes the INFO reply to
 * onRDServiceInfoResponse, which sends the CAPTURE intent, and passes the capture reply to
 * onRDServiceCaptureResponse. Once the user confirms, the captured PID data is wrapped in JSON,
 * Base64-encoded and posted by aepstrnrequest, whose reply drives the dialogs and navigation.
 * NPRD_SERVICE_PACKAGE, NPFARDCI and Method are the state these callbacks share.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPSpinnerAdapter

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Extends MainActivity and overrides its showNPProgressDialog and closeProgressDialog, so every
 * request sent from this screen uses this class's own dialog field.
 */
class NPAepsFAAuthentication : MainActivity() {
    /**
     * Assigned only in showNPProgressDialog and read by closeProgressDialog, so calling close
     * before any show throws UninitializedPropertyAccessException for this lateinit field.
     */
    lateinit var NPpleaseWaitDialog: ProgressDialog
    var spNPServiceOption: Spinner? = null
    /**
     * Package name of the chosen RD service app. It is set only when the spinner reports a
     * position above 0, and it is passed to setPackage on both the INFO and the CAPTURE intent.
     */
    var NPRD_SERVICE_PACKAGE = ""
    //sdk req code
    private val NPRD_SERVICE_INFO = 7006
    /**
     * Request codes given to startActivityForResult. onActivityResult tells the INFO reply (7006)
     * from the CAPTURE reply (7000) only by these values, so the two must stay distinct.
     */
    private val NPRD_SERVICE_CAPTURE = 7000


    /**
     * Holds the PID_DATA XML from the capture. It is first parsed raw for errCode, then replaced
     * by its HTML-escaped form, which is what the RDCI field carries in every request, including
     * the follow-up request sent after a first success.
     */
    var NPFARDCI:String = ""
    var CustomerAANO: String = ""
    var CustomerMob:String=""
    /**
     * Method code from the launching intent. "11" picks the Authentication title and, after a
     * successful reply, navigation away; any other value is sent first and then switched to "11"
     * for a second request.
     */
    var Method:String=""
    var statusOption:ArrayList<String> = ArrayList()
    var temp:Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.np_aepsfaauthentication)
        // The action bar colour comes from a string held by ResponseString; Color.parseColor
        // throws IllegalArgumentException if it cannot parse that string.
        var NPcol=Color.parseColor(ResponseString.getNpcolour())
        val NPcd = ColorDrawable(NPcol)
        val NPab: ActionBar? = supportActionBar
        NPab!!.setBackgroundDrawable(NPcd)
        val NPMn = findViewById<TextView>(R.id.npet_mobile)
        val NPAddh = findViewById<TextView>(R.id.npet_uid)
        val npbtnsubmit = findViewById<Button>(R.id.buttonConfirm)
        spNPServiceOption = findViewById(R.id.npserviceOption)
        val intent: Intent = intent
        // AANO and Mob are only displayed in the two TextViews; the validation and the request
        // body use these fields, not the view contents.
        CustomerAANO = intent.getStringExtra("AANO").toString()
        CustomerMob = intent.getStringExtra("Mob").toString()
        Method = intent.getStringExtra("Method").toString()
        // Only the title differs here; both method codes go through the same capture and request
        // flow and differ in the Method value sent.
        if (Method=="11"){
            NPab!!.setTitle(getString(R.string.Authentication))
        }else{
            NPab!!.setTitle(getString(R.string.FARegistration))
        }
        NPAddh.text = CustomerAANO
        NPMn.text = CustomerMob

        // Maps each display name to the package at the same index. R.array.NPRDserviceType and
        // R.array.NPRDservicePackage must therefore be in matching order, and the package array at
        // least as long as the names array, or the loop throws.
        val detailservice: HashMap<String, String> = HashMap()
        val arrstatusName = resources.getStringArray(R.array.NPRDserviceType)
        val arrstatusOption = resources.getStringArray(R.array.NPRDservicePackage)
        // The spinner shows the names. Position 0 counts as "nothing chosen" for both the
        // selection listener and the submit check.
        statusOption = ArrayList(listOf(*arrstatusName))
        for (i in arrstatusName.indices) {
            detailservice[arrstatusName[i]] = arrstatusOption[i]
        }

        val adapter =
            NPSpinnerAdapter(this@NPAepsFAAuthentication, R.layout.np_listview_raw, R.id.desc, statusOption)
        spNPServiceOption!!.adapter = adapter
        // Restores the package the listener saved last time by comparing the stored value with
        // each package entry and moving the spinner to the matching index. If several entries
        // share that package, the last match wins.
        for (i in arrstatusOption.indices) {
            if (getPreferences(Context.MODE_PRIVATE).getString(
                    getString(R.string.np_selectedservies),
                    ""
                ).equals(arrstatusOption[i].toString())
            ) {
                spNPServiceOption!!.setSelection(i)
            }
        }

        spNPServiceOption!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Choosing position 0 is ignored, so NPRD_SERVICE_PACKAGE and the saved preference
                // keep their previous values.
                if (position > 0) {
                    var spinnerSelectedItems: String = spNPServiceOption!!.selectedItem.toString()
                    // Looks up the package by the selected display name. The !! holds as long as
                    // every spinner item came from the names array used to build detailservice.
                    NPRD_SERVICE_PACKAGE = detailservice.get(spinnerSelectedItems)!!
                    // getPreferences is storage private to this activity, so the saved package is
                    // read back only by the restore loop in this onCreate.
                    val preferences = getPreferences(MODE_PRIVATE) ?: return
                    with(preferences.edit()) {
                        putString(getString(R.string.np_selectedservies), NPRD_SERVICE_PACKAGE)
                        apply()
                    }

                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        // The checks run in order and stop at the first failure: empty Aadhaar number, spinner
        // still at position 0, then a mobile number whose length is not exactly 10. For example,
        // Mob "98765" (length 5) with a device chosen shows the mobile message. Only when every
        // check passes is the RD service queried.
        npbtnsubmit.setOnClickListener {
            if (CustomerAANO.length == 0) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0){
                toastValidationMessagenew(
                    this,
                    "Please Select Device Type",
                    R.drawable.nperror
                )
                findViewById<Spinner>(R.id.npserviceOption).requestFocus()
            } else if (CustomerMob.length == 0 || CustomerMob.length != 10) {
                toastValidationMessagenew(
                    this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                findViewById<EditText>(R.id.npet_uid).requestFocus()
            } else {
                // First step of the device handshake: the INFO action asks the selected package
                // for its status, and the reply returns to onActivityResult under
                // NPRD_SERVICE_INFO.
                try {
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(NPRD_SERVICE_PACKAGE)
                    // Exceptions from starting the chooser are only printed; the user sees no
                    // message and the screen stays as it is.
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
        }



    }

    /**
     * After the default back handling, opens NPHomePage with a slide-from-left transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this@NPAepsFAAuthentication, NPHomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful result goes to the handler for its request code, and a successful result
        // with null data does nothing. Any other result code shows a toast picked by the request
        // code.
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
                    this@NPAepsFAAuthentication,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
            } else if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessagenew(
                    this@NPAepsFAAuthentication,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )
            } else {
                toastValidationMessagenew(
                    this@NPAepsFAAuthentication,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }




    /**
     * Reads PID_DATA. If the device reported a non-zero errCode, it shows the errInfo text and
     * stops; otherwise it asks the user to confirm and, on OK, sends the request with Method as it
     * stands. A missing extras bundle does nothing, and an empty PID_DATA shows an "Empty data
     * capture" toast.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            NPFARDCI=bundle.getString("PID_DATA", "")
            if (NPFARDCI != "" && NPFARDCI.length != 0) {
                val startTag = "<Resp errCode=\""

                val endTag = "\" errInfo="
                val ErrorEndTag = "\" fCount="

                // Trace for PID_DATA containing <Resp errCode="700" errInfo="Capture timeout"
                // fCount="1" ...>: startIndex lands on "<Resp", endIndex on the quote that closes
                // the errCode value, and ErrorendIndex on the quote that closes the errInfo value.
                // Precondition: the data contains both startTag and endTag.
                val startIndex = NPFARDCI.indexOf(startTag)
                val endIndex = NPFARDCI.indexOf(endTag)
                // When no fCount attribute follows errInfo, the end is the next quote found after
                // endIndex plus endTag.length plus one. That skips the opening quote of the
                // errInfo value and lands on its closing quote.
                val ErrorendIndex = NPFARDCI.indexOf(ErrorEndTag).let { if (it >= 0) it else NPFARDCI.indexOf("\"", endIndex + endTag.length + 1) }

                // In the example this slice runs from the quote that closes errCode up to just
                // before the quote that closes errInfo, giving: " errInfo="Capture timeout
                val ErrorMessageDivide = NPFARDCI.substring(endIndex , ErrorendIndex)
                // errCode is the text between the opening tag and endIndex, which is 700 in the
                // example.
                val errCode = NPFARDCI.substring(startIndex + startTag.length, endIndex)
                if(ErrorMessageDivide!="") {
                    // Splitting on "=" gives [" errInfo", "\"Capture timeout"] in the example, and
                    // element 1 with its quotes removed is the message shown. An errInfo that
                    // itself contains "=" is shown only up to that sign.
                    val spliter = ErrorMessageDivide.split("\\=".toRegex()).toTypedArray()
                    if (spliter.size > 1) {
                        // errCode "0" lets the capture proceed, so only a non-zero code stops
                        // here. A non-zero code whose slice holds no "=" falls through to the
                        // confirmation dialog.
                        if (errCode != "0") {
                            val ErrorMessage = spliter[1]
                            val Error = ErrorMessage.replace("\"errInfo=\"", "")
                            val ErroMessage = Error.replace("\"", "")
                            toastValidationMessagenew(
                                this@NPAepsFAAuthentication,
                                ErroMessage,
                                R.drawable.nperror
                            )
                            return
                        }
                    }
                }


                // Confirmation text listing the Aadhaar number and mobile number that the request
                // will carry.
                var message = ""
                try {
                    message = "Please Confirm Authentication \n                AadhaarNo : "+ CustomerAANO +"\n                MobileNo : "+ CustomerMob +"\n                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    toastValidationMessagenew(this@NPAepsFAAuthentication,resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }

                // Escaping comes only after the errCode parse, because that parse looks for
                // literal quote characters that htmlEncode turns into entities. The escaped XML is
                // what RDCI carries.
                NPFARDCI=TextUtils.htmlEncode(NPFARDCI)
                // Nothing is sent until the positive button is pressed. A cancelled dialog leaves
                // NPFARDCI in place until the next capture overwrites it.
                AwesomeInfoDialog(this)
                    .setTitle(ResponseString.getNpappname())
                    .setMessage(message)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info,R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick {

                        // The body takes session key, access key and location from ResponseString,
                        // and UID and CNO from the customer fields. BIN, BNM and AMT are zero or
                        // empty, and TMD is the fixed string "31". A failing put is only printed,
                        // and whatever was filled in is still sent.
                        val jsonRequestDataObj = JSONObject()

                        try {
                            jsonRequestDataObj.put("SSNID",ResponseString.getNpsesionkey())
                            jsonRequestDataObj.put("ASKEY",ResponseString.getNpacceskey())
                            jsonRequestDataObj.put("Method",Method)
                            jsonRequestDataObj.put("UID",CustomerAANO)
                            jsonRequestDataObj.put("CNO",CustomerMob)
                            jsonRequestDataObj.put("BIN",0)
                            jsonRequestDataObj.put("BNM","")
                            jsonRequestDataObj.put("AMT",0)
                            jsonRequestDataObj.put("TMD","31")
                            jsonRequestDataObj.put("LAT",ResponseString.getNplatitude())
                            jsonRequestDataObj.put("LNG",ResponseString.getNplongitue())
                            jsonRequestDataObj.put("RDCI",NPFARDCI.trim().toString())
                        } catch (npae: Exception) {
                            npae.printStackTrace()
                        }
                        // The JSON text is Base64-encoded and sent as the CData body parameter,
                        // while Method also travels in the query string built from Para.
                        val npbddtjsnprm = jsonRequestDataObj.toString()
                        val npbasebdtprm: String? = encodeBase64(npbddtjsnprm)
                        var Para:String = "&Method=$Method"
                        aepstrnrequest(Para,npbasebdtprm!!)


                    }
                    .show()

            } else {

                toastValidationMessagenew(
                    this@NPAepsFAAuthentication,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }



    /**
     * Posts one request and handles its reply in the listener. pera is appended after the "?" of
     * the endpoint, and data becomes the CData body. A progress dialog is shown first, and every
     * listener path closes it before showing anything.
     */
    private fun aepstrnrequest(pera:String,data: String) {

        showNPProgressDialog(this)
        AndroidNetworking.post("https://api.recharge-gateway.example/NPWAPIWH/AEPS1Service.ashx?" + pera)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", data)
            .setContentType("application/text")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(sRresponse: String) {
                    // Only replies starting with "{" are parsed as JSON; any other reply is shown
                    // verbatim in an info dialog. A reply that starts with "{" but is not valid
                    // JSON makes the JSONObject constructor throw.
                    if (sRresponse.startsWith("{")) {
                        closeProgressDialog()
                        val sRans = JSONObject(sRresponse)
                        // Success is checked before Error. A Success value equal to the text
                        // "null" falls through to the Error check, and if neither key yields a
                        // message, no dialog appears.
                        if (sRans.has("Success")) {
                            if (sRans.getString("Success") != "null") {
                                AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                    .setTitle(ResponseString.getNpappname())
                                    .setMessage(sRans.getString("Success"))
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_success,R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        // With Method "11", a success closes this screen and opens
                                        // NPAeps or NPAdharpay, depending on whether the
                                        // nextpagenm extra equals the aeps or the aadharpay
                                        // string. Any other value leaves the user here, and a
                                        // missing extra makes the !! throw.
                                        if (Method == "11"){
                                            var preveousintt = getIntent().getStringExtra("nextpagenm")!!
                                            if (preveousintt.equals(resources.getString(R.string.aeps))) {
                                                val startcame = Intent(this@NPAepsFAAuthentication,
                                                    NPAeps::class.java)
                                                startcame.putExtra("pagenm","Home")
                                                startActivity(startcame)
                                                overridePendingTransition(
                                                    R.anim.pull_in_right,
                                                    R.anim.push_out_left
                                                )
                                                finish()
                                                temp = true
                                            }
                                            else{
                                                preveousintt = getIntent().getStringExtra("nextpagenm")!!
                                                if (preveousintt.equals(resources.getString(R.string.aadharpay))) {
                                                    val startcame = Intent(this@NPAepsFAAuthentication,
                                                    NPAdharpay::class.java)
                                                    startcame.putExtra("pagenm","Home")
                                                    startActivity(startcame)
                                                    overridePendingTransition(
                                                        R.anim.pull_in_right,
                                                        R.anim.push_out_left
                                                    )
                                                    finish()
                                                    temp = true
                                                }
                                            }
                                        }
                                        else{
                                            // For any other method code, a success triggers a
                                            // second request with Method "11", built from the same
                                            // fields and the already escaped NPFARDCI. One capture
                                            // is thus sent under both codes, and the second
                                            // success takes the navigation branch above.
                                            Method = "11"
                                            val jsonRequestDataObj = JSONObject()

                                            try {
                                                jsonRequestDataObj.put("SSNID",ResponseString.getNpsesionkey())
                                                jsonRequestDataObj.put("ASKEY",ResponseString.getNpacceskey())
                                                jsonRequestDataObj.put("Method",Method)
                                                jsonRequestDataObj.put("UID",CustomerAANO)
                                                jsonRequestDataObj.put("CNO",CustomerMob)
                                                jsonRequestDataObj.put("BIN",0)
                                                jsonRequestDataObj.put("BNM","")
                                                jsonRequestDataObj.put("AMT",0)
                                                jsonRequestDataObj.put("TMD","31")
                                                jsonRequestDataObj.put("LAT",ResponseString.getNplatitude())
                                                jsonRequestDataObj.put("LNG",ResponseString.getNplongitue())
                                                jsonRequestDataObj.put("RDCI",NPFARDCI.trim().toString())
                                            } catch (npae: Exception) {
                                                npae.printStackTrace()
                                            }
                                            val npbddtjsnprm = jsonRequestDataObj.toString()
                                            val npbasebdtprm: String? = encodeBase64(npbddtjsnprm)
                                            var Para:String = "&Method=$Method"
                                            // This calls aepstrnrequest from inside its own reply
                                            // callback, showing a new progress dialog. Because
                                            // Method is now "11", the chain goes at most one level
                                            // deep.
                                            aepstrnrequest(Para,npbasebdtprm!!)
                                        }
                                    }
                                    .show()
                            }
                            else if (sRans.has("Error")) {
                                // An Error inside a Success reply shows the server's text.
                                // Pressing OK only sets temp, so the screen stays open for another
                                // attempt.
                                if (sRans.getString("Error") != "null") {
                                    AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                        .setTitle(ResponseString.getNpappname())
                                        .setMessage(sRans.getString("Error"))
                                        .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                        .setDialogIconAndColor(R.drawable.ic_dialog_error,R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setPositiveButtonClick {
                                            temp = true
                                        }
                                        .show()
                                    return

                                }
                            }
                        }
                        else if (sRans.has("Error")) {
                            // A reply carrying Error without Success shows that text the same way.
                            // An Error value equal to "null" shows nothing.
                            if (sRans.getString("Error") != "null") {
                                AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                    .setTitle(ResponseString.getNpappname())
                                    .setMessage(sRans.getString("Error"))
                                    .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_error,R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setPositiveButtonClick {
                                        temp = true
                                    }
                                    .show()
                                return
                            }
                        } else {
                            // A JSON reply with neither key is shown with every brace removed; for
                            // example, {"Msg":"x"} displays "Msg":"x".
                            val jsonerror =
                                sRresponse.replace("{", "").replace("}", "")
                            AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                .setTitle(ResponseString.getNpappname())
                                .setMessage(jsonerror)
                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info,R.color.white)
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {
                                    temp = true
                                }
                                .show()
                            return
                        }

                    } else {
                        // Non-JSON text, such as a plain message from the server, is displayed as
                        // it arrived.
                        closeProgressDialog()
                        AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            .setTitle(ResponseString.getNpappname())
                            .setMessage(sRresponse)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info,R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick {
                                temp = true
                            }
                            .show()
                    }
                }

                // Network or HTTP failures close the dialog and show the library's error detail in
                // a toast.
                override fun onError(anError: ANError) {
                    closeProgressDialog()
                    toastValidationMessagenew(this@NPAepsFAAuthentication,"Anerror"+anError.getErrorDetail(), R.drawable.nperror)
                }
            })

    }

    /**
     * Handles the INFO reply. A status containing NOTREADY, or an empty status, stops with a
     * toast. Otherwise it builds the PID options and sends the CAPTURE intent to the same package,
     * whose reply arrives under NPRD_SERVICE_CAPTURE. A null extras bundle shows a plain toast.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            val RDServiceInfo = bundle.getString("RD_SERVICE_INFO", "")
            if (RDServiceInfo == null) return
            if (RDServiceInfo.contains("NOTREADY")) {
                toastValidationMessagenew(this@NPAepsFAAuthentication,getString(R.string.nprdservicestatus), R.drawable.nperror)
            } else {
                // Reads the same key again; only the empty case is left to reject here, since
                // NOTREADY was handled above.
                val serviceInfo = bundle.getString("RD_SERVICE_INFO", "")
                if (serviceInfo == null || serviceInfo == "" || serviceInfo.length == 0) {
                    toastValidationMessagenew(this@NPAepsFAAuthentication,getString(R.string.nprdservicestatusother), R.drawable.nperror)
                } else {

                    var additional_info = ""
                    try {
                        val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        intent.setPackage(NPRD_SERVICE_PACKAGE)

                        try {
                            // Copies any additional_info block from DEVICE_INFO into CustOpts, so
                            // the device's own parameters go back with the capture request. For
                            // example, ...<additional_info><Param name="a"
                            // value="b"/></additional_info>... yields the inner Param element.
                            val DEVICE_INFO = bundle.getString("DEVICE_INFO", "")
                            if (DEVICE_INFO.contains("<additional_info>")) {
                                try {
                                    // 17 is the length of "<additional_info>"
                                    additional_info = DEVICE_INFO.substring(DEVICE_INFO.indexOf("<additional_info>") + 17)
                                } catch (e: Exception) {
                                    additional_info = DEVICE_INFO
                                    e.printStackTrace()
                                }
                                try {
                                    // If the closing tag is absent, indexOf returns -1 and
                                    // substring throws. That exception is caught, and
                                    // additional_info keeps everything after the opening tag.
                                    additional_info = additional_info.substring(0, additional_info.indexOf("</additional_info>"))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The options string is fixed except for CustOpts, which receives the
                        // extracted device parameters unchanged. With no additional_info block,
                        // CustOpts is left with no content.
                        intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>"+additional_info+"</CustOpts></PidOptions>")
                        // The capture reply comes back through onActivityResult to
                        // onRDServiceCaptureResponse. A failure to start is only printed.
                        startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), NPRD_SERVICE_CAPTURE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        else {
            Toast.makeText(this@NPAepsFAAuthentication, "b null " , Toast.LENGTH_LONG).show()
        }
    }

    //progress dialog
    override fun showNPProgressDialog(c: Context) {
        // Creates a new ProgressDialog on every call and replaces the field, so an earlier dialog
        // that is still showing can no longer be closed through closeProgressDialog. The dialog
        // cannot be cancelled by the user, so only closeProgressDialog removes it.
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
            toastValidationMessagenew(c,c.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }

    }

    //progress dialog close
    override fun closeProgressDialog() {
        // Dismisses only while the dialog is showing, so a second call does nothing.
        if (NPpleaseWaitDialog.isShowing) NPpleaseWaitDialog.dismiss()
    }

    /**
     * Encodes the string's UTF-8 bytes with Base64.DEFAULT, which breaks long output into lines
     * and ends it with a newline. Base64.encodeToString returns a non-null string, so the !! at
     * both call sites holds.
     */
    fun encodeBase64(encodeMe: String): String? {
        val data = encodeMe.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }
    }
