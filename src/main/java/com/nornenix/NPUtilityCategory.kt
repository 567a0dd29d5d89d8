/*
 * Shows a list of service types, choosing one of two local tables by the "pagenm" extra. The list
 * comes from that table if it has rows; otherwise a web request is sent, and its JSON reply is
 * parsed, shown and then saved back to the same table. tableNm is set in onCreate before any read,
 * and all later reads, searches and saves go through it. oprArray holds the full list on screen,
 * and the search box filters the stored table by name. Going back opens the home page with the
 * same pagenm.
 */
package com.nornenix

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.adpter.AdapterServiceTypeList
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONObject

class NPUtilityCategory : MainActivity() {

    lateinit var OthermAdapter: AdapterServiceTypeList
    lateinit var arrayAdapter: ArrayAdapter<String>
    /**
     * Full, unfiltered list; it stays null until a stored or fetched list is shown, and a cleared
     * search box brings it back.
     */
    var oprArray: ArrayList<ServiceListGeSe>? = null
    var pagenm: String = ""
    /**
     * Table used for reads, searches and saves; it is empty until onCreate picks one from pagenm.
     */
    var tableNm=""
    /**
     * Database helper named "NP" followed by the app name from ResponseString, opened with the
     * version ResponseString returns.
     */
    val db = NPDatabaseHelper(
        this, "NP" + ResponseString.getNpappname(), null,
        ResponseString.getnpversion()
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)


        val colour1 = Color.parseColor(ResponseString.getNpcolour())
        val colorDrawable1 = ColorDrawable(colour1)
        supportActionBar!!.setBackgroundDrawable(colorDrawable1)

        // The extra is required, since a missing pagenm throws here through !!.
        pagenm = intent.getStringExtra("pagenm")!!

        // The other-utility page uses the NPOtherServiceType table and sends an extra <OU>1</OU>
        // element; any other pagenm uses NPServiceType with the bare request.
        if(pagenm.equals(resources.getString(R.string.otherutility))){
            tableNm=db.sqtable_NPOtherServiceType
            // Stored rows come first: the web call is made only when the chosen table has no rows.
            if(getUtilityServices().size>0){
                 oprArray=getUtilityServices()
                setserviceadapter(oprArray)
            }else{
                val reqtyp = "<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>"
                CommonWebservice(reqtyp, "NPWA_GetServiceTypeList", "AppService.asmx",
                    this@NPUtilityCategory,object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        // The reply is parsed, shown and stored in tableNm by setsertypelist.
                        setsertypelist(jsonObject)
                    }
                })
            }
        }else{
            tableNm=db.sqtable_NPServiceType
            if(getUtilityServices().size>0){
                 oprArray=getUtilityServices()
                setserviceadapter(oprArray)
            }else{
                val reqtyp = "<REQTYPE>NPWAGSTL</REQTYPE>"

                CommonWebservice(reqtyp, "NPWA_GetServiceTypeList", "AppService.asmx",
                    this@NPUtilityCategory,object : WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            setsertypelist(jsonObject)
                        }
                    })

            }
        }

    }

    /**
     * Binds the list to categorylistrv and hides the not-found text; an empty list changes nothing
     * on screen, and a null list throws through !!.
     */
    private fun setserviceadapter(oprArray: ArrayList<ServiceListGeSe>?) {
        if (oprArray!!.size > 0) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            OthermAdapter = AdapterServiceTypeList(this, oprArray, pagenm)
            findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.categorylistrv).adapter = OthermAdapter
        }

    }

    /**
     * Reads every row of tableNm, keeping only the id and name columns; a null cursor or zero rows
     * gives an empty list.
     */
    private fun getUtilityServices():ArrayList<ServiceListGeSe>{
        val res = db.getNPAllRecord(tableNm)
        val servicetypelist = ArrayList<ServiceListGeSe>()
        if (res != null) {
            if (res.count > 0) {
                // The do-while reads a row before testing, so the cursor must first be placed on
                // the first row.
                res.moveToFirst()
                do {
                    val serviceId =
                        res.getString(res.getColumnIndex(db.COLUMN_NPServiceTypeId))
                    val servicetypeName =
                        res.getString(res.getColumnIndex(db.COLUMN_NPServiceTypeName))
                    val serlist = ServiceListGeSe()
                    serlist.serviceTypeId = serviceId
                    serlist.servicetypeName = servicetypeName
                    servicetypelist.add(serlist)
                } while (res.moveToNext())

            }
        }
        return servicetypelist
    }

    /**
     * STCODE 0 means success, with STMSG holding either the entries or a single entry; any other
     * code means STMSG is an error text, which is shown as a toast.
     */
    private fun setsertypelist(jsonObject: JSONObject) {
        val servicetypelist = java.util.ArrayList<ServiceListGeSe>()
        try {
            val stcode=jsonObject.getInt("STCODE")
            if (stcode == 0) {
                // check the API does it return JSONArray or JSONObject
                val preferenceObject = jsonObject["STMSG"]
                // Several entries arrive as an array and are read one by one; a single entry
                // arrives as a plain object and gives a one-item list.
                if (preferenceObject is JSONArray) {
                    val blogArray: JSONArray = jsonObject.getJSONArray("STMSG")
                    val size: Int = blogArray.length()
                    // check here, what fields it has if json has "[]"
                    for (i in 0 until size) {
                        val blogEntry: JSONObject = blogArray.getJSONObject(i)
                        val serlist = ServiceListGeSe()
                        serlist.serviceTypeId = blogEntry.getString("SERTYPEID")
                        serlist.servicetypeName = blogEntry.getString("SERTYPENAME")
                        servicetypelist.add(serlist)
                    }
                } else {

                    // here, what fields it has if json has "{}"
                    val preferenceJObj = jsonObject.getJSONObject("STMSG")
                    val serlist = ServiceListGeSe()
                    serlist.serviceTypeId = preferenceJObj.getString("SERTYPEID")
                    serlist.servicetypeName = preferenceJObj.getString("SERTYPENAME")
                    servicetypelist.add(serlist)

                }

                // Only a non-empty result replaces oprArray, the list on screen and the stored
                // rows; the table is cleared first so that rows from an earlier save are not kept
                // beside the new ones.
                if (servicetypelist.size > 0) {
                    oprArray = servicetypelist
                    setserviceadapter(servicetypelist)
                    db.deleteData(tableNm)
                    db.saveserTypeRecord(tableNm, servicetypelist)

                }
            } else {
                val message = jsonObject.getString("STMSG")
                toastValidationMessagenew(this@NPUtilityCategory, message, R.drawable.nperror)
            }


        } catch (ex: java.lang.Exception) {
            // A missing key or a field of the wrong type in the reply ends up here; parsing comes
            // before any display or save, so such a reply leaves the list and the table as they
            // were.
            ex.printStackTrace()
        }


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search box is added only if oprArray already holds items when the menu is built;
        // otherwise the menu gets no search item.
        if (oprArray != null) {
            if (oprArray!!.size > 0) {
                menuInflater.inflate(R.menu.np_search_category, menu)
                val myActionMenuItem = menu?.findItem(R.id.action_search)
                val searchView = myActionMenuItem?.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView itself.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        // Filtering starts at three characters: typing "ele" queries tableNm for
                        // names containing "ele", while one or two characters leave the current
                        // list on screen.
                        if (newText.length >= 3) {
                            var res: Cursor? = null
                            try {
                                // quotes are doubled so the search text stays inside the SQL literal
                                res = db.getData(
                                    "Select * From " + tableNm + " Where " +
                                            db.COLUMN_NPServiceTypeName + " like '%" + newText.replace("'", "''") + "%'"
                                )
                                val servicetypelist = ArrayList<ServiceListGeSe>()
                                // A query with no match shows a toast and keeps the previous list
                                // on screen.
                                if (res != null && res.count > 0) {
                                    res.moveToFirst()
                                    do {
                                        val serviceId =
                                            res.getString(res.getColumnIndex(db.COLUMN_NPServiceTypeId))
                                        val servicetypeName =
                                            res.getString(res.getColumnIndex(db.COLUMN_NPServiceTypeName))
                                        val serlist = ServiceListGeSe()
                                        serlist.serviceTypeId = serviceId
                                        serlist.servicetypeName = servicetypeName
                                        servicetypelist.add(serlist)
                                    } while (res.moveToNext())

                                    if (servicetypelist.size > 0) {
                                        findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
                                        OthermAdapter = AdapterServiceTypeList(
                                            this@NPUtilityCategory,
                                            servicetypelist,
                                            pagenm
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(
                                            this@NPUtilityCategory
                                        )
                                        findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                                        findViewById<RecyclerView>(R.id.categorylistrv).adapter = OthermAdapter

                                    }

                                } else {
                                    toastValidationMessagenew(
                                        this@NPUtilityCategory,
                                        "Service Type Not Found,Please try after sometime or Invalid Operator Character",
                                        R.drawable.nperror
                                    )
                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            } finally {
                                // The cursor and the database are closed after every search,
                                // whether it matched, failed or threw.
                                res?.close()
                                db.close()
                            }
                        } else if (newText.equals("")) {
                            setserviceadapter(oprArray)
                        }

                        return true
                    }
                })
            }

        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPHomePage::class.java)
        intent.putExtra("pagenm",pagenm)
        // After the default back handling, NPHomePage opens with the same pagenm so that it
        // returns to the matching page.
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

}
