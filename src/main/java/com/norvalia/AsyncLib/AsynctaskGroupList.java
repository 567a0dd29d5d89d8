/*
 * Reuses AsynctaskPatternList's row parsing and its save-on-"0" flow, but sends the group request
 * and writes each id and name into the group fields.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

/** Member groups (GGL) for new members, stored in the GroupListInfo table. */
public class AsynctaskGroupList extends AsynctaskPatternList {

	public AsynctaskGroupList(Context context, PGinterface call, String idTag, String nameTag) {
		super(context, call, idTag, nameTag);
	}

	/**
	 * Takes only the method name, because the group request, unlike the pattern request, needs no
	 * parent level.
	 */
	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getGroup());
	}

	@Override
	void fill(PatternGroupGeSe item, String id, String name) {
		item.setGroupId(id);
		item.setGroupName(name);
	}

	@Override
	void save(DatabaseHelper db) {
		// Old rows are deleted first, so the table holds only the latest group list, saved under
		// the signed-in mobile number.
		db.deleteData(DatabaseHelper.sqtable_GroupListInfo);
		db.saveGroupListInfo(DatabaseHelper.sqtable_GroupListInfo, ResponseString.getMobno(), list);
	}
}
