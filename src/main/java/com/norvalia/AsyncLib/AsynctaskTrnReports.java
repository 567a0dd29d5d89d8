package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnReportCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Recharge transaction report (TRNREP) between two dates for an operator SMS code ("0" = all) and a status. */
public class AsynctaskTrnReports extends SoapListTask {

	public static ArrayList<TrnReportStatusGeSe> trnreportArray;
	TrnReportCallback call;
	String fromDate, toDate, operatorId, statusId;
	String[] tags;

	/** tags: trn no, date, customer mobile, amount, status text, service name, service id, service type, operator ref, status message */
	public AsynctaskTrnReports(Context context, TrnReportCallback call, String fromDate, String toDate, String operatorId, String statusId, String... tags) {
		super(context);
		this.call = call;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.operatorId = operatorId;
		this.statusId = statusId;
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		trnreportArray = new ArrayList<TrnReportStatusGeSe>();
		// "TRNREP" is the report type; operatorId and statusId are passed on as given.
		send(methodName, sRequestClass.getTransactionReport("TRNREP", fromDate, toDate, operatorId, statusId));
	}

	/** one report / status row, read with the caller's tag names */
	static TrnReportStatusGeSe toBean(JSONObject row, String[] tags) throws Exception {
		TrnReportStatusGeSe t = new TrnReportStatusGeSe();
		t.setTrnNo(row.getString(tags[0]));
		t.setTrnDate(row.getString(tags[1]));
		t.setCustomerMob(row.getString(tags[2]));
		t.setAmount(row.getString(tags[3]));
		t.setStatusText(row.getString(tags[4]));
		t.setService(row.getString(tags[5]));
		t.setServiceId(row.getString(tags[6]));
		// OPRIDIMG gets the same value as the service id, both read from tags[6].
		t.setOPRIDIMG(row.getString(tags[6]));
		// tags[7] and tags[8] are read unconditionally, so at least nine tag names are required.
		t.setServiceType(row.getString(tags[7]));
		t.setOPRID(row.getString(tags[8]));
		// The tenth name is optional. AsynctaskTrnStatus passes nine names and leaves the status
		// message unset.
		if (tags.length > 9)
			t.setStatusMsg(row.getString(tags[9]));
		// The discount fields are optional and give empty text when absent.
		t.setRTDiscountR(row.optString("DISCR"));
		t.setRTDiscountP(row.optString("DISCP"));
		return t;
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		trnreportArray.add(toBean(row, tags));
	}

	@Override
	void onDone(String stcode) {
		call.run(trnreportArray);
	}
}
