/*
 * Runs a cash deposit through a fingerprint RD service app and a SOAP web service, and also starts
 * a member onboarding flow. The submit and confirm buttons both launch the RD service INFO intent
 * first. onActivityResult routes each result by request code, and the shared flag temp decides
 * what an INFO result does: on the first pass it reveals the bank and amount inputs, on the second
 * it launches a CAPTURE intent. A good capture is html-encoded into RDCI, confirmed in a dialog
 * and sent by AepsCheckout, whose success handler resets the screen and sets temp back to true.
 * Location fixes go into ResponseString, and the checkout and onboarding requests read latitude
 * and longitude from there. Onboarding fetches keys from the server, opens HostActivity with
 * request code 999, and reports the outcome back through UpdateMemberOnboard.
 */
package com.rentetra

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.norvalia.BeansLib.ResponseString
import com.norvalia.BeansLib.SelfBankGese
import com.norvalia.HelperLib.SessionManage
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.paysprint.onboardinglib.activities.HostActivity
import com.rentetra.adapter.SelfBankAdapter
import com.rentetra.adapter.SpinnerAdapter
import com.somesh.permissionmadeeasy.helper.PermissionHelper

import java.util.ArrayList
import java.util.Locale
import java.util.Objects

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own LocationListener, so getLocation_2 registers this instance with
 * LocationManager and onDestroy unregisters it.
 */
class CashDepositActivity : BaseActivity(), LocationListener {

    var spserviceoption: Spinner? = null
    var btnsumbit: Button? = null
    var btnConfirm: Button? = null
    var etmobile: EditText? = null
    var etaadhar: EditText? = null
    var etamount: EditText? = null
    var tvbank: TextView? = null
    /**
     * Parsed from the amount field on each confirm tap. Used in the confirmation text, the AMT
     * element and the success message, and reset to 0 after a successful checkout.
     */
    var amnt: Int = 0
    var bankname = ""
    /**
     * Holds the PID_DATA returned by the capture. It is replaced by its html-encoded form before
     * checkout and cleared after success.
     */
    var RDCI: String? = ""
    /**
     * Sent as the MT element of the checkout request. It is set to "59" here, when the bank form
     * is revealed and after a successful checkout.
     */
    var methodtype: String? = "59"
    /**
     * JSON text of the extras handed to HostActivity, sent back in the REQUEST element of the
     * onboarding update.
     */
    var requestpera: String? = ""
    var msg = ""
    /**
     * REFNO from the onboarding response, echoed in the REFNO element of the onboarding update.
     */
    var Refno: String? = ""
    var session: SessionManage? = null
    var location: Location? = null// location
     var latitude: Double = 0.toDouble()// latitude
     var longitude: Double = 0.toDouble()// longitude
     var accurcy: Double = 0.toDouble()// accuracy
    var isGPSEnabled = false

     var isNetworkEnabled = false

     var canGetLocation = false

    protected var locationManager: LocationManager? = null

    /**
     * Stays empty until a device type other than position 0 is chosen. setPackage then limits the
     * INFO and CAPTURE intents to that package.
     */
    private var RD_SERVICE_PACKAGE = ""
    /**
     * The two request codes tell INFO results from CAPTURE results in onActivityResult; 999 is
     * used separately for HostActivity.
     */
    private val RD_SERVICE_INFO = 7006
    val RD_SERVICE_CAPTURE = 7000
    /**
     * Maps each device type label shown in the spinner to its RD service package name.
     */
    var detailStatus: HashMap<String, String>? = null
    var adapter: SpinnerAdapter? = null
    var permissionHelper: PermissionHelper? = null
    var locationUtility:EasyLocationUtility? = null
    /**
     * True means the next INFO result reveals the bank form. False means it launches the
     * fingerprint capture instead.
     */
    var temp = true
    var spinnerBankmaster: AutoCompleteTextView? = null
    var dadapter:SelfBankAdapter? = null
    var builder:AlertDialog.Builder?=null
    var llbank:LinearLayout ?=null
    /**
     * IIN of the chosen bank. It is null until a bank is picked and 0 after a successful checkout
     * resets it.
     */
    var BankId: Long?=null
    var tvmemberonboard:TextView? = null
    lateinit var PERMISSIONS: Array<String>
    var provider: String? = null

    //Array List
    var bankArray:ArrayList<SelfBankGese>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_deposit)
        toolbardesign(this.resources.getString(R.string.cashdeposit))
        var back = findViewById(R.id.back) as ImageView
        back.setOnClickListener { onBackPressed() }
        etaadhar = findViewById(R.id.pset_uid)as EditText
        btnsumbit = findViewById(R.id.buttonSubmit) as Button
        spinnerBankmaster=findViewById(R.id.pset_bank) as AutoCompleteTextView
        llbank=findViewById(R.id.llbank)as LinearLayout
        tvbank = findViewById(R.id.tvselctbank) as TextView
        btnConfirm = findViewById(R.id.btnsubmit) as Button
        spserviceoption = findViewById(R.id.serviceOption) as Spinner
        etamount = findViewById(R.id.amount) as EditText
        etmobile = findViewById (R.id.pset_mobile) as EditText
        tvmemberonboard = findViewById(R.id.tvmemonboard) as TextView
        detailStatus = HashMap()
        // Two parallel resource arrays: the labels shown in the spinner, and the package names at
        // the same indexes.
        val testArray : Array<String>  = this.resources.getStringArray(R.array.RDserviceType)
        val testTypeArray : Array<String>  = this.resources.getStringArray(R.array.RDservicePackage)

        // Handed to SpinnerAdapter. Item 0 counts as "no device chosen" in both button validations
        // and in the selection listener.
        var listVar = ArrayList(testArray.toList())

        PERMISSIONS = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)


        // Location is fetched only when all three ResponseString values are empty; if any one is
        // set, the stored values are kept. Request code 1 is handled only by the superclass, so
        // granting permission does not fetch here. The fetch happens on a later pass through one
        // of these checks.
        if(ResponseString.getLongitude().length==0 && ResponseString.getLatitude().length==0 && ResponseString.getAccuracy().length==0) {
            val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            if (!hasPermissions(this@CashDepositActivity, *permissions)) {
                ActivityCompat.requestPermissions(this@CashDepositActivity, permissions, 1)
            } else {

                getLocation_2()
            }
        }
        // Pairs label i with package i. The package array must be at least as long as the label
        // array, or the lookup throws.
        for (i in testArray.indices) {
            detailStatus!!.put(testArray[i], testTypeArray[i])
        }

        adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, listVar)
        spserviceoption!!.adapter = adapter

        // First-pass button. It checks for a 10-character mobile, a 12-character Aadhaar and a
        // chosen device type, then queries the RD service with INFO. Since temp starts true, that
        // result reveals the bank form instead of capturing.
        btnsumbit!!.setOnClickListener {
            if ( etmobile!!.text.toString().length != 10) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsentermobileno), R.drawable.error)
                etmobile!!.requestFocus()
            } else if ( etaadhar!!.text.toString().length == 0) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsenteraaharno), R.drawable.error)
                etaadhar!!.requestFocus()
            } else if (etaadhar!!.text.toString().length != 12) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsenteraaharno), R.drawable.error)
                etaadhar!!.requestFocus()
            }else if(spserviceoption!!.selectedItemPosition==0){
                toastValidationMessage(this@CashDepositActivity, "Please Select Device Type", R.drawable.error)
                spserviceoption!!.requestFocus()
            }else {
                // The result comes back through onActivityResult with RD_SERVICE_INFO.
                try {
                    val serviceService = Intent("in.gov.uidai.rdservice.fp.INFO")
                    serviceService.setPackage(RD_SERVICE_PACKAGE)
                    startActivityForResult(Intent.createChooser(serviceService, "Select Device..."), RD_SERVICE_INFO)


                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        // Copies the clicked item's id and name into BankId and bankname, which the confirm button
        // checks and AepsCheckout sends. A null name or an empty adapter clears the visible text
        // but leaves BankId and bankname unchanged.
        spinnerBankmaster!!.onItemClickListener = object:AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                if(dadapter!!.count>0) {
                    var t = dadapter!!.getItem(position)
                    if (t!!.getBankName() != null) {
                            BankId = t!!.getBankId()
                            bankname = t!!.getBankName().toString()
                            spinnerBankmaster!!.setText(bankname)
                        tvbank!!.text = bankname

                    } else {
                            spinnerBankmaster!!.setText("")
                        tvbank!!.text = ""
                    }
                }
                else{
                    spinnerBankmaster!!.setText("")
                    tvbank!!.text = ""
                }
            }

        }

        spserviceoption!!.onItemSelectedListener =object:AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                // Position 0 is the placeholder. For any other position, the label looks up its
                // package: if label 2 pairs with package 2, choosing label 2 makes
                // RD_SERVICE_PACKAGE that package.
                if(position>0) {
                    val strDetailTypeSelected = spserviceoption!!.selectedItem.toString()
                    RD_SERVICE_PACKAGE = detailStatus!![strDetailTypeSelected]!!
                }
                else{
                    // Going back to the placeholder clears the bank label, while
                    // RD_SERVICE_PACKAGE keeps the last chosen package.
                    tvbank!!.text = ""
                }

            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }
        // Second-pass button. It checks, in order: mobile, Aadhaar, device type, bank (empty name
        // or id 0 after a reset), empty amount, then amount not above zero. Only then does it
        // query INFO again.
        btnConfirm!!.setOnClickListener {

            // The amount is parsed before validation so the amnt <= 0 check can see it. Entering
            // "0" gives amnt 0, which is rejected; "250" gives 250. An empty field leaves the old
            // amnt, but the empty-length check rejects it first.
            if ( etamount!!.text.toString().length != 0) {
                amnt = etamount!!.text.toString().toInt()
            }
            if ( etmobile!!.text.toString().length != 10) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsentermobileno), R.drawable.error)
                etmobile!!.requestFocus()
            } else if ( etaadhar!!.text.toString().length == 0) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsenteraaharno), R.drawable.error)
                etaadhar!!.requestFocus()
            } else if(spserviceoption!!.selectedItemPosition==0){
                toastValidationMessage(this@CashDepositActivity, "Please Select Device Type", R.drawable.error)
                spserviceoption!!.requestFocus()
            } else if (bankname == "" || BankId == 0L) {
                toastValidationMessage(this@CashDepositActivity, "Please Select Bank", R.drawable.error)
                spinnerBankmaster!!.requestFocus()
            } else if ( etamount!!.text.toString().length == 0) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsentercrectamnt), R.drawable.error)
                etamount!!.requestFocus()
            } else if (amnt <=0) {
                toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.plsentercrectamnt), R.drawable.error)
                etamount!!.requestFocus()
            }else{
                try {
                    // temp was set to false when the bank form appeared, so this INFO result leads
                    // to the fingerprint capture.
                    val serviceService = Intent("in.gov.uidai.rdservice.fp.INFO")
                    serviceService.setPackage(RD_SERVICE_PACKAGE)
                    startActivityForResult(Intent.createChooser(serviceService, "Select app for fingerprint capture"), RD_SERVICE_INFO)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }


        }

        // Onboarding tap. While all location values are empty, this tap only requests permission
        // or fetches a location, and a later tap calls GetMemberOnboardpera.
        tvmemberonboard!!.setOnClickListener {
            if(ResponseString.getLongitude().length==0 && ResponseString.getLatitude().length==0 && ResponseString.getAccuracy().length==0) {
                val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                if (!hasPermissions(this@CashDepositActivity, *permissions)) {
                    ActivityCompat.requestPermissions(this@CashDepositActivity, permissions, 1)
                } else {

                    getLocation_2()
                }
            } else

            GetMemberOnboardpera()

        }
    }

    /**
     * Dispatches by result code and then by request code. Each RD result with OK needs non-null
     * data before its handler runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RD_SERVICE_CAPTURE) {
                // Processing Data from RD Service
                if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == RD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            }else if (requestCode == 999) {

                    // Code 999 is handled in both the OK and the non-OK branch, so the server is
                    // told the onboarding outcome either way.
                    onmerchantonboardResponse(data)
            }
        } else {
            if (requestCode == RD_SERVICE_CAPTURE) {
                toastValidationMessage(this@CashDepositActivity, "Fingerprint capture failed! , please try again", R.drawable.error)

            } else if (requestCode == RD_SERVICE_INFO) {
                toastValidationMessage(this@CashDepositActivity, "Service Discovery Failed! , please try again", R.drawable.error)

            }else if (requestCode == 999) {

                    onmerchantonboardResponse(data)


            }
            else {
                toastValidationMessage(this@CashDepositActivity, "Something went wrong! , please try again", R.drawable.error)

            }
        }
    }

    /**
     * Reads the status, response and message extras. A true status shows the message, and
     * UpdateMemberOnboard is called in both cases. With no data at all, it sends false, 1 and
     * "Empty Data".
     */
    private fun onmerchantonboardResponse(data: Intent?) {

        if(data != null)
        {
            val status = data.getBooleanExtra("status",false)
            val response = data.getIntExtra("response",0)
            val message = data.getStringExtra("message")

            if(status)
            {
            toastValidationMessage(this,message,R.drawable.success)
            }
            UpdateMemberOnboard(status,response,message!!)


        }
        else
        {
            UpdateMemberOnboard(false,1,"Empty Data")

        }
    }

    /**
     * A null, empty or "ERROR:-"-prefixed PID_DATA each shows its own toast and stops the flow
     * before any request is sent.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            RDCI = bundle.getString("PID_DATA", "")

            if(RDCI == null){

                toastValidationMessage(this@CashDepositActivity, "data not  capture , please try again", R.drawable.error)

            }
           else if (RDCI == "" || RDCI!!.length == 0){

                toastValidationMessage(this@CashDepositActivity, "Empty data capture , please try again", R.drawable.error)

            }else if (RDCI!!.startsWith("ERROR:-")) {
                toastValidationMessage(this@CashDepositActivity, RDCI!!, R.drawable.error)
            } else {
                // Tries again to fill the location when all values are still empty, since LAT and
                // LNG go into the checkout request.
                if(ResponseString.getLongitude().length==0 && ResponseString.getLatitude().length==0 && ResponseString.getAccuracy().length==0) {
                    val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    if (!hasPermissions(this@CashDepositActivity, *permissions)) {
                        ActivityCompat.requestPermissions(this@CashDepositActivity, permissions, 1)
                    } else {

                        getLocation_2()
                    }
                }
                // Lower-casing makes the check case-blind. A PID starting <Resp errCode="0" ...>
                // becomes <resp errcode="0" ..., which contains the searched text. Any other code
                // shows "Capture Failed".
                var checkstatus = RDCI!!.lowercase(Locale.ROOT)
                if(checkstatus.contains("resp errcode=\"0\"")) {
                try {


                        var mobileno = etmobile!!.text.toString()
                        // This text becomes the body of the confirmation dialog. It is built only
                        // when the capture succeeded.
                        msg = ("Please Confirm Transaction " +
                                "\n               Mobile No : " + mobileno +
                                "\n               Aadhaar No : " + etaadhar!!.text +
                                "\n               Bank : " + bankname +
                                "\n               Amount : " + amnt)

                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.error_occured), R.drawable.error)

                    }


                // Encoding turns the PID XML's angle brackets, ampersands and quotes into
                // entities, so it nests as text inside the RDCI element of the checkout request.
                val encodedPID =  TextUtils.htmlEncode(this@CashDepositActivity.RDCI!!)
                this@CashDepositActivity.RDCI =encodedPID

                // The dialog's OK button calls AepsCheckout, which reads RDCI, bankname, BankId
                // and amnt at that moment.
                toastdialog(this@CashDepositActivity, msg,R.drawable.ic_dialog_info)

            }
                else{
                    toastValidationMessage(this@CashDepositActivity,"Capture Failed", R.drawable.error)

                }


        }
    }
    }


    /**
     * Handles the INFO result. A NOTREADY status or an empty RD_SERVICE_INFO shows an error;
     * otherwise temp picks between revealing the bank form and capturing.
     */
    private fun onRDServiceInfoResponse(data: Intent) {

        var deviceInfo: String? = ""
        val bundle = data.extras
        if (bundle != null) {

            Log.i("", "onRDServiceInfoResponse: Device Info: " +
                    "\n                    Device = ${bundle.getString("DEVICE_INFO", "")}" +
                    "    \n                    RDService = ${bundle.getString("RD_SERVICE_INFO", "")}")

            // A status containing "NOTREADY" is reported first. Any non-empty status without it
            // counts as ready.
            if(bundle.getString("RD_SERVICE_INFO", "") != null && bundle.getString("RD_SERVICE_INFO", "").contains("NOTREADY")){
            toastValidationMessage(this@CashDepositActivity,getString(R.string.rdservicestatus), R.drawable.error)

        }else if (bundle.getString("RD_SERVICE_INFO", "") == null || bundle.getString("RD_SERVICE_INFO", "")=="" ||bundle.getString("RD_SERVICE_INFO", "").length==0){

            toastValidationMessage(this@CashDepositActivity,getString(R.string.rdservicestatusother), R.drawable.error)

        }
            else {

            // The reveal also needs llbank to be GONE. If temp is true while llbank is visible,
            // this result does nothing.
            if (temp) {

                if (llbank!!.visibility == View.GONE) {
                    getBankList()
                    llbank!!.visibility = View.VISIBLE
                    etamount!!.visibility = View.VISIBLE
                    btnsumbit!!.visibility = View.GONE
                    methodtype = "59"
                    temp = false
                }
            } else {

            try {
                val captureService = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                captureService.setPackage(RD_SERVICE_PACKAGE)
                val infos = packageManager.queryIntentActivities(captureService, PackageManager.MATCH_DEFAULT_ONLY)

                // The device's additional info goes into the capture's custom options
                try {
                    // Copies the text between the additional_info tags into CustOpts. For example,
                    // "...<additional_info><Param a=\"1\"/></additional_info>..." yields <Param
                    // a="1"/>. Without the opening tag, deviceInfo stays "". Without the closing
                    // tag, the second substring throws and is caught, so everything after the
                    // opening tag is kept.
                    var deviceInfoData = bundle.getString("DEVICE_INFO", "")

                    if(deviceInfoData.contains("<additional_info>")) {

                        try {
                            deviceInfoData = deviceInfoData.substring(deviceInfoData.indexOf("<additional_info>") + "<additional_info>".length)
                            try {
                                deviceInfoData = deviceInfoData.substring(0, deviceInfoData.indexOf("</additional_info>"))
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }

                        } catch (e: java.lang.Exception) {

                            e.printStackTrace()
                        }

                        deviceInfo = deviceInfoData
                    }
                }catch (e: java.lang.Exception)
                {
                    e.printStackTrace();
                }


                // Options sent to the RD service: fCount="1" and timeout="20000" in milliseconds,
                // with the extracted device info inside CustOpts.
                val PID_OPTIONS = "<PidOptions ver=\"1.0\">" +
                        "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                        "<CustOpts>" + deviceInfo + "</CustOpts>" + "</PidOptions>"


                captureService.putExtra("PID_OPTIONS", PID_OPTIONS)

                // The capture result returns through onActivityResult with RD_SERVICE_CAPTURE.
                startActivityForResult(Intent.createChooser(captureService, "Select Device..."), RD_SERVICE_CAPTURE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        }
    }
    }

    /**
     * STCODE 0 means STMSG is an object holding REFNO, PID and JWTKEY. These, together with
     * member, location and contact values from ResponseString, go to HostActivity. A missing key
     * or a non-object STMSG throws, and the outer catch toasts the exception message.
     */
    private fun setGetMemberOnboardperaResponse(jsonObject: JSONObject) {


        try {
            val status = jsonObject.getInt("STCODE")
            val responseText = jsonObject.getString("STMSG")

            if(status == 0)
            {
                val data:JSONObject = jsonObject.getJSONObject("STMSG")
                Refno = data.getString("REFNO")
                val intent = Intent(this, HostActivity::class.java)
                intent.putExtra("pId", data.getString("PID"))
                intent.putExtra("pApiKey", data.getString("JWTKEY"))
                intent.putExtra("mCode", ResponseString.getMemberCode())
                intent.putExtra("mobile", ResponseString.getMobno())
                intent.putExtra("lat", ResponseString.getLatitude())
                intent.putExtra("lng",ResponseString.getLongitude())
                intent.putExtra("firm", ResponseString.getFirm())
                intent.putExtra("email", ResponseString.getCUemail())

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivityForResult(intent, 999)
                //extras
                val bundle = intent.extras
                val obj = JSONObject()

                 for (key in bundle!!.keySet()) {

                     try {
                         obj.put(key,bundle[key])
                     }catch (e:Exception){
                         toastValidationMessage(this,"Data Passing Error",R.drawable.error)
                         e.printStackTrace()

                     }
                 }
                 requestpera= obj.toString()

            }
            else{

                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }
    }



    /**
     * On STCODE 0 it shows MSG, TRID, TRDATE, RRN, the local amnt and AAB, then clears the inputs
     * and bank choice. It sets temp true, hides llbank and shows the submit button again, so the
     * next deposit starts from the first pass.
     */
    private fun setAEPSCheckoutResponse(jsonObject: JSONObject) {


        try {
            val status = jsonObject.getInt("STCODE")
            val responseText = jsonObject.getString("STMSG")

            if(status == 0)
            {
                val data:JSONObject = jsonObject.getJSONObject("STMSG")
                var msg=""
                // A missing key raises JSONException. That is not caught here, so it reaches the
                // outer catch and the reset below is skipped.
                try {
                     msg = ("Message :"+data.getString("MSG") +
                            " \nTrn ID :"+data.getString("TRID") +
                             " \nTrn Date :   "+data.getString("TRDATE") + "  \nRRN :  "+data.getString("RRN") +"   \nAMOUNT :  " +amnt+"   \nAccount Bal : "+data.getString("AAB") + "  "
                            )
                }catch (e: NullPointerException){
                    e.printStackTrace()
                    toastValidationMessage(this@CashDepositActivity, this.resources.getString(R.string.error_occured), R.drawable.error)

                }


                toastValidationMessage(this, msg, R.drawable.success)
                etaadhar!!.setText("")
                etamount!!.setText("")
                etmobile!!.setText("")
                amnt = 0
                methodtype = "59"
                spinnerBankmaster!!.setText("")
                llbank!!.visibility = View.GONE
                btnsumbit!!.visibility = View.VISIBLE
                RDCI=""
                bankname = ""
                BankId = 0L
                temp =true
            }
            else{

                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }
    }

    /**
     * STMSG may be an array, giving one bank per element, or a single object, giving one bank.
     * Each entry supplies IIN as the id and BANKNAME as the name. Any other shape toasts STMSG and
     * leaves the list empty.
     */
    private fun setBanklistResponse(jsonObject: JSONObject) {
        try {

            val status = jsonObject.getInt("STCODE")
            val responseText = jsonObject.getString("STMSG")
            if (status == 0) {
                bankArray = ArrayList()

                val `object` = jsonObject.get("STMSG")
                if (`object` is JSONArray) {

                    val data = jsonObject.getJSONArray("STMSG")

                    // arrLength is the last index, so 0..arrLength covers every element. An empty
                    // array gives 0..-1, which runs zero times.
                    val arrLength = data.length() - 1
                    for (i in 0 .. arrLength) {
                        val obj = data.getJSONObject(i)
                        val bankMaster = SelfBankGese()
                        bankMaster.setBankId(obj.getLong("IIN"))
                        bankMaster.setBankName(obj.getString("BANKNAME"))
                        bankArray!!.add(bankMaster)

                    }
                }
                else if(`object` is JSONObject){
                    val data = jsonObject.getJSONObject("STMSG")
                    val bankMaster = SelfBankGese()
                    bankMaster.setBankId(data.getLong("IIN"))
                    bankMaster.setBankName(data.getString("BANKNAME"))
                    bankArray!!.add(bankMaster)

                }
                else{

                    toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
                }
                // bankArray was just assigned, so the adapter is replaced even when the list is
                // empty.
                if (bankArray!=null){
                    dadapter = SelfBankAdapter(this@CashDepositActivity,R.layout.listview_raw,bankArray!!)
                    spinnerBankmaster!!.setAdapter(dadapter)
                }


            } else {
                toastValidationMessage(this, responseText, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * Shows STMSG as a plain toast on STCODE 0, or as an error toast otherwise. Parse failures are
     * only printed.
     */
    private fun setUpdateMemberOnboardResponse(`object`: JSONObject) {
        try {
            val status = `object`.getInt("STCODE")
            val responseText = `object`.getString("STMSG")
            if (status == 0) {
                Toast.makeText(this,`object`.getString("STMSG"), Toast.LENGTH_LONG).show()
            } else {
                toastValidationMessage(this@CashDepositActivity, `object`.getString("STMSG"), R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }



    /**
     * Loads the bank list. It needs a connection, shows a progress dialog, and closes it on every
     * response and error path.
     */
    private fun getBankList() {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, this.resources.getString(R.string.checkinternet), R.drawable.error)
            return
        }
        showProgressDialog(this@CashDepositActivity)


        // The trim predicate drops leading and trailing characters whose code is at most a space,
        // including control characters.
        val package_request = "<MRREQ><REQTYPE>PSAGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } +
                "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +
                "</SMSPWD></MRREQ>"
        // The inner XML and the operation name go to BaseActivity.soapRequestdata. Its result is
        // posted as the SOAP body.
        val input = BaseActivity.soapRequestdata(package_request, "PSAadharpay_GetBankList")

        AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
               .addByteBody(input.toByteArray())
                .setTag("PSAadharpay_GetBankList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {

                        if (response.length != 0) {
                            try {
                                // Takes the text from the first "{" to the last "}". For example,
                                // "<x>{\"MRRESP\":{\"STCODE\":0}}</x>" yields the JSON object. A
                                // response with no "{" makes substring throw, which the catch
                                // reports as an error.
                                val returnString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val jobj = JSONObject(returnString)
                                val `object` = jobj.getJSONObject("MRRESP")
                                setBanklistResponse(`object`)
                                closeProgressDialog()

                            } catch (ex: Exception) {
                                closeProgressDialog()
                                ex.printStackTrace()
                                toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)

                            }


                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        // An error code of 0 is not logged, and the progress dialog is closed
                        // either way.
                        if (anError.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)


                    }
                })


    }


    /**
     * Sends the deposit. The UID and customer mobile are read fresh from the input views, BIIN is
     * BankId, AMT is amnt, and RDCI is the encoded PID.
     */
    private fun AepsCheckout() {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, this.resources.getString(R.string.checkinternet), R.drawable.error)
            return
        }
        showProgressDialog(this@CashDepositActivity)

        val package_request = "<MRREQ><REQTYPE>PSFCD</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } +
                        "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +
                        "</SMSPWD><MT>"+methodtype+"</MT><UID>"+ findViewById<EditText>(R.id.pset_uid).getText() +
                        "</UID><BIIN>"+BankId+"</BIIN><BNM>"+bankname+"</BNM><AMT>"+amnt+"</AMT>" +
                        "<RDCI>"+RDCI+"</RDCI><LAT>"+ResponseString.getLatitude()+"</LAT><LNG>"+ResponseString.getLongitude()+"</LNG>" +
                        "<CUMOBILENO>"+ findViewById<EditText>(R.id.pset_mobile).getText()+"</CUMOBILENO><REMARKS></REMARKS></MRREQ>"
                val input = BaseActivity.soapRequestdata(package_request, "PS_FINCashDepositRequest")

                AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(input.toByteArray())
                .setTag("PS_FINCashDepositRequest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {

                if (response.length != 0) {
                try {
                    val returnString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                    val jobj = JSONObject(returnString)
                    // Unlike the other requests, the progress dialog is closed before the response
                    // handler runs.
                    closeProgressDialog()
                    val `object` = jobj.getJSONObject("MRRESP")
                    setAEPSCheckoutResponse(`object`)


                } catch (ex: Exception) {
                    closeProgressDialog()
                    ex.printStackTrace()
                    toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)

                    }


                } else {
                    closeProgressDialog()
                }
            }

            override fun onError(anError: ANError) {
                if (anError.errorCode != 0) {
                    Log.d("PayUMoneySDK Sample", anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                }
                closeProgressDialog()
                toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)


            }
        })


    }

    /**
     * Requests onboarding keys. The response goes to setGetMemberOnboardperaResponse, which opens
     * HostActivity.
     */
    private fun GetMemberOnboardpera() {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, this.resources.getString(R.string.checkinternet), R.drawable.error)
            return
        }
        showProgressDialog(this@CashDepositActivity)

        val package_request = "<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } +
                "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +
                "</SMSPWD></MRREQ>"
        val input = BaseActivity.soapRequestdata(package_request, "PSAadharpay_MemberOnboard")

        AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(input.toByteArray())
                .setTag("PSAadharpay_MemberOnboard")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {

                        if (response.length != 0) {
                            try {
                                val returnString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val jobj = JSONObject(returnString)
                                val `object` = jobj.getJSONObject("MRRESP")
                                setGetMemberOnboardperaResponse(`object`)
                                closeProgressDialog()

                            } catch (ex: Exception) {
                                closeProgressDialog()
                                ex.printStackTrace()
                                toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)

                            }


                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)


                    }
                })


    }

    /**
     * Reports the HostActivity outcome together with the Refno and requestpera saved when it was
     * opened. It is called for every 999 result.
     */
    private fun UpdateMemberOnboard(status:Boolean ,rc:Int,msg:String) {
        if (!isInternetConnected(this)) {
            toastValidationMessage(this, this.resources.getString(R.string.checkinternet), R.drawable.error)
            return
        }
        showProgressDialog(this@CashDepositActivity)

        val package_request = "<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } +
                "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +
                "</SMSPWD><STATUS>"+status+"</STATUS><RC>"+rc+"</RC><MSG>"+msg+"</MSG><REFNO>"+Refno+"</REFNO><REQUEST>"+requestpera+"</REQUEST></MRREQ>"
        val input = BaseActivity.soapRequestdata(package_request, "PSAadharpay_MemberOnboardUpdate")

        AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(input.toByteArray())
                .setTag("PSAadharpay_MemberOnboardUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {

                        if (response.length != 0) {
                            try {
                                val returnString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val jobj = JSONObject(returnString)
                                val `object` = jobj.getJSONObject("MRRESP")
                                setUpdateMemberOnboardResponse(`object`)
                                closeProgressDialog()

                            } catch (ex: Exception) {
                                closeProgressDialog()
                                ex.printStackTrace()
                                toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)

                            }


                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@CashDepositActivity, this@CashDepositActivity.resources.getString(R.string.error_occured), R.drawable.error)


                    }
                })


    }

    /**
     * Only forwards to the superclass. No location fetch follows a grant here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Only the GPS-enabled path reads a location. With GPS off it shows the settings dialog and
     * registers nothing, not even the network provider. With GPS on, it registers for GPS updates
     * while location is null, then for network updates. Each last-known fix is stored in
     * ResponseString as strings. Exceptions, such as a missing permission, are printed and leave
     * the values as they were.
     */
    fun getLocation_2() {
        try {
            locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Get GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Get network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (!isGPSEnabled) {
                // GPS provider is disabled
                showSettingsAlert()
            } else {
                canGetLocation = true
                // First get location from GPS provider
                if (isGPSEnabled) {
                    // Once location holds a fix, later calls skip the GPS registration and its
                    // last-known read.
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.getLatitude()
                                longitude = location!!.getLongitude()
                                accurcy = location!!.getAccuracy().toDouble()

                                ResponseString.setLongitude(longitude.toString())
                                ResponseString.setLatitude(latitude.toString())
                                ResponseString.setAccuracy(accurcy.toString())

                            }
                        }
                    }
                }

                // Then get location from network provider
                if (isNetworkEnabled) {
                    // When both providers give a last-known fix, the network one is written second
                    // and replaces the GPS values.
                    locationManager!!.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.getLatitude()
                            longitude = location!!.getLongitude()
                            accurcy = location!!.getAccuracy().toDouble()

                            ResponseString.setLongitude(longitude.toString())
                            ResponseString.setLatitude(latitude.toString())
                            ResponseString.setAccuracy(accurcy.toString())
                        }
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
     fun showSettingsAlert() {
        // Cancel only closes the dialog. No location is read until getLocation_2 runs again.
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings"){ dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel") {dialog, which ->
            dialog.cancel()

        }

        // Showing Alert Message
        alertDialog.show()
    }

     /**
      * Each update overwrites the stored values, so requests sent later use the newest fix.
      * Updates are asked for at most every 60000 ms and 10 m.
      */
     override fun onLocationChanged(location: Location) {
        latitude = location.getAltitude()
        // Getting latitude of the current location
        latitude = location.getLatitude()
        longitude = location.getLongitude()
        accurcy = location.getAccuracy().toDouble()
        ResponseString.setLatitude(latitude.toString())
        ResponseString.setLongitude(longitude.toString())
        ResponseString.setAccuracy(accurcy.toString())
    }

    /**
     * The list and flush callbacks keep the interface defaults.
     */
    override fun onLocationChanged(locations: MutableList<Location>) {
        super<LocationListener>.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super<LocationListener>.onFlushComplete(requestCode)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    override fun onDestroy() {
        // Unregisters before destruction so no location callbacks reach this activity afterwards.
        // The safe call covers the case where getLocation_2 never ran.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }


    /**
     * Back always returns to HomePage with CLEAR_TOP and the extra backpage=home, then finishes
     * this screen.
     */
    override fun onBackPressed() {

        val intent = Intent(this, HomePage::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()

    }



    /**
     * Method to show conformation alert dialog
     */
    override fun toastdialog(c: Context, msg: String?, icon: Int) {
        // Shows the message with OK and Cancel buttons. OK dismisses the dialog and starts
        // AepsCheckout, while Cancel only dismisses. A cast failure on the layout views shows an
        // error toast instead.
        try {
            val dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialog.setContentView(R.layout.toast_logout_back)

            // A transparent window background lets the layout's own shape show.
            Objects.requireNonNull(dialog.window)!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val text = dialog.findViewById(R.id.txt_errormsg) as TextView
            val dialogButton = dialog.findViewById(R.id.btn_ok) as Button
            val cancelButton = dialog.findViewById(R.id.btn_cancel) as Button
            val image = dialog.findViewById(R.id.error_icon) as ImageView
            image.setBackgroundResource(icon)
            text.setText(msg)

            dialogButton.setOnClickListener {
                dialog.dismiss()
                AepsCheckout()
            }

            cancelButton.setOnClickListener { dialog.dismiss() }

            // Not cancelable, so only the two buttons can close it.
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            toastValidationMessage(c, c.resources.getString(R.string.error_occured), R.drawable.error)
        }

    }

    /**
     * Override Method to handel Location Listener
     * */
    override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) {

    }

    /**
     * Provider changes need no handling; getLocation_2 checks both providers each time it runs.
     */
    override fun onProviderEnabled(s: String) {

    }

    override fun onProviderDisabled(s: String) {

    }


    companion object {
        /**
         * Update thresholds: 10 metres, and 1000 * 60 * 1 = 60000 ms, one minute.
         */
        private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10
        private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()
    }

    private var criteria: Criteria? = null


}
