/*
 * Runs a mini-ATM transaction screen in two network round trips around a launched activity. The
 * user picks a transaction type with the radio buttons and enters a customer mobile number, plus
 * an amount for type "14". On submit, a SOAP-wrapped XML request is posted, and its JSON reply
 * supplies a reference number, partner id and key; setParamaters passes these with stored member
 * and location data to Hostnew for a result. onActivityResult turns the returned extras into JSON,
 * and GetTransactionResponese posts them with the outgoing extras to a second endpoint, whose
 * reply is shown as a toast. Location comes from LocationManager through getLocation_2 and
 * onLocationChanged and is kept in ResponseString, which the submit handler checks.
 */
package com.rentetra

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.ralvario.finosdk.helpers.FinoApplication
import com.google.android.material.textfield.TextInputLayout
import com.service.finopayment.Hostnew
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener

import java.util.ArrayList

import org.json.JSONObject

/**
 * Implements LocationListener so getLocation_2 can register the activity itself for provider
 * updates; onDestroy removes that registration.
 */
class PSMATM : BaseActivity(), PermissionListener, LocationListener {
    var backarrow: ImageView? = null
    var txtAmount: EditText? = null
    var txt_edt_amt: TextInputLayout? = null
    var btnSubmit: Button? = null
    /**
     * Request code passed to startActivityForResult in setParamaters; onActivityResult acts only
     * when the incoming request code equals it.
     */
    var _resultCode=9991
    /**
     * Reassigned over the screen's life: storage permissions in onCreate, location permissions in
     * the submit handler.
     */
    private lateinit var PERMISSIONS: Array<String>
    var edtmobno: EditText? = null
    var edtremarks: EditText? = null
    /**
     * Sent as <MT> in both requests and used by setParamaters to pick the transaction type extra;
     * "14" is the default and "13" is set when rbbal is checked.
     */
    var trntype: String? ="14"
    var typeput=""
    /**
     * JSON text of the extras sent to Hostnew; it is set in setParamaters and sent later as <REQ>.
     */
    var requestpera: String? =""
    /**
     * JSON text of the extras Hostnew returns; it stays "" when no data came back and is sent as
     * <RES>.
     */
    var respera: String? =""
    var radiogroup: RadioGroup? = null
    var rbcash: RadioButton? = null
    var rbbal: RadioButton? = null
    var latitude = 0.0
    var longitude = 0.0
    private var criteria: Criteria? = null
    /**
     * Filled from the first response's STMSG (REQID); it stays null until then, and a null value
     * would be concatenated as the text "null" into <REFNO>.
     */
    var refno: String? = null
    var apiid: String? = null
    var permissionHelper: PermissionHelper? = null
    var parentkey: String? = null
    // Declaring a Location Manager
    protected var locationManager: LocationManager? = null
    // flag for GPS status
    var isGPSEnabled = false
    // flag for network status
    var isNetworkEnabled = false
    // whether a location can be obtained
    var canGetLocation = false
    /**
     * Last fix read by getLocation_2; once it is non-null, later calls skip re-registering the GPS
     * listener.
     */
    var location: Location? = null
    var provider: String? = null
    var locationUtility: EasyLocationUtility? = null
    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10.toLong() // 10 meters
    var accurcy = 0.0
    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = 1000 * 60.toLong() // 1 minute

    /**
     * Views must be bound after setContentView; the permission and location steps run before the
     * listeners are attached, so a stored fix may already exist when the user first submits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paysprint)
        toolbardesign(resources.getString(R.string.matm))

        backarrow=findViewById(R.id.back)
        backarrow!!.setOnClickListener { onBackPressed() }

        txtAmount=findViewById<View>(R.id.edt_amt) as EditText
        txt_edt_amt=findViewById(R.id.txt_edt_amt)
        btnSubmit=findViewById(R.id.btn_submint)
        edtmobno=findViewById(R.id.edt_mob)
        edtremarks=findViewById(R.id.edt_remarks)
        radiogroup=findViewById(R.id.radiogroup)
        rbcash=findViewById(R.id.rb_cash)
        rbbal=findViewById(R.id.rb_bal)

        // On API 23 and up, requests coarse location, fine location and INTERNET together with
        // request code 200 if any of them is not granted.
        isStoragePermissionGranted()
        PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        }
        // Fetches a location only when longitude, latitude and accuracy in ResponseString are all
        // empty. Without permission, it only asks for it, and getLocation_2 then runs on a later
        // submit press.
        if (ResponseString.getLongitude().length==0&&ResponseString.getLatitude().length==0&&ResponseString.getAccuracy().length==0) {
            if (!hasPermissions(this, *arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), 1)
            } else {
                getLocation_2()
            }
        }


        // Reads the buttons' checked state rather than checkedId. The cash button sets trntype
        // "14" and shows the amount field; the other sets "13", writes "0" into it and hides it.
        radiogroup!!.setOnCheckedChangeListener { group, checkedId ->

            if(rbcash!!.isChecked)
            {
                rbcash!!.setTextColor(Color.parseColor("#0D47A1"))
                rbbal!!.setTextColor(Color.BLACK)
                trntype="14"
                txtAmount!!.visibility=View.VISIBLE
                txt_edt_amt!!.visibility=View.VISIBLE



            }

            if(rbbal!!.isChecked){
                rbbal!!.setTextColor(Color.parseColor("#0D47A1"))
                rbcash!!.setTextColor(Color.BLACK)
                trntype="13"
                // The "0" stays in the field if the user switches back to "14", so the
                // empty-amount check then passes with 0.
                txtAmount!!.setText("0")
                txtAmount!!.visibility=View.GONE
                txt_edt_amt!!.visibility=View.GONE

            }

        }

        btnSubmit!!.setOnClickListener {

            // Validation runs in this order: amount (type "14" only), then stored location, then
            // customer mobile number. Only an exactly empty amount is rejected, so spaces or "0"
            // get through.
            if(trntype=="14"){
                if(txtAmount!!.text.toString()==""){
                    Toast.makeText(applicationContext,resources.getString(R.string.plsenteramnt),Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

            }

            // The location gate returns even after calling getLocation_2, so the user must press
            // submit again once a fix is stored. For example, a first press with permission
            // granted stores the last known GPS fix if there is one, and the second press
            // continues.
            if (ResponseString.getLongitude().length==0&&ResponseString.getLatitude().length==0&&ResponseString.getAccuracy().length==0) {
                PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                if (!hasPermissions(this@PSMATM, *PERMISSIONS)) {
                    ActivityCompat.requestPermissions(this@PSMATM, PERMISSIONS, 1)
                } else {
                    getLocation_2()
                }
                return@setOnClickListener
            }


            if(edtmobno!!.text.toString()==""){
                Toast.makeText(applicationContext,resources.getString(R.string.plsentercustmobileno),Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // REQTYPE PSMP request: the agent mobile number and SMS password are trimmed of
            // leading and trailing characters at or below space, and the customer number and
            // amount are inserted as typed.
            val str = "<MRREQ><REQTYPE>PSMP</REQTYPE><MOBILENO>"+ResponseString.getMobno()
               .trim { it <= ' ' }+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim { it <= ' ' }+"</SMSPWD><MT>"+trntype+"</MT><CUMOBNO>"+edtmobno!!.text.toString()+"</CUMOBNO><AMT>"+txtAmount!!.text.toString()+"</AMT></MRREQ>"
            // soapRequestdata wraps the XML for the PSMATM_Parameters method. The result is posted
            // as raw bytes with a SOAP content type, and the tag matches the method name.
            val newdata: String = BaseActivity.soapRequestdata(str, "PSMATM_Parameters")

            AndroidNetworking.post("https://gateway.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(newdata.toByteArray()).setTag("PSMATM_Parameters")
                .setPriority(Priority.HIGH).build().getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        if (response.isNotEmpty()) {
                            try {
                                // The reply is a SOAP envelope carrying JSON text, so the span
                                // from the first '{' through the last '}' is cut out. For example,
                                // <r>{"MRRESP":{}}</r> gives {"MRRESP":{}}. If there is no '{',
                                // substring throws, and the catch shows the error toast.
                                val json = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )
                                // setnatmrespons runs first and may already have launched Hostnew;
                                // the progress dialog is closed afterwards.
                                setnatmrespons(JSONObject(json).getJSONObject("MRRESP"))
                                BaseActivity.closeProgressDialog()
                            } catch (e: Exception) {
                                BaseActivity.closeProgressDialog()
                                e.printStackTrace()
                                BaseActivity.toastValidationMessage(
                                    this@PSMATM,
                                    resources.getString(R.string.error_occured),
                                    R.drawable.error
                                )
                            }
                        } else {
                            BaseActivity.toastValidationMessage(
                                this@PSMATM,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }

                    // Transport or HTTP failure: closes the dialog and shows the generic error
                    // toast; no state is changed.
                    override fun onError(anError: ANError) {
                        BaseActivity.closeProgressDialog()
                        BaseActivity.toastValidationMessage(
                            this@PSMATM,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }
                })


        }


    }

    /**
     * STCODE 0 means STMSG is an object holding REQID, PID and JWTKEY. Any other code means STMSG
     * is a text shown as an error toast. A missing key or a wrong type throws, and the catch only
     * prints it, so nothing is launched and no toast appears.
     */
    fun setnatmrespons(results: JSONObject) {
        try {
            if (results.getInt("STCODE") == 0) {

                results.getJSONObject("STMSG").apply {
                    refno = this.getString("REQID")
                    parentkey = this.getString("PID")
                    apiid = this.getString("JWTKEY")

                    // Reached only after all three getString calls succeed, so refno, parentkey
                    // and apiid are non-null when setParamaters reads them.
                    setParamaters()
                }


            } else {

                BaseActivity.toastValidationMessage(
                    this,
                    results.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Initialises the SDK helper, builds the Hostnew intent, launches it, then serialises the same
     * extras into requestpera for the later update request.
     */
    private fun setParamaters() {

        FinoApplication.init(this)


       val intent = Intent(this, Hostnew::class.java)


        intent.putExtra("partnerId", parentkey)
        intent.putExtra("apiKey", apiid)
        intent.putExtra("merchantCode", ResponseString.getMemberCode())
        // trntype "14" sends ATMCW with the typed amount; any other value sends ATMBE with amount
        // "0".
        if(trntype=="14")
        {
            intent.putExtra("transactionType","ATMCW")
            // Looks up edt_amt again by id; it is the same view held in txtAmount.
            intent.putExtra("amount",findViewById<EditText>(R.id.edt_amt).getText().toString())
        }else{

            intent.putExtra("transactionType","ATMBE")
            intent.putExtra("amount","0")
        }

        intent.putExtra("remarks", edtremarks!!.text.toString())
        intent.putExtra("mobileNumber", edtmobno!!.text.toString())
        intent.putExtra("referenceNumber", refno)
        intent.putExtra("latitude", ResponseString.getLatitude())
        intent.putExtra("longitude", ResponseString.getLongitude())
        intent.putExtra("subMerchantId", ResponseString.getMemberCode())
        intent.putExtra("deviceManufacturerId","3")


        // The result arrives in onActivityResult under _resultCode. The lines after this still run
        // at once, because launching does not block.
        startActivityForResult(intent, _resultCode)


        val mJsonData = JSONObject()
        var ackData = Bundle()
        // Extras are known to exist because several were put above, so getExtras() is non-null
        // here.
        ackData = intent.getExtras()!!

        for (key in ackData.keySet()) {
            try {
                // A failing put only toasts and moves on, so requestpera may hold fewer keys than
                // the intent.
                mJsonData.put(key, ackData!![key])
            } catch (e: Exception) {
                BaseActivity.toastValidationMessage(this, "Data Passing Error",R.drawable.error)
                e.printStackTrace()
            }
        }

        requestpera=mJsonData.toString()
    }

    /**
     * Acts only on _resultCode with RESULT_OK. A cancel or any other result code sends no
     * transaction update.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == _resultCode)) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Each returned extra is copied into a JSON object by key, and a failing key
                    // only toasts and is skipped.
                    val mJsonData = JSONObject()
                    var ackData = Bundle()
                    ackData = data.getExtras()!!
                    for (key in ackData.keySet()) {
                        try {
                            mJsonData.put(key, ackData!![key])
                        } catch (e: Exception) {
                            BaseActivity.toastValidationMessage(
                                this,
                                "Data Passing Error",
                                R.drawable.error
                            )
                            e.printStackTrace()
                        }
                    }
                    val jsnData = mJsonData.toString()
                    // Removes the literal text <br \/>\n, which is how JSONObject.toString writes
                    // "<br />" followed by a newline. For example, the value "A<br />\nB"
                    // serialises as "A<br \/>\nB" and becomes "AB".
                    respera=jsnData.replace("<br \\/>\\n","")
                    GetTransactionResponese(resultCode)
                } else {
                    // With no data, respera keeps its earlier value, "" on a first run, and the
                    // update is still sent.
                    GetTransactionResponese(resultCode)
                }
            }
        }

    }

    /**
     * Called only from the RESULT_OK branch, so resultCode is always Activity.RESULT_OK (-1) and
     * the request carries <RC>-1</RC>.
     */
    private fun GetTransactionResponese(resultCode: Int) {
        // REQTYPE PSMTU request: respera and requestpera are JSON texts placed directly inside
        // <RES> and <REQ>, and refno comes from the first response.
        val str = "<MRREQ><REQTYPE>PSMTU</REQTYPE><MOBILENO>"+ResponseString.getMobno()
            .trim { it <= ' ' }+"</MOBILENO><SMSPWD>"+ResponseString.getSmspwd().trim { it <= ' ' }+"</SMSPWD><MT>"+trntype+"</MT><RC>"+resultCode+"</RC><RES>"+respera+"</RES><REFNO>"+refno+"</REFNO><REQ>"+requestpera+"</REQ></MRREQ>"

        val newdata: String = BaseActivity.soapRequestdata(str, "PSMATM_TransactionUpdate")

        AndroidNetworking.post("https://gateway.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(newdata.toByteArray()).setTag("PSMATM_TransactionUpdate")
            .setPriority(Priority.HIGH).build().getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            // Same envelope stripping as the first request: the text from the
                            // first '{' to the last '}'.
                            val json = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            // json is a non-null String, so the let block always runs and any
                            // parse failure goes to the catch.
                            json?.let {
                                val jsondata = JSONObject(it)
                                jsondata.getJSONObject("MRRESP").apply {
                                    setsuccesmrespons(this)

                                }
                            }
                            BaseActivity.closeProgressDialog()
                        } catch (e: Exception) {
                            BaseActivity.closeProgressDialog()
                            e.printStackTrace()
                            BaseActivity.toastValidationMessage(
                                this@PSMATM,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    } else {
                        BaseActivity.toastValidationMessage(
                            this@PSMATM,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }


                }


                // Details are logged only when errorCode is non-zero; the dialog is closed and the
                // error toast shown in every case.
                override fun onError(anError: ANError) {
                    if (anError.errorCode != 0) {
                        // received ANError from server
                        // anError.errorCode - the ANError code from server
                        // anError.errorBody - the ANError body from server
                        // anError.errorDetail - just a ANError detail
                        Log.d(
                            "PayUMoneySDK Sample", anError.errorCode.toString()
                                    + "-" + anError.errorBody + "-" +
                                    anError.errorDetail
                        )
                    }
                    BaseActivity.closeProgressDialog()
                    BaseActivity.toastValidationMessage(
                        this@PSMATM,
                        resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }
            })



    }

    /**
     * STCODE 0 builds a summary from the STMSG fields MSG, TRDATE, RRN and AAB and shows it as a
     * success toast. Any other code shows STMSG as error text.
     */
    private fun setsuccesmrespons(results: JSONObject) {
        try {

            if (results.getInt("STCODE") == 0) {
                results.getJSONObject("STMSG").apply {
                    var aepsmessage=""
                    // A missing key raises JSONException, which this NullPointerException catch
                    // does not take. The outer catch then prints it and no toast is shown.
                    try {
                        aepsmessage =
                            "Message :" + this.getString("MSG") + " \nTrn Date : " + this.getString("TRDATE") + "  \nRRN :  " + this.getString(
                                "RRN"
                            ) + "   \nAccount Bal : " + this.getString(
                                "AAB"
                            ) + "  "
                    }
                    catch (e: NullPointerException){
                        e.printStackTrace();
                        BaseActivity.toastValidationMessage(
                            this@PSMATM,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }

                    // Shows the summary built above, for example "Message :OK \nTrn Date : ...
                    // \nRRN : ... \nAccount Bal : ...".
                    BaseActivity.toastValidationMessage(this@PSMATM,aepsmessage, R.drawable.success)

                }
            } else {
                BaseActivity.toastValidationMessage(
                    this@PSMATM,
                    results.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        acceptedPermissionList: ArrayList<String?>?
    ) {
        TODO("Not yet implemented")
    }

    override fun onPermissionsDenied(
        requestCode: Int,
        deniedPermissionList: ArrayList<String>?
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Checks coarse location, fine location and INTERNET at runtime only on API 23 and up, since
     * checkSelfPermission exists from that level.
     */
    private fun isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.INTERNET
                    ), 200
                )
            }
        }
    }

    /**
     * With GPS off, it only shows the settings dialog and registers no provider, even if the
     * network provider is on. Otherwise it registers GPS and network updates at most every 60000
     * ms or 10 m and seeds ResponseString from the last known fixes. An exception, such as a
     * missing permission, is only printed.
     */
    fun getLocation_2() {
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

            // getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // getting network status
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!isGPSEnabled) {
                // GPS is off, ask the user to enable it
                showSettingsAlert()
            } else {
                // canGetLocation is set here but not read anywhere else in this class.
                canGetLocation = true
                // First get location from GPS Provider
                if (isGPSEnabled) {
                    // Skipped once location holds a fix, so repeat calls register only the network
                    // provider again.
                    if (location == null) {
                        // Fixes from this registration arrive in onLocationChanged(Location) on
                        // this activity.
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
                                // Accuracy is a float in meters widened to Double, so 12.5f is
                                // stored as "12.5".
                                accurcy = location!!.accuracy.toDouble()
                                ResponseString.setLongitude(longitude.toString())
                                ResponseString.setLatitude(latitude.toString())
                                ResponseString.setAccuracy(accurcy.toString())
                            }
                        }
                    }
                }

                // if Network Enabled get lat/long using Network Provider
                if (isNetworkEnabled) {
                    // Runs after the GPS block, so when both providers have a last known fix, the
                    // network one overwrites the GPS values in ResponseString.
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
            e.printStackTrace()
        }
    }

    /**
     *
     * Function to show settings alert dialog
     */
    fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("GPS settings")
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        alertDialog.show()
    }

    /**
     * Each update overwrites the stored longitude, latitude and accuracy that the submit gate and
     * setParamaters read. The location field itself is not updated here.
     */
    override fun onLocationChanged(location: Location) {
        longitude = location.longitude
        latitude = location.latitude
        accurcy = location.accuracy.toDouble()
        ResponseString.setLongitude(longitude.toString())
        ResponseString.setLatitude(latitude.toString())
        ResponseString.setAccuracy(accurcy.toString())
    }

    /**
     * These overrides defer to the LocationListener interface defaults and add no handling of
     * their own.
     */
    override fun onLocationChanged(locations: MutableList<Location>) {
        super<LocationListener>.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super<LocationListener>.onFlushComplete(requestCode)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super<LocationListener>.onStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        super<LocationListener>.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        super<LocationListener>.onProviderDisabled(provider)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    /**
     * Unregisters the listener before teardown. The safe call handles the case where getLocation_2
     * never ran, since locationManager is then null.
     */
    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * Does not call super: it always opens HomePage with CLEAR_TOP and the "backpage"="home"
     * extra, applies a slide transition and finishes this screen.
     */
    override fun onBackPressed() {
        Intent(this, HomePage::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("backpage", "home")
            startActivity(this)
        }
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
