/*
 * Looks up transaction status by transaction number or customer mobile and passes the matching
 * rows to a TrnStatusCallback. It reuses AsynctaskTrnReports.toBean, so status rows map field for
 * field like report rows.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Status of transactions found by transaction number or by customer mobile (TRNST). */
public class AsynctaskTrnStatus extends SoapListTask {

	public static ArrayList<TrnReportStatusGeSe> trnreportArray;
	TrnStatusCallback call;
	String trnNo, custMob;
	String[] tags;

	/** tags: as {@link AsynctaskTrnReports} without the status message */
	public AsynctaskTrnStatus(Context context, TrnStatusCallback call, String trnNo, String custMob, String... tags) {
		super(context);
		this.call = call;
		this.trnNo = trnNo;
		this.custMob = custMob;
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		trnreportArray = new ArrayList<TrnReportStatusGeSe>();
		send(methodName, sRequestClass.getTransactionStatus(trnNo, custMob));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		// With nine tags, the tags.length > 9 check in toBean skips the status message and leaves
		// it unset.
		trnreportArray.add(AsynctaskTrnReports.toBean(row, tags));
	}

	@Override
	void onDone(String stcode) {
		call.run(trnreportArray);
	}
}
