/*
 * Lets the agent pick a date range, with both ends starting at today, and requests the report for
 * it together with the page type. A good reply is turned into a list of row objects. That list
 * reaches the list screen through ResponseString's static report list, not through the intent;
 * only page_type rides in the intent. A non-zero STCODE shows STMSG as an error toast, and the
 * screen stays here.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.nornenix.BeansLib.ResponseString
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat

// AEPS / mATM report search (from NPReportList; extra page_type "aeps" or "matm"): the dates, then NPAepsrptlist shows the rows,
// as the app's own AEPSRptInput does. The call name NPWA_AEPSReport / NPWAAEPSR is a guess after the app's AEPSReport.
class NPAEPSReport : MainActivity() {
    /**
     * Kept as "aeps" when the extra is absent; any value but "matm" gets the AEPS title, yet is
     * still sent as TYPE exactly as given.
     */
    var pagetype = "aeps"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsreport)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(ResponseString.getNpcolour())))
        if (intent.hasExtra("page_type")) pagetype = intent.getStringExtra("page_type")!!
        supportActionBar!!.title = resources.getString(if (pagetype == "matm") R.string.miniatm else R.string.aepsreport)
        // Prefilled in the same dd/MM/yyyy shape the search check expects, so an untouched form
        // passes it.
        val today = SimpleDateFormat("dd/MM/yyyy").format(java.util.Date())
        findViewById<EditText>(R.id.npfromdate).setText(today)
        findViewById<EditText>(R.id.nptodate).setText(today)
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val frm = findViewById<EditText>(R.id.npfromdate).text.toString().trim()
            val to = findViewById<EditText>(R.id.nptodate).text.toString().trim()
            // Checks shape only: "99/99/9999" passes, and so does a from date later than the to
            // date; the server judges the values.
            if (!frm.matches(Regex("\\d{2}/\\d{2}/\\d{4}")) || !to.matches(Regex("\\d{2}/\\d{2}/\\d{4}"))) {
                toastValidationMessagenew(this, "Please enter dates as dd/mm/yyyy", R.drawable.nperror)
            } else {
                CommonWebservice("<REQTYPE>NPWAAEPSR</REQTYPE><FDT>$frm</FDT><TDT>$to</TDT><TYPE>$pagetype</TYPE>", "NPWA_AEPSReport",
                    "AppService.asmx", this, object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            setreport(jsonObject)
                        }
                    })
            }
        }
    }

    private fun setreport(jsonObject: JSONObject) {
        if (jsonObject.getInt("STCODE") != 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return
        }
        // STMSG may be an array of rows or a single row. A single row is wrapped into a
        // one-element array so the loop handles both, and getJSONObject throws if an element is
        // not an object.
        val stmsg = jsonObject.get("STMSG")
        val list = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
        val rows = ArrayList<JSONObject>()
        for (i in 0 until list.length()) rows.add(list.getJSONObject(i))
        ResponseString.setaepsrnrpt(rows)
        val intent = Intent(this, NPAepsrptlist::class.java)
        intent.putExtra("page_type", pagetype)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
