/*
 * Runs when the dialog library calls exec and takes one of two paths on the NPUtilityDetails
 * screen it holds. If selectedchecked has entries, they are joined and passed with reqId to
 * sendckeckedamt. Otherwise the form fields are checked, and non-empty field data is sent as an
 * NPWAUBP request with the service id and the location from ResponseString. The reply to that
 * request goes to NPUtilityDetailsBillPaymentCallback.
 */
package com.nornenix

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.ResponseString

class NPUtilityDetailsPayBillClosure(
    private val details: NPUtilityDetails,
    private val reqId: String,
) : Closure {
    override fun exec() {
        if (details.selectedchecked.size > 0) {
            val strCheckselecote = StringBuilder()
            // Commas go only between items, so the entries a, b and c give "a,b,c".
            for (m in details.selectedchecked.indices) {
                if (m != details.selectedchecked.size - 1) {
                    strCheckselecote.append(details.selectedchecked[m]).append(",")
                } else {
                    strCheckselecote.append(details.selectedchecked[m])
                }
            }
            details.sendckeckedamt(strCheckselecote.toString(), reqId)
        } else {
            try {
                val validResult = details.GetFieldData()
                // fieldData is read only after GetFieldData reports the fields valid; a false
                // result sends nothing and shows no message here.
                if (validResult) {
                    val puredata = details.fieldData
                    if (puredata!!.isEmpty()) {
                        details.toastValidationMessagenew(
                            details,
                            details.resources.getString(R.string.allfild),
                            R.drawable.nperror
                        )
                    } else {
                        val fildreqtyp =
                            "<REQTYPE>NPWAUBP</REQTYPE><SID>" + details.serviceid + "</SID><DATA>" +
                                    details.fieldData!!.trim { it <= ' ' } + "</DATA><LAT>" + ResponseString.getNplatitude() + "</LAT>" +
                                    "<LONG>" + ResponseString.getNplongitue() + "</LONG><GA>" + ResponseString.getNpaccuracy() + "</GA>"
                        details.CommonWebservice(
                            fildreqtyp, "NPWA_UBBillPayment", "AppService.asmx",
                            details,
                            NPUtilityDetailsBillPaymentCallback(details)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
