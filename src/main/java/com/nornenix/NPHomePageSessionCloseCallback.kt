/*
 * On a zero STCODE, stores STMSG in the page's mastext and only then calls logout. Any other code
 * shows STMSG as an error toast, and the page stays.
 */
package com.nornenix

import com.nornenix.interface_.WebCallback
import org.json.JSONObject

class NPHomePageSessionCloseCallback(private val page: NPHomePage) : WebCallback {
    override fun WebCallback(jsonObject: JSONObject) {
        super.WebCallback(jsonObject)
        if (jsonObject.getInt("STCODE") == 0) {
            page.mastext = jsonObject.getString("STMSG")
            page.logout()
        } else {
            page.toastValidationMessagenew(page, jsonObject.getString("STMSG"), R.drawable.nperror)
        }
    }
}
