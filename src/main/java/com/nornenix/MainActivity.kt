/*
 * Builds SOAP 1.2 requests for named server methods, posts them through AndroidNetworking and
 * turns each reply into a JSON object handed to a WebCallback. CommonWebservice wraps the caller's
 * payload, gets the envelope from soapRequestdatanew, shows the shared progress dialog, and
 * dismisses it once the reply or error arrives. Session, key, location and app name are read from
 * ResponseString, not from this activity's own fields. A status code of 2 in the reply finishes
 * the activity with the server message as its result. Other helpers show a blocking message dialog
 * and write a Base64-encoded image to shared storage.
 */
package com.nornenix

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Base64

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback

import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.json.JSONObject

/**
 * The class is open and its helpers are open, so subclasses can override them; onCreate only calls
 * super and sets no layout.
 */
open class MainActivity : AppCompatActivity() {
    val MAINURLnew = " https://api.rechargehub.example/NPWAPI/"
    val AppNM = "PayKitSDK"
    /**
     * Set by showNPProgressDialog and read by closeProgressDialog; being lateinit, the close path
     * checks initialization before using it.
     */
    lateinit var pleaseWaitDialog: ProgressDialog

    /**
     * Holds the last STMSG that finished the activity, which is also sent as the "msg" extra of
     * the result Intent.
     */
    var mastext = ""
    val Version = 1
    var sessionid = ""
    var required = true
    var accesskey = ""
    var hgese: HomepageGeSe? = null
    var appname = ""
    var billpayment = ""
    var otherbillpayment = ""
    var npkyc = ""
    var npselfbank = ""
    var npfundsettlement = ""
    var wallet = ""
    var aeps = ""
    var aadharpay = ""
    var miniatm = ""
    var cms = ""
    var report = ""
    var latitude = ""
    var longitude = ""
    var geoaccuracy = ""
    var walletreport = ""
    var aepsreport = ""
    var settlementreport = ""
    var otherutilityreport = ""
    var utilityreport = ""
    var aadharpayreport = ""
    /**
     * Only assigned, and only attached to a request, for NPWA_UBBillVerify; every other method
     * uses the library's default client.
     */
    var okHttpClient: OkHttpClient? = null
    var TIMEOUT_MS = 10000


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    /**
     * Pagenm is appended to ResponseString.npurl to form the endpoint, and methodName both names
     * the SOAP body element and tags the request. The callback receives the inner WARESP object
     * only when the reply parses and STCODE is not 2; parse failures, empty replies and network
     * errors never reach it.
     */
    fun CommonWebservice(
        srequest: String,
        methodName: String,
        Pagenm: String,
        context: Context,
        webCallback: WebCallback,
    ) {
        try {

            // NPWA_GetServiceLogo runs without the progress dialog, and the same check recurs in
            // each dismiss path below.
            if (methodName.equals("NPWA_GetServiceLogo")) {

            } else {
                showNPProgressDialog(context)
            }



            // The payload is wrapped in WAREQ tags before encoding, so srequest should hold only
            // the inner XML.
            val request: String = soapRequestdatanew(
                """<WAREQ>$srequest</WAREQ>""", methodName

            )

            // Bill verification gets its own client with longer timeouts
            if (methodName.equals(
                    "NPWA_UBBillVerify"
                )
            ) {
                okHttpClient = OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build()
            }

            AndroidNetworking.post(
                ResponseString.npurl + Pagenm
            )
                .setContentType("application/soap+xml")
                .addByteBody(request.toByteArray())
                .setTag(methodName)
                .setPriority(Priority.HIGH)


                .let {
                    // let keeps the builder chain unbroken; for any other method the builder is
                    // returned unchanged.
                    if (methodName.equals("NPWA_UBBillVerify")) {
                        it.setOkHttpClient(okHttpClient)
                    } else {
                        it
                    }
                }
                .build().getAsString(object :
                    StringRequestListener {
                    override fun onResponse(response: String) {


                        // An empty body only dismisses the dialog; the callback is not invoked.
                        if (response.length != 0) {

                            closeProgressDialog()
                            try {
                                // Cuts out the JSON embedded in the SOAP text, from the first
                                // opening brace to the last closing brace. For
                                // <r>{"WARESP":{"STCODE":1}}</r> it yields
                                // {"WARESP":{"STCODE":1}}. With no brace, indexOf gives -1 and
                                // substring throws, which lands in the catch below.
                                val valid = response.substring(
                                    response.indexOf("{"),
                                    response.lastIndexOf("}") + 1
                                )


                                val jsnobj = JSONObject(valid)
                                // getJSONObject throws if WARESP is missing, which also ends in
                                // the catch without calling the callback.
                                val jsonObjKyc: JSONObject = jsnobj.getJSONObject("WARESP")


                                if (methodName.equals("NPWA_GetServiceLogo")) {

                                } else {
                                    closeProgressDialog()
                                }


                                // Status 2 ends the activity and hands the server message back to the caller
                                if (jsonObjKyc.getInt("STCODE") == 2) {
                                    mastext = jsonObjKyc.getString("STMSG")
                                    val returnIntent = Intent()
                                    returnIntent.putExtra("msg", mastext)
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()

                                } else {


                                    // Any STCODE other than 2, success or failure alike, is left
                                    // for the caller to interpret.
                                    webCallback.WebCallback(jsonObjKyc)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (methodName.equals("NPWA_GetServiceLogo")) {

                                } else {
                                    closeProgressDialog()
                                }

                            }

                        } else {
                            closeProgressDialog()
                        }
                    }

                    // Network and HTTP failures are shown in a non-cancelable dialog built from
                    // the error detail.
                    override fun onError(error: ANError?) {
                        if (methodName.equals("NPWA_GetServiceLogo")) {

                        } else {
                            closeProgressDialog()
                        }

                        toastValidationMessagenew(
                            context,
                            error!!.errorDetail + " ",
                            R.drawable.nperror
                        )
                    }
                })


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Returns a SOAP 1.2 envelope whose header carries session ID, access key and coordinates from
     * ResponseString; the body element is named after methodName.
     */
    fun soapRequestdatanew(sReqData: String, methodName: String): String {
        var packageData = ""
        try {
            // The whole payload is URL-encoded so it can sit inside sRequest; for example
            // "<WAREQ>a b</WAREQ>" becomes "%3CWAREQ%3Ea+b%3C%2FWAREQ%3E".
            val sEncReqData = URLEncoder.encode(sReqData, "utf-8")
            packageData =
                """<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://www.w3.org/2003/05/soap-envelope" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema"><soap:Header><NTAWLASoapHeader xmlns="http://tempuri.org/"><SessionID>${ResponseString.npsesionkey}</SessionID><AccessKey>${ResponseString.npacceskey}</AccessKey><Latitude>${ResponseString.nplatitude}</Latitude><Longitude>${ResponseString.nplongitue}</Longitude></NTAWLASoapHeader></soap:Header><soap:Body><$methodName xmlns="http://tempuri.org/"><sRequest>$sEncReqData</sRequest></$methodName></soap:Body></soap:Envelope>"""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // An empty string is returned if encoding throws, and the caller still posts that empty
        // body.
        return packageData
    }


    /**
     * Shows a single-button dialog titled with ResponseString.npappname that can only be closed
     * with Ok.
     */
    open fun toastValidationMessagenew(c: Context?, msg: String?, icon: Int) {
        try {
            val alertDialog: AlertDialog.Builder =
                AlertDialog.Builder(c)
            alertDialog.setMessage(msg).setTitle(ResponseString.npappname).setIcon(icon)
                .setCancelable(false)
                .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
            alertDialog.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
        } catch (np: NullPointerException) {
            np.printStackTrace()
            // Null-pointer and illegal-state failures are logged and rethrown as new exceptions
            // without the original message; any other exception is only logged.
            throw NullPointerException()
        } catch (state: IllegalStateException) {
            state.printStackTrace()
            throw IllegalStateException()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    open fun checkExternalStorage(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    @Throws(Exception::class)
    open fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File {
        // Throws NullPointerException when the string decodes to bytes that are not an image,
        // since decodeBase64 then returns null.
        val theImage = decodeBase64(baseString)!!
        val parentDir: File
        if (checkExternalStorage()) {
            parentDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            parentDir = Environment.getDataDirectory()
        }
        val file = File(parentDir.absoluteFile.toString() + "/" + ResponseString.npappname)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.mkdirs()
            }
        }

        // file_new and imagePath point to the same location, so the returned File is the one
        // written below.
        val file_new = File(parentDir.absoluteFile.toString() + "/" + ResponseString.npappname + "/" + fileName)
        if (file_new.exists()) {
            file_new.delete()
        }


        //The Compress method takes in the following arguments: file format, quality (in percent), and a file output stream as the destination.
        val path = file.absolutePath
        val imagePath = "$path/$fileName"
        val modeFiles = FileOutputStream(imagePath)

        // fileType is matched ignoring case; any type other than .jpg, .jpeg or .png leaves the
        // file created but empty. Quality 90 affects only JPEG, as PNG is lossless and ignores it.
        if (fileType.equals(".jpeg", ignoreCase = true) ||
            fileType.equals(".jpg", ignoreCase = true)
        ) {
            theImage.compress(Bitmap.CompressFormat.JPEG, 90, modeFiles)
        } else if (fileType.equals(".png", ignoreCase = true)) {
            theImage.compress(Bitmap.CompressFormat.PNG, 90, modeFiles)
        }

        modeFiles.flush()
        modeFiles.close()         // do not forget to close the stream

        return file_new;
    }

    open fun decodeBase64(input: String?): Bitmap? {
        // Flag 0 is Base64.DEFAULT; malformed input makes decode throw IllegalArgumentException.
        val decodedByte = Base64.decode(input, 0)
        // decodeByteArray returns null when the bytes are not a supported image format.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
    }


    /**
     * Each call replaces pleaseWaitDialog with a new dialog, so a dialog still showing from an
     * earlier call can no longer be dismissed by closeProgressDialog.
     */
    open fun showNPProgressDialog(c: Context) {
        try {
            pleaseWaitDialog = ProgressDialog(c)
            pleaseWaitDialog.show()
            if (pleaseWaitDialog.window != null) {
                // The transparent background leaves only the custom npprogress_dialog layout, set
                // after show(), visible.
                pleaseWaitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            pleaseWaitDialog.setContentView(R.layout.npprogress_dialog)
            pleaseWaitDialog.isIndeterminate = true
            pleaseWaitDialog.setCancelable(false)
            pleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (exception: ClassCastException) {
            exception.printStackTrace()
            toastValidationMessagenew(
                c,
                c.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    open fun closeProgressDialog() {
        // Calling this before any dialog exists or after it was dismissed does nothing.
        if (::pleaseWaitDialog.isInitialized && pleaseWaitDialog.isShowing) {
            pleaseWaitDialog.dismiss()
        }
    }

}
