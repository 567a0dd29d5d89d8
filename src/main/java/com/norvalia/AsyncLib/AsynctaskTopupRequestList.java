package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.BeansLib.TRl_ChildGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** Pending topup (fund) requests of the downline (GTRL): one group per request, its details as the child. */
public class AsynctaskTopupRequestList extends SoapListTask {

	/**
	 * Static and replaced by every new request, so overlapping requests share the latest list.
	 */
	public static ArrayList<TRLDefaultGeSe> groupArray;
	trlCallback call;
	String[] tags;

	/** tags: firm, order id, order amount, member code, topup amount, bank, pay mode, disc %, disc Rs, order date, wallet type, wallet name */
	public AsynctaskTopupRequestList(Context context, trlCallback call, String... tags) {
		super(context);
		this.call = call;
		// Needs twelve tag names. tags[0] goes to the group and the other eleven to the child.
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		groupArray = new ArrayList<TRLDefaultGeSe>();
		send(methodName, sRequestClass.gettopupRequestlist());
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		TRl_ChildGeSe child = new TRl_ChildGeSe();
		child.setId(row.getString(tags[1]));
		child.setAmount(row.getString(tags[2]));
		child.setMcode(row.getString(tags[3]));
		child.setTopup(row.getString(tags[4]));
		child.setBank(row.getString(tags[5]));
		child.setPmode(row.getString(tags[6]));
		child.setDiscPer(row.getString(tags[7]));
		child.setDiscRs(row.getString(tags[8]));
		child.setDate(row.getString(tags[9]));
		child.setWalletType(row.getString(tags[10]));
		child.setWalletName(row.getString(tags[11]));
		// RECEIPT is optional; optInt gives 0 when it is missing or not a number.
		child.setReceiptStatus(row.optInt("RECEIPT"));
		// Every row becomes its own group with a single child, so two requests from one firm show
		// as two groups.
		TRLDefaultGeSe group = new TRLDefaultGeSe();
		group.setFirmName(row.getString(tags[0]));
		// The group shows the child's order amount (tags[2]), not the topup amount (tags[4]).
		group.setAmount(child.getAmount());
		group.getItems().add(child);
		groupArray.add(group);
	}

	@Override
	void onDone(String stcode) {
		call.run(groupArray);
	}
}
