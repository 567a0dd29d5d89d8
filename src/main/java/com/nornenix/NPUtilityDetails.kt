/*
 * Requests the billers of the intent's sertypeid on create and lists them in a spinner behind a
 * prompt row. Choosing a biller requests its field list and builds one EditText per field in
 * llcontainer, each tagged with its field id. The info button then joins the typed values with
 * GetFieldData and sends them, with the stored location, as a bill fetch. A fetch reply carrying
 * BILLRESP opens the bill dialog, whose add-on ticks and fee box keep its totals current through
 * run; any other reply is listed in an info dialog. The steps share state through fields:
 * serviceid, fieldArray, fieldData, totalamount, selectedchecked and the dialog views.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.norvalia.BillAvenueGeSe
import com.norvalia.BillavenueCheckAdapter
import com.norvalia.InterfaceLib.checkedlist
import com.nornenix.BeansLib.ResponseString
import com.nornenix.BeansLib.ServiceListGeSe
import com.nornenix.interface_.WebCallback
import org.json.JSONArray
import org.json.JSONObject

// Bill details of one utility service type (from NPUtilityCategory): the biller, its fields, bill fetch with the BillAvenue
// add-on amounts, then payment; as the app's own bill screen (OSerDynamicDetail) does, on the module's web service.
// The biller list (NPWA_GetServiceLogo / NPWAGSL), field list (NPWA_UBGetFieldList / NPWAUBGFL), fetch (NPWA_UBBillVerify / NPWAUBBV)
// and add-on save (NPWA_SaveBAOptionAmount / NPWASBAOA) request types are guesses after the app's UB_* calls.
class NPUtilityDetails : MainActivity(), checkedlist {
    /**
     * Empty means no biller is chosen; the button check and the spinner's re-selection guard both
     * compare against it.
     */
    var serviceid = ""
    /**
     * Written by GetFieldData right before the fetch request reads it.
     */
    var fieldData: String? = ""
    /**
     * Amounts last passed to run. Reset to empty when a bill dialog opens, after the add-ons are
     * saved and after payment.
     */
    var selectedchecked = ArrayList<String>()
    /**
     * Billers in reply order; index i matches spinner position i + 1 because position 0 is the
     * prompt.
     */
    var billerArray = ArrayList<ServiceListGeSe>()
    /**
     * Field definitions in the order their EditTexts were added; GetFieldData joins the values in
     * this order.
     */
    var fieldArray = ArrayList<JSONObject>()
    var totalamount = ""
    var pagenm = ""
    lateinit var llcontainer: LinearLayout
    var billavenuedilog: Dialog? = null
    /**
     * These three views belong to the latest bill dialog and stay null until billavenuedilog first
     * runs; run and the payment confirmation read them with !!.
     */
    var tvtotalamt: TextView? = null
    var tvamtafterccf: TextView? = null
    var etamtrcff: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_details)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(ResponseString.getNpcolour())))
        supportActionBar!!.title = intent.getStringExtra("sertypename")
        // A missing extra becomes the text "null" through toString, and that text is passed back
        // on back press.
        pagenm = intent.getStringExtra("pagenm").toString()
        llcontainer = findViewById(R.id.detail_container)
        CommonWebservice("<REQTYPE>NPWAGSL</REQTYPE><STID>" + intent.getStringExtra("sertypeid") + "</STID>", "NPWA_GetServiceLogo",
            "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setbillerlist(jsonObject)
                }
            })
        findViewById<Spinner>(R.id.npbillerlist).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing the biller whose fields are already loaded keeps them and anything
                // typed. Position 0 never matches, so choosing the prompt always clears.
                if (position > 0 && billerArray[position - 1].serviceTypeId == serviceid) return
                // Any other choice drops the old fields and serviceid first, so the fields of one
                // biller are never sent with another biller's id.
                llcontainer.removeAllViews()
                fieldArray.clear()
                serviceid = ""
                if (position > 0) {
                    // Set before the field list arrives, so the button's biller check passes as
                    // soon as a biller is picked.
                    serviceid = billerArray[position - 1].serviceTypeId
                    CommonWebservice("<REQTYPE>NPWAUBGFL</REQTYPE><SID>$serviceid</SID>", "NPWA_UBGetFieldList", "AppService.asmx",
                        this@NPUtilityDetails, object : WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                super.WebCallback(jsonObject)
                                setfieldlist(jsonObject)
                            }
                        })
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
        findViewById<Button>(R.id.btninfo).setOnClickListener {
            if (serviceid == "") {
                toastValidationMessagenew(this, "Please Select Biller", R.drawable.nperror)
            } else if (GetFieldData()) {
                // DATA carries fieldData as GetFieldData built it. LAT, LONG and GA are
                // ResponseString's strings, which are empty if never set.
                CommonWebservice("<REQTYPE>NPWAUBBV</REQTYPE><SID>$serviceid</SID><DATA>" + fieldData!!.trim() + "</DATA><LAT>" +
                        ResponseString.getNplatitude() + "</LAT><LONG>" + ResponseString.getNplongitue() + "</LONG><GA>" +
                        ResponseString.getNpaccuracy() + "</GA>", "NPWA_UBBillVerify", "AppService.asmx", this, object : WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        setVerifyDetails(jsonObject)
                    }
                })
            }
        }
    }

    /**
     * Returns STMSG as an array either way: {"STMSG":{"SERID":"5"}} becomes [{"SERID":"5"}], so
     * callers loop over one shape.
     */
    private fun rows(jsonObject: JSONObject): JSONArray {
        val stmsg = jsonObject.get("STMSG")
        return if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
    }

    private fun setbillerlist(jsonObject: JSONObject) {
        if (jsonObject.getInt("STCODE") != 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return
        }
        val names = ArrayList<String>()
        // The prompt sits at index 0, which shifts every biller one place against billerArray.
        names.add(resources.getString(R.string.selectopr))
        val list = rows(jsonObject)
        for (i in 0 until list.length()) {
            val biller = ServiceListGeSe()
            biller.serviceTypeId = list.getJSONObject(i).getString("SERID")
            biller.servicetypeName = list.getJSONObject(i).getString("SERNAME")
            billerArray.add(biller)
            names.add(biller.servicetypeName)
        }
        findViewById<Spinner>(R.id.npbillerlist).adapter = ArrayAdapter(this, R.layout.np_listview_raw, R.id.desc, names)
    }

    private fun setfieldlist(jsonObject: JSONObject) {
        if (jsonObject.getInt("STCODE") != 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return
        }
        val list = rows(jsonObject)
        for (i in 0 until list.length()) {
            val field = list.getJSONObject(i)
            fieldArray.add(field)
            val edittext = EditText(this)
            edittext.hint = field.getString("FLDNAME")
            // The tag is how GetFieldData and GetFieldDataClear find this box again: FLDID "7"
            // gives the tag "FIELD7".
            edittext.tag = "FIELD" + field.getString("FLDID")
            // MAXLEN caps how many characters can be typed. A FLDTYPE of "numeric", in any case,
            // switches to the number keyboard; other types keep the default text input.
            edittext.filters = arrayOf(InputFilter.LengthFilter(field.getInt("MAXLEN")))
            if (field.getString("FLDTYPE").equals("Numeric", ignoreCase = true)) edittext.inputType = InputType.TYPE_CLASS_NUMBER
            llcontainer.addView(edittext, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /** The fields as "FLDID|value$FLDID|value"; false (with the message) when a mandatory field is empty. */
    fun GetFieldData(): Boolean {
        val str = StringBuilder()
        for (field in fieldArray) {
            val edittext = llcontainer.findViewWithTag<EditText>("FIELD" + field.getString("FLDID"))
            // ISMND 1 marks a mandatory field. The first empty one stops the loop, takes focus and
            // leaves fieldData as it was.
            if (field.getInt("ISMND") == 1 && edittext.text.toString().trim().isEmpty()) {
                toastValidationMessagenew(this, "Enter " + field.getString("FLDNAME"), R.drawable.nperror)
                edittext.requestFocus()
                return false
            }
            // Each pair ends with "$", and the last "$" is cut below. Field 7 = "12345" and an
            // optional field 9 left empty give "7|12345$9|"; no fields give an empty string.
            str.append(field.getString("FLDID")).append("|").append(edittext.text.toString().trim()).append("$")
        }
        fieldData = if (str.isEmpty()) "" else str.substring(0, str.length - 1)
        return true
    }

    private fun GetFieldDataClear() {
        // Empties each box found by the same tag; fieldArray stays, so the same biller can be
        // fetched again without reloading its fields.
        for (field in fieldArray) llcontainer.findViewWithTag<EditText>("FIELD" + field.getString("FLDID")).setText("")
    }

    fun setVerifyDetails(jsonObject: JSONObject) {
        if (jsonObject.getInt("STCODE") != 0) {
            toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.nperror)
            return
        }
        val stmsg = jsonObject.getJSONObject("STMSG")
        // With BILLRESP the bill dialog opens. AMTOPT is wrapped in a temporary object so rows()
        // turns one option or many into an array, and REQID ties the later save and payment to
        // this fetch.
        if (stmsg.has("BILLRESP")) {
            billavenuedilog(stmsg.getJSONObject("BILLRESP"), rows(JSONObject().put("STMSG", stmsg.get("AMTOPT"))), stmsg.getString("REQID"))
        } else {
            val stringBuilder = StringBuilder()
            // Without BILLRESP, every key of STMSG is listed with hyphens turned to spaces:
            // "Bill-Amount":"450" shows as "Bill Amount : 450".
            for (key in stmsg.keys()) stringBuilder.append(key.replace("-", " ")).append(" : ").append(stmsg.getString(key)).append("\n")
            AwesomeInfoDialog(this)
                .setTitle(ResponseString.getNpappname())
                .setMessage(stringBuilder.toString())
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(NPUtilityDetailsSetVerifyDetailsClosure())
                .show()
        }
    }

    private fun billavenuedilog(jsonbilresp: JSONObject, amtopt: JSONArray, reqid: String) {
        // Each fetch builds a fresh dialog with no ticks; the field keeps only the latest dialog,
        // which billpaid dismisses.
        selectedchecked = ArrayList()
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.billavnue_layout)
        dialog.setCancelable(true)
        billavenuedilog = dialog
        dialog.findViewById<TextView>(R.id.billername).text = jsonbilresp.getString("Biller-Name")
        dialog.findViewById<TextView>(R.id.customername).text = jsonbilresp.getString("Customer-Name")
        dialog.findViewById<TextView>(R.id.billdate).text = jsonbilresp.getString("Bill-Date")
        dialog.findViewById<TextView>(R.id.billperiod).text = jsonbilresp.getString("Bill-Period")
        dialog.findViewById<TextView>(R.id.billnumber).text = jsonbilresp.getString("Bill-Number")
        dialog.findViewById<TextView>(R.id.duedate).text = jsonbilresp.getString("DueDate")
        totalamount = jsonbilresp.getString("BAMT")
        tvtotalamt = dialog.findViewById(R.id.tvtotalamount)
        tvamtafterccf = dialog.findViewById(R.id.tvamountafterccf)
        etamtrcff = dialog.findViewById(R.id.etamountccf)
        // Both totals start at BAMT until an add-on is ticked or a fee is typed.
        tvtotalamt!!.text = totalamount
        tvamtafterccf!!.text = totalamount
        val billAvenuearray = ArrayList<BillAvenueGeSe>()
        for (i in 0 until amtopt.length()) {
            val bill = BillAvenueGeSe()
            // AMTNM becomes the option's name and AMTVAL its value in the row data handed to
            // BillavenueCheckAdapter.
            bill.amtname = amtopt.getJSONObject(i).getString("AMTNM")
            bill.amtvalue = amtopt.getJSONObject(i).getString("AMTVAL")
            billAvenuearray.add(bill)
        }
        val rvchekbox = dialog.findViewById<RecyclerView>(R.id.rvchekbox)
        rvchekbox.layoutManager = LinearLayoutManager(this)
        rvchekbox.itemAnimator = DefaultItemAnimator()
        // This activity, which implements checkedlist, is handed to the adapter.
        rvchekbox.adapter = BillavenueCheckAdapter(this, billAvenuearray, R.layout.billavenue_row)
        etamtrcff!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every keystroke in the fee box reruns run with the current ticks, so the after-fee
            // total follows the typed fee.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { run(selectedchecked) }
            override fun afterTextChanged(s: Editable?) {}
        })
        dialog.findViewById<Button>(R.id.finalbillpay).setOnClickListener {
            // The confirmation quotes tvtotalamt, which is the bill plus the ticked add-ons,
            // without the typed fee.
            AwesomeInfoDialog(this)
                .setTitle(ResponseString.getNpappname())
                .setMessage("Please Confirm Bill Payment\nBiller : " + jsonbilresp.getString("Biller-Name") + "\nCustomer : " +
                        jsonbilresp.getString("Customer-Name") + "\nAmount : " + tvtotalamt!!.text)
                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(true)
                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                .setNegativeButtonText(getString(R.string.dialog_no_button))
                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setNegativeButtonTextColor(R.color.white)
                .setPositiveButtonClick(NPUtilityDetailsPayBillClosure(this, reqid))
                .setNegativeButtonClick {}
                .show()
        }
        dialog.show()
    }

    /** The add-on amounts ticked on the fetched bill: the bill amount plus them, plus the convenience fee typed. */
    override fun run(list: ArrayList<String>) {
        selectedchecked = list
        // Worked through: BAMT "450", ticks "10" and "5.5" and fee "2" give 465.5 and 467.5. A
        // whole result shows as, say, "450.0" because Double.toString is used, and an empty fee
        // counts as 0.
        var total = totalamount.toDouble()
        for (amt in list) total += amt.toDouble()
        tvtotalamt!!.text = total.toString()
        val ccf = etamtrcff!!.text.toString()
        tvamtafterccf!!.text = (total + (if (ccf.isEmpty()) 0.0 else ccf.toDouble())).toString()
    }

    /** Saves the chosen add-on amounts of the fetched bill (reqid), then pays the bill with them. */
    fun sendckeckedamt(amounts: String, reqid: String) {
        // The amounts go out exactly as the caller formatted them. Only a zero STCODE clears the
        // ticks and goes on to payment under the same reqid; otherwise STMSG is toasted and
        // nothing is paid.
        CommonWebservice("<REQTYPE>NPWASBAOA</REQTYPE><REQID>$reqid</REQID><AMT>$amounts</AMT>", "NPWA_SaveBAOptionAmount",
            "AppService.asmx", this, object : WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    if (jsonObject.getInt("STCODE") != 0) {
                        toastValidationMessagenew(this@NPUtilityDetails, jsonObject.getString("STMSG"), R.drawable.nperror)
                    } else {
                        selectedchecked = ArrayList()
                        NPUtilityDetailsPayBillClosure(this@NPUtilityDetails, reqid).exec()
                    }
                }
            })
    }

    /** After a payment: the fields are cleared and the bill closed. */
    fun billpaid() {
        // Called by NPUtilityDetailsBillPaymentCallback on a zero STCODE; the ?. skips the dismiss
        // when no bill dialog was ever opened.
        GetFieldDataClear()
        selectedchecked = ArrayList()
        billavenuedilog?.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java)
        // Hands back the pagenm this screen was started with.
        intent.putExtra("pagenm", pagenm)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
