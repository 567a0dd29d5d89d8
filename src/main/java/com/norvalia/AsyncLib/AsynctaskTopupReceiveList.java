/*
 * Fetches the caller's own topup requests for a date range and status filter and delivers them to
 * a TopupReceiveCallback. onPreExecute must be called with the SOAP method name; it clears the
 * static list and sends the request. SoapListTask then calls onRow for each returned row and
 * onDone once, which passes the filled listArray on.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TopupReceiveListGeSe;
import com.norvalia.InterfaceLib.TopupReceiveCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Own topup (fund) requests and what became of them (TRL) between two dates; status -1 = all. */
public class AsynctaskTopupReceiveList extends SoapListTask {

	public static ArrayList<TopupReceiveListGeSe> listArray;
	TopupReceiveCallback call;
	String fromDate, toDate;
	int status;
	String[] tags;

	/** tags: order date, order amount, pay mode, topup date, topup amount, topup by, status */
	public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback call, String fromDate, String toDate, int status, String... tags) {
		super(context);
		this.call = call;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.status = status;
		this.tags = tags;
	}

	/**
	 * status is sent as given; the class comment gives -1 for every status.
	 */
	public void onPreExecute(String methodName) {
		listArray = new ArrayList<TopupReceiveListGeSe>();
		send(methodName, sRequestClass.gettreceiveList(fromDate, toDate, status));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		TopupReceiveListGeSe t = new TopupReceiveListGeSe();
		// The seven tagged fields use getString, so each must be present or the whole answer is
		// dropped without a callback. Remarks, wallet name and bank reference use optString and
		// default to empty.
		t.setOrderDate(row.getString(tags[0]));
		t.setOrderAmount(row.getString(tags[1]));
		t.setPayMethod(row.getString(tags[2]));
		t.setTopupDate(row.getString(tags[3]));
		t.setTopupAmount(row.getString(tags[4]));
		t.setTopupBy(row.getString(tags[5]));
		t.setStatus(row.getString(tags[6]));
		t.setWalletName(row.optString("WTN"));
		t.setRemarks(row.optString("REMARKS"));
		t.setBankrefno(row.optString("BANKREFNO"));
		listArray.add(t);
	}

	@Override
	void onDone(String stcode) {
		call.run(listArray);
	}
}
