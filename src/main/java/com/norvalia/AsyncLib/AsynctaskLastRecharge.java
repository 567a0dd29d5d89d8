/*
 * Loads the member's recent recharges into a static list, reading each row's fields under the tag
 * names the caller supplies, and passes the list to the callback when done.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** The member's last recharges (LASTRECH), kept for the mini statement page. */
public class AsynctaskLastRecharge extends SoapListTask {

	/**
	 * Static and recreated in onPreExecute, so a new request discards the rows an earlier one
	 * collected.
	 */
	public static ArrayList<LastRechargeGeSe> lastrechargeArray;
	LastRechargeCallback call;
	String[] tags;

	/** tags: trn no, service name, customer no, amount, status, date, operator ref, status message, service id, service type */
	public AsynctaskLastRecharge(Context context, LastRechargeCallback call, String... tags) {
		super(context);
		this.call = call;
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		lastrechargeArray = new ArrayList<LastRechargeGeSe>();
		send(methodName, sRequestClass.getLastRecharge());
	}

	/**
	 * Tags are read by position up to index 9, so at least ten must be passed. getString throws
	 * when a tagged field is missing from a row, while DISCR and DISCP are optional and become
	 * empty strings.
	 */
	@Override
	void onRow(JSONObject row) throws Exception {
		LastRechargeGeSe l = new LastRechargeGeSe();
		l.setTrnNo(row.getString(tags[0]));
		l.setServiceName(row.getString(tags[1]));
		l.setCustomerno(row.getString(tags[2]));
		l.setAmount(row.getString(tags[3]));
		l.setStatus(row.getString(tags[4]));
		l.setLTrnDate(row.getString(tags[5]));
		l.setOperatorId(row.getString(tags[6]));
		l.setServiceId(row.getString(tags[8]));
		l.setImageOpr(row.getString(tags[8]));
		l.setServiceType(row.getString(tags[9]));
		l.setRTDiscountR(row.optString("DISCR"));
		l.setRTDiscountP(row.optString("DISCP"));
		lastrechargeArray.add(l);
	}

	@Override
	void onDone(String stcode) {
		call.run(lastrechargeArray);
	}
}
