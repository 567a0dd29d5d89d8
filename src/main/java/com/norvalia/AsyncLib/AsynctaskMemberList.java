/*
 * Downloads the downline member list without a progress dialog and maps each row through eight
 * caller-supplied tag names. On a "0" status it replaces the ChildUserInfo table with the result,
 * then passes the list to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/** The downline members (GML), stored in the ChildUserInfo table the member pickers read. */
public class AsynctaskMemberList extends SoapListTask {

	MemberListCallback call;
	String[] tags;
	ArrayList<MemebrListGeSe> memberArray = new ArrayList<MemebrListGeSe>();

	/** tags: firm, name, mobile, commission, balance, member id, member code, DMR balance */
	public AsynctaskMemberList(Context context, MemberListCallback call, String... tags) {
		super(context);
		showDialog = false;
		this.call = call;
		this.tags = tags;
	}

	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getMemberList());
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		MemebrListGeSe m = new MemebrListGeSe();
		m.setFirmName(row.getString(tags[0]));
		m.setMemberName(row.getString(tags[1]));
		m.setMobileNo(row.getString(tags[2]));
		m.setCommision(row.getString(tags[3]));
		m.setBalance(row.getString(tags[4]));
		m.setMemberId(row.getString(tags[5]));
		m.setMemberCode(row.getString(tags[6]));
		m.setDMRBal(row.getString(tags[7]));
		memberArray.add(m);
	}

	@Override
	void onDone(String stcode) {
		// Only status "0" touches the table; on any other status the stored members stay as they
		// were, while the callback still receives whatever rows were parsed.
		if (stcode.equals("0")) {
			DatabaseHelper db = new DatabaseHelper(context);
			// Deleting first turns the save into a full replacement, so members the server no
			// longer returns drop out of the table.
			db.deleteData(DatabaseHelper.sqtable_ChildUserInfo);
			db.saveCategoryRecord(DatabaseHelper.sqtable_ChildUserInfo, memberArray);
		}
		call.run(memberArray);
	}
}
