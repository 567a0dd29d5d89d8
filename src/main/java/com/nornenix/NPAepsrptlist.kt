/*
 * Shows a report list screen. It tints the action bar with the stored colour, then binds a
 * vertical list to AdapterAepsRpt over the rows from ResponseString.getaepsrnrpt(). The adapter's
 * mode string is picked from the launching intent.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterAepsRpt

class NPAepsrptlist : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwalletrptlist)
        val colorcode = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(colorcode)
        val ab = supportActionBar
        // The !! throws NullPointerException if the activity theme gives no action bar.
        ab!!.setBackgroundDrawable(colorDrawable)
        val rvKYCList = findViewById<RecyclerView>(R.id.list_walletReport)
        val mAdapter: AdapterAepsRpt
        // Only an exact, case-sensitive "matm" selects matm mode. "MATM", any other value or a
        // missing extra falls back to "aeps".
        if (intent.getStringExtra("page_type").equals("matm", ignoreCase = false)) {
            mAdapter = AdapterAepsRpt(com.nornenix.BeansLib.ResponseString.getaepsrnrpt(), this, "matm")
        } else {
            mAdapter = AdapterAepsRpt(com.nornenix.BeansLib.ResponseString.getaepsrnrpt(), this, "aeps")
        }
        val mLayoutManager = LinearLayoutManager(this@NPAepsrptlist)
        rvKYCList.layoutManager = mLayoutManager
        rvKYCList.itemAnimator = DefaultItemAnimator()
        rvKYCList.adapter = mAdapter

    }

    override fun onBackPressed() {
        super.onBackPressed()

        // After super finishes this screen, back explicitly opens NPAEPSReport, sliding in from
        // the left.
        val intent = Intent(this@NPAepsrptlist, NPAEPSReport::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
