/*
 * Runs the shared pattern-list flow with the scheme request and places each id and name in the
 * scheme fields.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.sRequestClass;

/** Membership schemes (GMSL) a distributor can give a new member; not stored. */
public class AsynctaskSchemeList extends AsynctaskPatternList {

	public AsynctaskSchemeList(Context context, PGinterface call, String idTag, String nameTag) {
		super(context, call, idTag, nameTag);
	}

	public void onPreExecute(String methodName) {
		send(methodName, sRequestClass.getScheme());
	}

	@Override
	void fill(PatternGroupGeSe item, String id, String name) {
		item.setSchemeId(id);
		item.setSchemeName(name);
	}

	/**
	 * Left empty, so a "0" status still reaches the callback but writes nothing to the database.
	 */
	@Override
	void save(DatabaseHelper db) {
	}
}
