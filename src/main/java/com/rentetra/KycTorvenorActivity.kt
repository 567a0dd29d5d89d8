/*
 * Runs a KYC flow from one screen: the submit button checks that the number field is not empty,
 * fetches session parameters from a SOAP service, starts a Torvenor KYC session with them, and
 * reports the SDK's result back to the same service. Both requests share one shape: an MRREQ XML
 * body with the stored mobile number and SMS password is wrapped by soapRequestdata and posted,
 * and the JSON between the first '{' and last '}' of the reply is read as MRRESP. requestId,
 * tokenId and Userno are filled from the first reply and must be set before startSession. The SDK
 * callbacks send the second request with status 1 for success and 2 for failure.
 */
package com.rentetra

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.norvalia.BeansLib.ResponseString
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import `in`.torvenor.sdk.kyc.TorvenorEnvironment
import `in`.torvenor.sdk.kyc.TorvenorKycConfig
import `in`.torvenor.sdk.kyc.TorvenorKycResponseListener
import `in`.torvenor.sdk.kyc.TorvenorSession
import org.json.JSONObject

class KycTorvenorActivity : BaseActivity(), TorvenorKycResponseListener {
    /**
     * Stays null until setkycpara reads TOKENID, and is passed as the third argument to
     * startSession.
     */
    var tokenId: String? = null
    var requestId: String = ""
    var Userno: String = ""

    var backarrow: ImageView? = null
    var btnsubmit: Button? = null
    var edtcusmob: EditText? = null
    /**
     * Starts at 0 and keeps its previous value whenever the field text does not parse as an Int.
     */
    var amount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc_torvenor)


        toolbardesign(resources.getString(R.string.torvenor_kyc))



        backarrow = findViewById(R.id.back)
        backarrow!!.setOnClickListener { onBackPressed() }
        edtcusmob = findViewById(R.id.edt_whatsappno)



        btnsubmit = findViewById(R.id.btn_kycsubmint)
        btnsubmit!!.setOnClickListener {
            if (edtcusmob!!.text.toString().length > 0) {
                // toIntOrNull gives null for non-digit text or values past Int range, so a
                // ten-digit number such as 9876543210, above 2147483647, leaves amount unchanged.
                amount = edtcusmob!!.text.toString().toIntOrNull() ?: amount
            }

            // Only an empty field is rejected; text made only of spaces passes and the request is
            // still sent.
            if (edtcusmob!!.text.toString().length == 0) {
                ToastValidationDialog(
                    this@KycTorvenorActivity, resources
                        .getString(R.string.plsentermobileno)
                )
            }  else {
                GetKycdigioparameter()
            }
        }

    }

    /**
     * Sends the GDKP request, and on a code-0 reply hands the MRRESP object to setkycpara, which
     * starts the KYC session.
     */
    private fun GetKycdigioparameter() {
        // The trim lambda strips leading and trailing spaces and control characters, all of which
        // sort at or below ' '.
        val finalData = "<MRREQ><REQTYPE>GDKP</REQTYPE><MOBILENO>" +
                ResponseString.getMobno().trim { it <= ' ' }.toString() +
                "</MOBILENO><SMSPWD>" +
                ResponseString.getSmspwd().trim { it <= ' ' }.toString() +
                "</SMSPWD></MRREQ>"

        val xmlData = soapRequestdata(finalData, "GetDigoKYCParameters")

        AndroidNetworking.post("https://services.example/mRechargeWSA/OtherService.asmx")
            .addByteBody(xmlData.toByteArray())
            .setContentType("application/soap+xml")
            .setTag("GetDigoKYCParameters")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    // An empty reply matches neither branch below, so no parsing, dialog close or
                    // toast happens.
                    if (response!!.isNotEmpty()) {
                        try {
                            // For a reply like <x>{"MRRESP":{...}}</x> this keeps
                            // {"MRRESP":{...}}; with no '{' present, indexOf gives -1, substring
                            // throws and the catch shows the error toast.
                            val SUBSTRING = response.substring(
                                response.indexOf("{"),
                                response
                                    .lastIndexOf("}") + 1
                            )
                            val myJSONObject = JSONObject(SUBSTRING)
                                .getJSONObject("MRRESP")

                            // Parsing and session start run before the progress dialog is closed.
                            setkycpara(myJSONObject)
                            closeProgressDialog()
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@KycTorvenorActivity, resources
                                    .getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    // A non-zero code means the server answered, so its code, body and detail are
                    // logged; either way the dialog closes and an error toast appears.
                    if (anError!!.errorCode != 0) {

                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode.toString() + "-" + anError.errorBody
                                    + "-" + anError.errorDetail
                        )
                    }
                    closeProgressDialog()
                    toastValidationMessage(
                        this@KycTorvenorActivity, resources
                            .getString(R.string.error_occured), R.drawable.error
                    )
                }
            })
    }

    /**
     * On STCODE 0, reads the three session ids from the STMSG object. Any other code shows STMSG
     * as an error toast. A missing key or a null data returns early, so the session never starts.
     */
    private fun setkycpara(data: JSONObject?) {
        try {
            if (data!!.getInt("STCODE") == 0) {
                try {
                    val jarrayStatedata = data.getJSONObject("STMSG")
                    requestId = jarrayStatedata.getString("REQID")
                    tokenId = jarrayStatedata.getString("TOKENID")
                    Userno = jarrayStatedata.getString("IDENTIFIER")
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    return
                }
            } else {
                toastValidationMessage(
                    this@KycTorvenorActivity,
                    data.getString("STMSG"), R.drawable.error
                )
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Start the Torvenor KYC session; failures to start are ignored
        try {
            // Any exception from building the config, init or startSession is caught and dropped,
            // so the user sees no message.
            val config = TorvenorKycConfig()


            config.setEnvironment(TorvenorEnvironment.PRODUCTION)
            val torvenorKycSession = TorvenorSession()


            // init runs on the same session object before startSession is called.
            torvenorKycSession.init(this, config)

            torvenorKycSession.startSession(requestId, Userno, tokenId)
        } catch (exception: Exception) {

        }
    }


    /**
     * Reports the SDK outcome with request type DKRU, carrying the request id, the numeric status
     * and the SDK's response text inside MSG. The reply goes to setsucceskycrespons.
     */
    private fun Kycdigiotrnupdate(requestid: String, response: String, status: Int) {
        val finalData = "<MRREQ>" +
                "<REQTYPE>DKRU</REQTYPE>" +
                "<MOBILENO>" + ResponseString.getMobno().trim { it <= ' ' }.toString() + "</MOBILENO>" +
                "<SMSPWD>" + ResponseString.getSmspwd().trim { it <= ' ' }.toString() + "</SMSPWD>" +
                "<REQID>" + requestid + "</REQID>" +
                "<STATUS>" + status + "</STATUS>" +
                "<MSG>" + response + "</MSG>" +
                "</MRREQ>"

        val xmlData = soapRequestdata(finalData, "GetDKYC_ResponseUpdate")

        AndroidNetworking.post("https://services.example/mRechargeWSA/OtherService.asmx")
            .addByteBody(xmlData.toByteArray())
            .setContentType("application/soap+xml")
            .setTag("GetDKYC_ResponseUpdate")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (response!!.isNotEmpty()) {
                        try {
                            val SUBSTRING = response.substring(
                                response.indexOf("{"),
                                response
                                    .lastIndexOf("}") + 1
                            )
                            val myJSONObject = JSONObject(SUBSTRING)
                                .getJSONObject("MRRESP")

                            setsucceskycrespons(myJSONObject)
                            closeProgressDialog()
                        } catch (e: Exception) {
                            closeProgressDialog()
                            e.printStackTrace()
                            toastValidationMessage(
                                this@KycTorvenorActivity, resources
                                    .getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    if (anError!!.errorCode != 0) {

                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode.toString() + "-" + anError.errorBody
                                    + "-" + anError.errorDetail
                        )
                    }
                    closeProgressDialog()
                    toastValidationMessage(
                        this@KycTorvenorActivity, resources
                            .getString(R.string.error_occured), R.drawable.error
                    )
                }
            })
    }


    /**
     * Shows STMSG as a success toast for STCODE 0 and as an error toast otherwise; a missing key
     * or null data only prints the stack trace.
     */
    private fun setsucceskycrespons(data: JSONObject?) {
        try {
            if (data!!.getInt("STCODE") == 0) {
                val data = data.getString("STMSG")

                toastValidationMessage(
                    this@KycTorvenorActivity,
                    data, R.drawable.success
                )
            } else {
                toastValidationMessage(
                    this@KycTorvenorActivity,
                    data.getString("STMSG"), R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Status 2 marks a failed KYC when the result is reported to the service.
     */
    override fun onTorvenorKycFailure(requestId: String, response: String) {
        Kycdigiotrnupdate(requestId, response, 2)
    }

    /**
     * Status 1 marks a successful KYC when the result is reported to the service.
     */
    override fun onTorvenorKycSuccess(requestId: String, response: String) {
        Kycdigiotrnupdate(requestId, response, 1)
    }
}
