package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The operators and billers of every service (GSL), kept in the OperatorList table that the operator grid, the recharge
 * screens and the utility lists read: rows {SERID, SERNAME, SMSCODE, SERTYPE, OPRID, SERMODE, PLINK, UB, CUCARE}.
 */
public class AsynctaskServiceList extends SoapListTask {

	ArrayList<OperatorListGeSe> operatorArray = new ArrayList<OperatorListGeSe>();

	public AsynctaskServiceList(Context context) {
		super(context);
		// Loads without the progress dialog. The error paths in SoapListTask still close whatever
		// shared dialog is showing.
		showDialog = false;
	}

	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getServiceList());
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		OperatorListGeSe o = new OperatorListGeSe();
		o.setServiceId(row.getString("SERID"));
		o.setServiceName(row.getString("SERNAME"));
		o.setSMSCode(row.getString("SMSCODE"));
		o.setServicetype(row.getString("SERTYPE"));
		o.setOprID(row.getString("OPRID"));
		o.setServicemode(row.getString("SERMODE"));
		o.setPlansLink(row.getString("PLINK"));
		// UB must be numeric. Otherwise getInt throws, the parse in SoapListTask ends, and nothing
		// is saved.
		o.setUBFlag(row.getInt("UB"));
		o.setOprcuscarno(row.getString("CUCARE"));
		operatorArray.add(o);
	}

	@Override
	void onDone(String stcode) {
		// The table is replaced only on STCODE "0"; any other code keeps the rows already stored.
		// Deleting first stops the table gaining duplicates on every refresh.
		if (stcode.equals("0")) {
			DatabaseHelper db = new DatabaseHelper(context);
			db.deleteData(DatabaseHelper.sqtable_OperatorList);
			db.saveRecord(DatabaseHelper.sqtable_OperatorList, operatorArray);
		}
	}
}
