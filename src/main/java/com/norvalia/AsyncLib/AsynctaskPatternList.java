/*
 * Shared flow for the pattern, group and scheme lists. onRow reads the fields named by idTag and
 * nameTag and lets fill choose which PatternGroupGeSe setters receive them. onDone calls save only
 * on status "0", then passes the list to the callback. Subclasses override fill and save and
 * define their own start method.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Discount patterns (GPL) offered for new members, stored in the PatternListInfo table.
 * The group and scheme lists of the registration form are read the same way.
 */
public class AsynctaskPatternList extends SoapListTask {

	PGinterface call;
	String idTag, nameTag;
	ArrayList<PatternGroupGeSe> list = new ArrayList<PatternGroupGeSe>();

	public AsynctaskPatternList(Context context, PGinterface call, String idTag, String nameTag) {
		super(context);
		showDialog = false;
		this.call = call;
		this.idTag = idTag;
		this.nameTag = nameTag;
	}

	/**
	 * The pattern request needs the parent level, so this start takes two arguments, while the
	 * subclasses add their own one-argument start.
	 */
	public void onPreExecute(String methodName, int parentLevel) {
		send(methodName, sRequestClass.getPattern(parentLevel));
	}

	void fill(PatternGroupGeSe item, String id, String name) {
		item.setPatternId(id);
		item.setPatternName(name);
	}

	/**
	 * Clears the table first, so it holds only the latest patterns, saved under the current mobile
	 * number.
	 */
	void save(DatabaseHelper db) {
		db.deleteData(DatabaseHelper.sqtable_PatternListInfo);
		db.savePatternListInfo(DatabaseHelper.sqtable_PatternListInfo, ResponseString.getMobno(), list);
	}

	@Override
	void onRow(JSONObject row) throws Exception {
		PatternGroupGeSe item = new PatternGroupGeSe();
		fill(item, row.getString(idTag), row.getString(nameTag));
		list.add(item);
	}

	@Override
	void onDone(String stcode) {
		// Any status other than "0" skips the save but still reaches the callback with the parsed
		// list.
		if (stcode.equals("0"))
			save(new DatabaseHelper(context));
		call.run(list);
	}
}
