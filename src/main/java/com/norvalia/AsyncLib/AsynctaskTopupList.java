/*
 * Fetches the topup list for one member code, or all, between two dates over the shared SOAP flow
 * and hands it to a TopupReceiveCallback. A caller builds the task with the response tag names,
 * then calls onPreExecute with the SOAP method name. SoapListTask parses the answer and calls
 * onRow once per row, onResponse once with the whole MRRESP, and onDone last. Rows collect in the
 * static listArray and the outstanding total in totaloutstanding, so both stay readable after the
 * callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Topups given to members (GTL) between two dates, for one member code or all. */
public class AsynctaskTopupList extends SoapListTask {

	/**
	 * Replaced by a new list in each onPreExecute, so rows from an earlier run are not carried
	 * into the next callback. It stays empty when STMSG carries a message instead of rows.
	 */
	public static ArrayList<TopupReceiveListGeSe> listArray;
	public static String totaloutstanding;
	TopupReceiveCallback call;
	String mcode, fromDate, toDate;
	String[] tags;

	/** tags: firm, member code, order date, order amount, pay mode, topup date, topup amount */
	public AsynctaskTopupList(Context context, TopupReceiveCallback call, String mcode, String fromDate, String toDate, String... tags) {
		super(context);
		this.call = call;
		this.mcode = mcode;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.tags = tags;
	}

	/**
	 * Must be called to start the request. methodName names both the SOAP operation and the queue
	 * tag.
	 */
	public void onPreExecute(String methodName) {
		listArray = new ArrayList<TopupReceiveListGeSe>();
		send(methodName, sRequestClass.gettopupList(mcode, fromDate, toDate));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		TopupReceiveListGeSe t = new TopupReceiveListGeSe();
		// tags must hold at least seven names. A missing key makes getString throw; SoapListTask
		// catches that, so the callback is skipped for that answer.
		t.setFirmName(row.getString(tags[0]));
		t.setMemberCode(row.getString(tags[1]));
		t.setOrderDate(row.getString(tags[2]));
		t.setOrderAmount(row.getString(tags[3]));
		t.setPayMethod(row.getString(tags[4]));
		t.setTopupDate(row.getString(tags[5]));
		t.setTopupAmount(row.getString(tags[6]));
		// optString gives an empty string when a row has no WTN, so the wallet name is the one
		// field that may be absent.
		t.setWalletName(row.optString("WTN"));
		listArray.add(t);
	}

	@Override
	void onResponse(JSONObject mrresp) {
		// Stays empty if the answer has no OS field.
		totaloutstanding = mrresp.optString("OS");
	}

	@Override
	void onDone(String stcode) {
		call.run(listArray);
	}
}
