/*
 * Requests the member's KYC detail once on create and copies its fields into the profile views. A
 * non-zero STCODE shows STMSG as an error toast and leaves the views as laid out. Back starts
 * NPHomePage after the default back handling.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.nornenix.BeansLib.ResponseString
import org.json.JSONObject

// The member's profile with its KYC result (from the home menu's KYC tile), as the app's own MyProfile shows the profile.
// The call name NPWA_GetKYCDetail / NPWAGKYC is a guess.
class NPEditeProfile : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_editeprofile)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(ResponseString.getNpcolour())))
        supportActionBar!!.title = resources.getString(R.string.mydetails)
        CommonWebservice("<REQTYPE>NPWAGKYC</REQTYPE>", "NPWA_GetKYCDetail", "AppService.asmx", this,
            NPEditeProfileKycCallback(this))
    }

    fun setkycResponse(jsonObject: JSONObject) {
        if (jsonObject.getInt("STCODE") != 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return
        }
        // STMSG must be an object here, and getString throws on any missing key, so every key read
        // below has to be present.
        val kyc = jsonObject.getJSONObject("STMSG")
        findViewById<TextView>(R.id.pro_name).text = kyc.getString("NAME")
        findViewById<TextView>(R.id.pro_firm).text = kyc.getString("FIRM")
        findViewById<TextView>(R.id.pro_mobile).text = kyc.getString("MOBNO")
        findViewById<TextView>(R.id.pro_email).text = kyc.getString("EMAIL")
        // Joined as ADD, then a comma, then CITY and PC: ADD "A-1", CITY "X" and PC "100" show as
        // "A-1, X 100".
        findViewById<TextView>(R.id.pro_address).text = kyc.getString("ADD") + ", " + kyc.getString("CITY") + " " + kyc.getString("PC")
        findViewById<TextView>(R.id.np_aadhaar).text = kyc.getString("AN")
        findViewById<TextView>(R.id.np_pan).text = kyc.getString("PCN")
        findViewById<TextView>(R.id.np_kycstatus).text = kyc.getString("KYCM")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
