package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.NPAdapterReport

class NPReportList : MainActivity() {
    var rt_md: MenuDetail? = null
    /**
     * Maps each menu code to its name and icon; setHashMap fills it before setFunctions reads it,
     * so the call order in onCreate matters.
     */
    var RTMenuDefault: HashMap<String, MenuDetail>? = null
    var OtherlistArray: ArrayList<HomepageGeSe>? = null
    /**
     * Has the same length as the menu arrays; slots past the last permitted menu stay 0, and that
     * 0 later marks them as unused.
     */
    lateinit var drawableFetch: IntArray
    lateinit var menuCode: Array<String>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        val colorDrawable = ColorDrawable(Color.parseColor(ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        setHashMap()
        setFunctions()
    }

    /**
     * Exact, case-sensitive string match with a linear scan; an empty array yields false.
     */
    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.contains(targetValue)
    }

    /**
     * The arrays from addedRTHomeList, RTDrwableListThemeDefault and RTMenuCode are parallel:
     * index d of each describes one menu, so all three must keep the same order and length.
     */
    private fun setHashMap() {
        RTMenuDefault = HashMap()
        var nameMenu = addedRTHomeList()
        nameMenu.let {
            it.indices.forEach { d ->
                rt_md = MenuDetail()
                rt_md!!.menuName = it[d]
                rt_md!!.imageId = RTDrwableListThemeDefault()[d]
                RTMenuDefault!!.put(RTMenuCode()[d], rt_md!!)
            }
        }
    }

    private fun setFunctions() {
        var nameMenu = addedRTHomeList()
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        var i = 0
        // Pack the menus the user has rights to at the front of the arrays
        nameMenu.let {
            it.indices.forEach { d ->
                val rightMenu = ResponseString.getNPRights()
                // For example, rights containing "912" and "918" select indices 2 and 5.
                if (checkArray(rightMenu, RTMenuCode()[d])) {
                    // The name is read through the map rather than from nameMenu, because packing
                    // may already have overwritten earlier slots; i never passes d.
                    var md = RTMenuDefault?.get(RTMenuCode()[d])
                    nameMenu[i] = md!!.menuName!!
                    drawableFetch[i] = md!!.imageId
                    // In the example, slots 0 and 1 get the wallet and settlement entries, while
                    // slots 2 to 5 keep their original names but icon 0.
                    i++
                }
            }
        }
        val names = nameMenu
        val ids = drawableFetch
        var adapter: NPAdapterReport? = null

        // Only the first i packed entries survive, because the tail slots still hold 0 in ids, so
        // the example yields two rows.
        OtherlistArray = ArrayList()
        (0 until names.size)
            .filter { ids[it] != 0 }
            .forEach {
                hgese = HomepageGeSe()
                hgese!!.name = names[it]
                hgese!!.id = ids[it]
                OtherlistArray!!.add(hgese!!)
            }
        if (OtherlistArray != null) {
            adapter = NPAdapterReport(this, OtherlistArray!!)
        }
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapter
    }

    /**
     * Builds a new array on every call, so setFunctions can overwrite its copy without affecting
     * the names setHashMap stored.
     */
    fun addedRTHomeList(): Array<String> {
        utilityreport = resources.getString(R.string.utilityreport)
        otherutilityreport = resources.getString(R.string.otherutilityreport)
        walletreport = resources.getString(R.string.walletreport)
        aepsreport = resources.getString(R.string.aepsreport)
        settlementreport = resources.getString(R.string.np_settlemntrpt)
        aadharpayreport = resources.getString(R.string.np_aadharpayrpt)

        return arrayOf(
            utilityreport,
            otherutilityreport,
            walletreport,
            aepsreport,
            settlementreport,
            aadharpayreport,
        )
    }

    /**
     * These codes are what the rights list is matched against; each code's position must line up
     * with its name and icon.
     */
    fun RTMenuCode(): Array<String> {

        return arrayOf(
            "911",
            "917",
            "912",
            "913",
            "918",
            "919",
        )
    }
    /**
     * After the default back handling, this also starts NPHomePage with a slide-in-from-left
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this, NPHomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    fun RTDrwableListThemeDefault(): IntArray {

        return intArrayOf(
            R.drawable.np_billreport,
            R.drawable.icnp_other,
            R.drawable.walletreport,
            R.drawable.np_aepsrpt,
            R.drawable.np_settlemnetrpt,
            R.drawable.np_adhar,
        )
    }
}
