/*
 * On a zero STCODE, billpaid first clears the typed fields and closes the bill dialog. A success
 * dialog then shows STMSG, with an OK button that runs no further action. Any other code shows
 * STMSG as an error toast on the details screen, leaving its fields and bill dialog as they were.
 */
package com.nornenix

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONObject

// The answer to the bill payment (NPWA_UBBillPayment) confirmed in the BillAvenue dialog of NPUtilityDetails
class NPUtilityDetailsBillPaymentCallback(private val details: NPUtilityDetails) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        if (jsonObject.getInt("STCODE") == 0) {
            details.billpaid()
            AwesomeSuccessDialog(details)
                .setTitle(ResponseString.getNpappname())
                .setMessage(jsonObject.getString("STMSG"))
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(details.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick {}
                .show()
        } else {
            details.toastValidationMessagenew(details, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }
}
