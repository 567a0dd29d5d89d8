/*
 * Handles the string reply of a network request for a PSMATM screen. It takes the JSON between the
 * first '{' and last '}', passes its MRRESP object to psmatm.setnatmrespons, and then closes the
 * shared progress dialog. An empty reply, unparseable text or a network error each close the
 * dialog and show the error toast on psmatm.
 */
package com.rentetra

import android.util.Log
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import org.json.JSONObject

class PSMATMResponseListener(private val psmatm: PSMATM) : StringRequestListener {
    override fun onResponse(response: String?) {
        // Unlike an empty reply, a missing brace makes substring throw, which the catch turns into
        // the same error toast.
        if (response!!.isNotEmpty()) {
            try {
                val SUBSTRING = response.substring(
                    response.indexOf("{"),
                    response
                        .lastIndexOf("}") + 1
                )
                val myJSONObject = JSONObject(SUBSTRING)
                    .getJSONObject("MRRESP")

                psmatm.setnatmrespons(myJSONObject)
                BaseActivity.closeProgressDialog()
            } catch (e: Exception) {
                BaseActivity.closeProgressDialog()
                e.printStackTrace()
                BaseActivity.toastValidationMessage(
                    psmatm, psmatm.resources
                        .getString(R.string.error_occured), R.drawable.error
                )
            }
        } else {
            BaseActivity.closeProgressDialog()
            BaseActivity.toastValidationMessage(
                psmatm, psmatm.resources
                    .getString(R.string.error_occured), R.drawable.error
            )
        }
    }

    override fun onError(anError: ANError?) {
        // Only a non-zero code, meaning the server replied, is logged.
        if (anError!!.errorCode != 0) {
            // received error from server
            // error.getErrorCode() - the error code from server
            // error.getErrorBody() - the error body from server
            // error.getErrorDetail() - just an error detail
            Log.d(
                "PayUMoneySDK Sample", anError.errorCode.toString() + "-" + anError
                    .errorBody
                        + "-" + anError.errorDetail
            )

        }
        BaseActivity.closeProgressDialog()
        BaseActivity.toastValidationMessage(
            psmatm, psmatm.resources
                .getString(R.string.error_occured), R.drawable.error
        )
    }
}
