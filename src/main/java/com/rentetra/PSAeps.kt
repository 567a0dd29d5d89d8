/*
 * Runs an Aadhaar-enabled payment screen: it loads a bank list from a SOAP service, gets
 * fingerprint data from an external RD service app picked by device type, and posts cash
 * withdrawal, balance enquiry or mini statement requests. Each server call builds an MRREQ XML
 * string, wraps it with BaseActivity.soapRequestdata, posts it with AndroidNetworking, cuts the
 * JSON object out of the reply and hands its MRRESP object to a matching set...Response method.
 * Fingerprint capture takes two steps: an INFO intent checks the device, and only after the form
 * has been revealed does a later INFO reply launch the CAPTURE intent, whose PID data lands in
 * PSCURDCI or PSAGTRDCI. Cash withdrawal first posts the agent fingerprint and passes the returned
 * TXNID into the customer checkout. Location comes from LocationManager and is shared through
 * ResponseString, which also supplies the mobile number and SMS password sent with each request.
 */
package com.rentetra

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norvalia.BeansLib.ResponseString
import com.norvalia.BeansLib.SelfBankGese
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.paysprint.onboardinglib.activities.HostActivity
import com.rentetra.Beans.MINIStatemntGese
import com.rentetra.adapter.MinistatementAdapter
import com.rentetra.adapter.SelfBankAdapter
import com.rentetra.adapter.SpinnerAdapter
import com.somesh.permissionmadeeasy.helper.PermissionHelper

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements LocationListener itself, so getLocation_2 can pass this activity to
 * requestLocationUpdates and onDestroy can remove it again.
 */
class PSAeps : BaseActivity(), LocationListener{

    /**
     * Holds the off-screen WebView built for a printout while its page loads; onPageFinished sets
     * it back to null once the print job has been started.
     */
    var mWebView: WebView? = null
    /**
     * Amount field; lateinit and assigned first thing in onCreate, before any listener that reads
     * it can run.
     */
    lateinit var etamt: EditText

    /**
     * Reused for both spinners, so after onCreate it holds the transaction type adapter, not the
     * device type one.
     */
    var adapter: SpinnerAdapter?=null
    /**
     * IIN of the chosen bank, set by the bank list item click; 0 means no bank chosen, and both
     * confirm paths refuse to go on while it is 0.
     */
    var BankId: Long = 0
    var bankname : String =""
    /**
     * Stays null until a bank list reply with STCODE 0 arrives; the add-money button refuses to
     * start a fingerprint round while it is null or empty.
     */
    var bankArray : ArrayList<SelfBankGese>?=null
    /**
     * Built from bankArray in setBanklistResponse; the bank item click reads it with !!, so it is
     * only used after a bank list reply has been parsed.
     */
    var dadapter: SelfBankAdapter?=null
    /**
     * Parsed from etamt when Confirm is pressed, sent as AMT in the checkout and shown in the
     * success message; reset to 0 after a successful checkout.
     */
    var amnt : Int =0

    /**
     * Package name of the fingerprint app for the chosen device type, looked up through
     * detailservice; used as the target package for the INFO and CAPTURE intents.
     */
    var PSRD_SERVICE_PACKAGE:String = ""
    /**
     * HTML-escaped PID_DATA from the agent capture; an empty string means no agent fingerprint
     * yet. It is cleared whenever the transaction type changes, when agent authentication fails
     * and after a checkout reply.
     */
    var PSAGTRDCI:String=""
    /**
     * HTML-escaped PID_DATA from the customer capture, sent as RDCI in the checkout; empty means
     * not captured, and it is cleared at the same points as PSAGTRDCI.
     */
    var PSCURDCI:String=""
    /**
     * Request codes that route onActivityResult: an INFO reply leads to onRDServiceInfoResponse,
     * which launches capture with the paired CAPTURE code, 7001 with 7000 for the customer and
     * 7002 with 7003 for the agent.
     */
    private val PSRD_CUSERVICE_CAPTURE = 7000
    private val PSRD_CUSERVICE_INFO = 7001
    private val PSRD_AGTSERVICE_CAPTURE = 7003
    private val PSRD_AGTSERVICE_INFO = 7002

    /**
     * Sent as MT in the checkout request; onRadioButtonClicked sets it to "9", "10" or "11"
     * depending on the chosen transaction type.
     */
    var methodtype:String=""
    /**
     * Positions in the transaction spinner after "All Type" is removed: 0 is cash withdrawal, 1
     * balance enquiry, 2 mini statement; compared against sp_trntype.selectedItemPosition
     * throughout.
     */
    var cashwithdrawpos:Int = 0
    var balanceinqpos:Int = 1
    var Ministatementpos:Int = 2
    /**
     * True means the next good INFO reply reveals the bank and transaction form instead of
     * starting a capture; set false once the form is shown and back to true after a successful
     * checkout.
     */
    var temp:Boolean = true
    /**
     * Kept as a field so the confirmation dialog built in the Confirm listener can be configured
     * and shown through it.
     */
    var builder : AlertDialog.Builder?=null
    private var Spinner_position:Int = 0

    var permissionHelper:PermissionHelper?=null
    var locationUtility: EasyLocationUtility? = null
    var provider: String? = null
    private var PERMISSIONS: Array<String>? = null
    private var criteria: Criteria? = null
    /**
     * Device type labels shown in psserviceOption; position 0 is treated as no device chosen by
     * the validation in both buttons.
     */
    var statusOption: ArrayList<String> = ArrayList()

    /**
     * REFNO from the onboarding parameters reply; sent back as REFNO when the onboarding result is
     * reported.
     */
    var Refno:String=""
    /**
     * JSON text of every extra passed to the onboarding screen; sent back as REQUEST when the
     * onboarding result is reported.
     */
    var requestpera:String=""

    /**
     * Wires every view and listener, then calls getBankList last; the bank list reply arrives
     * later, so code that needs banks checks bankArray or dadapter at use time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_aeps)
        etamt = findViewById(R.id.pset_walletamount)
        // Maps each device type label to its RD service package from two parallel resource arrays:
        // the label at index i of RDserviceType pairs with the package at index i of
        // RDservicePackage, so the second array needs at least as many entries as the first.
        val detailservice =  HashMap<String,String>()
        val items = resources.getStringArray(R.array.RDserviceType)
        val items2 = resources.getStringArray(R.array.RDservicePackage)
        statusOption = ArrayList(listOf(*items))
        val Transactionoption = resources.getStringArray(R.array.AepsTrnOption)
        val AepsTrnOption =ArrayList(listOf(*Transactionoption))
        // Removing "All Type" shifts the remaining options down so that position 0 is cash
        // withdrawal, matching cashwithdrawpos, balanceinqpos and Ministatementpos.
        AepsTrnOption.remove("All Type")
        toolbardesign(getString(R.string.aeps))
        for ((index, value) in items.withIndex()) {
            detailservice[value] =items2[index]
        }
        adapter = SpinnerAdapter(this,R.layout.listview_raw,R.id.desc,statusOption)

        val psserviceOption = findViewById<Spinner>(R.id.psserviceOption)
        psserviceOption.adapter = adapter

        val sptrntype = findViewById<Spinner>(R.id.sp_trntype)
        adapter = SpinnerAdapter(this,R.layout.listview_raw,R.id.desc,AepsTrnOption)
        sptrntype.adapter = adapter

        // Location is looked up here only when latitude, longitude and accuracy in ResponseString
        // are all empty; a value left from an earlier screen skips the lookup.
        val lat = ResponseString.getLatitude()
        val lng = ResponseString.getLongitude()
        val acc= ResponseString.getAccuracy()
        if(lat.isEmpty() && lng.isEmpty() && acc.isEmpty()) {
            // Request code 1; onRequestPermissionsResult only forwards to super, so a grant given
            // here does not itself start a location lookup, and getLocation_2 runs only in the
            // else branch when permissions are already held.
            val PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            if (!hasPermissions(this@PSAeps, *PERMISSIONS)) {
                ActivityCompat.requestPermissions(this@PSAeps, PERMISSIONS, 1)
            } else {
                getLocation_2()
            }
        }

        for ((index,value) in items2.withIndex()){
            if(getSharedPreferences(getString(R.string.selectedservies),
                    Context.MODE_PRIVATE).equals(value.toString())){
                psserviceOption.setSelection((index))
            }
        }

        intent = getIntent()
        Spinner_position = intent.getIntExtra("Spinnerposition",1)

        // Agent capture starts with an INFO intent; its reply goes to onRDServiceInfoResponse with
        // PSRD_AGTSERVICE_CAPTURE, which then launches the actual capture once the form has been
        // revealed.
        findViewById<TextView>(R.id.tv_agtcap).setOnClickListener {
            try{

                // Yellow background marks a capture in progress; onRDAGTServiceCaptureResponse
                // turns it green on success and the reset paths set it back to editetext.
                findViewById<TextView>(R.id.tv_agtcap).background =
                    ContextCompat.getDrawable(this, R.drawable.edittext_yebackground)
                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(PSRD_SERVICE_PACKAGE)
                // The chooser lets the user pick among matching apps, while setPackage above
                // limits the match to the package of the chosen device type.
                startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture") , PSRD_AGTSERVICE_INFO)
                }catch (e : Exception){
                e.printStackTrace()
            }
        }

        // Same two-step INFO then CAPTURE flow as the agent button, but routed through
        // PSRD_CUSERVICE_INFO so the result fills PSCURDCI.
        findViewById<TextView>(R.id.tvcustcap).setOnClickListener {
            try{
                findViewById<TextView>(R.id.tvcustcap).background =
                    ContextCompat.getDrawable(this, R.drawable.edittext_yebackground)
                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(PSRD_SERVICE_PACKAGE)
                startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture") , PSRD_CUSERVICE_INFO)
                }catch (e : Exception){
                e.printStackTrace()
            }
        }

        // pos indexes the adapter as currently filtered by the typed text, so getItem(pos) returns
        // the bank shown in that row; its IIN and name become BankId and bankname, which the
        // Confirm checks and the checkout request rely on.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener = AdapterView.OnItemClickListener { parent, arg1, pos, id ->
            if (dadapter!!.count > 0)
            {
                val spinnergese = dadapter!!.getItem(pos)!!
                BankId = spinnergese.bankId
                bankname = spinnergese.bankName
                findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankname)
                findViewById<TextView>(R.id.txnbank).setText(bankname)
            }
            else{
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<TextView>(R.id.txnbank).setText("")
            }
        }

        // Requests only the two location permissions; GetMemberOnboardpera runs right away without
        // waiting for a fix, so the lat and lng passed on to the onboarding screen are whatever
        // ResponseString holds at that moment.
        findViewById<TextView>(R.id.txt_memberonboard).setOnClickListener {
            val lat = ResponseString.getLatitude()
            val lng = ResponseString.getLongitude()
            val acc= ResponseString.getAccuracy()
            if(lat.isEmpty() && lng.isEmpty() && acc.isEmpty()) {
                val PERMISSIONS = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                );
                if (!hasPermissions(this@PSAeps, *PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this@PSAeps, PERMISSIONS, 1);
                } else {
                    getLocation_2()
                }
            }
            GetMemberOnboardpera()
        }

        // Position 0 counts as no device; any other position looks up the package with !!, so
        // every label in RDserviceType needs an entry in detailservice.
        findViewById<Spinner>(R.id.psserviceOption).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                if(position>0)
                {
                    val selectedItem = findViewById<Spinner>(R.id.psserviceOption).selectedItem.toString()
                    PSRD_SERVICE_PACKAGE = detailservice[selectedItem]!!
                    // getPreferences opens this activity's own private preferences file; the
                    // package is stored under the key from R.string.selectedservies.
                    val sharedPref = this@PSAeps.getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.selectedservies), PSRD_SERVICE_PACKAGE)
                        apply()
                    }
                }else{
                    findViewById<TextView>(R.id.txnbank).setText("")
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }

        // Any selection, including the first one the Spinner reports once its adapter is set, runs
        // onRadioButtonClicked, which clears both captured fingerprints.
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
                onRadioButtonClicked(position)
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {
            }
        }

        // Parses the amount before validating so the amnt check below sees the current text; an
        // empty field leaves amnt at its previous value.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            if(etamt.text.toString().length>0){
                amnt = etamt.text.toString().toInt()
            }
            // Checks run in order and stop at the first failure: Aadhaar number, device type, a
            // mobile number of exactly 10 characters, then a selected transaction type.
            if (findViewById<EditText>(R.id.pset_uid).text.toString().isEmpty()) {
                toastValidationMessage(this@PSAeps, resources.getString(R.string.plsenteraaharno), R.drawable.error)
                findViewById<EditText>(R.id.pset_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.psserviceOption).selectedItemPosition == 0) {
                toastValidationMessage(this@PSAeps, "Please Select Device Type", R.drawable.error)
                findViewById<Spinner>(R.id.psserviceOption).requestFocus()
            } else if (findViewById<EditText>(R.id.pset_mobile).text.toString().isEmpty() ||
                findViewById<EditText>(R.id.pset_mobile).text.toString().length != 10 ) {
                toastValidationMessage(this@PSAeps, resources.getString(R.string.plsentermobileno), R.drawable.error)
                findViewById<EditText>(R.id.pset_uid).requestFocus()
            } else if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition<0) {
                toastValidationMessage(this@PSAeps, "Please Select Action", R.drawable.error)
            } else{
                // Cash withdrawal needs an amount above 0 plus both agent and customer
                // fingerprints; the other transaction types need only the customer fingerprint.
                if(findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition==cashwithdrawpos){
                    if(etamt.text.toString().isEmpty()){
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.plsenteramnt), R.drawable.error)
                        etamt.requestFocus()
                    }else if(amnt<=0){
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
                        etamt.requestFocus()
                    } else if (PSAGTRDCI=="") {
                        toastValidationMessage(this@PSAeps, "Please Provide Agent FingerPrint", R.drawable.error)
                    } else if (PSCURDCI=="") {
                        toastValidationMessage(this@PSAeps, "Please Provide Customer FingerPrint", R.drawable.error)
                    } else  {
                            var sb = ""
                          // A bank counts as chosen only when both the name and a non-zero IIN are
                          // set, which happens together in the bank list item click.
                          if(bankname != "" && BankId != 0L){
                              try {
                                  // For a cash withdrawal of 500 the dialog reads the type from
                                  // txnaction, e.g. "Type : Cash Withdraw", then "Bank :
                                  // <bankname>", then "Amount : 500" appended below.
                                  sb = "Please Confirm Transaction \n" +
                                          "                Type : ${findViewById<TextView>(R.id.txnaction).text}\n" +
                                          "                Bank : ${bankname}\n " +
                                          "                ";

                                  if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                                      sb += "Amount : ${amnt}"
                                  }
                              } catch (npe: NullPointerException) {
                                  npe.printStackTrace()
                                  toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)

                              }
                              // The positive button re-reads the spinner when tapped: cash
                              // withdrawal goes through AGTAepsCheckout first so the agent is
                              // authenticated, other types call AepsCheckout with an empty agent
                              // transaction id.
                              this.builder = AlertDialog.Builder(this)

                              builder?.setTitle(R.string.app_name)
                              builder?.setIcon(R.drawable.confirmation)
                              builder?.setMessage(sb)
                              builder?.setPositiveButton("CONFIRM") { dialog, which ->
                                  dialog.dismiss()
                                  if(findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition==cashwithdrawpos){
                                      AGTAepsCheckout()
                                  }else{
                                      AepsCheckout("")
                                  }
                              }
                              builder?.setNegativeButton("CANCEL") { dialog, which ->
                                  dialog.dismiss()
                              }

                              builder?.show()
                          }
                        else{
                              toastValidationMessage(this@PSAeps, "Please Select Bank", R.drawable.error)
                          }
                    }
                }else {

                    // Balance enquiry and mini statement skip the amount and agent fingerprint
                    // checks.
                    if (PSCURDCI=="") {
                        toastValidationMessage(this@PSAeps, "Please Provide Customer FingerPrint", R.drawable.error)
                    } else  {
                        var sb = ""
                        if(bankname != "" && BankId != 0L){
                            try {
                                sb = "Please Confirm Transaction \n" +
                                        "                Type : ${findViewById<TextView>(R.id.txnaction).text}\n" +
                                        "                Bank : ${bankname}\n " +
                                        "                ";

                                // In this branch the position is not cashwithdrawpos, so no amount
                                // line is added to the message.
                                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                                    sb += "Amount : ${amnt}"
                                }
                            } catch (npe: NullPointerException) {
                                npe.printStackTrace()
                                toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)

                            }
                            this.builder = AlertDialog.Builder(this)

                            builder?.setTitle(R.string.app_name)
                            builder?.setIcon(R.drawable.confirmation)
                            builder?.setMessage(sb)
                            builder?.setPositiveButton("CONFIRM") { dialog, which ->
                                dialog.dismiss()
                                if(findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition==cashwithdrawpos){
                                    AGTAepsCheckout()
                                }else{
                                    AepsCheckout("")
                                }
                            }
                            builder?.setNegativeButton("CANCEL") { dialog, which ->
                                dialog.dismiss()
                            }

                            builder?.show()
                        }
                        else{
                            toastValidationMessage(this@PSAeps, "Please Select Bank", R.drawable.error)
                        }
                    }
                }
            }
        }
        // The bank list is requested after all listeners are set; its reply attaches the adapter
        // to bankList whenever it arrives.
        getBankList()
        // Starts the first customer INFO round; with temp true, a ready device reply only reveals
        // the bank and transaction form and sets the spinner to cash withdrawal, without capturing
        // yet.
        findViewById<Button>(R.id.aepsaddmoney_btn).setOnClickListener {
                if (findViewById<EditText>(R.id.pset_uid).text.toString().length==0) {
                    toastValidationMessage(this@PSAeps, resources.getString(R.string.plsenteraaharno), R.drawable.error)
                    findViewById<EditText>(R.id.pset_uid).requestFocus()
                } else if (findViewById<EditText>(R.id.pset_mobile).text.toString().isEmpty() || findViewById<EditText>(R.id.pset_mobile).text.toString().length != 10) {
                    toastValidationMessage(this@PSAeps, resources.getString(R.string.plsentermobileno), R.drawable.error)
                    findViewById<EditText>(R.id.pset_uid).requestFocus()
                } else if (findViewById<Spinner>(R.id.psserviceOption).selectedItemPosition == 0) {
                    toastValidationMessage(this@PSAeps, "Please Select Device Type", R.drawable.error)
                    findViewById<Spinner>(R.id.psserviceOption).requestFocus()
                } else if (bankArray.isNullOrEmpty()) {
                    toastValidationMessage(this@PSAeps, "Bank List is Not Found Please Try After Some time", R.drawable.error)
                    findViewById<Spinner>(R.id.psserviceOption).requestFocus()
                } else {
                    try{
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(PSRD_SERVICE_PACKAGE)
                        startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture") , PSRD_CUSERVICE_INFO)
                    }catch (e : java.lang.Exception){
                        e.printStackTrace()
                    }
                }
        }
    }


    /**
     * Returns to HomePage with CLEAR_TOP so activities above an existing HomePage are removed,
     * tells it through the "backpage" extra where the user came from, and finishes this screen.
     */
    override fun onBackPressed() {
        val newActivity = HomePage::class.java
        val intent = Intent(this, newActivity)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Posts the agent fingerprint with REQTYPE PSTMA; on STCODE 0 with a TXNID the id is passed to
     * AepsCheckout as ATHID, so the customer checkout only starts after agent authentication
     * succeeds.
     */
    private fun AGTAepsCheckout() {
        val mJSONBuilder = StringBuilder()
        mJSONBuilder.append("<MRREQ>")
        mJSONBuilder.append("<REQTYPE>PSTMA</REQTYPE>")
        mJSONBuilder.append("<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>")
        mJSONBuilder.append("<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>")
        mJSONBuilder.append("<RDCI>"+PSAGTRDCI+"</RDCI>")
        mJSONBuilder.append("<LAT>"+ResponseString.getLatitude()+" </LAT>")
        mJSONBuilder.append("<LNG>"+ResponseString.getLongitude()+"</LNG>")
        mJSONBuilder.append("</MRREQ>")
        // The progress dialog opened here is closed on each reply path: empty body, parsed reply,
        // parse failure and network error; AepsCheckout then opens its own.
        showProgressDialog(this)
        val jsonObjectRequestsms = BaseActivity.soapRequestdata(mJSONBuilder.toString(),"PS_TwoFAMerchantAuthenticity")
        AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(jsonObjectRequestsms.toByteArray())
            .setTag("PS_TwoFAMerchantAuthenticity")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            // The SOAP reply wraps JSON text, so everything from the first "{" to
                            // the last "}" inclusive is kept; for "<r>{"MRRESP":{...}}</r>" this
                            // yields {"MRRESP":{...}}. A reply with no "{" makes substring throw,
                            // which the outer catch reports as a generic error.
                            val obj = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                            val `object` = JSONObject(obj)
                            val jsonObject: JSONObject = `object`.getJSONObject("MRRESP")
                                try {
                                    val stcode: Int = jsonObject.getInt("STCODE")
                                    closeProgressDialog()
                                    // STCODE 0 without a TXNID only closes the progress dialog; no
                                    // checkout and no message follow.
                                    if (stcode==0) {
                                            if(jsonObject.has("TXNID")) {
                                                val agttrnid:String = jsonObject.getString("TXNID")
                                                AepsCheckout(agttrnid)
                                            }
                                    } else {
                                        // Any non-zero code clears both captures and their
                                        // highlights, so agent and customer fingerprints must both
                                        // be given again before retrying.
                                        PSAGTRDCI = ""
                                        PSCURDCI = ""
                                        findViewById<TextView>(R.id.tvcustcap).background =
                                            ContextCompat.getDrawable(this@PSAeps, R.drawable.editetext)
                                        findViewById<TextView>(R.id.tv_agtcap).background =
                                            ContextCompat.getDrawable(this@PSAeps, R.drawable.editetext)
                                        toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    closeProgressDialog()
                                    toastValidationMessage(this@PSAeps, e.message.toString(), R.drawable.error)
                                }
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    } else {
                        closeProgressDialog()
                    }
                }
                // Only a non-zero errorCode is logged with its body and detail; either way the
                // progress dialog closes and a generic error is shown.
                override fun onError(error: ANError) {
                    if (error.errorCode != 0) {
                        Log.d("PayUMoneySDK Sample", "${error.errorCode}-${error.errorBody}-${error.errorDetail}")
                    }
                    closeProgressDialog()
                    toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                }
            })
    }

    /**
     * STMSG holds the banks as an array for several entries or as a single object for one; each
     * entry gives an IIN read as a long and a BANKNAME. Any other STMSG type is shown as a
     * message.
     */
    private fun setBanklistResponse(jsonObject: JSONObject){
        try {
            val stcode: Int = jsonObject.getInt("STCODE")
            val stmsg: String = jsonObject.getString("STMSG")
            if(stcode==0){
                // A fresh list replaces any earlier one, so entries from a previous reply do not
                // remain.
                bankArray = ArrayList()
                if (jsonObject.get("STMSG") is JSONArray) {
                    val cast2 = jsonObject.getJSONArray("STMSG")
                    for (ii in 0 until cast2.length()) {
                        val finalObject = cast2.getJSONObject(ii)
                        val spinnerallgese = SelfBankGese()
                        spinnerallgese.bankId = finalObject.getLong("IIN")
                        spinnerallgese.bankName = finalObject.getString("BANKNAME")
                        bankArray!!.add(spinnerallgese)
                    }
                } else if (jsonObject.get("STMSG") is JSONObject) {
                    val finalObject = jsonObject.getJSONObject("STMSG")
                    val spinnerallgese = SelfBankGese()
                    spinnerallgese.bankId = finalObject.getLong("IIN").toLong()
                    spinnerallgese.bankName = finalObject.getString("BANKNAME")
                    bankArray!!.add(spinnerallgese)
                }else{
                    toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
                }
                // bankArray was assigned just above, so the adapter is built even when no entry
                // was added; the add-money button then rejects the empty list.
                if(bankArray!=null){
                    dadapter = SelfBankAdapter(this@PSAeps,R.layout.listview_raw,bankArray!!)
                    findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(this.dadapter)

                }

            }else{
                toastValidationMessage(this@PSAeps,stmsg, R.drawable.error)
            }
        }catch (e: Exception){
            e.printStackTrace()
            toastValidationMessage(this@PSAeps, e.message.toString(), R.drawable.error)
        }
    }

    /**
     * Parses the checkout reply: on STCODE 0 it shows the receipt text or a mini statement, then
     * resets the form for a new customer; otherwise it shows STMSG.
     */
    private fun setAEPSCheckoutResponse(jsonObject: JSONObject) {
        try {
            val stcode: Int = jsonObject.getInt("STCODE")
            val stmsg: String = jsonObject.getString("STMSG")

            // Both captures are cleared as soon as STCODE and STMSG are read, whatever the code,
            // so every further attempt needs fresh fingerprints.
            PSCURDCI =""
            PSAGTRDCI=""
            findViewById<TextView>(R.id.tv_agtcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<TextView>(R.id.tvcustcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)

            if (stcode == 0) {
                // On success STMSG is an object holding MSG, TRID, TRDATE, RRN and AAB; the amount
                // line uses the local amnt, not a value from the reply.
                val `object` = jsonObject.getJSONObject("STMSG")
                var msg=""
                // A missing key throws JSONException rather than NullPointerException, so it skips
                // this catch and the outer catch shows the exception message.
                try {
                    msg = "Message :" + `object`.getString("MSG") +
                    " \nTrn ID :" + `object`.getString("TRID") +
                    " \nTrn Date :   " + `object`.getString("TRDATE") +
                    "  \nRRN :  " + `object`.getString("RRN") +
                    "   \nAMOUNT :  " + amnt.toString() +
                    "   \nAccount Bal : " + `object`.getString("AAB") +"  "

                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                    msg=""
                    toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                }
                // A MINI entry means a mini statement reply: the dialog shows msg above the
                // statement rows; other replies show msg as a success toast.
                if(`object`.has("MINI")){
                    ministatementdialog(msg,`object`);

                }else{
                    toastValidationMessage(this@PSAeps, msg, R.drawable.success)
                }
                // Clears customer data and bank, hides the bank layout and shows the add-money
                // button again; temp set to true makes the next INFO reply reveal the form before
                // any capture.
                findViewById<EditText>(R.id.pset_uid).setText("")
                findViewById<EditText>(R.id.pset_mobile).setText("")
                amnt=0
                methodtype = "11"
                findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                findViewById<Button>(R.id.aepsaddmoney_btn).visibility = View.VISIBLE
                bankname = ""
                BankId = 0
                temp = true
            } else {
                toastValidationMessage(this@PSAeps, jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this@PSAeps, e.message.toString(), R.drawable.error)
        }
    }

    /**
     * Shows a dialog with msg above a list of statement rows; MINI may be an array of rows or a
     * single row object, and each row supplies DATE, TXNTYP, AMT and NAR.
     */
    private fun ministatementdialog (msg : String,`object`: JSONObject){
        val mldialog = android.app.Dialog(this,R.style.DialogSlideAnim)
        val arrayofministatememnt = ArrayList<MINIStatemntGese>()
        var gese : MINIStatemntGese
        mldialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mldialog.setContentView(R.layout.ministm_fragment_layout)
        mldialog.setCancelable(true);
        val lv = mldialog.findViewById(R.id.product_listview) as ListView
        val btcancel = mldialog.findViewById(R.id.image_close) as ImageView
        val tv_msg =mldialog.findViewById(R.id.tv_msg) as TextView
        lv.dividerHeight = 1
            if (`object`.get("MINI") is JSONArray) {
                val cast2 = `object`.getJSONArray("MINI")
                for (ii in 0 until cast2.length()) {
                    val finalObjectverify = cast2.getJSONObject(ii)
                    gese = MINIStatemntGese()
                    gese.date=finalObjectverify.getString("DATE")
                    gese.txntyp=finalObjectverify.getString("TXNTYP")
                    gese.amount=finalObjectverify.getString("AMT")
                    gese.narration=finalObjectverify.getString("NAR")
                    arrayofministatememnt.add(gese)
                }
            } else if (`object`.get("MINI") is JSONObject) {
                val finalObjectverify = `object`.getJSONObject("MINI")
                gese = MINIStatemntGese()
                gese.date=finalObjectverify.getString("DATE")
                gese.txntyp=finalObjectverify.getString("TXNTYP")
                gese.amount=finalObjectverify.getString("AMT")
                gese.narration=finalObjectverify.getString("NAR")
                arrayofministatememnt.add(gese)
            }
            // The adapter is attached only when at least one row was read; otherwise the list
            // stays empty and only msg is visible.
            if(arrayofministatememnt.size>0){
                val adapter = MinistatementAdapter(this, R.layout.ledger_custom_row, arrayofministatememnt)
                lv.adapter = adapter
            }
        tv_msg.setText(msg)
        btcancel.setOnClickListener{mldialog.dismiss()}
        lv.isTextFilterEnabled = true
        mldialog!!.show()
    }

    /**
     * For each known transaction position it sets the label, amount visibility, methodtype and
     * agent capture visibility, and clears both captures and their highlights so fingerprints
     * taken for another type are not sent.
     */
    private fun onRadioButtonClicked(position :Int) {

        if (position == cashwithdrawpos) {
            findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
            // Cash withdrawal is the only type that shows the amount field and the agent capture
            // button.
            etamt.visibility=View.VISIBLE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            methodtype = "9"
            findViewById<TextView>(R.id.tv_agtcap).visibility = View.VISIBLE
            PSCURDCI =""
            PSAGTRDCI=""
            findViewById<TextView>(R.id.tv_agtcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<TextView>(R.id.tvcustcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        }else if (position == balanceinqpos) {
            findViewById<TextView>(R.id.txnaction).setText("Balance Enquiry")
            // Balance enquiry hides and empties the amount field and hides agent capture, since
            // only the customer fingerprint is checked for it.
            etamt.visibility=View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            methodtype = "10"
            findViewById<TextView>(R.id.tv_agtcap).visibility = View.GONE
            PSCURDCI =""
            PSAGTRDCI=""
            findViewById<TextView>(R.id.tv_agtcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<TextView>(R.id.tvcustcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        }else if (position == Ministatementpos) {
            findViewById<TextView>(R.id.txnaction).setText("Mini Statement")
            // Mini statement is set up like balance enquiry but with methodtype "11".
            etamt.visibility=View.GONE
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE
            methodtype = "11"
            findViewById<TextView>(R.id.tv_agtcap).visibility = View.GONE
            PSCURDCI =""
            PSAGTRDCI=""
            findViewById<TextView>(R.id.tv_agtcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<TextView>(R.id.tvcustcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            etamt.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        }else if(position == 0){
            methodtype = "9"
            etamt.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.aepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<EditText>(R.id.pset_uid).setText("")
            findViewById<EditText>(R.id.pset_mobile).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankname = ""
            BankId =0
            amnt =0
            PSCURDCI =""
            PSAGTRDCI=""
            findViewById<TextView>(R.id.tv_agtcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<TextView>(R.id.tvcustcap).background =
                ContextCompat.getDrawable(this, R.drawable.editetext)
            findViewById<EditText>(R.id.pset_mobile).setText("")
            findViewById<Spinner>(R.id.psserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<EditText>(R.id.pset_uid).requestFocus()
            temp=true
        }
    }

    /**
     * Stores the customer PID_DATA from the capture reply; an empty value leaves PSCURDCI empty
     * and shows an error, so Confirm keeps asking for the customer fingerprint.
     */
    private fun onRDCUServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {

            PSCURDCI=bundle.getString("PID_DATA", "")
            if (PSCURDCI!="") {
               // The checkout sends LAT and LNG, so a fresh lookup is started when either is still
               // empty.
               if(ResponseString.getLatitude()==""||ResponseString.getLongitude()==""){
                   getLocation_2()
               }
                // htmlEncode escapes characters such as < and >, e.g. "<PidData>" becomes
                // "&lt;PidData&gt;", so the PID XML can sit as text inside the RDCI element of the
                // MRREQ request.
                PSCURDCI = TextUtils.htmlEncode(PSCURDCI)
                findViewById<TextView>(R.id.tvcustcap).background = ContextCompat.getDrawable(this, R.drawable.edittext_greenbackground)
                toastValidationMessage(this@PSAeps, "Customer Finger Print Data Access Successfully.", R.drawable.success)
                } else {
                toastValidationMessage(this@PSAeps, "Empty data capture , please try again", R.drawable.error)
           }
        }
    }

    /**
     * Agent counterpart of onRDCUServiceCaptureResponse, filling PSAGTRDCI and the tv_agtcap
     * highlight instead.
     */
    private fun onRDAGTServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {

            PSAGTRDCI=bundle.getString("PID_DATA", "")
            if (PSAGTRDCI!="") {
                if(ResponseString.getLatitude()==""||ResponseString.getLongitude()==""){
                    getLocation_2()
                }
                // Escaped the same way as the customer data so it can be placed inside the RDCI
                // element of the PSTMA request.
                PSAGTRDCI = TextUtils.htmlEncode(PSAGTRDCI)
                findViewById<TextView>(R.id.tv_agtcap).background = ContextCompat.getDrawable(this, R.drawable.edittext_greenbackground)
                toastValidationMessage(this@PSAeps, "Agent Finger Print Data Access Successfully.", R.drawable.success)
            } else {
                toastValidationMessage(this@PSAeps, "Empty data capture , please try again", R.drawable.error)
            }
        }
    }

    /**
     * With RESULT_OK each request code goes to its handler, and a null data Intent for the INFO
     * and CAPTURE codes is ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PSRD_CUSERVICE_CAPTURE) {
                if (data != null) {
                    onRDCUServiceCaptureResponse(data)
                }
            } else if (requestCode == PSRD_CUSERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data,PSRD_CUSERVICE_CAPTURE)
                }
            }else if (requestCode == PSRD_AGTSERVICE_CAPTURE) {
                if (data != null) {
                    onRDAGTServiceCaptureResponse(data)
                }
            } else if (requestCode == PSRD_AGTSERVICE_INFO) {
                if (data != null) {
                    onRDServiceInfoResponse(data,PSRD_AGTSERVICE_CAPTURE)
                }
            }
            else if (requestCode == 999) {
                onmerchantonboardResponse(data)
            }
        } else if (requestCode == PSRD_CUSERVICE_CAPTURE) {
            toastValidationMessage(this@PSAeps, "Fingerprint capture failed! , please try again", R.drawable.error)
        } else if (requestCode == PSRD_CUSERVICE_INFO) {
            toastValidationMessage(this@PSAeps, "Service Discovery Failed! , please try again", R.drawable.error)
        } else if (requestCode == PSRD_AGTSERVICE_CAPTURE) {
            toastValidationMessage(this@PSAeps, "Fingerprint capture failed! , please try again", R.drawable.error)
        } else if (requestCode == PSRD_AGTSERVICE_INFO) {
            toastValidationMessage(this@PSAeps, "Service Discovery Failed! , please try again", R.drawable.error)
        }else if (requestCode == 999) {

            onmerchantonboardResponse(data)

        } else {
            toastValidationMessage(this@PSAeps, "Something went wrong! , please try again", R.drawable.error)
        }
    }

    /**
     * Reads status, response and message from the onboarding result and reports them through
     * UpdateMemberOnboard; a null Intent is reported as status false, code 1 and message "Empty
     * Data".
     */
    private fun onmerchantonboardResponse(data: Intent?) {

        if(data!=null) {
            val status: Boolean = data.getBooleanExtra("status", false)
            var response: Int = data.getIntExtra("response", 0)
            var message: String? = data.getStringExtra("message")

            if(status){
                toastValidationMessage(this@PSAeps,message, R.drawable.success)
            }
            UpdateMemberOnboard(status,response,message!!)
        }
        else{
            UpdateMemberOnboard(false,1,"Empty Data")

        }
    }

    /**
     * Posts REQTYPE PSAMOU with the onboarding outcome; Refno and requestpera were set in
     * setGetMemberOnboardperaResponse before the onboarding screen returned, and the values are
     * placed into the XML as given.
     */
    private fun UpdateMemberOnboard(status:Boolean,rc:Int,msg:String){
        if (!isInternetConnected(this@PSAeps)) {
            toastValidationMessage(this@PSAeps, resources.getString(R.string.checkinternet), R.drawable.error)
        } else {
            showProgressDialog(this@PSAeps)
            val mJSONBuilder = StringBuilder()
            mJSONBuilder.append("<MRREQ>")
            mJSONBuilder.append("<REQTYPE>PSAMOU</REQTYPE>")
            mJSONBuilder.append("<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>")
            mJSONBuilder.append("<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>")
            mJSONBuilder.append("<STATUS>$status</STATUS>")
            mJSONBuilder.append("<RC>$rc</RC>")
            mJSONBuilder.append("<MSG>$msg</MSG>")
            mJSONBuilder.append("<REFNO>$Refno</REFNO>")
            mJSONBuilder.append("<REQUEST>$requestpera</REQUEST>")
            mJSONBuilder.append("</MRREQ>")
            val jsonObjectRequestsms = BaseActivity.soapRequestdata(mJSONBuilder.toString(), "PSAadharpay_MemberOnboardUpdate")
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(jsonObjectRequestsms.toByteArray())
                .setTag("PSAadharpay_MemberOnboardUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val obj = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val `object` = JSONObject(obj)
                                val jsonObject: JSONObject = `object`.getJSONObject("MRRESP")
                                // The reply handler runs before the progress dialog closes; it
                                // catches its own exceptions, so closeProgressDialog still runs
                                // after it.
                                setUpdateMemberOnboardResponse(jsonObject)
                                closeProgressDialog()
                            } catch (e: Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                        }
                    }
                    override fun onError(error: ANError) {
                        if (error.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", "${error.errorCode}-${error.errorBody}-${error.errorDetail}")
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
        }
    }
    /**
     * Shows STMSG as a plain long toast on success or as an error toast otherwise; a parse failure
     * here is only printed, with no message to the user.
     */
    private fun setUpdateMemberOnboardResponse(jsonObject: JSONObject){
        try {
            val stcode: Int = jsonObject.getInt("STCODE")
            val stmsg: String = jsonObject.getString("STMSG")
            if(stcode==0){
                Toast.makeText(this, jsonObject.getString("STMSG"),Toast.LENGTH_LONG).show()
            }else{
                toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Posts REQTYPE PSAMO to get the parameters needed to start the onboarding screen; the reply
     * goes to setGetMemberOnboardperaResponse.
     */
    private fun GetMemberOnboardpera() {
        if (!isInternetConnected(this@PSAeps)) {
            toastValidationMessage(this@PSAeps, resources.getString(R.string.checkinternet), R.drawable.error)
        } else {
            showProgressDialog(this@PSAeps)
            val mJSONBuilder = java.lang.StringBuilder()
            mJSONBuilder.append("<MRREQ>")
            mJSONBuilder.append("<REQTYPE>PSAMO</REQTYPE>")
            mJSONBuilder.append("<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>")
            mJSONBuilder.append("<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>")
            mJSONBuilder.append("</MRREQ>")
            val jsonObjectRequestsms = BaseActivity.soapRequestdata(
                mJSONBuilder.toString(),
                "PSAadharpay_MemberOnboard"
            )
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml").addByteBody(jsonObjectRequestsms.toByteArray())
                .setTag("PSAadharpay_MemberOnboard")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val obj = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val `object` = JSONObject(obj)
                                val jsonObject: JSONObject = `object`.getJSONObject("MRRESP")
                                setGetMemberOnboardperaResponse(jsonObject)
                                closeProgressDialog()
                            } catch (e: java.lang.Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(error: ANError) {
                        if (error.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${error.errorCode}-${error.errorBody}-${error.errorDetail}"
                            )
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
        }
    }

    /**
     * On success STMSG is an object with REFNO, PID and JWTKEY; PID and JWTKEY are passed to
     * HostActivity along with member details and location from ResponseString.
     */
    private fun setGetMemberOnboardperaResponse(jsonObject: JSONObject){
        try {
            val stcode: Int = jsonObject.getInt("STCODE")
            val stmsg: String = jsonObject.getString("STMSG")
            if(stcode==0){
                val cast = jsonObject.getJSONObject("STMSG")
                Refno = cast.getString("REFNO")
                val newActivity = HostActivity::class.java
                val myIntent = Intent(this, newActivity)
                myIntent.putExtra("pId",cast.getString("PID"))
                myIntent.putExtra("pApiKey", cast.getString("JWTKEY"))
                myIntent.putExtra("mCode", ResponseString.getMemberCode())
                myIntent.putExtra("mobile", ResponseString.getMobno())
                myIntent.putExtra("lat", ResponseString.getLatitude())
                myIntent.putExtra("lng", ResponseString.getLongitude())
                myIntent.putExtra("firm", ResponseString.getFirm())
                myIntent.putExtra("email", ResponseString.getCUemail())

                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // startActivityForResult returns at once, so Refno and requestpera below are set
                // before the result for request code 999 can arrive.
                startActivityForResult(myIntent, 999)
                // Copies every extra just put into a JSON object, e.g.
                // {"pId":...,"mobile":...,"lat":...}, and keeps its text as requestpera for the
                // later PSAMOU request.
                val extras = myIntent.extras

                val data = JSONObject()
                for (key in extras!!.keySet()) {
                    try {
                        data.put(key, extras!!.get(key))
                    } catch (e: java.lang.Exception) {
                        toastValidationMessage(this@PSAeps,"Data Passing Error" , R.drawable.error)
                        e.printStackTrace()
                    }
                }
                requestpera = data.toString()
            }else{
                toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
            }
        }catch (e: Exception){
            e.printStackTrace()
            toastValidationMessage(this@PSAeps,e.message.toString(), R.drawable.error)
        }
    }

    /**
     * Handles an INFO reply: a device marked NOTREADY or an empty service info stops here;
     * otherwise the first round after a reset reveals the form and later rounds launch the capture
     * with captureid.
     */
    private fun onRDServiceInfoResponse(data: Intent, captureid: Int) {
        val bundle = data.extras
        if (bundle != null) {
            var custOps =""
            Log.i("", "onRDServiceInfoResponse: Device Info: \n                    Device = " +
                    "${bundle.getString("DEVICE_INFO", "")}" +
                    "    \n                    RDService = ${bundle.getString("RD_SERVICE_INFO", "")}")

            // A device that is not ready reports NOTREADY inside RD_SERVICE_INFO, so a substring
            // match is enough to reject it.
            if (bundle.getString("RD_SERVICE_INFO", "")?.contains("NOTREADY") == true) {
                toastValidationMessage(this@PSAeps, getString(R.string.rdservicestatus), R.drawable.error)
            } else {

                val msg = bundle.getString("RD_SERVICE_INFO", "")
                if (msg== null||msg == "" ||msg.isEmpty()) {
                    toastValidationMessage(this@PSAeps, getString(R.string.rdservicestatusother), R.drawable.error)
                } else{

                    // With temp true no capture is launched; the form is revealed only when the
                    // bank layout is hidden and the bank list holds at least one bank, and the
                    // user then taps a capture button for a second INFO round.
                    if(temp){
                        if(findViewById<LinearLayout>(R.id.llbank).visibility==View.GONE){
                            // On the add-money path bankArray is known to be non-null and
                            // non-empty, because that button refuses to start otherwise.
                            if(bankArray!!.size>0){
                                findViewById<Button>(R.id.aepsaddmoney_btn).visibility = View.GONE
                                findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                                findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                                // Selecting cash withdrawal here, and setting its label, amount
                                // field and methodtype right after, makes the form ready for a
                                // withdrawal as soon as it appears.
                                findViewById<Spinner>(R.id.sp_trntype).setSelection(cashwithdrawpos);
                                if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashwithdrawpos) {
                                    findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
                                    etamt.visibility=View.VISIBLE
                                    methodtype = "9"
                                }
                                temp=false
                            }
                        }
                    }
                    else{
                        try{
                            // CAPTURE intent sent to the same package as the INFO intent; its PID
                            // data comes back under the captureid passed in by onActivityResult.
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(PSRD_SERVICE_PACKAGE)
                            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                            try {
                                val dev_Info = bundle.getString("DEVICE_INFO", "")
                                // Takes the text between the additional_info tags of DEVICE_INFO:
                                // 17 is the length of "<additional_info>", so for
                                // "<additional_info>X</additional_info>" the first cut gives
                                // "X</additional_info>" and the second gives "X". With no closing
                                // tag the second substring throws and custOps keeps everything
                                // after the opening tag.
                                if(dev_Info.contains("<additional_info>")){
                                    try {
                                        custOps = dev_Info.substring(dev_Info.indexOf("<additional_info>") + 17)
                                        try {
                                            custOps = custOps.substring(0, custOps.indexOf("</additional_info>"))
                                        }catch (e:java.lang.Exception){
                                            e.printStackTrace()
                                        }
                                    }catch (e:java.lang.Exception){
                                        custOps= dev_Info
                                        e.printStackTrace()
                                    }
                                }
                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                            // The PID options are fixed apart from CustOpts, which carries the
                            // additional_info text found above, or nothing when DEVICE_INFO has
                            // none.
                            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>${custOps}</CustOpts></PidOptions>")
                            startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture") ,captureid)
                        }catch (e : java.lang.Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            // Shown when the INFO reply carried no extras at all.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Wraps the given table markup in a styled HTML page, loads it into an off-screen WebView and
     * prints it once loading ends; sTable is inserted as markup without escaping.
     */
    private fun npdoWebViewPrin(sTable: String) {

        val view = WebView(this)
        view.webViewClient = object : WebViewClient() {

            // Printing waits for onPageFinished because an adapter made before the content has
            // loaded would print an empty page.
            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(view)
                mWebView = null
            }

            // Returning false lets the WebView load any navigated URL itself instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        val htmlString = ("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n" +
                " body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                ".auto-style2 { text-align: justify; }\n" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" +
                "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                "\u200B" +
                ".newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n" +
                "}\n" +
                ".newStyle2 {\n" +
                "border-collapse: collapse;\n" +
                " }\n" +
                "</style><script type=\"text/javascript\"></script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n"
                + sTable + "</body>\n" +
                "</html>")
        // Loads the HTML as data with no base URL, so the page needs no network request.
        view.loadDataWithBaseURL(null, htmlString, "text/HTML", "UTF-8", null)
        // The field keeps the WebView referenced while it loads; onPageFinished clears it after
        // printing starts.
        mWebView = view

    }

    /**
     * Print support exists from KitKat: below it both the manager and the adapter stay null and
     * nothing prints; from Lollipop the adapter is created with the job name "Document".
     */
    private fun createWebPrintJob(webView: WebView) {


        val printManager = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) this.getSystemService(
            Context.PRINT_SERVICE
        ) as PrintManager
        else
            null


        val printAdapter: PrintDocumentAdapter?
        printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.createPrintDocumentAdapter()
        } else {
            null
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", printAdapter!!, PrintAttributes.Builder().build())
        }

    }

    /**
     * Encodes the UTF-8 bytes of the text with Base64.DEFAULT, which ends the output with a line
     * break, e.g. "hi" gives "aGk=\n".
     */
    fun encodeBase64(encodeMe: String): String {
        val mByte = encodeMe.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(mByte, Base64.DEFAULT)
    }

    /**
     * On success with an object STMSG, prints a receipt whose total is AMT plus CCF parsed as
     * doubles, e.g. "100.00" and "5.00" give 105.0, passed on as "105.0"; a non-numeric AMT or CCF
     * throws and is only printed.
     */
    private fun setreceiptresponse(jsonObject: JSONObject) {
        try {
            val stcode: Int = jsonObject.getInt("STCODE")
            if (stcode == 0) {

                if (jsonObject.get("STMSG") is JSONObject) {
                    val cast = jsonObject.getJSONObject("STMSG")

                    val amt = cast.getString("AMT").toDouble() + cast.getString("CCF").toDouble()
                    doWebViewPrin(cast.getString("FRNM").trim(), cast.getString("TRNID").trim(),
                        cast.getString("TRNTYP").trim(), cast.getString("TRNDATE").trim(),
                        cast.getString("BKNM").trim(), cast.getString("CMOBNO").trim(), cast.getString("UIDVID").trim(),
                        cast.getString("BRNO").trim(), cast.getString("STATUS").trim(), cast.getString("AMT").trim(),
                        cast.getString("CCF").trim(), amt.toString(), cast.getString("ABL").trim()
                    );
                } else {
                    toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
                }
            } else {
                toastValidationMessage(this@PSAeps,jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the receipt page from the thirteen values, each concatenated into its table row as
     * given, with the logo loaded from the app assets, then prints it through the same
     * onPageFinished path as npdoWebViewPrin.
     */
    private fun doWebViewPrin(
        member: String, trid: String, trntype: String, date: String, bknm: String, custno: String, aadharno: String,
        rrn: String, status: String, amt: String, ccfee: String, totalamt: String, abl: String
    ) {


        val view = WebView(this)

        view.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(view)
                mWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }


        val htmlString = ("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                "\u200B" +
                ".newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style></head><body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table >" +
                "<tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + trid + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + trntype + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + date + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + bknm + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + custno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + aadharno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + rrn + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + abl + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amt + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + ccfee + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + totalamt + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table>" +
                "</body></html>")
        // Loads with a null base URL; the logo is referenced by an absolute asset path, so it does
        // not depend on a base.
        view.loadDataWithBaseURL(null, htmlString, "text/HTML", "UTF-8", null)
        mWebView = view

    }

    /**
     * Posts REQTYPE PSAGBL and feeds the reply to setBanklistResponse; without a connection it
     * shows a message and bankArray stays null.
     */
    private fun getBankList() {
        if (!isInternetConnected(this@PSAeps)) {
            toastValidationMessage(this@PSAeps, resources.getString(R.string.checkinternet), R.drawable.error)
        } else {
            showProgressDialog(this@PSAeps)
            val mJSONBuilder = StringBuilder()
            mJSONBuilder.append("<MRREQ>")
            mJSONBuilder.append("<REQTYPE>PSAGBL</REQTYPE>")
            mJSONBuilder.append("<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>")
            mJSONBuilder.append("<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>")
            mJSONBuilder.append("</MRREQ>")
            val jsonObjectRequestsms = BaseActivity.soapRequestdata(mJSONBuilder.toString(),"PSAadharpay_GetBankList")
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(jsonObjectRequestsms.toByteArray())
                .setTag("PSAadharpay_GetBankList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val obj = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val `object` = JSONObject(obj)
                                val jsonObject: JSONObject = `object`.getJSONObject("MRRESP")
                                setBanklistResponse(jsonObject)
                                closeProgressDialog()
                            } catch (e: java.lang.Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                        }
                    }
                    override fun onError(error: ANError) {
                        if (error.errorCode != 0) {
                            Log.d("PayUMoneySDK Sample", "${error.errorCode}-${error.errorBody}-${error.errorDetail}")
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
        }
    }

    /**
     * Posts REQTYPE PSACO with the current form values: MT from methodtype, RDCI from PSCURDCI,
     * UID and customer mobile read from the fields at send time, BIIN and BNM from the chosen
     * bank, and ATHID set to the agent transaction id, which is empty for non-withdrawal types.
     */
    private fun AepsCheckout(agttrnid:String) {
        if (!isInternetConnected(this@PSAeps)) {
            toastValidationMessage(this@PSAeps, resources.getString(R.string.checkinternet), R.drawable.error)
        } else {
            showProgressDialog(this@PSAeps)
            val mJSONBuilder = StringBuilder()
            mJSONBuilder.append("<MRREQ>")
            mJSONBuilder.append("<REQTYPE>PSACO</REQTYPE>")
            mJSONBuilder.append("<MOBILENO>"+ResponseString.getMobno().trim()+"</MOBILENO>")
            mJSONBuilder.append("<SMSPWD>"+ResponseString.getSmspwd().trim()+"</SMSPWD>")
            mJSONBuilder.append("<MT>$methodtype</MT>")
            mJSONBuilder.append("<RDCI>$PSCURDCI</RDCI>")
            mJSONBuilder.append("<UID>"+findViewById<EditText>(R.id.pset_uid).text+"</UID>")
            mJSONBuilder.append("<BIIN>"+this.BankId+"</BIIN>")
            mJSONBuilder.append("<BNM>"+bankname+"</BNM>")
            mJSONBuilder.append("<AMT>"+this.amnt+"</AMT>")
            mJSONBuilder.append("<LAT>"+ResponseString.getLatitude()+" </LAT>")
            mJSONBuilder.append("<LNG>"+ResponseString.getLongitude()+"</LNG>")
            mJSONBuilder.append("<CUMOBILENO>"+findViewById<EditText>(R.id.pset_mobile).text+"</CUMOBILENO>")
            mJSONBuilder.append("<ATHID>$agttrnid</ATHID>")
            mJSONBuilder.append("</MRREQ>")
            val jsonObjectRequestsms = BaseActivity.soapRequestdata(mJSONBuilder.toString(),"PSAadharpay_Checkout")
            AndroidNetworking.post("https://service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(jsonObjectRequestsms.toByteArray())
                .setTag("PSAadharpay_Checkout")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                val obj = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                val `object` = JSONObject(obj)
                                val jsonObject: JSONObject = `object`.getJSONObject("MRRESP")
                                // The reply is parsed before closing the progress dialog;
                                // setAEPSCheckoutResponse catches its own exceptions, so the
                                // dialog still closes.
                                setAEPSCheckoutResponse(jsonObject)
                                closeProgressDialog()
                            } catch (e: java.lang.Exception) {
                                closeProgressDialog()
                                e.printStackTrace()
                                toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                            }
                        } else {
                            closeProgressDialog()
                        }
                    }

                    override fun onError(error: ANError) {
                        if (error.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${error.errorCode}-${error.errorBody}-${error.errorDetail}"
                            )
                        }
                        closeProgressDialog()
                        toastValidationMessage(this@PSAeps, resources.getString(R.string.error_occured), R.drawable.error)
                    }
                })
        }
    }

    /**
     * Only forwards to super; a grant here does not start a location lookup by itself.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /**
     * Minimum movement of 10 metres and minimum interval of 60000 ms (1000 * 60 * 1) between
     * location updates, passed to both requestLocationUpdates calls.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()
    /**
     * Set on the first getLocation_2 call; onDestroy uses it, if set, to remove this listener.
     */
    protected var locationManager: LocationManager? = null
    var isGPSEnabled = false
    var isNetworkEnabled = false
    var canGetLocation = false
    /**
     * Last fix read by getLocation_2; while it is non-null, later calls skip the GPS request
     * block.
     */
    var location: Location? = null // location
    var latitude: Double=0.0   // latitude
    var longitude:Double=0.0 // longitude
    var accurcy:Double=0.0
    /**
     * Reads GPS and network provider status; with GPS off it only shows the settings dialog. With
     * GPS on it requests updates and copies any last known fix into ResponseString, which the
     * requests and onboarding read.
     */
    @Suppress("MissingPermission")
    fun getLocation_2(): Unit {
        try {
            this.locationManager = this.getSystemService(LOCATION_SERVICE) as LocationManager?
            // getting GPS status
            this.isGPSEnabled = locationManager!!.isProviderEnabled(
                LocationManager.GPS_PROVIDER)
            // getting network status
            this.isNetworkEnabled = locationManager!!.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER)
            // When GPS is off the network provider is not used either; the user is sent towards
            // settings instead.
            if (!this.isGPSEnabled) {
                showSettingsAlert()
            } else {
                this.canGetLocation = true
                // if GPS Enabled get lat/long using GPS Services
                if (this.isGPSEnabled) {
                    // GPS updates and the GPS last known fix are requested only while no location
                    // has been stored yet.
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude =location!!.getLatitude()
                                longitude = location!!.getLongitude()
                                accurcy = location!!.getAccuracy().toDouble()
                                ResponseString.setLongitude(longitude.toString()+"")
                                ResponseString.setLatitude(latitude.toString()+"")
                                ResponseString.setAccuracy(accurcy.toString())
                            }
                        }
                    }
                }
                // The network provider is asked on each call where GPS is on, and its last known
                // fix, when present, overwrites the values taken from GPS.
                if (this.isNetworkEnabled) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this)
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)!!
                        if (location != null) {
                            latitude =location!!.getLatitude()
                            longitude = location!!.getLongitude()
                            accurcy = location!!.getAccuracy().toDouble()
                            ResponseString.setLongitude(longitude.toString()+"")
                            ResponseString.setLatitude(latitude.toString()+"")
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
     * Offers to open the system location settings; coming back from settings does not itself run
     * getLocation_2 again.
     */
    fun showSettingsAlert() {
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this@PSAeps)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            this@PSAeps!!.startActivity(intent)
        }

        // on pressing cancel button
        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }



        alertDialog.show()
    }
    /**
     * Each update overwrites latitude, longitude and accuracy in ResponseString, so later requests
     * send the newest fix.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.getAltitude()
        latitude = location.getLatitude()
        longitude = location.getLongitude()
        accurcy = location.getAccuracy().toDouble()
        ResponseString.setLatitude(latitude.toString()+"")
        ResponseString.setLongitude(longitude.toString()+"")
        ResponseString.setAccuracy(accurcy.toString())
   }

    /**
     * Removes this listener so the location manager stops delivering updates to the destroyed
     * activity.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

}
