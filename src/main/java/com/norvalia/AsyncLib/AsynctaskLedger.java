/*
 * Collects ledger rows for a date range into a static list and hands the list to the callback. The
 * method name decides whether the discount-ledger request or the member-ledger request is sent.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LedgerGeSe;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Ledger rows between two dates: the member ledger (LEDGER) or, for GetMemberDiscLedger, the discount ledger (DLEDGER). */
public class AsynctaskLedger extends SoapListTask {

	/**
	 * Static and replaced in each onPreExecute, so only the latest request's rows remain.
	 */
	public static ArrayList<LedgerGeSe> ledgerArray;
	LedgerCallback call;
	String fromDate, toDate, mcode;
	int wallet;
	String[] tags;

	/** tags: date, particulars, credit, debit, balance */
	public AsynctaskLedger(Context context, String fromDate, String toDate, LedgerCallback call, String mcode, int wallet, String... tags) {
		super(context);
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.call = call;
		this.mcode = mcode;
		this.wallet = wallet;
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		ledgerArray = new ArrayList<LedgerGeSe>();
		// Only the exact name GetMemberDiscLedger selects the discount request, which takes just
		// the two dates; any other name also sends mcode and wallet.
		send(methodName, methodName.equals("GetMemberDiscLedger") ? sRequestClass.getmdiscledger(fromDate, toDate)
				: sRequestClass.getmledger(fromDate, toDate, mcode, wallet));
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		// Each row must contain all five tagged fields, because getString throws on a missing one.
		LedgerGeSe l = new LedgerGeSe();
		l.setTrnDate(row.getString(tags[0]));
		l.setParticulars(row.getString(tags[1]));
		l.setCredit(row.getString(tags[2]));
		l.setDebit(row.getString(tags[3]));
		l.setBalance(row.getString(tags[4]));
		ledgerArray.add(l);
	}

	@Override
	void onDone(String stcode) {
		call.run(ledgerArray);
	}
}
