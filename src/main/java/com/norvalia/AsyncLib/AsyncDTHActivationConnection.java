/*
 * Requests the box types, connection types and languages for one DTH service and collects them
 * into three static lists. Each list is seeded with a "Select" placeholder before the request is
 * sent. onRow splits the STMSG object across the three lists, and onDone gives the callback only
 * the connection-type list, so the other two are read from the static fields. Because onPreExecute
 * resets those fields, a second request replaces the lists any screen still holds.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.InterfaceLib.DTHConnectionCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Box types, connection types and languages a DTH operator offers for a new connection (DAGBCL):
 * STMSG {BGL [{BTID, BTNM}], CTL [{CTID, CTNM}], LGL [{LID, LNM}]}. Each list starts with "Select".
 */
public class AsyncDTHActivationConnection extends SoapListTask {

	public static ArrayList<ActivationDetails> bglArray, ctlArray, lglArray;
	DTHConnectionCallback call;
	String serviceId;

	public AsyncDTHActivationConnection(Context context, DTHConnectionCallback call, String serviceId) {
		super(context);
		this.call = call;
		this.serviceId = serviceId;
	}

	public void onPreExecute(String methodName) {
		bglArray = list();
		ctlArray = list();
		lglArray = list();
		send(methodName, sRequestClass.getActivationDetail(serviceId));
	}

	/**
	 * The placeholder fills all three id/name pairs with "" and "Select", so whichever list it
	 * lands in shows "Select" at index 0 with an empty id.
	 */
	static ArrayList<ActivationDetails> list() {
		ArrayList<ActivationDetails> l = new ArrayList<ActivationDetails>();
		ActivationDetails select = new ActivationDetails();
		select.setBoxTypeId("");
		select.setBoxTypeName("Select");
		select.setConnectionId("");
		select.setConnectionName("Select");
		select.setLanguangeId("");
		select.setLanguangeName("Select");
		l.add(select);
		return l;
	}

	@Override
	void onRow(JSONObject stmsg) throws Exception {
		// Each triple is list key, id field and name field, and the index k selects both the
		// setter pair and the static list a row goes to; for example, k = 1 reads CTID and CTNM
		// into ctlArray.
		String[][] lists = {{"BGL", "BTID", "BTNM"}, {"CTL", "CTID", "CTNM"}, {"LGL", "LID", "LNM"}};
		for (int k = 0; k < lists.length; k++) {
			JSONArray a = stmsg.optJSONArray(lists[k][0]);
			// A single object sent instead of an array is wrapped in a one-element array so the
			// loop handles both shapes, and a key that is missing altogether makes getJSONObject
			// throw.
			if (a == null)
				a = new JSONArray().put(stmsg.getJSONObject(lists[k][0]));
			for (int i = 0; i < a.length(); i++) {
				String id = a.getJSONObject(i).getString(lists[k][1]), name = a.getJSONObject(i).getString(lists[k][2]);
				ActivationDetails d = new ActivationDetails();
				if (k == 0) {
					d.setBoxTypeId(id);
					d.setBoxTypeName(name);
					bglArray.add(d);
				} else if (k == 1) {
					d.setConnectionId(id);
					d.setConnectionName(name);
					ctlArray.add(d);
				} else {
					d.setLanguangeId(id);
					d.setLanguangeName(name);
					lglArray.add(d);
				}
			}
		}
	}

	@Override
	void onDone(String stcode) {
		call.run(ctlArray);
	}
}
