/*
 * Requests outstanding figures for a member code and wallet, maps each row through seven
 * caller-supplied tag names into MOutstandingGeSe objects, and hands the list to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Member outstanding (MO) of one member code, or of all members when the code is empty. */
public class AsynctaskMemberOutstanding extends SoapListTask {

	MOutstandingCallback call;
	String mcode;
	int wallet;
	String[] tags;
	ArrayList<MOutstandingGeSe> outstandingArray = new ArrayList<MOutstandingGeSe>();

	/** tags: member id, member code, firm, refill, received, debit, outstanding */
	public AsynctaskMemberOutstanding(Context context, MOutstandingCallback call, String mcode, int wallet, String... tags) {
		super(context);
		this.call = call;
		this.mcode = mcode;
		this.wallet = wallet;
		this.tags = tags;
	}

	/**
	 * mcode and wallet go to the request builder unchanged, so an empty code reaches the server as
	 * sent.
	 */
	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getOutstanding(mcode, wallet));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		MOutstandingGeSe m = new MOutstandingGeSe();
		m.setMemberId(row.getString(tags[0]));
		m.setMemberCode(row.getString(tags[1]));
		m.setFirmName(row.getString(tags[2]));
		m.setRefill(row.getString(tags[3]));
		m.setReceived(row.getString(tags[4]));
		m.setDebit(row.getString(tags[5]));
		m.setOutstanding(row.getString(tags[6]));
		// BALANCE is read with optString, so a row without it gets an empty string, while each of
		// the seven tagged fields is required and getString throws if one is missing.
		m.setBalance(row.optString("BALANCE"));
		outstandingArray.add(m);
	}

	/**
	 * stcode is not checked, so the callback receives the list whatever the status.
	 */
	@Override
	void onDone(String stcode) {
		call.run(outstandingArray);
	}
}
