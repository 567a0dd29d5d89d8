/*
 * Runs the services home screen. It copies session, location and colour values from the launching
 * intent into ResponseString, checks them, then shows a two-column grid of service tiles filtered
 * by menu rights. Rights come either from an NPWA_GetAppMenu request, whose comma-separated
 * MRIGHTS reply is stored, or from rights stored earlier. Three parallel arrays of names, codes
 * and drawables are joined by index into a code-keyed map, which setFunctions filters into
 * HomepageGeSe tiles plus a fixed settings tile. The root checks in onResume end in logout, which
 * returns mastext to the caller; the exit dialog instead closes the session on the server.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.HomepageGeSe
import com.nornenix.BeansLib.MenuDetail
import com.nornenix.BeansLib.ResponseString
import com.nornenix.adpter.AdapterHomeIcon
import com.nornenix.interface_.WebCallback
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import org.json.JSONObject

class NPHomePage : MainActivity() {
    /**
     * Scratch entry reused while setHashMap fills RTMenuDefault.
     */
    var rt_md: MenuDetail? = null
     /**
      * Tiles bound to the grid adapter. Null until rights are available; setFunctions replaces the
      * whole list.
      */
     var OtherlistArray: ArrayList<HomepageGeSe>? = null
    /**
     * Icon ids of the permitted menus, packed from index 0 in the same order as the names
     * collected in setFunctions.
     */
    lateinit var drawableFetch:IntArray
    lateinit var menuCode: Array<String>
    /**
     * Maps each menu code to its name and icon; built by setHashMap.
     */
    var RTMenuDefault: HashMap<String, MenuDetail>? = null
    /**
     * Raw MRIGHTS string from the last successful menu request.
     */
    var menuright: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)
        val intentParam = intent
        // Extras are read only when the session key extra is present. Without it the activity logs
        // out at once with an exit message.
        if (intentParam.hasExtra("sesionkey")) {
            if (intentParam == null) {

                mastext=("Please provide parameter")
                onBackPressed()
            } else {

                // Each absent extra is stored as an empty string, so the checks below treat it as
                // missing.
                ResponseString.setNpsesionkey(intentParam.getStringExtra("sesionkey") ?: "")
                ResponseString.setNpacceskey(intentParam.getStringExtra("accesskey") ?: "")
                ResponseString.setNpappname(intentParam.getStringExtra("app_name") ?: "")
                ResponseString.setNplatitude(intentParam.getStringExtra("Latitude") ?: "")
                ResponseString.setNplongitue(intentParam.getStringExtra("Longitude") ?: "")
                ResponseString.setNpaccuracy(intentParam.getStringExtra("Accuracy") ?: "")
                ResponseString.setNpurl(intentParam.getStringExtra("URL") ?: "")
                ResponseString.setNpcolour(intentParam.getStringExtra("Colour") ?: "")
                ResponseString.setnpversion(6)

            }
            // Checked in order, so only the first empty value is reported. Each branch sets
            // mastext, calls the overridden onBackPressed (which shows the exit dialog) and stops
            // setup. Colour is only checked for being empty, not for its format.
            if (ResponseString.getNpsesionkey() == "") {
                mastext=("Please provide sessionId")
                onBackPressed()
                return
            } else if (ResponseString.getNpacceskey() == "") {
                mastext=("Please provide accessKey")
                onBackPressed()
                return
            } else if (ResponseString.getNpappname() == "") {
                mastext=("Please provide app name")
                onBackPressed()
                return
            } else if (ResponseString.getNplatitude() == "") {
                mastext=("Please provide latitude")
                onBackPressed()
                return
            } else if (ResponseString.getNplongitue() == "") {
                mastext=("Please provide longitude")
                onBackPressed()
                return
            } else if (ResponseString.getNpaccuracy() == "") {
                mastext=("Please provide geo location")
                onBackPressed()
                return
            } else if (ResponseString.getNpcolour() == "") {
                mastext=("Please provide Colour")
                onBackPressed()
                return
            }
        } else {
            mastext=("User exit from services")
            logout()
            return
        }
        val layout:LinearLayout=findViewById(R.id.npllcontainer)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // non-empty but malformed Colour ends onCreate here.
        layout.setBackgroundColor(Color.parseColor(ResponseString.getNpcolour()))
        // Fetches rights from the server while the ATS flag is set, otherwise reuses stored
        // rights. With neither, the grid gets no adapter.
        if (ResponseString.getnpATSStatus()) {
            CommonWebservice(
                "<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this@NPHomePage,
                object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setmenuright(jsonObject)
                    }
                })
        } else if (ResponseString.getNPRights().size > 0) {
            OtherlistArray = ArrayList()
            getOtherlist()
        }
    }

    private fun setmenuright(jsonObject: JSONObject) {
        try {
            // STCODE 0 means success; any other code shows STMSG. A missing key or non-numeric
            // STCODE throws JSONException and lands in the generic toast below.
            if (jsonObject.getInt("STCODE") == 0) {
                menuright = jsonObject.getString("MRIGHTS")
                // Splits on commas without trimming. "101,121" gives ["101","121"], but "101, 121"
                // gives " 121", which matches no menu code.
                menuCode = menuright.split(",").toTypedArray()
                hgese=(HomepageGeSe())
                ResponseString.setNPRights(menuCode)
                OtherlistArray = ArrayList()
                getOtherlist()
                // Clearing the flag after storing rights makes later onCreate calls take the
                // stored-rights branch instead of requesting again.
                ResponseString.setnpATSStatus(false)
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    private fun getOtherlist() {
        // The build runs only when the list is empty. Both callers pass a fresh empty list, so it
        // runs on every call. setHashMap must come first because setFunctions reads RTMenuDefault.
        if (OtherlistArray!!.size == 0) {
            setHashMap()
            setFunctions()
        }
        val mAdapter =
            OtherlistArray?.let { AdapterHomeIcon(this@NPHomePage, it) }
        // Two tiles per row.
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager =
            GridLayoutManager(
                this@NPHomePage,
                2
            )
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator =
            DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = mAdapter
    }

    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        // Exact, case-sensitive match by linear scan.
        return listOf<String>(*arr).contains(targetValue)
    }

    private fun setHashMap() {
        RTMenuDefault = HashMap()
        val menuNames = addedRTHomeList()
        // Index i joins addedRTHomeList, RTDrwableListThemeDefault and RTMenuCode, so all three
        // must keep the same length and order. A shorter drawable or code array throws
        // ArrayIndexOutOfBoundsException.
        for (i in menuNames.indices) {
            rt_md = MenuDetail()
            rt_md!!.menuName = menuNames[i]
            val imgIds = RTDrwableListThemeDefault()
            rt_md!!.imageId = imgIds[i]
            RTMenuDefault!![RTMenuCode()[i]] = rt_md!!
        }
    }

    private fun setFunctions() {

        val menuNames = addedRTHomeList()
        val countMenu = arrayOfNulls<String>(menuNames.size)
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        var mn_cnt = 0
        // Permitted menus are packed to the front in menu order. For example, rights ["121","901"]
        // match indices 2 and 7, giving countMenu[0] the wallet name, countMenu[1] the report name
        // and the matching icons; the other slots stay null and 0.
        for (i in menuNames.indices) {
            if (checkArray(ResponseString.getNPRights(), RTMenuCode()[i])) {
                val detail = RTMenuDefault?.get(RTMenuCode()[i])
                countMenu[mn_cnt] = detail!!.menuName
                drawableFetch[mn_cnt] = detail.imageId
                mn_cnt++
            }
        }

        OtherlistArray = ArrayList()
        for (i in countMenu.indices) {
            // Skips the unused trailing slots that the packing left null or 0.
            if (countMenu[i] != null && drawableFetch[i] != 0) {
                hgese=(HomepageGeSe())
                hgese!!.setName(countMenu[i]!!)
                hgese!!.setId(drawableFetch[i])
                OtherlistArray!!.add(hgese!!)
            }
        }
        // The settings tile is always appended last, whatever the rights, so the example above
        // yields three tiles.
        hgese=(HomepageGeSe())
        hgese!!.setName(resources.getString(R.string.npsettings))
        hgese!!.setId(R.drawable.npsettings)
        OtherlistArray!!.add(hgese!!)
    }

    fun addedRTHomeList(): Array<String> {

        // Also stores each label on the inherited properties, then returns them in the order that
        // RTMenuCode and the drawable list follow.
        billpayment=(resources.getString(R.string.utility))
        otherbillpayment=(resources.getString(R.string.npotherutility))
        wallet=(resources.getString(R.string.wallet))
        aeps=(resources.getString(R.string.aeps))
        aadharpay=(resources.getString(R.string.aadharpay))
        miniatm=(resources.getString(R.string.miniatm))
        cms=(resources.getString(R.string.cms))
        report=(resources.getString(R.string.report))
        npkyc=(resources.getString(R.string.txt_npkyc))
        npselfbank=(resources.getString(R.string.txt_npmybank))
        npfundsettlement=(resources.getString(R.string.txt_npsettlemnet))
        val menuNames = arrayOf(
            billpayment,
            otherbillpayment,
            wallet, aeps, aadharpay, miniatm,
            cms, report,
            npkyc, npselfbank, npfundsettlement
        )



        return menuNames
    }

    fun RTMenuCode(): Array<String> {
        // Position i holds the rights code for menu name i; MRIGHTS entries are compared against
        // these strings.
        return arrayOf(
            "101",
            "111",
            "121",
            "141",
            "151",
            "161",
            "181",
            "901",
            "501",
            "502",
            "503"

        )
    }

    fun RTDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.icnp_utilityservice,
            R.drawable.icnp_other,
            R.drawable.icnp_wallet, R.drawable.icnp_aeps,
            R.drawable.np_adhar, R.drawable.icnp_atm, R.drawable.icnp_cms,
            R.drawable.icnp_report, R.drawable.icnp_kyc, R.drawable.icnp_bank, R.drawable.icnp_fund
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a device is checked again each time the screen returns. Any
        // positive check shows a toast and logs out.
        if (checkRootMethod1() || checkRootMethod2() || checkRootMethod3()
        ) {
            mastext=("This device is rooted. You can't use this app.")
            Toast.makeText(this, mastext, Toast.LENGTH_LONG).show()
            logout()

        }
    }

    override fun onBackPressed() {
        // No just closes the dialog. Yes sends a session-close request, whose reply is handled by
        // NPHomePageSessionCloseCallback.
        AlertDialog.Builder(this@NPHomePage)
            .setTitle(R.string.app_name)
            .setMessage("Do you want to exit?")
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes) { arg0, _ ->
                arg0.dismiss()
                CommonWebservice(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    this@NPHomePage,
                    NPHomePageSessionCloseCallback(this@NPHomePage)
                )
            }.create().show()
    }

    fun logout() {

        val intent = Intent()
        // Hands mastext back to the launching activity as "msg", with RESULT_OK.
        intent.putExtra("msg", this@NPHomePage.mastext)
        setResult(RESULT_OK, intent)
        finish()
        // Calls the superclass back handling directly, which skips this class's exit dialog.
        super.onBackPressed()

    }

    private fun checkRootMethod1(): Boolean {
        // Build.TAGS can be null, hence the check before contains.
        return Build.TAGS != null && Build.TAGS.contains("test-keys")
    }

    private fun checkRootMethod2(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        // Finding any one listed path counts as detected.
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    private fun checkRootMethod3(): Boolean {
        var process: Process? = null
        try {
            // Any output line from which means an su binary was found. Any Throwable, such as a
            // missing which binary, counts as not detected.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val inputStreamReader = InputStreamReader(process.inputStream)
            val `in` = BufferedReader(inputStreamReader)
            return (`in`.readLine() != null)
        } catch (t: Throwable) {
            return false
        } finally {
            // Destroys the child process on every exit path, including the early return.
            if (process != null) process.destroy()
        }
    }
}
