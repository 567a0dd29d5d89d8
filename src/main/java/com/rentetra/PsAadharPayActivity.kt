/*
 * Runs an Aadhaar Pay withdrawal screen. The user enters a customer mobile, an Aadhaar number and
 * a biometric device type, and the chosen RD service is probed with the INFO intent; the first
 * good probe loads the bank list and shows the bank and amount fields. Confirming probes again,
 * and because temp is then false the probe result starts a fingerprint CAPTURE; a good PID block
 * is HTML-escaped into RDCI, shown in a confirmation dialog and posted as a PSACO SOAP request
 * whose success resets the form. A separate member-onboarding path fetches credentials (PSAMO),
 * launches the onboarding HostActivity under request code 999 and reports its outcome (PSAMOU)
 * using Refno and requestpera saved in between. Every call wraps MRREQ XML through
 * BaseActivity.soapRequestdata and reads the MRRESP object from the JSON found between the first
 * '{' and the last '}' of the reply.
 */
package com.rentetra

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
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
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import java.util.Locale

/**
 * Registers itself as the LocationListener for both the GPS and network updates requested in
 * getLocation_2, and onDestroy removes them again. Location values are shared with the rest of the
 * app through the static ResponseString getters and setters.
 */
class PsAadharPayActivity : BaseActivity(), android.location.LocationListener {
    /**
     * Bank picker filled by setBanklistResponse. Picking an entry copies its id and name into
     * BankId and bankname.
     */
    var spinnerBankmaster: AutoCompleteTextView? = null

    var etmobile: EditText? = null
    var spserviceoption: Spinner? = null
    var etaadhar: EditText? = null
    var etamount: EditText? = null
    var llbank: LinearLayout? = null
    var tvbank: TextView? = null
    var btnsumbit: Button? = null
    var btnConfirm: Button? = null
    var tvmemberonboard: TextView? = null
    /**
     * Adapter over bankArray, created by setBanklistResponse and read by the bank click handler to
     * look up the picked entry.
     */
    var dadapter: SelfBankAdapter? = null
    var adapter: SpinnerAdapter? = null
    /**
     * Rebuilt from scratch on every STCODE 0 bank-list reply, so it never mixes entries from two
     * replies.
     */
    var bankArray: ArrayList<SelfBankGese>? = null

    /**
     * IIN of the chosen bank, sent as BIIN. Starts null and is set to 0L after a successful
     * checkout; the confirm check treats 0L as no bank.
     */
    var BankId: Long? = null

    /**
     * Name of the chosen bank, sent as BNM and shown in the confirmation text; an empty value
     * blocks the confirm button.
     */
    var bankname:String = ""
    /**
     * Holds the raw PID_DATA from the capture, is HTML-escaped once the capture reports errCode 0,
     * and is then sent inside the RDCI element.
     */
    var RDCI:String? = ""
    /**
     * Sent as MT in the checkout request; every assignment in this class sets it to 4.
     */
    var methodtype:String?="4"

    /**
     * Accuracy of the last known fix read in getLocation_2, stored in ResponseString as text.
     */
    var accurcy: Double = 0.0
    var session: SessionManage? = null

    /**
     * Last fix read in getLocation_2. While it is non-null the GPS block there skips both
     * registering and reading the GPS provider.
     */
    var location: Location? = null // The Location
    var canGetLocation: Boolean = false
    // flag for GPS status
    var isGPSEnabled: Boolean = false
    var isNetworkEnabled: Boolean = false
    /**
     * Amount parsed from etamount by the confirm button; it must be above 0 to pass and is sent as
     * AMT and shown in both summaries.
     */
    var amnt:Int = 0
    /**
     * Gate for onRDServiceInfoResponse: true means the next good INFO result opens the bank and
     * amount step instead of starting a capture. Cleared there and set back to true after a
     * successful checkout.
     */
    var temp:Boolean = true
    /**
     * Written by getLocation_2 and onLocationChanged, and copied as text into ResponseString,
     * which the request builders read.
     */
    var latitude: Double = 0.0 // Latitude

    var longitude: Double = 0.0 // Longitude
    /**
     * Assigned in getLocation_2 only; stays null until a location fetch is attempted.
     */
    protected var locationManager: LocationManager? = null
    private var criteria: Criteria? = null
    var provider: String? = null

    var builder: AlertDialog.Builder? = null
    var permissionHelper: PermissionHelper? = null

    lateinit var PERMISSIONS: Array<String>
    var locationUtility: EasyLocationUtility? = null

    /**
     * JSON copy of the extras handed to the onboarding HostActivity, sent back in the REQUEST
     * element of the update call.
     */
    var requestpera: String? = ""
    var msg: String = ""
    /**
     * Reference number from the PSAMO reply, echoed as REFNO when the onboarding outcome is
     * reported.
     */
    var Refno: String? = ""

    /**
     * Maps each device type label to its RD service package, built in onCreate from two parallel
     * string arrays.
     */
    var detailStatus: HashMap<String, String>? = null

    /**
     * Package the INFO and CAPTURE intents are limited to. Set when a device type other than
     * position 0 is picked and empty until then.
     */
    private var RD_SERVICE_PACKAGE: String = ""
    /**
     * Request codes that onActivityResult uses to tell a discovery result from a capture result.
     */
    private val RD_SERVICE_INFO = 7006
    val RD_SERVICE_CAPTURE = 7000

    /**
     * Both thresholds are passed to each requestLocationUpdates call, so updates come at most once
     * a minute and after 10 m of movement.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10 // 10 meters

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong() // 1 minute

    /**
     * Binds the views, builds the device map and spinner, asks for a location fix when none is
     * stored, and wires the four listeners that drive the payment and onboarding flows.
     */
    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ps_aadhar_pay)
        etaadhar = findViewById<View>(R.id.etaadhar) as EditText
        btnsumbit = findViewById<View>(R.id.buttonSubmit) as Button
        spinnerBankmaster = findViewById<View>(R.id.etbankName) as AutoCompleteTextView
        llbank = findViewById<View>(R.id.llbank) as LinearLayout
        tvbank = findViewById<View>(R.id.tvbank) as TextView
        btnConfirm = findViewById<View>(R.id.confirmBtn) as Button
        spserviceoption = findViewById<View>(R.id.serviceOption) as Spinner
        etamount = findViewById<View>(R.id.amount) as EditText
        etmobile = findViewById<View>(R.id.etmobile) as EditText
        tvmemberonboard = findViewById<View>(R.id.tvmemonboard) as TextView
        toolbardesign(resources.getString(R.string.aadharpay))

        detailStatus = HashMap()

        val textNameArray =
            resources.getStringArray(R.array.RDserviceType) // Desc individual arrays
        val textDescriptionArray = resources.getStringArray(R.array.RDservicePackage) // Desc individual arrays
        // The spinner shows the labels themselves, so the label at position 0 is what the
        // validators below reject as no device chosen.
        val exampleList =
            ArrayList(Arrays.asList(*textNameArray)) as ArrayList<String>

        // Assigned here but not read by any code in this class.
        PERMISSIONS = arrayOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE
        )

        // A fix is fetched only when latitude, longitude and accuracy are all empty; if any one is
        // stored the fetch is skipped. Without permission the system prompt is shown, and since
        // onRequestPermissionsResult only delegates, the fix waits for a later call to
        // getLocation_2.
        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude()
                .isEmpty() && ResponseString.getAccuracy().isEmpty()
        ) {
            val perms = arrayOf(
                ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION
            )
            if (BaseActivity.hasPermissions(this, *perms)) {
                getLocation_2()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    perms,
                    1
                )
            }
        }
        // Pairs labels with packages by index, so RDservicePackage needs at least as many entries
        // as RDserviceType or this loop throws. A duplicate label keeps the package of its later
        // entry.
        var i = 0
        while (i < textNameArray.size) {
            val nameDesc = textNameArray[i]
            val description = textDescriptionArray[i]
            detailStatus!!.put(nameDesc, description)
            i++
        }

        adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, exampleList)
        spserviceoption!!.adapter = adapter



        // First step: validates the customer fields, then probes the RD service with INFO. While
        // temp is true, that probe's result loads the bank list instead of capturing a
        // fingerprint.
        btnsumbit!!.setOnClickListener {
            // A pure length check, e.g. 9 characters fail and 10 pass; the content of the field is
            // not checked.
            if (etmobile!!.text.toString().length != 10) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsentermobileno), R.drawable.error
                )
                etmobile!!.requestFocus()
                return@setOnClickListener
            }
            if (etaadhar!!.text.toString().isEmpty()) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsenteraaharno), R.drawable.error
                )
                etaadhar!!.requestFocus()
                return@setOnClickListener
            }
            // Both the empty and the wrong-length case show the same message; exactly 12
            // characters are needed.
            if (etaadhar!!.text.toString().length != 12) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsenteraaharno), R.drawable.error
                )
                etaadhar!!.requestFocus()
                return@setOnClickListener
            }

            // Position 0 means no device was chosen, in which case RD_SERVICE_PACKAGE would still
            // be empty.
            if (spserviceoption!!.selectedItemPosition == 0) {
                BaseActivity.toastValidationMessage(
                    this,
                    "Please Select Device Type",
                    R.drawable.error
                )
                spserviceoption!!.requestFocus()
                return@setOnClickListener
            }
            try {
                // Standard RD service discovery intent. setPackage limits the chooser to the
                // selected device's service, and the answer comes back under RD_SERVICE_INFO; a
                // failure to start is only printed.
                val i = Intent("in.gov.uidai.rdservice.fp.INFO")
                i.setPackage(RD_SERVICE_PACKAGE)

                startActivityForResult(Intent.createChooser(i, "Select Device..."), RD_SERVICE_INFO)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Copies the picked bank's id and name into state and both text views. An entry with a
        // null name or an empty adapter clears only the shown text and leaves bankname and BankId
        // as they were.
        spinnerBankmaster!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                if (dadapter!!.count > 0) {
                    val itemObj = dadapter!!.getItem(position)!!
                    if (itemObj.bankName != null) {
                        BankId = itemObj.bankId
                        bankname = itemObj.bankName.toString()
                        spinnerBankmaster!!.setText(bankname)
                        tvbank!!.text = bankname
                    } else {
                        spinnerBankmaster!!.setText("")
                        tvbank!!.text = ""
                    }
                } else {
                    spinnerBankmaster!!.setText("")
                    tvbank!!.text = ""
                }
            }
        }
        // Picking a real device type switches RD_SERVICE_PACKAGE to its package; the !! means
        // every label past position 0 must be a key in detailStatus. Going back to position 0
        // clears tvbank but keeps the last package.
        spserviceoption!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, l: Long) {
                if (position > 0) {
                    val serviceopt =  spserviceoption!!.selectedItem.toString()
                    RD_SERVICE_PACKAGE = detailStatus!![serviceopt]!!

                }else{
                    tvbank!!.text = ""
                }

            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {

            }

        }
        // Second step: validates the whole form, then probes INFO again. With temp now false the
        // probe result starts the fingerprint capture.
        btnConfirm!!.setOnClickListener(View.OnClickListener {
            // amnt is updated before the checks so the amount test below can use it; an empty
            // field leaves the previous value, e.g. 0 after a reset.
            if (etamount!!.text.toString().isNotEmpty()){
                amnt =  etamount!!.text.toString().toInt()
            }
            if (etmobile!!.text.toString().length != 10) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsentermobileno), R.drawable.error
                )
                etmobile!!.requestFocus()
                return@OnClickListener
            }
            // Only emptiness is checked here; the 12-character rule lives in the submit handler.
            if (etaadhar!!.text.toString().isEmpty()) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsenteraaharno), R.drawable.error
                )
                etaadhar!!.requestFocus()
                return@OnClickListener
            }

            if (spserviceoption!!.selectedItemPosition == 0) {
                BaseActivity.toastValidationMessage(
                    this,
                    "Please Select Device Type",
                    R.drawable.error
                )
                spserviceoption!!.requestFocus()
                return@OnClickListener
            }

            // BankId starts null, so before any pick only the empty bankname stops here; after a
            // successful checkout both are reset and either one matches.
            if (bankname == "" || BankId == 0L) {
                BaseActivity.toastValidationMessage(
                    this,
                    "Please Select Bank",
                    R.drawable.error
                )
                spinnerBankmaster!!.requestFocus()
                return@OnClickListener
            }




            // An empty field is caught here before the value test, since amnt was not updated from
            // it.
            if (etamount!!.text.toString().isEmpty()) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsentercrectamnt), R.drawable.error
                )
                etamount!!.requestFocus()
                return@OnClickListener
            }

            // Catches amounts such as 0 or negatives typed into the field.
            if (amnt <= 0) {
                BaseActivity.toastValidationMessage(
                    this,
                    resources.getString(R.string.plsentercrectamnt), R.drawable.error
                )
                etamount!!.requestFocus()
                return@OnClickListener
            }



            // Same discovery intent as the submit button, but since temp is false by now its
            // result leads to onRDServiceInfoResponse building the capture request.
            try {
                val i = Intent("in.gov.uidai.rdservice.fp.INFO")
                i.setPackage(RD_SERVICE_PACKAGE)

                startActivityForResult(
                    Intent.createChooser(i, "Select app for fingerprint capture"),
                    RD_SERVICE_INFO
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Onboarding starts only when a location is stored. With none, this tap only tries to get
        // one and the user must tap again; otherwise GetMemberOnboardpera runs.
        tvmemberonboard!!.setOnClickListener {
            if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude()
                    .isEmpty() && ResponseString.getAccuracy().isEmpty()
            ) {
                val perms = arrayOf(
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION
                )
                if (BaseActivity.hasPermissions(this, *perms)) {
                    getLocation_2()
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        perms,
                        1
                    )
                }
            }else{

                GetMemberOnboardpera()

            }
        }
    }



    /**
     * Sends the PSACO checkout with the mobile, password, method, Aadhaar, bank, amount, escaped
     * PID block and location, and hands MRRESP to setAEPSCheckoutResponse. Reached only from the
     * Yes button of the confirmation dialog.
     */
    private fun AepsCheckout() {
        // When offline it returns before the progress dialog is shown, so there is nothing to
        // close.
        if (!BaseActivity.isInternetConnected(this)) {
            BaseActivity.toastValidationMessage(
                this,
                resources.getString(R.string.checkinternet), R.drawable.error
            )
            return
        } else {
            BaseActivity.showProgressDialog(this)

            // Values are concatenated into the XML as they stand; RDCI was HTML-escaped earlier so
            // its markup stays text. trim with it <= ' ' strips leading and trailing spaces and
            // control characters from the stored mobile and password.
            val requestHeaders =
                "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD>" +
                        "<MT>" + methodtype + "</MT>" +
                        "<UID>"+   etaadhar!!.text  + "</UID>" +
                        "<BIIN>"+   BankId  + "</BIIN>" +
                        "<BNM>"+   bankname  + "</BNM>" +
                        "<AMT>"+   amnt  + "</AMT>" +
                        "<RDCI>"+   RDCI  + "</RDCI>" +
                        "<LAT>"+   ResponseString.getLatitude()  + " </LAT>" +
                        "<LNG>"+  ResponseString.getLongitude() + "</LNG>" +
                        "<CUMOBILENO>"+  etmobile!!.text + "</CUMOBILENO></MRREQ>"

            // soapRequestdata receives the inner XML and the operation name, and its output is
            // posted as the raw request body.
            val ReqData = BaseActivity.soapRequestdata(requestHeaders, "PSAadharpay_Checkout")
            AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(ReqData.toByteArray())
                .setTag("PSAadharpay_Checkout")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                // The reply carries JSON inside the SOAP envelope, so everything
                                // from the first '{' to the last '}' inclusive is cut out; e.g.
                                // '<x>{"MRRESP":{..}}</x>' yields '{"MRRESP":{..}}'. With no
                                // brace, indexOf gives -1, substring throws and the catch shows
                                // the generic error.
                                val result = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                val xmlToJSONObj =
                                    JSONObject(result).getJSONObject("MRRESP")
                                // The handler runs before the dialog is closed, and each branch of
                                // this try closes it once.
                                setAEPSCheckoutResponse(xmlToJSONObj)
                                BaseActivity.closeProgressDialog()
                            } catch (e: Exception) {
                                BaseActivity.closeProgressDialog()
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(
                                    this@PsAadharPayActivity,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }

                        } else {
                            // An empty body only closes the dialog and shows no message.
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        // The error is logged only with a non-zero code, but the dialog is always
                        // closed and a generic message shown.
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                            )
                        }
                        BaseActivity.closeProgressDialog()
                        BaseActivity.toastValidationMessage(
                            this@PsAadharPayActivity,
                            resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                })

        }
    }

    /**
     * Overrides the base dialog so that its OK button continues to AepsCheckout. Cancel only
     * dismisses, keeping RDCI and the form for another try; the dialog is not cancelable, so back
     * or an outside tap can't close it.
     */
    override fun toastdialog(c: Context, msg: String?, icondraw: Int) {
        try {
            val myDialog = Dialog(c)
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            myDialog.setContentView(R.layout.toast_logout_back)
            myDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val txt_msg = myDialog.findViewById(R.id.txt_errormsg) as TextView
            val btn_yes = myDialog.findViewById(R.id.btn_ok) as Button
            val btn_no = myDialog.findViewById(R.id.btn_cancel) as Button
            val error_icon = myDialog.findViewById(R.id.error_icon) as ImageView
            error_icon.setBackgroundResource(icondraw)
            txt_msg.text = msg

            btn_yes.setOnClickListener {
                myDialog.dismiss()
                AepsCheckout()
            }

            btn_no.setOnClickListener { myDialog.dismiss() }

            myDialog.setCancelable(false)

            myDialog.show()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            BaseActivity.toastValidationMessage(
                c,
                c.resources.getString(R.string.error_occured),
                R.drawable.error
            )
        }

    }
    /**
     * Routes results by request code. Discovery and capture results are acted on only with
     * RESULT_OK and non-null data, and other result codes get a per-code failure toast. Code 999
     * goes to onmerchantonboardResponse whatever the result code, so a cancelled onboarding is
     * reported to the server too.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RD_SERVICE_CAPTURE) {
                if (data != null) {
                    onRDServiceCaptureResponse(data)
                }
            } else if (requestCode == RD_SERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data)
                }
            }else if (requestCode == 999) {
               // data may be null here, and onmerchantonboardResponse reports that case as a
               // failure.
               onmerchantonboardResponse(data)
            }
        } else if (requestCode == RD_SERVICE_CAPTURE) {
            BaseActivity.toastValidationMessage(
                this,
                "Fingerprint capture failed! , please try again",
                R.drawable.error
            )
        } else if (requestCode == RD_SERVICE_INFO) {
            BaseActivity.toastValidationMessage(
                this,
                "Service Discovery Failed! , please try again",
                R.drawable.error
            )
        }else if (requestCode == 999) {
            onmerchantonboardResponse(data)
        } else {
            BaseActivity.toastValidationMessage(
                this,
                "Something went wrong! , please try again",
                R.drawable.error
            )
        }
    }
    /**
     * Reads status, response and message from the onboarding result and forwards them to
     * UpdateMemberOnboard. With no data it sends status false, code 1 and "Empty Data". When data
     * is present, message must be set or the !! throws.
     */
    private fun onmerchantonboardResponse(  data: Intent?) {
        if (data != null) {
            val status = data.getBooleanExtra("status", false)
            val resp = data.getIntExtra("response", 0)
            val msg = data.getStringExtra("message")
            if(status){
                BaseActivity.toastValidationMessage(
                    this,
                    msg, R.drawable.success
                )
            }
            UpdateMemberOnboard(status, resp, msg!!)
        }else{
            UpdateMemberOnboard(false, 1, "Empty Data")
        }
    }

    /**
     * Handles the PID block of a capture: a service error is shown, an errCode 0 response leads to
     * the confirmation dialog, and anything else shows "Capture Failed". With no extras nothing
     * happens.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            RDCI = extras.getString("PID_DATA", "")
            if (RDCI != null) {
                if (RDCI != "") {
                    if (RDCI!!.isNotEmpty()) {
                        // A service error arrives as text starting with "ERROR:-"; it is shown as
                        // is and nothing else runs.
                        if (RDCI!!.startsWith("ERROR:-")) {
                            BaseActivity.toastValidationMessage(this, RDCI, R.drawable.error)
                            return
                        }

                        // The location is refreshed here too when none is stored. getLocation_2
                        // can fill it at once only from a last known fix; otherwise this
                        // transaction sends empty LAT and LNG.
                        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude()
                                .isEmpty() && ResponseString.getAccuracy().isEmpty()
                        ) {
                            val perms = arrayOf(
                                ACCESS_COARSE_LOCATION,
                                ACCESS_FINE_LOCATION
                            )
                            if (BaseActivity.hasPermissions(this, *perms)) {
                                getLocation_2()
                            } else {
                                ActivityCompat.requestPermissions(
                                    this,
                                    perms,
                                    1
                                )
                            }
                        }
                        // Lowercasing lets the check match any letter case, e.g. <Resp errCode="0"
                        // ...> becomes resp errcode="0".
                        val value = RDCI!!.lowercase(Locale.ROOT)
                        if (value.contains("resp errcode=\"0\"")) {


                            try {
                                // Builds the confirmation text from the current field values and
                                // amnt.
                                msg = "Please Confirm Transaction \n               Mobile No : " + etmobile!!.text.toString()  + "\n               Aadhaar No : " + etaadhar!!.text + "\n               Bank : " + bankname + "\n               Amount : " + amnt
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(this, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                            // Escaped only after the check has read the raw XML, so the dialog's
                            // Yes sends the escaped form, e.g. '<' becomes '&lt;'.
                            RDCI = TextUtils.htmlEncode(RDCI)
                            this.toastdialog(this, msg,  R.drawable.ic_dialog_info)
                        } else {
                            BaseActivity.toastValidationMessage(this, "Capture Failed", R.drawable.error)

                        }
                    } else {
                        BaseActivity.toastValidationMessage(
                            this,
                            "Empty data capture , please try again",
                            R.drawable.error
                        )
                    }

                } else {
                    BaseActivity.toastValidationMessage(
                        this,
                        "Empty data capture , please try again",
                        R.drawable.error
                    )
                }
            } else {
                BaseActivity.toastValidationMessage(
                    this,
                    "data not  capture , please try again",
                    R.drawable.error
                )
            }


        }


    }

    /**
     * Handles discovery results. A NOTREADY status stops with a message; a non-empty status then
     * either opens the bank step (temp true) or builds the CAPTURE request (temp false); an empty
     * one shows the other status message.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val extras = data.extras
        if (extras != null) {
            Log.i(
                "",
                "onRDServiceInfoResponse: Device Info: \n" +
                        "                    Device = " + extras.getString(
                    "DEVICE_INFO",
                    ""
                ) + "    \n" +
                        "                    RDService = " + extras.getString(
                    "RD_SERVICE_INFO",
                    ""
                )
            )
            val status = extras.getString("RD_SERVICE_INFO", "")
            if (status != null && status.contains("NOTREADY")) {
                BaseActivity.toastValidationMessage(
                    this,
                    getString(R.string.rdservicestatus),
                    R.drawable.error
                )
            } else {
                val rdinfo = extras.getString("RD_SERVICE_INFO", "")
                if (rdinfo != null && rdinfo.isNotEmpty()) {
                    // First pass: loads banks and shows the bank and amount fields once. If temp
                    // is true but the bank layout is already visible, it returns without doing
                    // anything.
                    if (temp){
                        if (llbank!!.visibility == View.GONE){
                            getBankList()
                            llbank!!.visibility = View.VISIBLE
                            etamount!!.visibility = View.VISIBLE
                            temp=false
                            methodtype="4"
                        }

                        return
                    }

                    try {
                        // Capture intent for the same package; its result returns under
                        // RD_SERVICE_CAPTURE.
                        val i = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        i.setPackage(RD_SERVICE_PACKAGE)
                        packageManager.queryIntentActivities(
                            i,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                        var additionalInfo = ""
                        // Copies the text between <additional_info> and </additional_info> of
                        // DEVICE_INFO into CustOpts, e.g. '<a/><additional_info><P
                        // x/></additional_info>' gives '<P x/>'. Without the closing tag the inner
                        // catch keeps everything after the opening tag; without the opening tag
                        // the whole DEVICE_INFO is used.
                        try {
                            additionalInfo = extras.getString("DEVICE_INFO", "")
                            if (additionalInfo.contains("<additional_info>")) {
                                additionalInfo =
                                    additionalInfo.substring(additionalInfo.indexOf("<additional_info>") + "<additional_info>".length)
                                try {
                                    additionalInfo = additionalInfo.substring(
                                        0,
                                        additionalInfo.indexOf("</additional_info>")
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The PID options string is fixed except for the CustOpts content taken
                        // from the device info.
                        i.putExtra(
                            "PID_OPTIONS",
                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + additionalInfo + "</CustOpts></PidOptions>"
                        )

                        startActivityForResult(
                            Intent.createChooser(i, "Select Device..."),
                            RD_SERVICE_CAPTURE
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }



                } else {
                    BaseActivity.toastValidationMessage(
                        this,
                        getString(R.string.rdservicestatusother),
                        R.drawable.error
                    )
                }
            }
        }
    }


    /**
     * On STCODE 0, reads REFNO, PID and JWTKEY from the STMSG object, launches the onboarding
     * HostActivity with them and the stored member data, and saves a JSON copy of the extras for
     * the later update. Any other code shows STMSG as an error.
     */
    private fun setGetMemberOnboardperaResponse(obj: JSONObject) {
        try {
            val STCODE = obj.getInt("STCODE")
            // Read before the code check, so STMSG must be present in every reply or the catch
            // shows the exception message.
            val MSG = obj.getString("STMSG")

            if (STCODE == 0)
            {
                val jsondata = obj.getJSONObject("STMSG")
                Refno = jsondata.getString("REFNO")
                val intent = Intent(this, HostActivity::class.java)
                intent.putExtra("pId", jsondata.getString("PID"))
                intent.putExtra("pApiKey", jsondata.getString("JWTKEY"))
                intent.putExtra("mCode", ResponseString.getMemberCode())
                intent.putExtra("mobile", ResponseString.getMobno())
                intent.putExtra("lat", ResponseString.getLatitude())
                intent.putExtra("lng", ResponseString.getLongitude())
                intent.putExtra("firm", ResponseString.getFirm())
                intent.putExtra("email", ResponseString.getCUemail())
                intent.addFlags(0x00010000)
                // The result comes back under 999 to onActivityResult; requestpera is filled right
                // after the launch, before the update that reads it can run.
                startActivityForResult(intent, 999)
                val bundle = Bundle()

                // Each extra is copied by key into a JSONObject; a key that fails is reported and
                // skipped while the others are still copied.
                val b = intent.extras!!.let {
                    val json = JSONObject()
                    val iter: Iterator<String> = it.keySet().iterator()
                    while (iter.hasNext()) {
                        val key = iter.next()
                        try {
                            json.put(key, it.get(key))
                        } catch (e: Exception) {
                            BaseActivity.toastValidationMessage(this, "Data Passing Error" , R.drawable.error)
                            e.printStackTrace()
                        }
                    }
                    json
                }

                requestpera = b.toString()


            } else {
                BaseActivity.toastValidationMessage(
                    this,
                    obj.getString("STMSG"), R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
                BaseActivity.toastValidationMessage(
                    this,
                    e.message.toString(), R.drawable.error
                )
        }
    }

    /**
     * On STCODE 0, shows the transaction summary and resets every field and flag of the payment
     * flow; any other code shows STMSG as an error and keeps the form for another try.
     */
    private fun setAEPSCheckoutResponse(obj: JSONObject) {
        try {
            val STCODE = obj.getInt("STCODE")
            val MSG = obj.getString("STMSG")

            if (STCODE == 0) {
                val objStMsg = obj.getJSONObject("STMSG")
                // Summary of message, transaction id, date, RRN, amount and balance from the STMSG
                // object; the local amnt is shown rather than a server value.
                val msg : String = try {
                    "Message :" +objStMsg.getString("MSG") + " \nTrn ID :" + objStMsg.getString("TRID") +
                            " \nTrn Date :   " + objStMsg.getString("TRDATE") + "  \nRRN :  " + objStMsg.getString("RRN") + "   \nAMOUNT :  "+amnt+"   \nAccount Bal : " + objStMsg.getString("AAB") + "  "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    BaseActivity.toastValidationMessage(this, resources.getString(R.string.error_occured), R.drawable.error)
                    ""
                }
                BaseActivity.toastValidationMessage(
                    this,
                    msg, R.drawable.success
                )
                // Reset ends the transaction; amount, bank and PID data must all be entered or
                // captured again.
                etaadhar!!.setText("")
                etamount!!.setText("")
                etmobile!!.setText("")
                amnt  =  0
                methodtype="4"
                spinnerBankmaster!!.setText("")
                llbank!!.visibility = View.GONE
                RDCI = ""
                bankname = ""
                BankId = 0L
                // With temp true and the bank layout hidden, the next good INFO probe reloads the
                // bank list for a fresh transaction.
                temp = true


            } else {
                BaseActivity.toastValidationMessage(
                    this,
                    obj.getString("STMSG"), R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BaseActivity.toastValidationMessage(
                this,
                e.message.toString(), R.drawable.error
            )
        }
    }

    /**
     * Builds the bank adapter from the PSAGBL reply; STCODE other than 0 shows STMSG and keeps any
     * earlier list.
     */
    private fun setBanklistResponse(obj: JSONObject) {
        try {
            val STCODE = obj.getInt("STCODE")
            val MSG = obj.getString("STMSG")

            if (STCODE == 0) {
                bankArray = ArrayList()
                // STMSG may be an array of banks or a single bank object; each entry's IIN becomes
                // bankId and BANKNAME its name.
                val ST = obj.get("STMSG")
                if (ST is JSONArray) {
                    val jsonarray = obj.getJSONArray("STMSG")
                    val n = jsonarray.length()
                    for (i in 0 until n) {

                        val objStMsg = jsonarray.getJSONObject(i)
                        val oj_Bank = SelfBankGese()
                        oj_Bank.bankId = objStMsg.getLong("IIN")
                        oj_Bank.bankName = objStMsg.getString("BANKNAME")
                        bankArray!!.add(oj_Bank)

                    }
                } else if (ST is JSONObject) {
                    val objStMsg = obj.getJSONObject("STMSG")

                    val oj_Bank = SelfBankGese()
                    oj_Bank.bankId = objStMsg.getLong("IIN")
                    oj_Bank.bankName = objStMsg.getString("BANKNAME")
                    bankArray!!.add(oj_Bank)

                } else {
                    // Any other STMSG value is shown as an error, and the empty list still becomes
                    // the adapter below.
                    BaseActivity.toastValidationMessage(this, obj.getString("STMSG"), R.drawable.error)
                }

                // bankArray was just assigned, so every STCODE 0 reply installs a new adapter that
                // replaces the earlier list.
                if (bankArray != null) {
                    dadapter = SelfBankAdapter(this, R.layout.listview_raw, bankArray!!)
                    spinnerBankmaster!!.setAdapter(dadapter)
                }
            } else {
                BaseActivity.toastValidationMessage(this, MSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BaseActivity.toastValidationMessage(
                this,
                e.message.toString(), R.drawable.error
            )
        }
    }

    /**
     * Shows STMSG as a plain long toast on success or as an error otherwise; parse failures are
     * only printed.
     */
    private fun setUpdateMemberOnboardResponse(obj: JSONObject) {
        try {
            val STCODE = obj.getInt("STCODE")
            val MSG = obj.getString("STMSG")

            if (STCODE == 0) {

                Toast.makeText(this, obj.getString("STMSG"), Toast.LENGTH_LONG).show()

            } else {
                BaseActivity.toastValidationMessage(
                    this,
                    obj.getString("STMSG"), R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Asks the server for onboarding credentials with a PSAMO request carrying only the mobile and
     * password; the reply goes to setGetMemberOnboardperaResponse.
     */
    private fun GetMemberOnboardpera() {
        if (!BaseActivity.isInternetConnected(this)) {
            BaseActivity.toastValidationMessage(
                this,
                resources.getString(R.string.checkinternet), R.drawable.error
            )
            return
        } else {
            BaseActivity.showProgressDialog(this)

            val requestHeaders =
                "<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD></MRREQ>"
            val ReqData = BaseActivity.soapRequestdata(requestHeaders, "PSAadharpay_MemberOnboard")

            AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(ReqData.toByteArray())
                .setTag("PSAadharpay_MemberOnboard")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                // Same envelope cut as in AepsCheckout: the JSON between the first
                                // '{' and the last '}'.
                                val result = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                val xmlToJSONObj =
                                    JSONObject(result).getJSONObject("MRRESP")
                                setGetMemberOnboardperaResponse(xmlToJSONObj)
                                BaseActivity.closeProgressDialog()
                            } catch (e: Exception) {
                                BaseActivity.closeProgressDialog()
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(
                                    this@PsAadharPayActivity,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }

                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                            )
                        }
                        BaseActivity.closeProgressDialog()
                        BaseActivity.toastValidationMessage(
                            this@PsAadharPayActivity,
                            resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                })

        }
    }

    /**
     * Fetches the bank list with a PSAGBL request carrying only the mobile and password; the reply
     * goes to setBanklistResponse.
     */
    private fun getBankList() {
        if (!BaseActivity.isInternetConnected(this)) {
            BaseActivity.toastValidationMessage(
                this,
                resources.getString(R.string.checkinternet), R.drawable.error
            )
            return
        } else {
            BaseActivity.showProgressDialog(this)

            val requestHeaders =
                "<MRREQ><REQTYPE>PSAGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } + "</SMSPWD></MRREQ>"
            val ReqData = BaseActivity.soapRequestdata(requestHeaders, "PSAadharpay_GetBankList")

            AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(ReqData.toByteArray())
                .setTag("PSAadharpay_GetBankList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                // Same envelope cut as in AepsCheckout; a reply without braces
                                // ends in the generic error.
                                val result = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                val xmlToJSONObj =
                                    JSONObject(result).getJSONObject("MRRESP")
                                setBanklistResponse(xmlToJSONObj)
                                BaseActivity.closeProgressDialog()
                            } catch (e: Exception) {
                                BaseActivity.closeProgressDialog()
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(
                                    this@PsAadharPayActivity,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }

                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                            )
                        }
                        BaseActivity.closeProgressDialog()
                        BaseActivity.toastValidationMessage(
                            this@PsAadharPayActivity,
                            resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                })

        }
    }

    /**
     * Reports the onboarding outcome with PSAMOU: status, code, message, the Refno from PSAMO and
     * requestpera. If no PSAMO reply succeeded in this activity, both are still their empty start
     * values; e.g. a return without data sends STATUS false, RC 1, MSG Empty Data.
     */
    private fun UpdateMemberOnboard(status: Boolean, rc: Int, msg: String) {
        if (!BaseActivity.isInternetConnected(this)) {
            BaseActivity.toastValidationMessage(
                this,
                resources.getString(R.string.checkinternet), R.drawable.error
            )
            return
        } else {
            BaseActivity.showProgressDialog(this)

            val requestHeaders =
                "<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' } + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' } +"</SMSPWD><STATUS>"+status +"</STATUS><RC>"+rc+"</RC><MSG>"+msg+"</MSG><REFNO>"+Refno+"</REFNO><REQUEST>"+requestpera+"</REQUEST></MRREQ>"
            val ReqData = BaseActivity.soapRequestdata(requestHeaders, "PSAadharpay_MemberOnboardUpdate")
            AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(ReqData.toByteArray())
                .setTag("PSAadharpay_MemberOnboardUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val result = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                val xmlToJSONObj =
                                    JSONObject(result).getJSONObject("MRRESP")
                                setUpdateMemberOnboardResponse(xmlToJSONObj)
                                BaseActivity.closeProgressDialog()
                            } catch (e: Exception) {
                                BaseActivity.closeProgressDialog()
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(
                                    this@PsAadharPayActivity,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }

                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(anError: ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                anError.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                            )
                        }
                        BaseActivity.closeProgressDialog()
                        BaseActivity.toastValidationMessage(
                            this@PsAadharPayActivity,
                            resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                })

        }
    }
    /**
     * Only delegates, so a granted location permission takes effect the next time a path calls
     * getLocation_2.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reads a fix from GPS and network and stores it in the fields and ResponseString; also
     * registers this activity for later updates from both providers.
     */
    fun getLocation_2() {
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            // With GPS off it shows the settings prompt and skips the network provider too.
            if (!isGPSEnabled) {
                showSettingsAlert()
            } else {
                this.canGetLocation = true
                if (isGPSEnabled) {
                    if (location == null) {
                        // Registers for GPS updates and seeds the values from the last known GPS
                        // fix if one exists. Skipped when location is already set.
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                        )
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location =
                                locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude

                                longitude = location!!.longitude
                                accurcy = location!!.accuracy.toDouble()

                                ResponseString.setLongitude(longitude.toString())
                                ResponseString.setLatitude(latitude.toString())
                                ResponseString.setAccuracy(accurcy.toString())
                            }
                        }
                    }
                }
                // Network updates are requested whenever that provider is on, and its last known
                // fix, when present, overwrites the GPS values; with both available, the stored
                // coordinates come from the network fix.
                val isPassiveEnabled = isNetworkEnabled
                if (isPassiveEnabled) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                    )
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        location =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            accurcy = location!!.accuracy.toDouble()
                            ResponseString.setLongitude(longitude.toString())
                            ResponseString.setLatitude(latitude.toString())
                            ResponseString.setAccuracy(accurcy.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures, e.g. a SecurityException from requesting updates without permission, are
            // only printed.
            e.printStackTrace()
        }
    }

    /**
     * Function to show settings alert dialog
     */
    fun showSettingsAlert() {
        // Settings opens the system location source screen; the fix is retried only when a later
        // path calls getLocation_2 again.
        val alertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton(
            "Settings"
        ) { _, _ ->
            val intent =
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }

        // on pressing cancel button
        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog, _ -> dialog.cancel() }

        // Showing Alert Message
        alertDialog.show()
    }

    /**
     * Called when the location has changed.
     *
     * @param location The new location, as a Location object.
     */
    override fun onLocationChanged(location: Location) {
        // Updates coordinates from each delivered fix. Accuracy keeps its earlier value, so once
        // any accuracy is stored the all-empty check stays false.
        latitude = location.latitude
        longitude = location.longitude
        ResponseString.setLatitude(latitude.toString())
        ResponseString.setLongitude(longitude.toString())
    }

    /**
     * Defers to the platform default, which hands each fix in the list to the single-location
     * overload above.
     */
    override fun onLocationChanged(locations: List<Location>) {
        super.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super.onFlushComplete(requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    /**
     * Stops the GPS and network updates; the ?. skips this when getLocation_2 never ran.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * Back returns to HomePage with CLEAR_TOP and a backpage extra of home, then finishes this
     * screen, dropping any transaction in progress.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomePage::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(
            R.anim.pull_in_left,
            R.anim.push_out_right
        )
        finish()
    }
}
